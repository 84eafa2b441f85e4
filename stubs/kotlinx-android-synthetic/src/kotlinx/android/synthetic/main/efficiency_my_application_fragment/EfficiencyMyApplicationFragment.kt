// Stand-in for the Kotlin Android Extensions synthetic properties of layout efficiency_my_application_fragment (the compiler
// plugin is gone from Kotlin): each view that EfficiencyMyApplicationFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.efficiency_my_application_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.container: View get() = findViewById<View>(R.id.container)
val Fragment.container: View get() = requireView().findViewById<View>(R.id.container)

val Activity.rcvMyApplicationList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvMyApplicationList)
val Fragment.rcvMyApplicationList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvMyApplicationList)

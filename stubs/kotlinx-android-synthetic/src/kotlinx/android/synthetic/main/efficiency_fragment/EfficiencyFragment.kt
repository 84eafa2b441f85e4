// Stand-in for the Kotlin Android Extensions synthetic properties of layout efficiency_fragment (the compiler
// plugin is gone from Kotlin): each view that EfficiencyFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.efficiency_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.rcvEfficiency: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvEfficiency)
val Fragment.rcvEfficiency: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvEfficiency)

// Stand-in for the Kotlin Android Extensions synthetic properties of layout my_profile_fragment (the compiler
// plugin is gone from Kotlin): each view that MyProfileFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.my_profile_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.rcvMyAccount: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvMyAccount)
val Fragment.rcvMyAccount: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvMyAccount)

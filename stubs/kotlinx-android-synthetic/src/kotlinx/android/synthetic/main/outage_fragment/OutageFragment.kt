// Stand-in for the Kotlin Android Extensions synthetic properties of layout outage_fragment (the compiler
// plugin is gone from Kotlin): each view that OutageFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.outage_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

val Activity.tlOutage: TabLayout get() = findViewById<TabLayout>(R.id.tlOutage)
val Fragment.tlOutage: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tlOutage)

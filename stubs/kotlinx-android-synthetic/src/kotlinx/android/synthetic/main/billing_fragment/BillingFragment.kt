// Stand-in for the Kotlin Android Extensions synthetic properties of layout billing_fragment (the compiler
// plugin is gone from Kotlin): each view that BillingFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.billing_fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

val Activity.tlBilling: TabLayout get() = findViewById<TabLayout>(R.id.tlBilling)
val Fragment.tlBilling: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tlBilling)

// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_service_option (the compiler
// plugin is gone from Kotlin): each view that ServiceOptionFragment.kt uses, looked up by its id
// in the app's R, on View, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_service_option.view

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

val View.tlService: TabLayout get() = findViewById<TabLayout>(R.id.tlService)

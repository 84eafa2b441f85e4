// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_my_home_report (the compiler
// plugin is gone from Kotlin): each view that MyHomeReportFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_my_home_report

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

val Activity.rcvMyHomeReportList: RecyclerView? get() = findViewById<RecyclerView>(R.id.rcvMyHomeReportList)
val Fragment.rcvMyHomeReportList: RecyclerView? get() = view?.findViewById<RecyclerView>(R.id.rcvMyHomeReportList)

val Activity.tlHomeReport: TabLayout get() = findViewById<TabLayout>(R.id.tlHomeReport)
val Fragment.tlHomeReport: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tlHomeReport)

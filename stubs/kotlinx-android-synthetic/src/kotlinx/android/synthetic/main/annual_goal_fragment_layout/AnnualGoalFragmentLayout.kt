// Stand-in for the Kotlin Android Extensions synthetic properties of layout annual_goal_fragment_layout (the compiler
// plugin is gone from Kotlin): each view that AnnualGoalFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.annual_goal_fragment_layout

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

val Activity.rcvWaysToSaveList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
val Fragment.rcvWaysToSaveList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList)

val Activity.tlWaysToSaveList: TabLayout get() = findViewById<TabLayout>(R.id.tlWaysToSaveList)
val Fragment.tlWaysToSaveList: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList)

// Stand-in for the Kotlin Android Extensions synthetic properties of layout outage_list_fragment (the compiler
// plugin is gone from Kotlin): each view that OutageListFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.outage_list_fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.btnReportOutage: View get() = findViewById<View>(R.id.btnReportOutage)
val Fragment.btnReportOutage: View get() = requireView().findViewById<View>(R.id.btnReportOutage)

val Activity.cardView: View get() = findViewById<View>(R.id.cardView)
val Fragment.cardView: View get() = requireView().findViewById<View>(R.id.cardView)

val Activity.rcvOutageList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvOutageList)
val Fragment.rcvOutageList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvOutageList)

val Activity.tvNoOutage: TextView get() = findViewById<TextView>(R.id.tvNoOutage)
val Fragment.tvNoOutage: TextView get() = requireView().findViewById<TextView>(R.id.tvNoOutage)

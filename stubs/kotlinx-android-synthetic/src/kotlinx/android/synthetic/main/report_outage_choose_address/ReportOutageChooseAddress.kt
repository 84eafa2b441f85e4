// Stand-in for the Kotlin Android Extensions synthetic properties of layout report_outage_choose_address (the compiler
// plugin is gone from Kotlin): each view that ReportOutageChooseAddressFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.report_outage_choose_address

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.btnCancel: View get() = findViewById<View>(R.id.btnCancel)
val Fragment.btnCancel: View get() = requireView().findViewById<View>(R.id.btnCancel)

val Activity.btnNext: TextView get() = findViewById<TextView>(R.id.btnNext)
val Fragment.btnNext: TextView get() = requireView().findViewById<TextView>(R.id.btnNext)

val Activity.rcvAddressList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvAddressList)
val Fragment.rcvAddressList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvAddressList)

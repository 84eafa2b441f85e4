// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_billing_queries (the compiler
// plugin is gone from Kotlin): each view that BillingQueriesFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_billing_queries

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.attachmentInfoIcon: View get() = findViewById<View>(R.id.attachmentInfoIcon)
val Fragment.attachmentInfoIcon: View get() = requireView().findViewById<View>(R.id.attachmentInfoIcon)

val Activity.btnCancel: View? get() = findViewById<View>(R.id.btnCancel)
val Fragment.btnCancel: View? get() = view?.findViewById<View>(R.id.btnCancel)

val Activity.btnNext: View? get() = findViewById<View>(R.id.btnNext)
val Fragment.btnNext: View? get() = view?.findViewById<View>(R.id.btnNext)

val Activity.eltBillingComments: View get() = findViewById<View>(R.id.eltBillingComments)
val Fragment.eltBillingComments: View get() = requireView().findViewById<View>(R.id.eltBillingComments)

val Activity.eltBillingSubject: View get() = findViewById<View>(R.id.eltBillingSubject)
val Fragment.eltBillingSubject: View get() = requireView().findViewById<View>(R.id.eltBillingSubject)

val Activity.llAddAttachment: View? get() = findViewById<View>(R.id.llAddAttachment)
val Fragment.llAddAttachment: View? get() = view?.findViewById<View>(R.id.llAddAttachment)

val Activity.rcvBillingQueriesAttachments: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvBillingQueriesAttachments)
val Fragment.rcvBillingQueriesAttachments: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvBillingQueriesAttachments)

val Activity.tvAddAttachment: TextView? get() = findViewById<TextView>(R.id.tvAddAttachment)
val Fragment.tvAddAttachment: TextView? get() = view?.findViewById<TextView>(R.id.tvAddAttachment)

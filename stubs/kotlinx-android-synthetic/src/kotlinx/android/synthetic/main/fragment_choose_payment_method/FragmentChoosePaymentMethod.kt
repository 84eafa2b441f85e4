// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_choose_payment_method (the compiler
// plugin is gone from Kotlin): each view that ChoosePaymentMethodFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_choose_payment_method

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R

val Activity.btnAddNewPaymentMethod: TextView get() = findViewById<TextView>(R.id.btnAddNewPaymentMethod)
val Fragment.btnAddNewPaymentMethod: TextView get() = requireView().findViewById<TextView>(R.id.btnAddNewPaymentMethod)

val Activity.btnContinue: View get() = findViewById<View>(R.id.btnContinue)
val Fragment.btnContinue: View get() = requireView().findViewById<View>(R.id.btnContinue)

val Activity.btnManagePaymentMethod: View get() = findViewById<View>(R.id.btnManagePaymentMethod)
val Fragment.btnManagePaymentMethod: View get() = requireView().findViewById<View>(R.id.btnManagePaymentMethod)

val Activity.nocardAdded: View get() = findViewById<View>(R.id.nocardAdded)
val Fragment.nocardAdded: View get() = requireView().findViewById<View>(R.id.nocardAdded)

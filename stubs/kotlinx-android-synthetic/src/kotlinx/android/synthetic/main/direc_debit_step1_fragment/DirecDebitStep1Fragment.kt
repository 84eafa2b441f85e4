// Stand-in for the Kotlin Android Extensions synthetic properties of layout direc_debit_step1_fragment (the compiler
// plugin is gone from Kotlin): each view that DirectDebitStep1Fragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.direc_debit_step1_fragment

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R

val Activity.btnNext: View get() = findViewById<View>(R.id.btnNext)
val Fragment.btnNext: View get() = requireView().findViewById<View>(R.id.btnNext)

val Activity.eltABN: View get() = findViewById<View>(R.id.eltABN)
val Fragment.eltABN: View get() = requireView().findViewById<View>(R.id.eltABN)

val Activity.eltCustomerName: View get() = findViewById<View>(R.id.eltCustomerName)
val Fragment.eltCustomerName: View get() = requireView().findViewById<View>(R.id.eltCustomerName)

val Activity.eltDateOfBirth: View get() = findViewById<View>(R.id.eltDateOfBirth)
val Fragment.eltDateOfBirth: View get() = requireView().findViewById<View>(R.id.eltDateOfBirth)

val Activity.eltPostCode: View get() = findViewById<View>(R.id.eltPostCode)
val Fragment.eltPostCode: View get() = requireView().findViewById<View>(R.id.eltPostCode)

val Activity.rbABN: CompoundButton get() = findViewById<CompoundButton>(R.id.rbABN)
val Fragment.rbABN: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbABN)

val Activity.rbDateOfBirth: CompoundButton get() = findViewById<CompoundButton>(R.id.rbDateOfBirth)
val Fragment.rbDateOfBirth: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbDateOfBirth)

val Activity.txtInformation: View get() = findViewById<View>(R.id.txtInformation)
val Fragment.txtInformation: View get() = requireView().findViewById<View>(R.id.txtInformation)

// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_mfa_step1 (the compiler
// plugin is gone from Kotlin): each view that MFAStep1Fragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_mfa_step1

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R

val Activity.btnCancel: View? get() = findViewById<View>(R.id.btnCancel)
val Fragment.btnCancel: View? get() = view?.findViewById<View>(R.id.btnCancel)

val Activity.btnNext: TextView? get() = findViewById<TextView>(R.id.btnNext)
val Fragment.btnNext: TextView? get() = view?.findViewById<TextView>(R.id.btnNext)

val Activity.chkTermsAndCond: CompoundButton get() = findViewById<CompoundButton>(R.id.chkTermsAndCond)
val Fragment.chkTermsAndCond: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.chkTermsAndCond)

val Activity.llStep1: View? get() = findViewById<View>(R.id.llStep1)
val Fragment.llStep1: View? get() = view?.findViewById<View>(R.id.llStep1)

val Activity.rbEmail: CompoundButton get() = findViewById<CompoundButton>(R.id.rbEmail)
val Fragment.rbEmail: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbEmail)

val Activity.rbPhone: CompoundButton get() = findViewById<CompoundButton>(R.id.rbPhone)
val Fragment.rbPhone: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbPhone)

val Activity.rlEmailCheckView: View? get() = findViewById<View>(R.id.rlEmailCheckView)
val Fragment.rlEmailCheckView: View? get() = view?.findViewById<View>(R.id.rlEmailCheckView)

val Activity.rlPhoneCheckView: View? get() = findViewById<View>(R.id.rlPhoneCheckView)
val Fragment.rlPhoneCheckView: View? get() = view?.findViewById<View>(R.id.rlPhoneCheckView)

val Activity.tvEmail: TextView? get() = findViewById<TextView>(R.id.tvEmail)
val Fragment.tvEmail: TextView? get() = view?.findViewById<TextView>(R.id.tvEmail)

val Activity.tvPhone: TextView? get() = findViewById<TextView>(R.id.tvPhone)
val Fragment.tvPhone: TextView? get() = view?.findViewById<TextView>(R.id.tvPhone)

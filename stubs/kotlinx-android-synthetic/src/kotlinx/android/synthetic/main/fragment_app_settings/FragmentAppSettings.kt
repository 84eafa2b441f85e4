// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_app_settings (the compiler
// plugin is gone from Kotlin): each view that AppSettingsFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_app_settings

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R

/**
 * Each property calls findViewById on every read, without the view cache the plugin kept. The
 * Fragment ones built on requireView() throw IllegalStateException when the fragment has no view,
 * where the plugin's lookup gave null.
 */
val Activity.btnDone: View get() = findViewById<View>(R.id.btnDone)
val Fragment.btnDone: View get() = requireView().findViewById<View>(R.id.btnDone)

val Activity.clPreferredLanguage: View get() = findViewById<View>(R.id.clPreferredLanguage)
val Fragment.clPreferredLanguage: View get() = requireView().findViewById<View>(R.id.clPreferredLanguage)

val Activity.container: View get() = findViewById<View>(R.id.container)
val Fragment.container: View get() = requireView().findViewById<View>(R.id.container)

val Activity.llLocationSetting: View? get() = findViewById<View>(R.id.llLocationSetting)
/**
 * As with the plugin, the Fragment properties typed View?, CompoundButton? or TextView? go through
 * view? and give null when the fragment has no view.
 */
val Fragment.llLocationSetting: View? get() = view?.findViewById<View>(R.id.llLocationSetting)

val Activity.llTouchID: View get() = findViewById<View>(R.id.llTouchID)
val Fragment.llTouchID: View get() = requireView().findViewById<View>(R.id.llTouchID)

val Activity.ll_paperlessbill: View get() = findViewById<View>(R.id.ll_paperlessbill)
val Fragment.ll_paperlessbill: View get() = requireView().findViewById<View>(R.id.ll_paperlessbill)

val Activity.ll_payment_config: View get() = findViewById<View>(R.id.ll_payment_config)
val Fragment.ll_payment_config: View get() = requireView().findViewById<View>(R.id.ll_payment_config)

val Activity.switchLocationSharing: CompoundButton? get() = findViewById<CompoundButton>(R.id.switchLocationSharing)
val Fragment.switchLocationSharing: CompoundButton? get() = view?.findViewById<CompoundButton>(R.id.switchLocationSharing)

val Activity.switchTouchID: CompoundButton? get() = findViewById<CompoundButton>(R.id.switchTouchID)
val Fragment.switchTouchID: CompoundButton? get() = view?.findViewById<CompoundButton>(R.id.switchTouchID)

val Activity.tvPreferredLanguage: TextView? get() = findViewById<TextView>(R.id.tvPreferredLanguage)
val Fragment.tvPreferredLanguage: TextView? get() = view?.findViewById<TextView>(R.id.tvPreferredLanguage)

val Activity.tv_RateDescription_value: TextView get() = findViewById<TextView>(R.id.tv_RateDescription_value)
val Fragment.tv_RateDescription_value: TextView get() = requireView().findViewById<TextView>(R.id.tv_RateDescription_value)

val Activity.tv_paperlessbill_value: TextView get() = findViewById<TextView>(R.id.tv_paperlessbill_value)
val Fragment.tv_paperlessbill_value: TextView get() = requireView().findViewById<TextView>(R.id.tv_paperlessbill_value)

val Activity.tv_paymentdetail: TextView get() = findViewById<TextView>(R.id.tv_paymentdetail)
val Fragment.tv_paymentdetail: TextView get() = requireView().findViewById<TextView>(R.id.tv_paymentdetail)

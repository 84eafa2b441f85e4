// Stand-in for the Kotlin Android Extensions synthetic properties of layout add_thermostat_device_fragment_old (the compiler
// plugin is gone from Kotlin): each view that EcobeeSmartHomeFragmentNew.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.add_thermostat_device_fragment_old

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.CustomScrollView
import com.pelnelio.scm.application.widget.SCMArcView

/**
 * Each property looks its view up by id again on every read; the Kotlin Android Extensions plugin
 * instead keeps found views in a cache per Activity or Fragment, which it clears when the
 * fragment's view is destroyed.
 */
val Activity.arcView: SCMArcView get() = findViewById<SCMArcView>(R.id.arcView)
/**
 * The Fragment properties with a non-null type call requireView(), which throws
 * IllegalStateException before onCreateView or after onDestroyView. The plugin's lookup goes
 * through getView() and gives null in those cases. The nullable properties below use view? and
 * give null, as the plugin does.
 */
val Fragment.arcView: SCMArcView get() = requireView().findViewById<SCMArcView>(R.id.arcView)

val Activity.btnSetThermostatValues: View get() = findViewById<View>(R.id.btnSetThermostatValues)
val Fragment.btnSetThermostatValues: View get() = requireView().findViewById<View>(R.id.btnSetThermostatValues)

val Activity.coolCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.coolCardView)
val Fragment.coolCardView: MaterialCardView get() = requireView().findViewById<MaterialCardView>(R.id.coolCardView)

val Activity.ecoCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.ecoCardView)
val Fragment.ecoCardView: MaterialCardView get() = requireView().findViewById<MaterialCardView>(R.id.ecoCardView)

val Activity.fanCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.fanCardView)
val Fragment.fanCardView: MaterialCardView get() = requireView().findViewById<MaterialCardView>(R.id.fanCardView)

val Activity.heatCardView: MaterialCardView get() = findViewById<MaterialCardView>(R.id.heatCardView)
val Fragment.heatCardView: MaterialCardView get() = requireView().findViewById<MaterialCardView>(R.id.heatCardView)

val Activity.icCool: TextView get() = findViewById<TextView>(R.id.icCool)
val Fragment.icCool: TextView get() = requireView().findViewById<TextView>(R.id.icCool)

val Activity.icEco: TextView get() = findViewById<TextView>(R.id.icEco)
val Fragment.icEco: TextView get() = requireView().findViewById<TextView>(R.id.icEco)

val Activity.icFan: TextView get() = findViewById<TextView>(R.id.icFan)
val Fragment.icFan: TextView get() = requireView().findViewById<TextView>(R.id.icFan)

val Activity.icHeat: TextView get() = findViewById<TextView>(R.id.icHeat)
val Fragment.icHeat: TextView get() = requireView().findViewById<TextView>(R.id.icHeat)

val Activity.icPowerOnOff: View get() = findViewById<View>(R.id.icPowerOnOff)
val Fragment.icPowerOnOff: View get() = requireView().findViewById<View>(R.id.icPowerOnOff)

val Activity.rbAuto: CompoundButton get() = findViewById<CompoundButton>(R.id.rbAuto)
val Fragment.rbAuto: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbAuto)

val Activity.rbOn: CompoundButton get() = findViewById<CompoundButton>(R.id.rbOn)
val Fragment.rbOn: CompoundButton get() = requireView().findViewById<CompoundButton>(R.id.rbOn)

val Activity.rgFanModes: RadioGroup get() = findViewById<RadioGroup>(R.id.rgFanModes)
val Fragment.rgFanModes: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.rgFanModes)

val Activity.rlCool: View? get() = findViewById<View>(R.id.rlCool)
val Fragment.rlCool: View? get() = view?.findViewById<View>(R.id.rlCool)

val Activity.rlEco: View? get() = findViewById<View>(R.id.rlEco)
val Fragment.rlEco: View? get() = view?.findViewById<View>(R.id.rlEco)

val Activity.rlFan: View? get() = findViewById<View>(R.id.rlFan)
val Fragment.rlFan: View? get() = view?.findViewById<View>(R.id.rlFan)

val Activity.rlHeat: View? get() = findViewById<View>(R.id.rlHeat)
val Fragment.rlHeat: View? get() = view?.findViewById<View>(R.id.rlHeat)

val Activity.rlHourlyType: View? get() = findViewById<View>(R.id.rlHourlyType)
val Fragment.rlHourlyType: View? get() = view?.findViewById<View>(R.id.rlHourlyType)

val Activity.rlRoomType: View? get() = findViewById<View>(R.id.rlRoomType)
val Fragment.rlRoomType: View? get() = view?.findViewById<View>(R.id.rlRoomType)

val Activity.scrollView: CustomScrollView get() = findViewById<CustomScrollView>(R.id.scrollView)
val Fragment.scrollView: CustomScrollView get() = requireView().findViewById<CustomScrollView>(R.id.scrollView)

val Activity.txtCool: TextView get() = findViewById<TextView>(R.id.txtCool)
val Fragment.txtCool: TextView get() = requireView().findViewById<TextView>(R.id.txtCool)

val Activity.txtEco: TextView get() = findViewById<TextView>(R.id.txtEco)
val Fragment.txtEco: TextView get() = requireView().findViewById<TextView>(R.id.txtEco)

val Activity.txtFan: TextView get() = findViewById<TextView>(R.id.txtFan)
val Fragment.txtFan: TextView get() = requireView().findViewById<TextView>(R.id.txtFan)

val Activity.txtFanMode: View get() = findViewById<View>(R.id.txtFanMode)
val Fragment.txtFanMode: View get() = requireView().findViewById<View>(R.id.txtFanMode)

val Activity.txtHeat: TextView get() = findViewById<TextView>(R.id.txtHeat)
val Fragment.txtHeat: TextView get() = requireView().findViewById<TextView>(R.id.txtHeat)

val Activity.txtHourlyType: TextView get() = findViewById<TextView>(R.id.txtHourlyType)
val Fragment.txtHourlyType: TextView get() = requireView().findViewById<TextView>(R.id.txtHourlyType)

val Activity.txtOutsideTemp: TextView get() = findViewById<TextView>(R.id.txtOutsideTemp)
val Fragment.txtOutsideTemp: TextView get() = requireView().findViewById<TextView>(R.id.txtOutsideTemp)

val Activity.txtOutsideTempValue: TextView get() = findViewById<TextView>(R.id.txtOutsideTempValue)
val Fragment.txtOutsideTempValue: TextView get() = requireView().findViewById<TextView>(R.id.txtOutsideTempValue)

val Activity.txtPowerStatus: TextView get() = findViewById<TextView>(R.id.txtPowerStatus)
val Fragment.txtPowerStatus: TextView get() = requireView().findViewById<TextView>(R.id.txtPowerStatus)

val Activity.txtRoomType: TextView? get() = findViewById<TextView>(R.id.txtRoomType)
val Fragment.txtRoomType: TextView? get() = view?.findViewById<TextView>(R.id.txtRoomType)

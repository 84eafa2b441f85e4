/*
 * Runs a two-slider dialog for cool and heat setpoints. onViewCreated reads the starting
 * temperatures and an optional ThermostatDetail from the arguments, builds each slider from them,
 * then wires Close, Done and Reset. The sliders write straight into coolTemp and heatTemp, and
 * Reset reloads both from the arguments and rebuilds the sliders. The listeners are handed over
 * only through newInstance and kept in fields, not in the bundle.
 */
package com.pelnelio.scm.module.smart_home.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.smart_home.listener.SetTemperatureDataListener
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail

/**
 * Lets the user pick cool and heat setpoints in °F and returns both through
 * SetTemperatureDataListener when Done is pressed. A dialog that the system recreates has lost the
 * listener it was given, and returns them to its parent fragment when that is a listener.
 */
class SetTemperatureDialogFragment : DialogFragment(){
    companion object {
        const val TAG_NAME = "AdjustAutoDialogFragment"
        const val THERMO_STAT_DETAIL = "THERMO_STAT_DETAIL"
        const val COOL_TEMP = "COOL_TEMP"
        private const val COOL = 1
        const val HEAT_TEMP = "HEAT_TEMP"
        private const val HEAT = 2
        @JvmStatic
        fun newInstance(
            bundle: Bundle,
            setTemperatureDataListener: SetTemperatureDataListener?,
            listener: DialogListener?
        ) = SetTemperatureDialogFragment().apply {
            this.setTemperatureDataListener = setTemperatureDataListener
            this.listener = listener
            arguments = bundle
        }
    }

    /**
     * Current setpoints in °F; each slider's change callback overwrites its own field with the
     * last position it reported.
     */
    private var coolTemp: Int? = 0
    private var heatTemp: Int? = 0
    private var thermostatDetail: ThermostatDetail? = null

    private var setTemperatureDataListener: SetTemperatureDataListener? = null
    private var listener : DialogListener? = null

    private fun getArgumentsValues(){
        // Requires arguments to be set; a missing key reads as 0.
        coolTemp = arguments?.getInt(COOL_TEMP,0)!!
        heatTemp = arguments?.getInt(HEAT_TEMP,0)!!
        thermostatDetail = arguments?.getParcelable(THERMO_STAT_DETAIL)
    }

    private fun init() {
        var layCoolTemp = requireView().findViewById<View>(R.id.layCoolTemp)
        // The limits fall back to 40 and 120 when no ThermostatDetail was passed.
        setSliderProperties(
            layCoolTemp,
            Utility.getLabelText(R.string.ML_Cool),
            coolTemp,
            COOL,
            thermostatDetail?.coolTempMin ?: 40,
            thermostatDetail?.coolTempMax ?: 120
        )

        var layHeatTemp = requireView().findViewById<View>(R.id.layHeatTemp)
        setSliderProperties(
            layHeatTemp,
            Utility.getLabelText(R.string.ML_Heat),
            heatTemp,
            HEAT,
            thermostatDetail?.heatTempMin ?: 40,
            thermostatDetail?.heatTempMax ?: 120
        )

    }

    private fun setListenerOnWidgets() {
        // Close dismisses without notifying any listener, so slider edits are dropped.
        requireView().findViewById<IconTextView>(R.id.btCross).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<SCMButton>(R.id.btDone).setOnClickListener {
            (setTemperatureDataListener ?: parentFragment as? SetTemperatureDataListener)?.updateData(coolTemp!!, heatTemp!!)
            dismiss()
        }

        // Reset throws away slider moves: it reads the original values again and rebuilds both
        // sliders, which puts their positions back.
        requireView().findViewById<SCMButton>(R.id.btReset)?.setOnClickListener {
            getArgumentsValues()
            init()
        }
    }

    private fun setSliderProperties(view:View,label: String, temp: Int?, tempType: Int,minValue:Int, maxValue: Int) {
        view.findViewById<SCMTextView>(com.sus.scm_iid.R.id.tvTitle).text = label
        view.findViewById<SCMTextView>(R.id.tvLowerRange).text = "${minValue}"
        view.findViewById<SCMTextView>(R.id.tvUpperRange).text = "${maxValue}"
        val tempTextView = view.findViewById<SCMTextView>(R.id.tvTemp)
        tempTextView.text = "$temp °F"
        val sb = view.findViewById<SeekBar>(R.id.sbTemp)
        // Both sliders share the id sbTemp, so a saved progress would be restored into both of
        // them; a recreated dialog starts again from the arguments instead.
        sb.isSaveEnabled = false

        // The SeekBar runs from 0, so the range is shifted by minValue. With limits 40 and 120 and
        // a start of 72, max is 80 and progress is 32; dragging to 35 shows and stores 75 °F.
        sb.max = maxValue - minValue
        sb.progress = temp!! - minValue
        sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // progressChanged only mirrors the last reported value; the result that Done sends
            // lives in coolTemp or heatTemp.
            var progressChanged = minValue
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                progressChanged = minValue + progress
                tempTextView.text = "$progressChanged °F"
                // tempType picks which field this slider updates, so one builder serves both
                // sliders.
                when (tempType) {
                    COOL -> coolTemp = progressChanged
                    HEAT -> heatTemp = progressChanged
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * The RelativeLayout is only initial content; DialogFragment puts the view inflated by
     * onCreateView into the dialog. The window wraps its content and ignores taps outside it,
     * though Back still cancels.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val view = RelativeLayout(activity)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog))
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }


    /**
     * Order matters: the values must be loaded before init builds the sliders from them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getArgumentsValues()
        init()
        setListenerOnWidgets()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_temperature_dialog, container, false)
    }
}

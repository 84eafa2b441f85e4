/*
 * Shows one smart thermostat as a control screen where the user changes its mode, fan setting,
 * target temperatures and hold duration, then sends them back. Loading is a chain of view-model
 * calls, each started from the previous LiveData observer: the stored device record gives a login
 * token, that gives an access token, that gives the account's thermostat list, and the first
 * thermostat's details fill the UI through setValues. Each request shows the loader and its
 * observer hides it. The click listeners, the arc view and the temperature dialog edit shared
 * fields, and notifyDataChange repaints from them. saveThermostatResponse sends those fields, and
 * confirming the save dialog reloads the details.
 */
package com.pelnelio.scm.module.smart_home.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMArcView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.smart_home.listener.SetTemperatureDataListener
import com.pelnelio.scm.module.smart_home.model.EcobeeThermostatData
import com.pelnelio.scm.module.smart_home.model.ICommonData
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scm.module.smart_home.viewmodel.SmartHomeViewModel

import kotlinx.android.synthetic.main.add_thermostat_device_fragment_old.*

class EcobeeSmartHomeFragmentNew : BaseFragment(), ICommonData,
    SetTemperatureDataListener {
    private lateinit var smartHomeViewModel: SmartHomeViewModel
    private var deviceData: SmartDeviceData? = null
    // Access token from the second step of the load chain. Every later device, detail and save
    // request reuses it, so those calls must not run before accessTokenDataAsLiveData has fired.
    private var accessToken: String = ""
    // Thermostats on the account, replaced as a whole each time the device list arrives. It feeds
    // the device chooser and the name shown in txtRoomType.
    private val ecobeeThermostatData = ArrayList<EcobeeThermostatData>()
    private var userSmartDeviceData: UserSmartDeviceData? = null
    private var thermostatDetail: ThermostatDetail? = null
    // False when the loaded or chosen mode is "off". While false, the mode cards and the fan card
    // ignore taps and the arc view is disabled.
    var isThermostatOn = false
    // Mode string sent on save: "off", "auto", "cool", "heat" or whatever the details report. The
    // mode cards and the radio-free comparisons in notifyDataChange match it case-insensitively.
    var modeSelected: String? = null
    // Last non-off mode, used to restore the mode when power is switched back on. setValues
    // replaces an "off" device mode here with "auto".
    var oldTempModeSelectedStr = ""
    var oldTempModeSelected = ICommonData.Modes.OFF
    private var isFanOn = false
    // Target temperatures in the thermostat's own unit. The arc listener, the set-temperature
    // dialog and setValues all write them, and saveThermostatResponse converts them before
    // sending.
    var coolTemp = 0
    var heatTemp = 0
    private var onButtonBackgroundDrawable: Drawable? = null
    private var offButtonBackgroundDrawable: Drawable? = null
    private var thermostatModeBackGroundDrawable: Drawable? = null
    // One of the HOLD_* constants, or null until details with an events list arrive. Any other
    // value is shown and preselected as the indefinite hold.
    var hourlySelection: String? = null
    lateinit var spinnerList: Array<String>
    private lateinit var holdActionArray: Array<String>
    var isUserHome = true
    // Thermostat whose details are shown and saved. It starts as the first device in the list and
    // changes only through the device chooser.
    var selectedThermostatId: String = ""
    // Unit label for the arc and the outside temperature, set from isUseCelsius each time details
    // arrive. For example, a Celsius thermostat gives "C".
    var unit: String = TEMP_F


    // The title joins the device name from the fragment arguments with the localized thermostat
    // heading, so it depends on initArguments having run.
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            "${deviceData?.deviceName.clean()} ${Utility.getLabelText(R.string.SmartHome_Thermosater_heading)}",
        )
    }

    override fun initViewModel() {
        smartHomeViewModel =
            ViewModelProvider(this)[SmartHomeViewModel::class.java]
    }

    override fun setObservers() {
        // After a save, the returned message is shown in a dialog. Pressing its positive button
        // reloads the current thermostat so the screen shows the values the device accepted.
        smartHomeViewModel.saveEcobeeDataAsLiveData.observe(this, Observer {

            SCMAlertDialog.showDialog(
                it,
                activity!!,
                onPositiveClick = { view ->
                    getThermostatDetails(selectedThermostatId)
                }
            )
        })
        // First step of the chain: only the first stored device record is kept, and its login
        // token is exchanged for an access token. An empty result leaves the record null.
        smartHomeViewModel.userThermostatDataAsLiveData.observe(this, Observer {
            userSmartDeviceData = it.firstOrNull()
            hideLoader()
            getRefreshToken()
        })
        // Second step: store the token before asking for devices, because getUserEcobeeDevices
        // reads the field, not the callback value.
        smartHomeViewModel.accessTokenDataAsLiveData.observe(this, Observer {
            accessToken = it
            hideLoader()
            getUserEcobeeDevices()
        })
        // Third step: the list is copied in, and the first thermostat becomes the selection. With
        // an empty list the id falls back to clean() of null, and the details request still runs
        // with it.
        smartHomeViewModel.ecobeeUserDevicesDataAsLiveData.observe(this, Observer {
            ecobeeThermostatData.clear()
            ecobeeThermostatData.addAll(it)
            ecobeeThermostatData.trimToSize()
            hideLoader()
            selectedThermostatId = ecobeeThermostatData.firstOrNull()?.thermostatId.clean()
            getThermostatDetails(selectedThermostatId)
        })
        // Last step: the unit must be set before setValues, because setValues and the mode
        // handlers put it on the arc and the outside temperature.
        smartHomeViewModel.thermostatDetailsDataAsLiveData.observe(this, Observer {
            hideLoader()
            thermostatDetail = it
            unit = if (it.isUseCelsius)
                TEMP_C
            else
                TEMP_F
            setValues()
        })
        // Any failed request in the chain ends here. The loader is hidden and the message shown,
        // and the chain stops because no later step is triggered.
        smartHomeViewModel.errorObserver.observe(this, Observer {
            hideLoader()
            SCMAlertDialog.showDialog(
                it.message,
                activity!!,
            )
        })
    }

    // Starts the load chain. Each of these request helpers pairs showLoader with the hideLoader in
    // the matching observer.
    private fun getUserThermostat() {
        showLoader()
        smartHomeViewModel.getUserThermostat()
    }

    // The stored login token is exchanged for a fresh access token, so a missing device record
    // sends whatever clean() yields for null.
    private fun getRefreshToken() {
        showLoader()
        smartHomeViewModel.getAccessToken(userSmartDeviceData?.loginToken.clean())
    }

    private fun getUserEcobeeDevices() {
        showLoader()
        smartHomeViewModel.getEcobeeUserDevices(accessToken)
    }

    private fun getThermostatDetails(thermostatId: String) {
        showLoader()
        smartHomeViewModel.getThermostatDetails(accessToken, thermostatId)
    }

    // Builds the hold labels in index order 0 to 3, matching the HOLD_* constants, getHoldOptions
    // ids and setHoldValueToUI. The null checks let repeated calls reuse the power button and mode
    // backgrounds instead of rebuilding them.
    private fun init() {
        holdActionArray = arrayOf(
            "",
            "",
            "",
            ""
        )
        holdActionArray[0] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Two_Hour))
        holdActionArray[1] =
            getLabelText(getString(R.string.SmartHome_Thermostate_System_Four_Hour))
        holdActionArray[2] =
            getLabelText(getString(R.string.SmartHome_Thermostate_System_Next_Transc))
        holdActionArray[3] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Infinite))
        // Oval filled with the listIconColor theme attribute. It is applied to the power button
        // whenever the thermostat counts as on.
        if (onButtonBackgroundDrawable == null) {
            onButtonBackgroundDrawable =
                DrawableBuilder()
                    .solidColor(ColorUtils.getColorFromAttribute(activity!!, R.attr.listIconColor))
                    .oval()
                    .build()
        }
        if (offButtonBackgroundDrawable == null) {
            // The off background is also applied to the power button at once, so the button looks
            // off until details arrive.
            icPowerOnOff.background = DrawableBuilder()
                .solidColor(ColorUtils.getColorFromAttribute(activity!!, R.attr.scmBarBackgroundColor))
                .oval()
                .build()
                .also { offButtonBackgroundDrawable = it }
        }
        if (thermostatModeBackGroundDrawable == null) {
            thermostatModeBackGroundDrawable =
                DrawableBuilder()
                    .solidColor(ColorUtils.getColor(R.color.attachmentColor))
                    .oval()
                    .strokeWidth(R.dimen.margin_1dp)
                    .strokeColor(ColorUtils.getColorFromAttribute(activity!!, R.attr.lineDividerColor))
                    .cornerRadius(R.dimen.margin_8dp)
                    .build()
        }
    }

    // Without arguments deviceData stays null, and then notifyDataChange does nothing. With
    // arguments that cannot be converted, an empty SmartDeviceData is used instead, so repainting
    // still runs.
    private fun initArguments() {
        arguments?.let {
            deviceData = Utility.convertStringToObject(
                it.getString(
                    DEVICE_DETAIL_KEY
                ), SmartDeviceData::class.java
            )
                    ?: SmartDeviceData()
        }
    }

    private fun setListenerOnWidgets() {
        rlRoomType?.setOnClickListener {
            showEcobeeDeviceSelectionDialog()
        }
        rlHourlyType?.setOnClickListener {
            showHoldTypeSelectionDialog()
        }
        // Power toggle: turning off sends mode "off", and turning on restores the last non-off
        // mode. For example, with a device loaded as off, oldTempModeSelectedStr is "auto", so one
        // tap selects auto.
        icPowerOnOff?.setOnClickListener {
            if (isThermostatOn) {
                isThermostatOn = false
                modeSelected = "off"
            } else {
                isThermostatOn = true
                modeSelected = oldTempModeSelectedStr
            }
            if (isThermostatOn)
                arcView.setCenterTextColor(
                    ColorUtils.getColorFromAttribute(
                        context!!,
                        R.attr.scmStepperBackgroundColor
                    )
                )
            else
                arcView.setCenterTextColor(
                    ColorUtils.getColorFromAttribute(
                        context!!,
                        R.attr.scmStepperBackgroundColor
                    )
                )
            // Repaints the power button and mode cards from the new isThermostatOn and
            // modeSelected. It also enables or disables the arc.
            notifyDataChange()
        }
        // Auto mode shows both targets on the arc, so the unit and min/max labels are cleared.
        // Taps are ignored while powered off.
        rlEco?.setOnClickListener {
            if (isThermostatOn) {
                modeSelected = "auto"
                oldTempModeSelectedStr = "auto".clean()
                oldTempModeSelected = ICommonData.Modes.AUTO
                notifyDataChange()
                arcView.setUnitText(null)
                arcView.setBottomLeftText(null)
                arcView.setBottomRightText(null)
                arcView.setAutoProgressWithAnimation(coolTemp, heatTemp)
            }
        }
        // Cool and heat switch the arc's range to that mode's min/max from the details, using 0
        // when details are missing. The arc is then animated to the stored target for that mode.
        rlCool?.setOnClickListener {
            if (isThermostatOn) {
                modeSelected = "cool"
                oldTempModeSelectedStr = "cool".clean()
                oldTempModeSelected = ICommonData.Modes.COOL
                arcView.setUnitText(unit)
                arcView.setMax(thermostatDetail?.coolTempMax ?: 0)
                arcView.setMin(thermostatDetail?.coolTempMin ?: 0)
                arcView.setBottomLeftText("${
                    Utility.getLabelText(R.string.ML_Msg_Billing_Min)}: ${thermostatDetail?.coolTempMin ?: 0}")
                arcView.setBottomRightText("${
                    Utility.getLabelText(R.string.ML_Msg_Max)}: ${thermostatDetail?.coolTempMax ?: 0}")
                notifyDataChange()
                arcView.setProgressWithAnimation(coolTemp)
            }
        }
        rlHeat?.setOnClickListener {
            if (isThermostatOn) {
                modeSelected = "heat"
                oldTempModeSelectedStr = "heat".clean()
                oldTempModeSelected = ICommonData.Modes.HEAT
                arcView.setUnitText(unit)
                arcView.setMax(thermostatDetail?.heatTempMax ?: 0)
                arcView.setMin(thermostatDetail?.heatTempMin ?: 0)
                arcView.setBottomLeftText("${
                    Utility.getLabelText(R.string.ML_Msg_Billing_Min)}: ${thermostatDetail?.heatTempMin ?: 0}")
                arcView.setBottomRightText("${
                    Utility.getLabelText(R.string.ML_Msg_Max)}: ${thermostatDetail?.heatTempMax ?: 0}")
                notifyDataChange()
                arcView.setProgressWithAnimation(heatTemp)
            }
        }
        // The fan card is highlighted according to isFanOn. The radio group below is what actually
        // changes the fan setting.
        rlFan?.setOnClickListener {
            if (isThermostatOn) {
                fanCardView.enableDisableBottomView(icFan, txtFan, isFanOn)
            }
        }
        // Dragging the arc updates only the target of the current mode: cool writes coolTemp and
        // heat writes heatTemp. In auto or off, progress changes are not stored, and auto targets
        // come back through updateData.
        arcView?.setOnProgressChangeListener(object : SCMArcView.ProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                when (modeSelected) {
                    "heat" -> {
                        heatTemp = progress
                    }
                    "cool" -> {
                        coolTemp = progress
                    }
                }
            }

            override fun onSecondaryChange(value: Int) {

            }

            // When the arc reports a touch, the dialog opens for entering both targets directly.
            override fun onTouchEvent() {
                showSetTemperatureDialog()
            }

            // While the arc is being dragged, the scroll view's scrolling flag is switched by
            // these two callbacks.
            override fun onScrollViewStart() {
                scrollView.isEnableScrolling = true
            }

            override fun onScrollViewStop() {
                scrollView.isEnableScrolling = false
            }

        })
        // The checked radio button decides the fan value sent on save: rbOn gives "on" and rbAuto
        // gives "auto".
        rgFanModes?.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbAuto -> {
                    isFanOn = false
                    rbAuto.isChecked = true
                }
                R.id.rbOn -> {
                    rbOn.isChecked = true
                    isFanOn = true
                }
            }
        }
        btnSetThermostatValues.setOnClickListener {
            saveThermostatResponse()
        }
    }

    // Reads all edited fields at send time, so unsaved changes to the mode, temperatures, fan or
    // hold are what go out. Nothing here is validated against the arc's min/max.
    private fun saveThermostatResponse() {
        // Celsius thermostats send the selected temperatures converted to Fahrenheit
        val coolHoldTemp = if (thermostatDetail?.isUseCelsius == true) {
            Utility.convertCelciusToFahrenheit(coolTemp.toString())
        } else {
            coolTemp
        }
        val heatHoldTemp = if (thermostatDetail?.isUseCelsius == true) {
            Utility.convertCelciusToFahrenheit(heatTemp.toString())
        } else {
            heatTemp
        }
        showLoader()
        // Arguments go in the order the view model expects: token, cool, fan, heat, hold, mode,
        // thermostat id. A null hold or mode is passed through clean().
        smartHomeViewModel.saveEcobee(
            accessToken,
            coolHoldTemp.toString(),
            if (isFanOn) "on" else "auto",
            heatHoldTemp.toString(),
            hourlySelection.clean(),
            modeSelected.clean(),
            selectedThermostatId
        )
    }

    // Copies a freshly loaded thermostat into the fields and views. It runs after every details
    // load, so any unsaved edits are overwritten.
    private fun setValues() {
        thermostatDetail?.let {
            // The power button starts with the on background, and the OFF branch below swaps it
            // back.
            icPowerOnOff.background = onButtonBackgroundDrawable
            txtPowerStatus.text = getString(R.string.power_on_off)
            txtOutsideTempValue.text =
                SCMUIUtils.makeFirstStringWithDoubleSize(
                    it.ecoActualTemp.toString(),
                    unit
                )
            txtOutsideTemp.text = getString(R.string.outside_temperature)
            arcView.setBottomCenterText("${Utility.getResourceString(R.string.inside_humidity)}: ${it.actualHumidity}%")
            // Targets come from the device in its own unit. These fields are what the arc, the
            // dialog and the save start from.
            coolTemp = it.coolTemp
            heatTemp = it.heatTemp
            modeSelected = it.mode
            oldTempModeSelected = it.modeSelected
            oldTempModeSelectedStr = it.mode.clean()
            // The arc range is set only for cool and heat. Auto keeps whatever range the arc
            // already had, because auto drawing uses both targets.
            when (it.modeSelected) {
                ICommonData.Modes.COOL -> {
                    arcView.setMax(it.coolTempMax)
                    arcView.setMin(it.coolTempMin)
                    coolCardView.enableDisableBottomView(icCool, txtCool, true)
                }
                ICommonData.Modes.HEAT -> {
                    arcView.setMax(it.heatTempMax)
                    arcView.setMin(it.heatTempMin)
                    heatCardView.enableDisableBottomView(icHeat, txtHeat, true)
                }
                ICommonData.Modes.AUTO -> {
                    ecoCardView.enableDisableBottomView(icEco, txtEco, true)
                }
                // An off device has no last mode to restore, so auto is used. That way the first
                // power-on tap selects auto.
                ICommonData.Modes.OFF -> {
                    oldTempModeSelectedStr = "auto"
                    oldTempModeSelected = ICommonData.Modes.AUTO
                    icPowerOnOff.background = offButtonBackgroundDrawable
                }
                else -> {

                }
            }
            // Power state comes from the mode string, not the enum. Only the exact string "off"
            // counts as off here.
            isThermostatOn = modeSelected != "off"
            fanCardView.enableDisableBottomView(icFan, txtFan, true)
            when (it.fanState) {
                ICommonData.FanOption.FAN_ON -> {
                    rbOn.isChecked = true
                }
                else -> {
                    rbAuto.isChecked = true
                }
            }
            updateFanUI()
            /**
             * 0 - HOLD 2 HOURS: hold2Hours
             * 1 - HOLD 4 HOURS: hold4Hours
             * 2 - UNTIL NEXT TRANSITION: nextTransition
             * 3 - HOLD INDEFINITELY: indefinite (DEFAULT)
             */
            it.eventsList?.let { events ->
                hourlySelection = when (events.position) {
                    // The event position maps to a hold constant: for example, position 1 gives
                    // hold4Hours, and any position above 2 gives indefinite. Without an events
                    // list, the previous hourlySelection is kept.
                    0 -> {
                        HOLD_2_HOURS
                    }
                    1 -> {
                        HOLD_4_HOURS
                    }
                    2 -> {
                        HOLD_NEXT_TRANSITION
                    }
                    else -> {
                        HOLD_INDEFINITE
                    }
                }
            }
            // These three must follow the field updates above, because each reads
            // selectedThermostatId, hourlySelection, unit or the targets.
            setThermostatNameToUI()
            setHoldValueToUI()
            autoModeTemperatureUpdate()
            notifyDataChange()
        }
    }

    // Draws the arc for the loaded device mode only. For example, a cool thermostat shows unit,
    // min, max and coolTemp, while auto clears the labels and shows both targets. Off and other
    // modes leave the arc as it was.
    private fun autoModeTemperatureUpdate() {
        thermostatDetail?.let {
            when (it.modeSelected) {
                ICommonData.Modes.COOL -> {
                    arcView.setUnitText(unit)
                    arcView.setBottomLeftText("${
                        Utility.getLabelText(R.string.ML_Msg_Billing_Min)}: ${it.coolTempMin}")
                    arcView.setBottomRightText(
                        "${Utility.getLabelText(R.string.ML_Msg_Max)}: ${it.coolTempMax}"
                    )
                    arcView.setProgressWithAnimation(coolTemp)
                }
                ICommonData.Modes.HEAT -> {
                    arcView.setUnitText(unit)
                    arcView.setBottomLeftText("${
                        Utility.getLabelText(R.string.ML_Msg_Billing_Min)}: ${it.heatTempMin}")
                    arcView.setBottomRightText(
                        "${Utility.getLabelText(R.string.ML_Msg_Max)}: ${it.heatTempMax}"
                    )
                    arcView.setProgressWithAnimation(heatTemp)
                }
                ICommonData.Modes.AUTO -> {
                    arcView.setUnitText(null)
                    arcView.setBottomLeftText(null)
                    arcView.setBottomRightText(null)
                    arcView.setAutoProgressWithAnimation(coolTemp, heatTemp)
                }
                else -> {

                }
            }
        }
    }

    // Selection is decided by case-insensitive string match, so at most one of the three mode
    // cards is highlighted when on. All three are dimmed when off.
    private fun notifyDataChange() {
        deviceData?.let {
            arcView.isEnabled = isThermostatOn
            if (isThermostatOn) {
                icPowerOnOff.background = onButtonBackgroundDrawable
                ecoCardView.enableDisableBottomView(
                    icEco,
                    txtEco,
                    modeSelected.equals("auto", ignoreCase = true)
                )
                coolCardView.enableDisableBottomView(
                    icCool,
                    txtCool,
                    modeSelected.equals("cool", ignoreCase = true)
                )
                heatCardView.enableDisableBottomView(
                    icHeat,
                    txtHeat,
                    modeSelected.equals("heat", ignoreCase = true)
                )
            } else {
                icPowerOnOff.background = offButtonBackgroundDrawable
                ecoCardView.enableDisableBottomView(icEco, txtEco, false)
                coolCardView.enableDisableBottomView(icCool, txtCool, false)
                heatCardView.enableDisableBottomView(icHeat, txtHeat, false)
            }
            // The fan card is highlighted regardless of power state.
            fanCardView.enableDisableBottomView(icFan, txtFan, true)
        }
    }

    // Selected cards get the theme-colored border, a white icon and the attachment color for the
    // label. Unselected ones use the divider color for both. This needs an attached activity.
    private fun MaterialCardView.enableDisableBottomView(
        icon: TextView,
        label: TextView,
        isSelected: Boolean
    ) {
        if (isSelected) {
            setBackgroundResource(R.drawable.border_theme_color)
            icon.setTextColor(ColorUtils.getColor(R.color.white))
            label.setTextColor(ColorUtils.getColor(R.color.attachmentColor))
        } else {
            setBackgroundResource(R.drawable.border_circle_black_white)
            icon.setTextColor(ColorUtils.getColorFromAttribute(activity!!, R.attr.lineDividerColor))
            label.setTextColor(ColorUtils.getColorFromAttribute(activity!!, R.attr.lineDividerColor))
        }
    }

    // Option ids are thermostat ids, so the chooser's result maps back to selectedThermostatId.
    private fun getEcobeeDevicesOptions() = arrayListOf<OptionItem>().apply {
        ecobeeThermostatData.forEach {
            add(
                OptionItemImpl(
                    id = it.thermostatId.clean(),
                    titleText = it.thermostatName.clean()
                )
            )
        }
    }

    // Option ids are the array indexes "0" to "3", which the hold dialog's listener turns back
    // into HOLD_* constants.
    private fun getHoldOptions() = arrayListOf<OptionItem>().apply {
        holdActionArray.forEachIndexed { index, option ->
            add(
                OptionItemImpl(
                    id = index.toString(),
                    titleText = option.clean()
                )
            )
        }
    }

    // Thermostat ids are compared case-insensitively. With no match, the text is clean() of null.
    private fun setThermostatNameToUI() {
        txtRoomType?.text = ecobeeThermostatData.find {
            it.thermostatId.equals(selectedThermostatId, ignoreCase = true)
        }?.thermostatName.clean()
    }

    // Any value other than the first three constants, including null, shows the indefinite label.
    private fun setHoldValueToUI() {
        when (hourlySelection) {
            HOLD_2_HOURS -> {
                txtHourlyType.text = holdActionArray[0]
            }
            HOLD_4_HOURS -> {
                txtHourlyType.text = holdActionArray[1]
            }
            HOLD_NEXT_TRANSITION -> {
                txtHourlyType.text = holdActionArray[2]
            }
            else -> {
                txtHourlyType.text = holdActionArray[3]
            }
        }
    }

    // Choosing a device reloads its details. The name is updated immediately from the cached list,
    // before the details arrive.
    private fun showEcobeeDeviceSelectionDialog() {
        val listener = object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                selectedThermostatId = item.optionId.clean()
                getThermostatDetails(selectedThermostatId)
                setThermostatNameToUI()
            }
        }
        val ecobeeDevicesOptions = getEcobeeDevicesOptions()
        // Preselects the current thermostat in the chooser. With no match the choice is null.
        val choice = ecobeeDevicesOptions.find {
            selectedThermostatId.clean().equals(it.optionId.clean(), ignoreCase = true)
        }
        ItemSelectionDialogFragment.Builder()
            .title("Select Device")
            .buttonLabel(Utility.getLabelText(R.string.ML_Common_Done))
            .singleChoice(ecobeeDevicesOptions, listener, choice)
            .show(childFragmentManager)
    }

    // The option id picks the hold: for example, "2" gives nextTransition. The value is only
    // stored and shown here, and it is sent on the next save.
    private fun showHoldTypeSelectionDialog() {
        val listener = object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                /**
                 * 0 - HOLD 2 HOURS: hold2Hours
                 * 1 - HOLD 4 HOURS: hold4Hours
                 * 2 - UNTIL NEXT TRANSITION: nextTransition
                 * 3 - HOLD INDEFINITELY: indefinite (DEFAULT)
                 */
                hourlySelection = when (item.optionId) {
                    "0" -> {
                        HOLD_2_HOURS
                    }

                    "1" -> {
                        HOLD_4_HOURS
                    }

                    "2" -> {
                        HOLD_NEXT_TRANSITION
                    }

                    else -> {
                        HOLD_INDEFINITE
                    }
                }
                setHoldValueToUI()
            }
        }
        val holdOptions = getHoldOptions()
        // The current hold is preselected by index, the inverse of the listener's mapping, with
        // unknown values falling to index 3.
        val choice = when(hourlySelection){
            HOLD_2_HOURS -> {
                holdOptions[0]
            }
            HOLD_4_HOURS -> {
                holdOptions[1]
            }
            HOLD_NEXT_TRANSITION -> {
                holdOptions[2]
            }
            else -> {
                holdOptions[3]
            }
        }
        ItemSelectionDialogFragment.Builder()
            .title("Select Hold Type")
            .buttonLabel(Utility.getLabelText(R.string.ML_Common_Done))
            .singleChoice(holdOptions, listener,choice)
            .show(childFragmentManager)
    }

    // Passes both targets and the details to the dialog under fixed keys. This fragment is the
    // SetTemperatureDataListener, so confirmed values return through updateData.
    private fun showSetTemperatureDialog() {
        val bundle = Bundle()
        bundle.putInt("HEAT_TEMP", heatTemp)
        bundle.putInt("COOL_TEMP", coolTemp)
        bundle.putParcelable("THERMO_STAT_DETAIL", thermostatDetail)
        val dialog = SetTemperatureDialogFragment.newInstance(bundle, this, object: DialogListener{
            override fun onDialogDismissed() {

            }

        })
        // The dialog can only be closed through its own controls.
        dialog.isCancelable = false
        dialog.show(childFragmentManager, "AdjustAutoDialogFragment")
    }

    // init must run before the listeners and the load chain, because they rely on holdActionArray
    // and the button backgrounds. Its null checks make the later call reuse the existing
    // drawables.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initArguments()
        setListenerOnWidgets()
        getUserThermostat()
        init()
    }

    // Receives both targets from the set-temperature dialog and shows them as an auto-style pair
    // on the arc, whatever the current mode.
    override fun updateData(coolTemp: Int, heatTemp: Int) {
        this.coolTemp = coolTemp
        this.heatTemp = heatTemp
        arcView.setAutoProgressWithAnimation(coolTemp, heatTemp)
    }

    // Shows the fan label and radio group, which stay hidden until details have loaded.
    private fun updateFanUI() {
        txtFanMode.makeVisible()
        rgFanModes.makeVisible()
    }

    companion object {
        const val TAG_NAME = "EcobeeSmartHomeFragmentNew"
        const val TEMP_F: String = "F"
        const val TEMP_C: String = "C"
        /**
         * 0 - HOLD 2 HOURS: hold2Hours
         * 1 - HOLD 4 HOURS: hold4Hours
         * 2 - UNTIL NEXT TRANSITION: nextTransition
         * 3 - HOLD INDEFINITELY: indefinite (DEFAULT)
         */
        private const val HOLD_2_HOURS = "hold2Hours"
        private const val HOLD_4_HOURS = "hold4Hours"
        private const val HOLD_NEXT_TRANSITION = "nextTransition"
        private const val HOLD_INDEFINITE = "indefinite"
        private const val DEVICE_DETAIL_KEY = "DEVICE_DETAIL_KEY"
        private const val MODE_OFF = "off"
        private const val MODE_AUTO = "auto"
        private const val MODE_HEAT = "heat"
        private const val MODE_COOL = "cool"

        /**
         * Arguments come from getBundleArguments. A null bundle leaves the fragment without
         * arguments, so deviceData stays null.
         */
        fun newInstance(bundle: Bundle?): EcobeeSmartHomeFragmentNew {
            return EcobeeSmartHomeFragmentNew().apply { bundle?.let { arguments = it } }
        }

        /**
         * The device is stored as a string under DEVICE_DETAIL_KEY, which initArguments converts
         * back into SmartDeviceData.
         */
        fun getBundleArguments(data: SmartDeviceData? = null): Bundle = Bundle().apply {
            putString(DEVICE_DETAIL_KEY, Utility.convertObjectToString(data))
        }
    }

    // The layout inflated here supplies every synthetic view reference used in this fragment.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.add_thermostat_device_fragment_old, container, false)


}

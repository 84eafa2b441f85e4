/*
 * Runs the Ecobee thermostat screen. It chains view-model requests: the user's stored thermostat
 * record, then an access token, then the account's thermostat list, then one thermostat's details.
 * Those details are drawn into the mode, fan, hold and temperature controls. Each request shows
 * the loader, and the matching LiveData observer in setObservers hides it and starts the next
 * step. Fields such as accessToken, selectedThermostatId, coolTemp, heatTemp, modeSelected,
 * hourlySelection and isFanOn are shared by the observers, the click listeners and
 * saveThermostatResponse. saveThermostatResponse sends them back through saveEcobee, and the
 * details are reloaded once the result dialog is confirmed.
 */
package com.pelnelio.scm.module.smart_home.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.smart_home.model.EcobeeThermostatData
import com.pelnelio.scm.module.smart_home.model.ICommonData
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.ThermostatDetail
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scm.module.smart_home.viewmodel.SmartHomeViewModel

/**
 * Implements ICommonData, whose Modes and FanOption values decide which controls setSelectedOption
 * and setFanAutoOption highlight.
 */
class EcobeeSmartHomeFragment : BaseFragment(), ICommonData {

    companion object {
        const val TAG_NAME = "EcobeeSmartHomeFragmentNew"
        /**
         * Bundle key shared by getBundleArguments, which writes the device as a string, and
         * initArguments, which reads it back with Gson. The string written here must therefore be
         * JSON that Gson can map to SmartDeviceData.
         */
        private const val DEVICE_DETAIL_KEY = "DEVICE_DETAIL_KEY"

        /**
         * Arguments are only set when a bundle is given; a null bundle leaves the new instance's
         * arguments untouched.
         */
        fun newInstance(bundle: Bundle? = null): EcobeeSmartHomeFragmentNew =
            EcobeeSmartHomeFragmentNew().apply {
                bundle?.let {
                    arguments = bundle
                }
            }

        /**
         * A null device is still passed through Utility.convertObjectToString and stored under
         * DEVICE_DETAIL_KEY. The string that yields decides whether initArguments parses it or
         * falls back to an empty SmartDeviceData.
         */
        fun getBundleArguments(data: SmartDeviceData? = null): Bundle {
            val bundle = Bundle()
            bundle.putString(DEVICE_DETAIL_KEY, Utility.convertObjectToString(data))
            return bundle
        }
    }

    private lateinit var smartHomeViewModel: SmartHomeViewModel
    /**
     * First stored thermostat record of the user; its loginToken is what getRefreshToken exchanges
     * for accessToken.
     */
    private var userSmartDeviceData: UserSmartDeviceData? = null

    /**
     * Token from the access-token response, passed to every later Ecobee call: device list,
     * details and save. It is empty until that response arrives.
     */
    private var accessToken = ""
    /**
     * Id of the thermostat whose details are shown and saved. It is set to the first listed
     * thermostat when the list arrives, then changed by the thermostat spinner.
     */
    var selectedThermostatId = ""
    /**
     * Thermostats returned for the account, kept in the same order as spinnerList so that a
     * spinner position indexes straight into this list.
     */
    private val ecobeeThermostatData: ArrayList<EcobeeThermostatData> = arrayListOf()

    /**
     * Latest details response. It supplies the min/max limits for the temperature steppers and the
     * Celsius flag used when saving; while it is null, those limits default to 0.
     */
    private var thermostatDetail: ThermostatDetail? = null

    /**
     * Cleared by choosing Off and set again by setSelectedOption for any other mode; the Off
     * button acts only while this is true.
     */
    var isThermoOn = false
    /**
     * Written by setHomeActive; the home/away row itself is hidden in init.
     */
    var isUserHome = true
    /**
     * Mapped to "on" or "auto" as the fan value in saveThermostatResponse.
     */
    var isFanOn = false

    /**
     * Set points shown in the steppers, in the thermostat's own unit. They are copied from the
     * details in setValues and change by one degree per tap.
     */
    var coolTemp = 0
    var heatTemp = 0

    private var deviceData: SmartDeviceData? = null

    /**
     * Hold action sent with the save; one of the four strings chosen by hourlySpinnerListener.
     */
    var hourlySelection: String? = null
    /**
     * Mode string sent with the save. It is "cool", "heat", "auto" or "off" from the mode buttons,
     * or the details' mode after setValues.
     */
    var modeSelected: String? = null

    /**
     * Maps a hold spinner position to an action string; the order must match holdActionArray built
     * in init. For example, position 1, the four-hour label, gives "hold4Hours". A Spinner also
     * reports its initial selection after layout, so position 0 normally sets "hold2Hours" before
     * any tap.
     */
    private val hourlySpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            // Any position past 2 falls to "indefinite", which matches the fourth label.
            hourlySelection = when (position) {
                0 -> {
                    "hold2Hours"
                }
                1 -> {
                    "hold4Hours"
                }
                2 -> {
                    "nextTransition"
                }
                else -> {
                    "indefinite"
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Reloads the details whenever a thermostat is picked. The position indexes
     * ecobeeThermostatData, which has exactly one entry per spinnerList label.
     */
    private val thermostatSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            selectedThermostatId = ecobeeThermostatData[position].thermostatId
            getThermostatDetails(selectedThermostatId)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ecobee_smart_home_fragment, container, false)
    }

    /**
     * Scoped to this fragment, so the LiveData observed in setObservers belongs to this screen's
     * own view-model instance.
     */
    override fun initViewModel() {
        smartHomeViewModel = ViewModelProvider(this).get(SmartHomeViewModel::class.java)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is the device name from the arguments followed by the localized
        // thermostat heading.
        val deviceName = "${deviceData?.deviceName.clean()} ${Utility.getLabelText(R.string.SmartHome_Thermosater_heading)}"
        return getCommonToolBar(deviceName)
    }

    /**
     * init runs first because it builds the hold spinner that setValues later selects into. The
     * listeners are attached before getUserThermostat starts the request chain. The second init
     * call rebuilds the hold adapter and reattaches its listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initArguments()
        setListenerOnWidgets()
        getUserThermostat()
        init()
    }

    /**
     * First step of the chain; the result arrives in userThermostatDataAsLiveData.
     */
    private fun getUserThermostat() {
        showLoader()
        smartHomeViewModel.getUserThermostat()
    }

    /**
     * Second step: exchanges the stored login token for an access token, delivered to
     * accessTokenDataAsLiveData. With no stored record, clean() is given a null token.
     */
    private fun getRefreshToken() {
        showLoader()
        smartHomeViewModel.getAccessToken(userSmartDeviceData?.loginToken.clean())
    }

    /**
     * Thermostat names shown in thermoSpinner, rebuilt in setEcobeeDevicesDataToUI.
     */
    lateinit var spinnerList: Array<String>
    /**
     * Localized hold labels; indexes 0 to 3 are in the order hourlySpinnerListener maps to action
     * strings.
     */
    lateinit var holdActionArray: Array<String>

    /**
     * Builds the hold spinner and hides the home/away row. It uses requireView, so it can only run
     * once the view exists.
     */
    private fun init() {
        holdActionArray = Array(4) { "" }
        holdActionArray[0] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Two_Hour))
        holdActionArray[1] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Four_Hour))
        holdActionArray[2] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Next_Transc))
        holdActionArray[3] = getLabelText(getString(R.string.SmartHome_Thermostate_System_Infinite))
        val hourlySpinner =
            ArrayAdapter(activity!!, android.R.layout.simple_dropdown_item_1line, holdActionArray)
        requireView().findViewById<Spinner>(R.id.hourlySpinner).adapter = hourlySpinner
        requireView().findViewById<Spinner>(R.id.hourlySpinner).onItemSelectedListener =
            hourlySpinnerListener
        requireView().findViewById<LinearLayout>(R.id.layHomeAway)?.makeGone()
    }

    /**
     * Each observer handles one response of the chain. The order of requests comes from each
     * observer starting the next call, not from the order of registration, and all observers use
     * the fragment as lifecycle owner.
     */
    override fun setObservers() {
        // The save result is shown in a dialog; confirming it fetches the details again so the
        // screen reflects what the thermostat now holds.
        smartHomeViewModel.saveEcobeeDataAsLiveData.observe(this, {
            SCMAlertDialog.showDialog(it, activity!!, onPositiveClick = {
                getThermostatDetails(selectedThermostatId)
            })
        })

        smartHomeViewModel.userThermostatDataAsLiveData.observe(this, {
            // Only the first record is used. An empty list leaves this null, and the token request
            // still goes out.
            userSmartDeviceData = it.firstOrNull()
            hideLoader()
            getRefreshToken()
        })

        smartHomeViewModel.accessTokenDataAsLiveData.observe(this, {
            // Stored before the next call because getUserEcobeeDevices reads the token from this
            // field.
            accessToken = it
            hideLoader()
            getUserEcobeeDevices()
        })

        smartHomeViewModel.ecobeeUserDevicesDataAsLiveData.observe(this, {
            // Replaces the previous list rather than appending to it, so positions stay aligned
            // with the spinner labels built next.
            ecobeeThermostatData.clear()
            ecobeeThermostatData.addAll(it)
            ecobeeThermostatData.trimToSize()

            hideLoader()

            // setEcobeeDevicesDataToUI must run first: it sets selectedThermostatId to the first
            // thermostat, which the next call then requests.
            setEcobeeDevicesDataToUI()
            getThermostatDetails(selectedThermostatId)
        })

        smartHomeViewModel.thermostatDetailsDataAsLiveData.observe(this, {
            hideLoader()
            // Stored before setValues because setValues reads everything from thermostatDetail.
            thermostatDetail = it
            setValues()
        })

        // A failing step ends the chain here: the loader is hidden, the message is shown, and no
        // next request is made.
        smartHomeViewModel.errorObserver.observe(this, {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, activity!!)
        })
    }

    /**
     * Without arguments, deviceData stays null. With arguments, a blank string, a parse exception
     * or a null parse result all fall back to an empty SmartDeviceData, so deviceData is never
     * null after this runs with arguments.
     */
    private fun initArguments() {
        if (arguments != null) {
            deviceData = try {
                val deviceDataStr = arguments?.getString(DEVICE_DETAIL_KEY)
                if (!deviceDataStr.isEmptyString())
                    Gson().fromJson(deviceDataStr, SmartDeviceData::class.java)
                else
                    null
            } catch (e: Exception) {
                // The exception is only logged; the empty-device fallback still applies.
                e.printStackTrace()
                null
            } ?: SmartDeviceData()
        }
    }

    /**
     * Builds one label per thermostat in list order, so index i of spinnerList names
     * ecobeeThermostatData[i]. For example, three thermostats give a three-label spinner with the
     * first one preselected.
     */
    private fun setEcobeeDevicesDataToUI() {
        spinnerList = Array(ecobeeThermostatData.size) { "" }
        ecobeeThermostatData.forEachIndexed { index, data ->
            spinnerList[index] = data.thermostatName

        }
        // Defaults the selection to the first thermostat; with an empty list the id comes from
        // clean() applied to null.
        selectedThermostatId = ecobeeThermostatData.firstOrNull()?.thermostatId.clean()

        val hourlySpinner =
            ArrayAdapter(activity!!, android.R.layout.simple_dropdown_item_1line, spinnerList)
        // Setting a fresh adapter here means the spinner's initial selection also reaches
        // thermostatSelectedListener as position 0.
        requireView().findViewById<Spinner>(R.id.thermoSpinner).adapter = hourlySpinner
        requireView().findViewById<Spinner>(R.id.thermoSpinner).onItemSelectedListener =
            thermostatSelectedListener
    }

    private fun getUserEcobeeDevices() {
        showLoader()
        smartHomeViewModel.getEcobeeUserDevices(accessToken)
    }

    /**
     * The parameter shadows the field of the same name; every caller passes that field. The result
     * arrives in thermostatDetailsDataAsLiveData.
     */
    private fun getThermostatDetails(selectedThermostatId: String) {
        showLoader()
        smartHomeViewModel.getThermostatDetails(accessToken, selectedThermostatId)
    }

    /**
     * Builds the save request from the fields shared with the listeners. The values sent are those
     * the steppers show, converted first when the details report Celsius.
     */
    private fun saveThermostatResponse() {
        var coolTem = coolTemp

        var heatTem = heatTemp
        // Converts local copies via their string form; coolTemp and heatTemp keep the displayed
        // values, so the screen is unchanged.
        if (thermostatDetail?.isUseCelsius == true) {
            coolTem = Utility.convertCelciusToFahrenheit((coolTemp.toString()))
            heatTem = Utility.convertCelciusToFahrenheit((heatTemp.toString()))
        }

        showLoader()
        // Arguments go in the order token, cool, fan, heat, hold, mode, thermostat id. The fan
        // value is "on" only when isFanOn is true, otherwise "auto".
        smartHomeViewModel.saveEcobee(
            accessToken,
            coolTem.toString(),
            if (isFanOn) "on" else "auto",
            heatTem.toString(),
            hourlySelection.clean(),
            modeSelected.clean(),
            selectedThermostatId
        )
    }

    /**
     * Does nothing while no details are loaded.
     */
    private fun setValues() {
        // Inside apply, unqualified names resolve to ThermostatDetail members first. That is why
        // the fragment's own fields are written through this@EcobeeSmartHomeFragment; for example,
        // the fragment's coolTemp takes the details' coolTemp.
        thermostatDetail?.apply {
            requireView().findViewById<SCMTextView>(R.id.txtThermoName).text =
                "$actualHumidity${Utility.degreeSymble}"
            requireView().findViewById<SCMTextView>(R.id.txtThermoHome).text =
                "$ecoActualTemp${Utility.degreeSymble}"

            // Highlights the mode button and shows the set-point rows for the modeSelected value
            // resolved in this block.
            setSelectedOption(modeSelected)
            this@EcobeeSmartHomeFragment.coolTemp = coolTemp
            this@EcobeeSmartHomeFragment.heatTemp = heatTemp
            // Takes the fragment's mode string from the details' mode, so a save made without
            // tapping a mode resends it.
            this@EcobeeSmartHomeFragment.modeSelected = mode

            requireView().findViewById<SCMTextView>(R.id.txtTempType).text = "${
                Utility.degreeSymble
            }${if (isUseCelsius) " C" else " F"}"

            // Runs after the set points are copied so the rows show the new values.
            showTemp()
            // Moves the hold spinner to the position carried by eventsList, and any change is
            // reported to hourlySpinnerListener. When eventsList is null, the current choice
            // stays.
            eventsList?.let {
                requireView().findViewById<Spinner>(R.id.hourlySpinner).setSelection(it.position)
            }

            setFanAutoOption(fanState)
            // Only FAN_ON counts as on; AUTO, DISABLE or null all save as "auto".
            this@EcobeeSmartHomeFragment.isFanOn = fanState == ICommonData.FanOption.FAN_ON
        }

    }

    /**
     * Mode, fan and stepper taps only change the screen and the shared fields; nothing is sent
     * until Done is pressed.
     */
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMTextView>(R.id.txtCool).setOnClickListener {
            modeSelected = "cool"
            setSelectedOption(ICommonData.Modes.COOL)
        }

        requireView().findViewById<SCMTextView>(R.id.txtHeat).setOnClickListener {
            modeSelected = "heat"
            setSelectedOption(ICommonData.Modes.HEAT)
        }

        requireView().findViewById<SCMTextView>(R.id.txtAuto).setOnClickListener {
            modeSelected = "auto"
            setSelectedOption(ICommonData.Modes.AUTO)
        }

        // Off is ignored while the thermostat is already off; otherwise it records "off" and greys
        // the set-point controls.
        requireView().findViewById<IconTextView>(R.id.txtOff).setOnClickListener {
            if (isThermoOn) {
                isThermoOn = false
                modeSelected = "off"
                setSelectedOption(ICommonData.Modes.OFF)
            }
        }

        requireView().findViewById<SCMTextView>(R.id.txtFanOn).setOnClickListener {
            isFanOn = true
            setFanAutoOption(ICommonData.FanOption.FAN_ON)
        }

        requireView().findViewById<SCMTextView>(R.id.txtFanAuto).setOnClickListener {
            isFanOn = false
            setFanAutoOption(ICommonData.FanOption.AUTO)
        }

        requireView().findViewById<IconTextView>(R.id.txtCoalUp).setOnClickListener {
            // Steps up only while below the maximum: with coolTempMax 78 and coolTemp 77, one tap
            // gives 78 and further taps do nothing. Before the details load the maximum is 0, so
            // taps have no effect for set points of 0 or more.
            val tempMax: Int = thermostatDetail?.coolTempMax ?: 0
            if (tempMax > coolTemp) {
                coolTemp++
                showTemp()
            }
        }

        requireView().findViewById<IconTextView>(R.id.txtCoalDown).setOnClickListener {
            // Steps down only while above the minimum. With no details the minimum is 0, so a set
            // point of 1 can drop to 0 but not below.
            val tempMin: Int = thermostatDetail?.coolTempMin ?: 0
            if (tempMin < coolTemp) {
                coolTemp--
                showTemp()
            }
        }

        requireView().findViewById<IconTextView>(R.id.txtHeatUp).setOnClickListener {
            // Same bounds rule as the cool stepper, using the heat limits.
            val tempMax: Int = thermostatDetail?.heatTempMax ?: 0
            if (tempMax > heatTemp) {
                heatTemp++
                showTemp()
            }
        }

        requireView().findViewById<IconTextView>(R.id.txtHeatDown).setOnClickListener {
            val tempMin: Int = thermostatDetail?.heatTempMin ?: 0
            if (tempMin < heatTemp) {
                heatTemp--
                showTemp()
            }
        }

        // Home re-enables the mode buttons and Away disables them; neither changes isThermoOn or
        // modeSelected.
        requireView().findViewById<SCMTextView>(R.id.txtHome).setOnClickListener {
            setHomeActive(true)
        }

        requireView().findViewById<SCMTextView>(R.id.txtAway).setOnClickListener {
            setHomeActive(false)
        }

        // Sends the current fields through saveThermostatResponse; the result appears in
        // saveEcobeeDataAsLiveData.
        requireView().findViewById<SCMButton>(R.id.btnDone).setOnClickListener {
            saveThermostatResponse()
        }
    }

    /**
     * Resets both fan buttons to unselected, then highlights one and swaps the fan icon. DISABLE
     * only disables both buttons and leaves them unselected, and null leaves both unselected with
     * the icon unchanged.
     */
    private fun setFanAutoOption(option: ICommonData.FanOption?) {
        requireView().findViewById<SCMTextView>(R.id.txtFanOn).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }
        requireView().findViewById<SCMTextView>(R.id.txtFanAuto).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }

        if (option == ICommonData.FanOption.FAN_ON) {
            requireView().findViewById<ImageView>(R.id.imgFanAuto)
                .setImageResource(R.drawable.fan_on)

            requireView().findViewById<SCMTextView>(R.id.txtFanOn).apply {
                setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                setTextAppearance(activity!!, R.style.ThermoOptionSelected)
            }
        } else if (option == ICommonData.FanOption.AUTO) {
            requireView().findViewById<ImageView>(R.id.imgFanAuto)
                .setImageResource(R.drawable.auto)
            requireView().findViewById<SCMTextView>(R.id.txtFanAuto).apply {
                setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                setTextAppearance(activity!!, R.style.ThermoOptionSelected)
            }
        } else if (option == ICommonData.FanOption.DISABLE) {
            requireView().findViewById<SCMTextView>(R.id.txtFanAuto).isEnabled = false
            requireView().findViewById<SCMTextView>(R.id.txtFanOn).isEnabled = false
        }
    }

    /**
     * First puts the whole mode panel in a known state: steppers enabled and coloured, both
     * set-point rows gone, and every mode button unselected. It then applies only the chosen mode
     * on top, so the result depends on the mode passed, not on the one shown before.
     */
    private fun setSelectedOption(modes: ICommonData.Modes?) {
        // Any mode but OFF, including null, leaves the thermostat marked on.
        isThermoOn = true

        requireView().findViewById<IconTextView>(R.id.txtCoalDown).isEnabled = true
        requireView().findViewById<IconTextView>(R.id.txtCoalUp).isEnabled = true
        requireView().findViewById<IconTextView>(R.id.txtHeatDown).isEnabled = true
        requireView().findViewById<IconTextView>(R.id.txtHeatUp).isEnabled = true

        requireView().findViewById<IconTextView>(R.id.txtCoalUp)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        requireView().findViewById<SCMTextView>(R.id.txtCoalTemp)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        requireView().findViewById<IconTextView>(R.id.txtCoalDown)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        requireView().findViewById<IconTextView>(R.id.txtHeatUp)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        requireView().findViewById<SCMTextView>(R.id.txtHeatTemp)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.heatTemp))
        requireView().findViewById<IconTextView>(R.id.txtHeatDown)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        requireView().findViewById<ImageView>(R.id.imgFanAuto).visibility = View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.layHeat).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layCool).visibility = View.GONE

        requireView().findViewById<SCMTextView>(R.id.txtCool).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }
        requireView().findViewById<SCMTextView>(R.id.txtHeat).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }
        requireView().findViewById<SCMTextView>(R.id.txtAuto).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }
        requireView().findViewById<IconTextView>(R.id.txtOff).apply {
            setTextColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
        }

        // COOL shows the cool row, HEAT the heat row and AUTO both. Null or any other value leaves
        // both rows hidden and no mode highlighted.
        when (modes) {
            ICommonData.Modes.COOL -> {
                requireView().findViewById<LinearLayout>(R.id.layCool).visibility = View.VISIBLE
                requireView().findViewById<SCMTextView>(R.id.txtCool).apply {
                    setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                    setTextAppearance(activity!!, R.style.ThermoOptionSelected)
                }
            }
            ICommonData.Modes.HEAT -> {
                requireView().findViewById<LinearLayout>(R.id.layHeat).visibility = View.VISIBLE
                requireView().findViewById<SCMTextView>(R.id.txtHeat).apply {
                    setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                    setTextAppearance(activity!!, R.style.ThermoOptionSelected)
                }
            }
            ICommonData.Modes.AUTO -> {
                requireView().findViewById<LinearLayout>(R.id.layCool).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layHeat).visibility = View.VISIBLE

                requireView().findViewById<SCMTextView>(R.id.txtAuto).apply {
                    setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                    setTextAppearance(activity!!, R.style.ThermoOptionSelected)
                }
            }
            // OFF keeps both rows visible but disabled and in dark text, so the last set points
            // stay readable.
            ICommonData.Modes.OFF -> {
                isThermoOn = false
                requireView().findViewById<IconTextView>(R.id.txtCoalDown).isEnabled = false
                requireView().findViewById<IconTextView>(R.id.txtCoalUp).isEnabled = false
                requireView().findViewById<IconTextView>(R.id.txtHeatDown).isEnabled = false
                requireView().findViewById<IconTextView>(R.id.txtHeatUp).isEnabled = false

                requireView().findViewById<LinearLayout>(R.id.layCool).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layHeat).visibility = View.VISIBLE

                requireView().findViewById<IconTextView>(R.id.txtCoalUp)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                requireView().findViewById<SCMTextView>(R.id.txtCoalTemp)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                requireView().findViewById<IconTextView>(R.id.txtCoalDown)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                requireView().findViewById<IconTextView>(R.id.txtHeatUp)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                requireView().findViewById<SCMTextView>(R.id.txtHeatTemp)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                requireView().findViewById<IconTextView>(R.id.txtHeatDown)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.text_color_dark))
                // INVISIBLE rather than GONE keeps the fan icon's space, so the layout does not
                // shift.
                requireView().findViewById<ImageView>(R.id.imgFanAuto).visibility = View.INVISIBLE

                requireView().findViewById<IconTextView>(R.id.txtOff)
                    .setTextColor(ColorUtils.getTertiaryTextColor(activity!!))
            }
            else -> {

            }
        }

    }

    /**
     * Stores the choice and resets both buttons. It then highlights the chosen one and enables or
     * disables the four mode buttons to match.
     */
    private fun setHomeActive(isHome: Boolean) {
        isUserHome = isHome

        requireView().findViewById<SCMTextView>(R.id.txtHome).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }
        requireView().findViewById<SCMTextView>(R.id.txtAway).apply {
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.thermo_option_unselected_back))
            setTextAppearance(activity!!, R.style.ThermoOptionUnselected)
        }

        if (isUserHome) {
            requireView().findViewById<SCMTextView>(R.id.txtCool).isEnabled = true
            requireView().findViewById<SCMTextView>(R.id.txtHeat).isEnabled = true
            requireView().findViewById<SCMTextView>(R.id.txtAuto).isEnabled = true
            requireView().findViewById<IconTextView>(R.id.txtOff).isEnabled = true

            requireView().findViewById<SCMTextView>(R.id.txtHome).apply {
                setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                setTextAppearance(activity!!, R.style.ThermoOptionSelected)
            }
        } else {
            requireView().findViewById<SCMTextView>(R.id.txtCool).isEnabled = false
            requireView().findViewById<SCMTextView>(R.id.txtHeat).isEnabled = false
            requireView().findViewById<SCMTextView>(R.id.txtAuto).isEnabled = false
            requireView().findViewById<IconTextView>(R.id.txtOff).isEnabled = false

            requireView().findViewById<SCMTextView>(R.id.txtAway).apply {
                setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_theme_color))
                setTextAppearance(activity!!, R.style.ThermoOptionSelected)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showTemp() {
        requireView().findViewById<SCMTextView>(R.id.txtCoalTemp).text =
            "$coolTemp${Utility.degreeSymble}"
        requireView().findViewById<SCMTextView>(R.id.txtHeatTemp).text =
            "$heatTemp${Utility.degreeSymble}"
    }

    private fun updateUI() {
    }
}

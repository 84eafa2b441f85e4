/*
 * Runs the screen that links a thermostat account to the device passed in through the arguments.
 * First it checks whether the user already has a thermostat, and then it drives a chain of
 * view-model requests whose results come back through LiveData observers. If the check finds
 * nothing, or fails, the URL is requested. The URL result enables the add button and requests a
 * pin, and the pin result fills in the numbered instructions. Add sends the pin's code for a
 * token, and success shows a dialog and leaves the screen.
 */
package com.pelnelio.scm.module.smart_home.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.getClickableSpan
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.smart_home.model.DeviceData
import com.pelnelio.scm.module.smart_home.model.EcobeePinData
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.ThermostatUrlData
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scm.module.smart_home.viewmodel.SmartHomeViewModel

class AddThermostatDeviceFragment : BaseFragment() {

    private lateinit var smartHomeViewModel: SmartHomeViewModel
    /**
     * Stays null until the URL response arrives; updateUI keeps the add button disabled while it
     * is null.
     */
    private var thermostatUrlData: ThermostatUrlData? = null
    /**
     * Set by the pin observer; its code is sent with the token request and its pin is shown in
     * step 6 of the instructions.
     */
    private var ecobeePinData: EcobeePinData? = null
    /**
     * Replaced in full on each user-thermostat result; whether it is empty decides if linking goes
     * ahead.
     */
    private val userSmartDeviceData = ArrayList<UserSmartDeviceData>()

    private var deviceData: SmartDeviceData? = null
    val ecobeeURL = "https://www.ecobee.com/"


    companion object {
        const val TAG_NAME = "AddThermostatDeviceFragment"

        private const val SELECTED_THERMOSTAT_KEY = "SELECTED_THERMOSTAT_KEY"
        private const val DEVICE_DETAIL_KEY = "DEVICE_DETAIL_KEY"
        /**
         * The device data is stored as a JSON string, which initArguments parses back with Gson; a
         * null data argument is passed straight to the converter.
         */
        fun getBundleArguments(
            selectedItem: OptionItem,
            data: DeviceData? = null
        ): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(SELECTED_THERMOSTAT_KEY, selectedItem)
            bundle.putString(
                DEVICE_DETAIL_KEY,
                Utility.convertObjectToString(data)
            )
            return bundle
        }

        /**
         * A null bundle leaves arguments unset, so initArguments does nothing, deviceData stays
         * null and the add button stays disabled.
         */
        fun newInstance(bundle: Bundle?): AddThermostatDeviceFragment {
            val fragment = AddThermostatDeviceFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }

        /**
         * Writes only the device detail key, so a fragment built from this bundle reads just the
         * device data.
         */
        fun getBundleArguments(data: SmartDeviceData? = null): Bundle {
            val bundle = Bundle()
            bundle.putString(
                DEVICE_DETAIL_KEY,
                Utility.convertObjectToString(data)
            )
            return bundle
        }
    }

    override fun initViewModel() {
        smartHomeViewModel = ViewModelProvider(this).get(SmartHomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.add_thermostat_device_fragment, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            deviceData?.deviceName.clean() + " " + Utility.getLabelText(R.string.SmartHome_Thermosater_heading)
        )
    }

    /**
     * The order matters: initArguments must set deviceData before updateUI works out the button
     * state, and every helper here calls requireView, so none can run before the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initArguments()
        setListenerOnWidgets()
        updateUI()
        notifyDataChange()
        getUserThermostat()
    }

    private fun init() {}
    private fun notifyDataChange() {}


    private fun getThermostatUrl() {
        showLoader()
        smartHomeViewModel.getThermostatUrlData()
    }

    private fun getEcobeePinData() {
        showLoader()
        smartHomeViewModel.getEcobeePinData()
    }

    private fun getEcobeeTokenResponseData() {
        showLoader()
        // Sends the code from the most recent pin response; a new pin fetched after a token error
        // replaces it before the next tap.
        smartHomeViewModel.getEcobeeTokenResponse(ecobeePinData?.code.clean())
    }

    private fun getUserThermostat() {
        showLoader()
        smartHomeViewModel.getUserThermostat()
    }


    /**
     * An empty string and malformed JSON both fall back to a default SmartDeviceData, so
     * deviceData is non-null whenever arguments exist.
     */
    private fun initArguments() {
        arguments?.let {
            val string = it.getString(DEVICE_DETAIL_KEY)
            var data: SmartDeviceData
            try {
                data = if (!isEmptyString(string)) {
                    Gson().fromJson(string, SmartDeviceData::class.java)
                } else {
                    SmartDeviceData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                data = SmartDeviceData()
            }
            deviceData = data
        }
    }

    private fun setListenerOnWidgets() {
        // The button is enabled only after URL data arrives, and the already-added branch can
        // disable it again.
        requireView().findViewById<SCMButton?>(R.id.btnAddDevice)?.setOnClickListener {
            getEcobeeTokenResponseData()
        }

        requireView().findViewById<SCMButton?>(R.id.btnThermostatCancel)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }


    override fun setObservers() {


        // Each request calls showLoader, and every observer below, the error one included, calls
        // hideLoader, so the loader is cleared however a request ends.
        smartHomeViewModel.userThermostatDataAsLiveData.observe(this, {
            userSmartDeviceData.clear()
            userSmartDeviceData.addAll(it)
            userSmartDeviceData.trimToSize()
            hideLoader()

            // No stored thermostat means linking can start, so the URL request begins the chain;
            // otherwise the button is locked with the already-added label and no further requests
            // are made.
            if (userSmartDeviceData.isEmpty()) {
                getThermostatUrl()
            } else {
                requireView().findViewById<SCMButton>(R.id.btnAddDevice).isEnabled = false
                requireView().findViewById<SCMButton>(R.id.btnAddDevice).text =
                    getLabelText("ML_EnergyEfficiency_Lbl_AlreadyAdded")
            }
        })
        smartHomeViewModel.ecobeeTokenDataAsLiveData.observe(this, {
            hideLoader()
            // Success shows the returned value in a dialog, and dismissing it pops this screen.
            SCMAlertDialog.showDialog(it, requireActivity(), onDismissed = {
                activity?.onBackPressed()
            })
        })

        smartHomeViewModel.ecobeePinDataAsLiveData.observe(this, {
            hideLoader()
            ecobeePinData = it
            setPinDataToView()
        })
        // Requesting the pin here ties the pin to a URL response that has already arrived, and
        // updateUI now sees non-null URL data and enables the add button.
        smartHomeViewModel.thermostatUrlDataAsLiveData.observe(this, {
            hideLoader()
            thermostatUrlData = it
            getEcobeePinData()
            updateUI()
        })

        smartHomeViewModel.errorObserver.observe(this, {
            hideLoader()

            // A failed lookup is handled like an empty list, so the user can still link a device.
            if (it.requestTag == "GET_CHECK_USER_THERMOSTAT_IN_DB") {
                getThermostatUrl()
            } else if (it.requestTag == "REQUEST_ECOBEE_TOKEN") {
                SCMAlertDialog.showDialog(it.message, requireActivity())
                getEcobeePinData()
            } else {
                SCMAlertDialog.showDialog(it.message, requireActivity())
            }
        })
    }

    /**
     * Builds the instruction text in two parts: a first step with a clickable span over the URL,
     * then plain text for steps 2 to 12, in English or Spanish depending on the language code.
     */
    private fun setPinDataToView() {
        var instructionData = if (Utility.getLanguageCode() == "EN") {
            "Please visit $ecobeeURL"
        } else {
            "Por favor visita $ecobeeURL"
        }
        instructionData = "1. $instructionData"
        // URL part of the first step, without its trailing character
        val substring =
            instructionData.substring(instructionData.indexOf("http"), instructionData.length - 1)
        // The first step keeps its link; instructionData then holds the steps after it.
        val instructionText = SpannableStringBuilder(getClickableSpan(
            instructionData,
            substring.toLowerCase(),
            ContextCompat.getColor(
                requireActivity(),
                R.color.attachmentColor
            )
        ) {
            // Tapping the span opens the full ecobeeURL in whatever app handles ACTION_VIEW.
            val myIntent = Intent(Intent.ACTION_VIEW)
            myIntent.data = Uri.parse(ecobeeURL)
            startActivity(myIntent)
        })
        instructionData = "\n2. ${getLabelText("ML_LoginMessage")}"
        instructionData += "\n3. ${if (Utility.getLanguageCode() == "EN") "Click on the Profile icon in the upper-right corner." else "Haga clic en el ícono de Perfil en la esquina superior derecha."}"
        instructionData += "\n4. ${if (Utility.getLanguageCode() == "EN") "Click on My Apps" else "Haga clic en Mis aplicaciones"}"
        instructionData += "\n5. ${if (Utility.getLanguageCode() == "EN") "Click on Add Application." else "Haga clic en Agregar aplicación."}"
        // The pin is wrapped in single quotes so the user can see exactly which characters to
        // type.
        instructionData += "\n6. ${if (Utility.getLanguageCode() == "EN") "Enter the authorization code" else "Ingrese el código de autorización"} '${ecobeePinData?.ecobeePin.clean()}'. ${if (Utility.getLanguageCode() == "EN") "(a unique code is generated every login)." else "(Se genera un código único cada vez que inicia sesión)."}"
        instructionData += "\n7. ${if (Utility.getLanguageCode() == "EN") "Click on Validate." else "Haga clic en Validar."}"
        instructionData += "\n8. ${if (Utility.getLanguageCode() == "EN") "Click on Confirm." else "Haga clic en Confirmar."}"
        instructionData += "\n9. ${if (Utility.getLanguageCode() == "EN") "Click on Accept." else "Haga clic en Aceptar."}"
        instructionData += "\n10. ${if (Utility.getLanguageCode() == "EN") "Click on Continue in Northwind Energy App." else "Haga clic en Continuar en Northwind Energy App."}"
        instructionData += "\n11. ${if (Utility.getLanguageCode() == "EN") "Click on Ok." else "Haga clic en Aceptar."}"
        instructionData += "\n12. ${if (Utility.getLanguageCode() == "EN") "If you need further assistance, please contact Northwind Energy Customer Service at 1-800-555-0100 or 1-800-555-0101. You can also email Northwind Energy at support@northwind.example." else "Si necesita más ayuda, comuníquese con el Servicio de atención al cliente de Northwind Energy al 1-800-555-0100 o al 1-800-555-0101. También puede enviar un correo electrónico a Northwind Energy a support@northwind.example."}"
        // Appending keeps the span from step 1 and adds the later steps as unstyled text.
        requireView().findViewById<SCMTextView?>(R.id.txtInstructionsDescription)?.text =
            instructionText.append(instructionData)

        requireView().findViewById<SCMTextView?>(R.id.txtInstructionsTitle)?.text =
            getLabelText(R.string.ML_EcobeeInstructions)
    }

    private fun updateUI() {

        // Both deviceData and the URL data must be present; on the first call from onViewCreated
        // the URL data is still null, so the button starts disabled.
        requireView().findViewById<SCMButton?>(R.id.btnAddDevice)?.isEnabled = deviceData != null && thermostatUrlData != null

        // Without LinkMovementMethod the span and the HTML anchor would show but not respond to
        // taps.
        requireView().findViewById<SCMTextView?>(R.id.txtThermoDes)?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<SCMTextView?>(R.id.txtInstructionsDescription)?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped span from showing a coloured background.
        requireView().findViewById<SCMTextView?>(R.id.txtInstructionsDescription)?.highlightColor = Color.TRANSPARENT
        requireView().findViewById<SCMTextView?>(R.id.txtThermoDes)?.linksClickable = true

        // fromHtml turns the appended anchor into a link to ecobeeURL after the details label.
        requireView().findViewById<SCMTextView?>(R.id.txtThermoDes)?.text = Utility.fromHtml(
            Utility.getLabelText(R.string.ML_ThermostatDetails_Ecobee) + "<a href='$ecobeeURL'> ${Utility.getLabelText(
                R.string.ML_LearnMore
            )} </a>"
        )
    }
}

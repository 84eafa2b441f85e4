/*
 * Runs the app settings screen, which shows paperless-billing and payment-configuration state, a
 * biometric login switch, a rate description and the preferred language, and lets the user change
 * them through single-choice dialogs. On view creation it requests settings from the view model,
 * and the settings observer stores the SettingData, fills the labels and rebuilds both option
 * lists. Each list takes its preselected item from the label text just written. A dialog choice
 * calls saveSettings, which always sends the paperless and payment choices together with fields
 * copied from the first setting entry. The save observer then reloads settings. The biometric
 * switch state lives in the "TOUCHENABBLED" preference.
 */
package com.pelnelio.scm.module.settings_legal.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.biometric.BiometricCallbackListener
import com.pelnelio.scm.application.biometric.BiometricManager
import com.pelnelio.scm.application.biometric.BiometricPromptController
import com.pelnelio.scm.application.chooser.ItemSelectionAppSettingsDialogFragment
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.module.settings_legal.model.SettingData
import com.pelnelio.scm.module.settings_legal.viewmodel.SettingsViewModel

import kotlinx.android.synthetic.main.fragment_app_settings.*

class AppSettingsFragment : BaseFragment() {

    // Assigned in initViewModel and read by getSettingsData and setObservers, so it must be set
    // before either runs.
    private lateinit var viewModel: SettingsViewModel
    // Stays null until the first settings response arrives. saveSettings, getSelectedLanguageName
    // and showChangeLanguageDialog dereference it with !!, so they throw if they run before the
    // load.
    private var settingData: SettingData? = null

    companion object {
        const val TAG_NAME = "AppSettingsFragment"
        /**
         * Option ids for the paperless dialog. saveSettings sends true only when the selected id
         * equals PAPERLESS_ENROLL.
         */
        const val PAPERLESS_ENROLL = "0"
        const val PAPERLESS_UNENROLL = "1"
        /**
         * Option ids for the payment dialog. saveSettings encodes MONTHLY_BILLING as "1" and
         * anything else as "0".
         */
        const val MONTHLY_BILLING = "11"
        const val PAY_AS_YOU_GO = "12"

        /**
         * Arguments are always a fresh Bundle. A null argument leaves it empty; otherwise every
         * entry is copied into it.
         */
        fun newInstance(bundle: Bundle? = null): AppSettingsFragment {
            return AppSettingsFragment().apply {
                arguments = Bundle().apply {
                    bundle?.let {
                        putAll(it)
                    }
                }
            }
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_app_settings, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // A toolbar is supplied only when this fragment is top-level; when nested in a parent
        // fragment it returns null.
        return if (parentFragment == null) {
            getCommonToolBar(SCMModuleUtils.getModuleLabel("APP_SETTING"))
        } else {
            null
        }
    }

    // Created only when an activity is attached in initBiometric; every later use is safe-called,
    // so it does nothing if it stayed null.
    private var biometricController: BiometricPromptController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initBiometric runs before setListenerOnWidgets, so the biometric controller already
        // exists when the switch listener is attached.
        initView()
        initBiometric()
        getSettingsData()
        setListenerOnWidgets()
        // Falls back to an empty label when the "rate_description" preference is absent.
        tv_RateDescription_value.text = PreferenceHelper.getPreference("rate_description", "")

    }

    override fun setObservers() {
        viewModel.settingsDataAsLiveData.observe(this, Observer {
            hideLoader()
            // settingData must be stored before the next two calls, since both read it. The cast
            // throws if the live data emits another type.
            this.settingData = it as SettingData
            manageSettingsData()
            setTextOnWidgets()
        })

        viewModel.saveSettingsDataAsLiveData.observe(this, Observer {
            hideLoader()
            // isUpdateConfigPayment is set by the most recent saveSettings, so only saves started
            // from the payment dialog update SharedUser.
            if (isUpdateConfigPayment) {
                // Uses the same encoding as saveSettings: if the selected title matches the
                // monthly-billing label, billType is "1"; pay-as-you-go gives "0".
                var billType = if (selectedConfiguredItem?.title.equals(getLabelText(R.string.ML_MONTHLY_BILLING))) "1" else "0"
                var defServiceAddress = Utility.getDefaultServiceAddress()
                // With no default service address, an empty account number is passed.
                var sa = defServiceAddress?.utilityAccountNumber ?: ""
                SharedUser.updatePaymentConfig(sa, billType)
            }

            // Reloading after the dialog's left button makes the labels and preselections reflect
            // the saved server state.
            SCMAlertDialog.showDialog(it, activity!!, onLeftBtnClickWithPos = {
                getSettingsData()
            })
        })

        viewModel.errorObserver.observe(this, Observer {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, activity!!)
        })
    }

    private fun getSettingsData() {
        showLoader()
        viewModel.getSettings()
    }

    val paperlessItems = ArrayList<OptionItem>()
    var selectedPaperlessItem: OptionItem? = null

    private fun handleTouchID() {       // to handle onCheckChange Property properly
        // The listener is detached while isChecked is set, so this programmatic change does not
        // fire onCheckedChanged and start another biometric prompt. It is then reattached.
        switchTouchID?.setOnCheckedChangeListener(null)
        switchTouchID?.isChecked = PreferenceHelper.getBoolean("TOUCHENABBLED")
        switchTouchID?.setOnCheckedChangeListener(checkedChangeListener)
    }

    private fun initBiometric() {
        activity?.let {
            biometricController = BiometricPromptController(
                    it, llTouchID, object : BiometricCallbackListener {
                override fun onAuthenticationError(errorCode: Int, message: CharSequence) {
                    // Every biometric outcome writes the preference first and then calls
                    // handleTouchID, so the switch always mirrors the stored value. Only the two
                    // listed error codes show a dialog; other codes just turn the switch off.
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    when (errorCode) {
                        BiometricManager.NEW_FINGER_ADDED ->
                            SCMAlertDialog.showDialog(getLabelText(R.string.ML_TouchIDError_NewAdded), requireActivity())
                        BiometricManager.UNKNOWN ->
                            SCMAlertDialog.showDialog(getLabelText(R.string.ML_TouchIDError_Common), requireActivity())
                    }
                    handleTouchID()
                }

                override fun onAuthenticationFailed() {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    handleTouchID()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    PreferenceHelper.setPreference("TOUCHENABBLED", true)
                    handleTouchID()
                }

                override fun biometricCanceled() {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    handleTouchID()
                }

            })

            // The controller is initialised before handleBiometric is called on it.
            biometricController?.initBiometric()
            biometricController?.handleBiometric()
        }
    }

    private fun initView() {
        clPreferredLanguage?.setForegroundRipple()
        llLocationSetting?.setForegroundRipple()
        llTouchID?.setForegroundRipple()
    }

    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (buttonView) {
                switchTouchID -> {
                    if (isChecked) {
                        // The switch stays off until the biometric prompt succeeds
                        biometricController?.onTouchIdClick()
                        // The switch is forced back off with its listener detached, so this reset
                        // does not recurse. The prompt callbacks later turn it on through
                        // handleTouchID.
                        switchTouchID?.setOnCheckedChangeListener(null)
                        switchTouchID?.isChecked = false
                        switchTouchID?.setOnCheckedChangeListener(this)
                    } else {
                        // Turning the switch off needs no prompt and clears the preference at
                        // once.
                        PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun manageSettingsData() {
        try {

            // Every entry overwrites the same labels, so the last entry wins. For example, entries
            // with paperless true then false leave "not enrolled" showing.
            if (settingData?.settingList != null && settingData!!.settingList!!.size > 0) {
                for (i in settingData!!.settingList!!.indices) {

                    if (settingData!!.settingList!![i].paperless) {
                        tv_paperlessbill_value.text =
                                getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
                    } else {
                        tv_paperlessbill_value.text =
                                getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
                    }

                    // A paymentConfig of 0 shows the prepay label and any other value shows the
                    // monthly label. The paperless row is set GONE in both branches.
                    if (settingData!!.settingList!![i].paymentConfig == 0) {
                        tv_paymentdetail.text = getLabelText(R.string.ML_MyAccount_Dropdn_Txt_Prepay)

                        ll_paperlessbill.visibility = View.GONE

                    } else {
                        tv_paymentdetail.text = getLabelText(R.string.ML_Settings_MonthlyPayment)

                        ll_paperlessbill.visibility = View.GONE

                    }

                }
            }
            // These must run after the labels are written, because both derive their preselected
            // item by comparing label text.
            preparePaperlessTypes()
            prepareConfiguredTypes()
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }


    val configureItems = ArrayList<OptionItem>()
    var selectedConfiguredItem: OptionItem? = null
    // Records whether the last save came from the payment dialog; the save observer reads it.
    var isUpdateConfigPayment: Boolean = false

    private fun onConfigClicked() {
        container?.let { hideKeyboard(it, context) }

        // Shows the payment options with terms visible and the current selectedConfiguredItem
        // preselected. The choice arrives in configureTypeCallback.
        ItemSelectionAppSettingsDialogFragment.Builder()
                .title(getLabelText(R.string.ML_CONFIGURE_PAYMENT_TITLE))
                .singleChoice(configureItems, configureTypeCallback, selectedConfiguredItem)
                .setTermsConditionsVisibility(true)
                .show(activity!!.supportFragmentManager)

    }

    private fun onPaperlessClick() {
        container?.let { hideKeyboard(it, context) }

        ItemSelectionAppSettingsDialogFragment.Builder()
                .title(getLabelText(R.string.ML_PAPERLESS_BILL_TITLE))
                .singleChoice(paperlessItems, paperlessTypeCallback, selectedPaperlessItem)
                .setTermsConditionsVisibility(false)
                .show(activity!!.supportFragmentManager)
    }

    private fun prepareConfiguredTypes() {
        // Clearing first keeps repeated loads from duplicating the two options.
        if (configureItems.size > 0) {
            configureItems.clear()
        }

        configureItems?.add(OptionItemImpl(MONTHLY_BILLING, getLabelText(R.string.ML_MONTHLY_BILLING)))
        configureItems?.add(OptionItemImpl(PAY_AS_YOU_GO, getLabelText(R.string.ML_PAY_AS_YOU_GO)))
        // The preselection follows the displayed text. For example, paymentConfig 0 shows the
        // prepay label, which fails this comparison and selects PAY_AS_YOU_GO.
        if (tv_paymentdetail.text.equals(getLabelText(R.string.ML_Settings_MonthlyPayment))) {
            selectedConfiguredItem = configureItems.find { it.optionId == MONTHLY_BILLING }
        } else {
            selectedConfiguredItem = configureItems.find { it.optionId == PAY_AS_YOU_GO }
        }
    }

    private fun preparePaperlessTypes() {
        if (paperlessItems.size > 0) {
            paperlessItems.clear()
        }
        paperlessItems?.add(
                OptionItemImpl(
                        PAPERLESS_ENROLL,
                        getLabelText(R.string.ML_LevelPayEnerollBtn)
                )
        )
        paperlessItems?.add(
                OptionItemImpl(
                        PAPERLESS_UNENROLL,
                        getLabelText(R.string.ML_LevelPlay_Disenroll)
                )
        )
        // An enrolled label preselects PAPERLESS_ENROLL; any other text, including an empty label,
        // preselects PAPERLESS_UNENROLL.
        if (tv_paperlessbill_value.text.equals(getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED))) {
            selectedPaperlessItem = paperlessItems.find { it.optionId == PAPERLESS_ENROLL }
        } else {
            selectedPaperlessItem = paperlessItems.find { it.optionId == PAPERLESS_UNENROLL }
        }
    }

    // Both selections are sent on every save. For example, configured "11" and paperless "1" from
    // the payment dialog give configPayment "1", paperlessBillFlag false and updateConfiguration
    // "1".
    private fun saveSettings(isUpdateConfigPayment: Boolean) {
        this.isUpdateConfigPayment = isUpdateConfigPayment

        val configPayment =
                if (selectedConfiguredItem?.optionId.equals(MONTHLY_BILLING)) "1" else "0"
        val paperlessBillFlag =
                selectedPaperlessItem?.optionId.equals(PAPERLESS_ENROLL)
        val updateConfiguration = if (isUpdateConfigPayment) "1" else "0"
        showLoader()
        // The remaining fields are copied unchanged from the first setting entry. This throws if
        // settings are not loaded or the list is empty.
        val settingList = settingData!!.settingList
        val timeZoneId: String
        val showHCF: Boolean
        val showGallon: Boolean
        val loginMode: String
        val graphMode: Boolean
        timeZoneId = settingList!![0].timeZoneId.toString()
        showHCF = settingList[0].isShowHCF
        showGallon = settingList[0].isShowGallon
        loginMode = settingList[0].loginMode.toString()
        graphMode = settingList[0].graphMode

        viewModel.saveSettings(
                configPayment,
                paperlessBillFlag,
                timeZoneId,
                showHCF,
                showGallon,
                loginMode,
                graphMode,
                updateConfiguration
        )
    }

    private val paperlessTypeCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(selectedItem: OptionItem) {
            selectedPaperlessItem = selectedItem
            // A paperless change passes false, so updateConfiguration is "0" and the save observer
            // leaves SharedUser untouched.
            saveSettings(false)
        }
    }

    private val configureTypeCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(selectedItem: OptionItem) {
            selectedConfiguredItem = selectedItem
            // A payment change passes true, which makes the save observer push the new bill type
            // to SharedUser.
            saveSettings(true)
        }
    }

    private fun setListenerOnWidgets() {
        // Tapping a row toggles its switch. For Touch ID, the toggle goes through
        // checkedChangeListener and can start the biometric prompt.
        llLocationSetting?.setOnClickListener {
            switchLocationSharing?.toggle()
        }

        ll_paperlessbill?.setOnClickListener {
            onPaperlessClick()
        }

        ll_payment_config?.setOnClickListener {
            onConfigClicked()
        }

        clPreferredLanguage?.setOnClickListener {
            showChangeLanguageDialog()
        }

        llTouchID?.setOnClickListener {
            switchTouchID?.toggle()
        }
        switchTouchID?.setOnCheckedChangeListener(checkedChangeListener)


    }

    private fun setTextOnWidgets() {
        tvPreferredLanguage?.text = getSelectedLanguageName()
        // Resyncs the biometric switch with the stored preference after each settings load.
        handleTouchID()
    }

    fun SetHideShow() {

        try {
            // A section is shown only with its access right. An EditOnly right keeps the row
            // visible but disables it. Any exception is printed and swallowed.
            if (Utility.hasAccess("MyAccount.Settings.ConfigPayment")) {
                ll_payment_config.visibility = View.VISIBLE
                if (Utility.hasAccess("Settings.ConfigurePaymentIcon.EditOnly"))
                    ll_payment_config.isEnabled = false
            } else{
                ll_payment_config.visibility = View.GONE
            }
            if (Utility.hasAccess("MyAccount.Settings.Language")) {
                clPreferredLanguage.visibility = View.VISIBLE
                if (Utility.hasAccess("Settings.Language.EditOnly"))
                    clPreferredLanguage.isEnabled = false
            } else{
                clPreferredLanguage.visibility = View.GONE
            }
            if (Utility.hasAccess("Settings.SaveButton.EditOnly"))
                btnDone.isEnabled = false


        } catch (exp: Exception) {
            exp.printStackTrace()
        }

    }

    fun getSelectedLanguageName(): String? {
        val languageList = settingData?.languageList
        val selectedLanguageCode = SCMLanguageUtils.getLanguageCode()
        // Matches language codes case-insensitively and returns an empty string when none matches.
        // Throws if the language list is absent.
        for (i in languageList!!.indices) {
            if (selectedLanguageCode.equals(languageList.get(i).languageCode, true)) {
                return languageList.get(i).languageName
            }
        }
        return ""
    }

    fun showChangeLanguageDialog() {
        val languageList = settingData?.languageList
        val selectedLanguageCode = SCMLanguageUtils.getLanguageCode()

        var selectedOptionItem: OptionItemImpl? = null
        var optionList = arrayOfNulls<String>(languageList!!.size)
        val optionItemList = ArrayList<OptionItem>()
        for (i in languageList!!.indices) {
            optionList[i] = languageList.get(i).toString()
            val optionItem = OptionItemImpl(
                    languageList.get(i).languageCode,
                    languageList.get(i).languageName
            )
            optionItemList.add(optionItem)
            // The current language is preselected using a case-insensitive code match; with no
            // match the dialog opens without a preselection.
            if (selectedLanguageCode.equals(
                            languageList.get(i).languageCode, true
                    )
            ) {
                selectedOptionItem = optionItem
            }
        }

        val itemSelectionListener = object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(selectedItem: OptionItem) {
                // Update language
                val host = (activity as AppCompatActivity?)!!
                SCMLanguageUtils.updateLanguageCode(selectedItem.optionId) {
                    if (SharedUser.isLoggedIn) {
                        NavigationUtils.navigateToDashboard(host)
                    } else {
                        NavigationUtils.navigateToLogin(host)
                    }
                }
            }

        }


        ItemSelectionDialogFragment.Builder()
                .title(Utility.getLabelText(R.string.ML_Settings_Lbl_Languages))
                .singleChoice(optionItemList, itemSelectionListener, selectedOptionItem)
                .show(activity!!.supportFragmentManager)
    }

}

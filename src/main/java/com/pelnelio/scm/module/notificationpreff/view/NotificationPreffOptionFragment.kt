/*
 * Shows and edits an account's notification settings: quiet hours, preferred language, paperless
 * billing and biometric sign-in, saved through NotificationPreferenceViewModel. onViewCreated
 * fills the widgets, attaches click listeners, requests the preference data and sets up the
 * biometric controller. The load observer then stores the returned NotificationPreference,
 * refreshes the labels and rebuilds the paperless options. Choosing a paperless option or a
 * language calls updatePreference, which changes the shared notificationPreference, builds an XML
 * payload from its entries and sends both; a successful update starts a new fetch. The
 * "TOUCHENABBLED" preference holds the biometric switch state, and handleTouchID copies it back
 * onto the switch.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.biometric.BiometricCallbackListener
import com.pelnelio.scm.application.biometric.BiometricPromptController
import com.pelnelio.scm.application.chooser.ItemSelectionAppSettingsDialogFragment
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseLong
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.notificationpreff.OnUpdateLangauge
import com.pelnelio.scm.module.notificationpreff.model.NotificationData
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scm.module.notificationpreff.model.PaperlessBillData
import com.pelnelio.scm.module.notificationpreff.viewmodel.NotificationPreferenceViewModel

/**
 * Implements OnUpdateLangauge itself, so a language choice reaches updatePreference through the
 * onUpdateLangauge field.
 */
class NotificationPreffOptionFragment : BaseFragment(), OnUpdateLangauge {

    /**
     * Last preference data delivered by the view model, null until the first fetch succeeds;
     * updatePreference, createXmlAllData and the navigation bundles all read this one instance.
     */
    private var notificationPreference: NotificationPreference? = null
    private lateinit var viewModel: NotificationPreferenceViewModel
    private var paperlessBillData: PaperlessBillData? = null

    /**
     * Paperless state as shown on screen, set from loaded data in setTextToWidgets or from a
     * dialog choice, and copied into notificationPreference when saving.
     */
    private var isPaperless: Boolean = false
    /**
     * Assigned in setListenerOnWidgets; the language dialog calls onUpdateLan through it.
     */
    private var onUpdateLangauge: OnUpdateLangauge? = null

    companion object {
        const val TAG_NAME = "NotificationPreffOptionFragment"

        /**
         * Option ids for the paperless dialog; onItemSelected treats only PAPERLESS_ENROLL as
         * enrolled, so any other id counts as unenrolled.
         */
        const val PAPERLESS_ENROLL = "0" // Enroll : 0
        const val PAPERLESS_UNENROLL = "1" // Unenroll : 1

        /**
         * The given bundle, which may be null, becomes the fragment arguments as is.
         */
        fun newInstance(bundle: Bundle?): NotificationPreffOptionFragment {
            val fragment = NotificationPreffOptionFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns an empty Bundle, as this screen reads no arguments.
         */
        fun getBundleArguments(): Bundle {
            val bundle = Bundle()
            return bundle
        }
    }

    /**
     * The toolbar title is the module label stored under "NOTIFICATION_PREFF".
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(SCMModuleUtils.getModuleLabel("NOTIFICATION_PREFF")).setElevation()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.notification_preff_option_fragment, container, false)
    }

    /**
     * Scoped to this fragment, so its LiveData and requests last only as long as this screen.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(NotificationPreferenceViewModel::class.java)
    }

    /**
     * Reusable scratch list: createXmlAllData clears it and adds one entry before each
     * createXmlOfNotification call, so every call receives exactly one item.
     */
    private var notificationPreData: ArrayList<NotificationData>? = ArrayList()

    /**
     * Wraps the payload in a NotificationPreference element. Entries whose accountNotificationType
     * equals one of the three Outage or three Billing types, ignoring case, go one at a time, in
     * list order, to createXmlOfNotification with the shared builder; other types are skipped.
     * With entries BillingEmail, ServicesText and OutageText, only BillingEmail and then
     * OutageText are passed. Throws when notificationPreference or its notificationData is null.
     */
    private fun createXmlAllData(isAll: Boolean): String? {
        val builder = StringBuilder()
        builder.append("<NotificationPreference>")
        val arrNotfData = notificationPreference?.notificationData!!
        run {

            var i = 0
            val len = arrNotfData.size
            while (i < len) {
                // The Outage and Billing checks are separate ifs, but no type belongs to both
                // groups, so each entry is passed at most once.
                if (arrNotfData[i].accountNotificationType.equals(
                        "OutageEmail",
                        ignoreCase = true
                    ) || arrNotfData[i].accountNotificationType.equals(
                        "OutagePushNotification",
                        ignoreCase = true
                    ) || arrNotfData[i].accountNotificationType.equals(
                        "OutageText",
                        ignoreCase = true
                    )
                ) {
                    notificationPreData?.clear()
                    notificationPreData?.add(arrNotfData[i])
                    createXmlOfNotification(builder, notificationPreData!!, isAll)
                }
                if (arrNotfData[i].accountNotificationType.equals(
                        "BillingEmail",
                        ignoreCase = true
                    ) || arrNotfData[i].accountNotificationType.equals(
                        "BillingPushNotification",
                        ignoreCase = true
                    ) || arrNotfData[i].accountNotificationType.equals(
                        "BillingText",
                        ignoreCase = true
                    )
                ) {
                    notificationPreData?.clear()
                    notificationPreData?.add(arrNotfData[i])
                    createXmlOfNotification(builder, notificationPreData!!, isAll)
                }
                i++
            }
        }
        builder.append("</NotificationPreference>")
        return builder.toString()
    }

    /**
     * Every request path calls showLoader, so each of the three observers hides the loader first.
     */
    override fun setObservers() {
        // The order matters: preparePaperlessTypes reads the enrollment label that
        // setTextToWidgets has just written from the new data.
        viewModel.preferenceDataAsLiveData.observe(this, { data ->
            hideLoader()
            notificationPreference = data
            setTextToWidgets()
            preparePaperlessTypes()
        })

        // The update response is ignored and the preferences are fetched again, so the screen
        // shows what the server now holds.
        viewModel.updatePreferenceDataAsLiveData.observe(this, { data ->
            hideLoader()

            fetchNotificationPreference()

        })

        viewModel.errorObserver.observe(this, { errorObserver ->
            hideLoader()
            val errorCode = errorObserver.errorCode
            // Codes 102 and 103 show an indefinite snackbar with a retry only for the
            // "GET_PREFERENCE" request; other requests go to showError. Code 105 opens the
            // no-connection dialog. Both retries fetch again, even when the failed call was an
            // update.
            when (errorCode) {
                102, 103 -> {
                    activity?.let { activity ->
                        if (errorObserver.requestTag == "GET_PREFERENCE")
                            SCMSnackBar.showSnackBar(
                                activity,
                                errorObserver.message,
                                Snackbar.LENGTH_INDEFINITE,
                                Utility.getResourceString(R.string.retry),
                                { fetchNotificationPreference() }
                            )
                        else showError(errorObserver)
                    }
                }
                105 -> showNoConnectionDialog(
                    object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            fetchNotificationPreference()
                        }
                    })
                else -> showError(errorObserver)
            }
        })


    }

    /**
     * Runs only when a user is logged in; otherwise nothing is requested and no loader is shown.
     * With no default service address, the safe call yields null and toString turns the account
     * number into the text "null".
     */
    private fun fetchNotificationPreference() {
        SharedUser.getLogInUser()?.let {

            val accountNumber = Utility.getDefaultServiceAddress()?.accountNumber.toString()
            val userId = it.userIdUnsecure.parseLong()
            showLoader()
            viewModel.getPreference(accountNumber, userId)
        }

    }

    /**
     * On first creation notificationPreference is still null, so setTextToWidgets only sets the
     * rate description and the switch. Listeners are attached before the fetch starts, and the
     * biometric setup comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTextToWidgets()
        setListenerOnWidgets()
        fetchNotificationPreference()
        initView()
        initBiometric()
    }
    /**
     * Null until initBiometric runs, so checkedChangeListener skips onTouchIdClick if the switch
     * fires before setup.
     */
    private var biometricController: BiometricPromptController? = null

    /**
     * Every biometric outcome writes "TOUCHENABBLED" and then calls handleTouchID so the switch
     * shows the result. Only success stores true; error, failure and cancel all store false.
     */
    private fun initBiometric() {
        activity?.let { activity ->
            val callback = object : BiometricCallbackListener {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    handleTouchID()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    PreferenceHelper.setPreference("TOUCHENABBLED", true)
                    handleTouchID()
                }

                override fun onAuthenticationFailed() {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    handleTouchID()
                }

                override fun biometricCanceled() {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    handleTouchID()
                }
            }
            biometricController = BiometricPromptController(
                activity,
                requireView().findViewById(R.id.llTouchID_pref),
                callback
            )
            biometricController?.initBiometric()
            biometricController?.handleBiometric()

        }
    }

    private fun initView() {
        requireView().apply {
            findViewById<LinearLayout>(R.id.llTouchID_pref)
                ?.setForegroundRipple()
        }
    }

    /**
     * The listener is detached while isChecked is restored and attached again afterwards, so
     * restoring the saved state does not run checkedChangeListener and start another biometric
     * prompt.
     */
    private fun handleTouchID() {
        requireView().apply {
            findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.setOnCheckedChangeListener(
                null
            )
            findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.isChecked =
                PreferenceHelper.getBoolean("TOUCHENABBLED")
            findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.setOnCheckedChangeListener(
                checkedChangeListener
            )
        }

    }

    private fun setListenerOnWidgets() {
        onUpdateLangauge = this
        requireView().apply {
            findViewById<ConstraintLayout>(R.id.clQuietHours)?.setForegroundRipple()
            findViewById<ConstraintLayout>(R.id.clQuietHours)?.setOnClickListener {
                // Each row opens a module screen by key with the current notificationPreference,
                // which is still null if the fetch has not returned yet.
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_QUIET_HOURS",
                    QuietHoursFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<LinearLayout>(R.id.llBillingPayments)?.setForegroundRipple()
            findViewById<LinearLayout>(R.id.llBillingPayments)?.setOnClickListener {
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_BILLING_PAYMENT",
                    NotificationPreffDetailFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<LinearLayout>(R.id.llOutageNotifications)?.setForegroundRipple()
            findViewById<LinearLayout>(R.id.llOutageNotifications)?.setOnClickListener {
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_OUTAGE_NOTIFICATION",
                    NotificationPreffDetailFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<LinearLayout>(R.id.llConnectMe)?.setOnClickListener {
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_CONNECT_ME",
                    NotificationPreffDetailFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<LinearLayout>(R.id.llServices)?.setOnClickListener {
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_SERVICES",
                    NotificationPreffDetailFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<LinearLayout>(R.id.llHighUsageAlert)?.setForegroundRipple()
            findViewById<LinearLayout>(R.id.llHighUsageAlert)?.setOnClickListener {

            }

            findViewById<LinearLayout>(R.id.llPPI)?.setForegroundRipple()
            findViewById<LinearLayout>(R.id.llPPI)?.setOnClickListener {
                fragmentNavigationListener?.loadModuleFragment(
                    "PREF_HIGH_USAGES",
                    NotificationPreffDetailFragment.getBundleArguments(this@NotificationPreffOptionFragment.notificationPreference)
                )
            }

            findViewById<ConstraintLayout>(R.id.clPreferredLanguage_pref).setForegroundRipple()
            findViewById<ConstraintLayout>(R.id.clPreferredLanguage_pref)?.setOnClickListener {
                showChangeLanguageDialog()
            }

            findViewById<RelativeLayout>(R.id.ll_paperlessbill_pref)?.setOnClickListener {
                onPaperlessClick()
            }

            // Tapping the row toggles the switch, so it goes through checkedChangeListener just
            // like a tap on the switch.
            findViewById<LinearLayout>(R.id.llTouchID_pref)?.setOnClickListener {
                findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.toggle()
            }
            findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.setOnCheckedChangeListener(
                checkedChangeListener
            )


        }
    }

    /**
     * Hides the keyboard through the scroll container, then shows the paperless single-choice
     * dialog with selectedPaperlessItem preselected; needs an attached activity.
     */
    private fun onPaperlessClick() {
        this.requireView().findViewById<ScrollView>(R.id.container)?.let { view ->
            hideKeyboard(
                view,
                context
            )
        }
        val builder = ItemSelectionAppSettingsDialogFragment.Builder()
            .title(Utility.getLabelText(R.string.ML_PAPERLESS_BILL_TITLE))
            .singleChoice(this.paperlessItems, paperlessTypeCallback, selectedPaperlessItem)
            .setTermsConditionsVisibility(false)
        builder.show(activity?.supportFragmentManager!!)
    }

    /**
     * Filled by preparePaperlessTypes after each load and empty before the first one;
     * selectedPaperlessItem is the entry the dialog marks as chosen.
     */
    val paperlessItems = ArrayList<OptionItem>()
    var selectedPaperlessItem: OptionItem? = null
    /**
     * A choice updates isPaperless and the label at once, then saves everything with
     * updatePreference(true), even if the same option was already selected.
     */
    private val paperlessTypeCallback: SingleChoiceItemSelectionListener =
        object : SingleChoiceItemSelectionListener {

            override fun onItemSelected(item: OptionItem) {
                selectedPaperlessItem = item
                isPaperless = item.optionId.equals(PAPERLESS_ENROLL)
                if (isPaperless)
                    requireView().findViewById<SCMTextView>(R.id.tv_paperlessbill_valueee).text =
                        Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
                else
                    requireView().findViewById<SCMTextView>(R.id.tv_paperlessbill_valueee).text =
                        Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
                updatePreference(true)

            }
        }

    /**
     * Rebuilds both options on each load and picks the selected one by comparing the label text
     * with the enrolled label. Any other text, including the label set before data arrives,
     * selects PAPERLESS_UNENROLL.
     */
    private fun preparePaperlessTypes() {
        if (paperlessItems.size > 0)
            paperlessItems.clear()
        paperlessItems.add(OptionItemImpl(PAPERLESS_ENROLL, getLabelText(R.string.Paperless_on)))
        paperlessItems.add(OptionItemImpl(PAPERLESS_UNENROLL, getLabelText(R.string.Paperless_off)))
        val isEnrolled = requireView().findViewById<SCMTextView>(R.id.tv_paperlessbill_valueee).text==Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
        selectedPaperlessItem = if(isEnrolled)
            paperlessItems.firstOrNull { it.optionId == PAPERLESS_ENROLL }
        else
            paperlessItems.firstOrNull { it.optionId == PAPERLESS_UNENROLL }
    }


    /**
     * The rate description comes from the stored "rate_description" value, empty by default. Quiet
     * hours are written only when both bounds are non-empty, and the language only when it is
     * non-empty; otherwise the earlier text stays. The paperless label and isPaperless follow
     * accountSettingData.paperless.
     */
    private fun setTextToWidgets() {
        requireView().apply {
            findViewById<SCMTextView>(R.id.txt_RateDescription_value)?.text =
                PreferenceHelper.getPreference("rate_description", "")
            this@NotificationPreffOptionFragment.notificationPreference?.accountSettingData?.apply {
                val hoursFrom = this.hoursFrom
                val hoursTo = this.hoursTo

                if (hoursFrom.isNonEmptyString() && hoursTo.isNonEmptyString()) {
                    findViewById<SCMTextView>(R.id.tvQuietHours)?.text =
                        getString(R.string.quiet_hours_template, hoursFrom, hoursTo)
                }
                val langPreference =
                    this.langPreference
                if (langPreference.isNonEmptyString()) {
                    findViewById<SCMTextView>(R.id.tvPreferredLanguageValue)?.text =
                        SCMLanguageUtils.getLanguageCodeORName(langPreference, true)
                }
                if (this.paperless) {
                    isPaperless = true
                    findViewById<SCMTextView>(R.id.tv_paperlessbill_valueee).text =
                        Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_ENROLLED)
                } else {
                    isPaperless = false
                    findViewById<SCMTextView>(R.id.tv_paperlessbill_valueee).text =
                        Utility.getLabelText(R.string.ML_EFFICIENCY_FRAGMENT_NOT_ENROLLED)
                }
            }
            // Runs whether or not data is loaded, so the switch always matches "TOUCHENABBLED"
            // after a refresh.
            handleTouchID()
        }
    }

    /**
     * Copies screen state into the shared notificationPreference: paperless flag, server-time
     * timestamp, and the user's email as updater, or "Android" when there is no user. Then it
     * sends the object with the XML built from all entries. Loaded preferences with
     * accountSettingData are required; otherwise the !! throws.
     */
    private fun updatePreference(isAll: Boolean) {
        notificationPreference?.isPaperless = isPaperless
        notificationPreference?.timestamp = SCMDateUtils.getCurrentServerTimeString()
        notificationPreference?.updatedBy = SharedUser.getLogInUser()?.emailIDUnsecured ?: "Android"

        // The language comes from the displayed label, converted with false, while
        // setTextToWidgets passes true when it turns the stored value into that label.
        notificationPreference?.accountSettingData!!.langPreference =
            SCMLanguageUtils.getLanguageCodeORName(
                requireView().findViewById<SCMTextView>(R.id.tvPreferredLanguageValue)?.text.toString(),
                false
            )
        notificationPreference?.let {
            showLoader()
            val xmlString = createXmlAllData(isAll)!!
            viewModel.updatePreference(
                it,
                xmlString
            )
        }
    }

    /**
     * Reached through onUpdateLangauge after a language choice, once the new label has been
     * written, so the saved payload carries the new language.
     */
    override fun onUpdateLan() {

         Log.d("updateLn","test")
        updatePreference(true)

    }

    /**
     * Only the Touch ID switch is handled. Turning it on starts the biometric flow and puts the
     * switch back to off with the listener detached; the callbacks from initBiometric later set it
     * from "TOUCHENABBLED". Turning it off stores false.
     */
    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isPref: Boolean) {
            requireView()?.let {
                if (button == it.findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)) {
                    if (isPref) {
                        biometricController?.onTouchIdClick()
                        it.findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)
                            ?.setOnCheckedChangeListener(
                                null
                            )
                        it.findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)?.isChecked =
                            false
                        it.findViewById<SCMSwitchButton>(R.id.switchTouchID_pref)
                            ?.setOnCheckedChangeListener(this)
                    } else PreferenceHelper.setPreference("TOUCHENABBLED", false)
                }
            }
        }
    }

    /**
     * Builds one option per entry of SCMLanguageUtils.languageList and preselects the entry whose
     * code matches the current code, ignoring case. If several match, the last one wins; if none
     * matches, nothing is preselected. Throws if the list is null.
     */
    fun showChangeLanguageDialog() {
        val languages: Array<String?>
        val languageDataList: ArrayList<SCMLanguageUtils.LanguageDetail>? = SCMLanguageUtils.languageList
        val currentLanguageCode: String? = SCMLanguageUtils.languageCode

        languages = arrayOfNulls(languageDataList!!.size)
        val optionItemList = ArrayList<OptionItem>()
        var selectedItem: OptionItemImpl? = null
        for (i in languages.indices) {
            languages[i] = languageDataList[i].toString()
            val optionItem =
                OptionItemImpl(languageDataList[i].languageCode, languageDataList[i].languageName)
            optionItemList.add(optionItem)
            if (currentLanguageCode.equals(
                    languageDataList[i].languageCode,
                    ignoreCase = true
                )
            ) {
                selectedItem = optionItem
            }
        }
        val singleChoiceCallback: SingleChoiceItemSelectionListener =
            object : SingleChoiceItemSelectionListener {

                override fun onItemSelected(item: OptionItem) {
                    // The account's preferred language is saved on the server as well, once the
                    // preferences are loaded.
                    if (notificationPreference != null) {
                        requireView().findViewById<SCMTextView>(R.id.tvPreferredLanguageValue)?.text = item.title
                        onUpdateLangauge?.onUpdateLan()
                    }
                    // Runs whether or not preferences are loaded: the app language code changes,
                    // and when that completes the app goes to the dashboard if a user is logged
                    // in, or to login otherwise. The host must be an AppCompatActivity.
                    val host = (activity as AppCompatActivity?)!!
                    SCMLanguageUtils.updateLanguageCode(item.optionId) {
                        if (SharedUser.isLoggedIn())
                            NavigationUtils.navigateToDashboard(host)
                        else
                            NavigationUtils.navigateToLogin(host)
                    }
                }
            }
        val dialogBuilder = ItemSelectionDialogFragment.Builder()
            .title(Utility.getLabelText(R.string.ML_Settings_Lbl_Languages))
            .singleChoice(optionItemList, singleChoiceCallback, selectedItem)
        dialogBuilder.show(activity?.supportFragmentManager!!)
    }


}

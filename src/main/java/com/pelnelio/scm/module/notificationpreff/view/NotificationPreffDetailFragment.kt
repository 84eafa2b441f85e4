/*
 * Shows and saves the email notification settings for one preference category, which is chosen by
 * a module id. The arguments carry the module id and a parcelable NotificationPreference. Once the
 * view exists, the module id is mapped to a category name, and the category's email entries are
 * copied from notificationData into a local PreferenceCategoryData. Those entries become
 * PreferenceItem lists, which two PreferenceItemAdapter instances display and which change through
 * the add and remove callbacks. Saving reads the switch into emailStatus, appends a new category
 * object, rewrites the matching notificationData entries, turns them into XML and sends both to
 * the view model, whose LiveData results show a dialog.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.notificationpreff.model.NotificationData
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreferenceUtil
import com.pelnelio.scm.module.notificationpreff.model.PreferenceCategoryData
import com.pelnelio.scm.module.notificationpreff.model.PreferenceData
import com.pelnelio.scm.module.notificationpreff.model.PreferenceItem
import com.pelnelio.scm.module.notificationpreff.viewmodel.NotificationPreferenceViewModel

/**
 * Implements PreferenceItemCallback so that add and remove actions from both adapters change this
 * fragment's own item lists, which the adapters were given by reference.
 */
class NotificationPreffDetailFragment : BaseFragment(), PreferenceItemAdapter.PreferenceItemCallback {
    /**
     * A working copy that inItPreferenceItems fills only with this category's email entries;
     * initPreferenceItems builds the on-screen items from it.
     */
    private var preferenceCategoryData: PreferenceCategoryData? = null
    /**
     * Taken from the arguments. inItPreferenceItems dereferences it with !! during onViewCreated,
     * so the fragment needs this argument before its view is created.
     */
    private var notificationPreference: NotificationPreference? = null
    /**
     * Assigned only in initRecyclerView. Any notifyDataSetChanged call before that first
     * assignment throws, which is why initPreferenceItems runs before setListenerOnWidgets.
     */
    private lateinit var emailPreferenceAdapter: PreferenceItemAdapter
    private lateinit var textPreferenceAdapter: PreferenceItemAdapter

    /**
     * Default used when the arguments hold no module id; initArguments replaces it.
     */
    private var moduleId = "PREF_BILLING_PAYMENT"
    private lateinit var viewModel: NotificationPreferenceViewModel

    /**
     * These lists are handed to the adapters as the same instances, so mutating them and then
     * calling notifyDataSetChanged refreshes the screen.
     */
    private val emailPreferenceItems = ArrayList<PreferenceItem>(0)
    private val textPreferenceItems = ArrayList<PreferenceItem>(0)
    private val pushPreferenceItems = ArrayList<PreferenceItem>(0)
    private var notificationPreData = ArrayList<NotificationData>()


    var categoryType = ""
    /**
     * Holds 1 when the email switch is checked and 0 otherwise; checkEmailOrTextStatus recomputes
     * it, and the email adapter and createXmlAllData read it.
     */
    var emailStatus = 0
    var pushStatus = 0
    var smsStatus = 0


    companion object {
        private const val EXTRA_MODULE_ID = "com.pelnelio.scm.MODULE_ID"
        private const val EXTRA_PREFERENCE_DATA = "com.pelnelio.scm.PREFERENCE_DATA"
        const val TAG_NAME = "NotificationPreffDetailFragment"

        /**
         * A null preference gives an empty Bundle, and onViewCreated then fails when
         * inItPreferenceItems dereferences the missing preference.
         */
        fun getBundleArguments(preference: NotificationPreference?): Bundle {
            return Bundle().apply {
                preference?.let {
                    putParcelable(EXTRA_PREFERENCE_DATA, preference)
                }
            }
        }

        fun newInstance(moduleId: String, bundle: Bundle?): NotificationPreffDetailFragment {
            val fragment = NotificationPreffDetailFragment()

            // Copies the caller's bundle first. The module id is put afterwards, so it replaces
            // any EXTRA_MODULE_ID the bundle already held.
            val d = Bundle().apply { bundle?.let { putAll(bundle) } }
            d.putString(EXTRA_MODULE_ID, moduleId)
            fragment.arguments = d

            return fragment
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title is the module label looked up from moduleId.
        return getCommonToolBar(SCMModuleUtils.getModuleLabel(moduleId)).setElevation()
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with other fragments.
        viewModel =
            ViewModelProvider(this)[NotificationPreferenceViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.notification_preff_detail_fragment, container, false)
    }

    /**
     * The order matters. initArguments sets moduleId and fills preferenceCategoryData, which the
     * later steps read. initPreferenceItems creates the adapters that the listeners from
     * setListenerOnWidgets use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments()
        handleAllowedSections()
        setTextToWidgets()
        initPreferenceItems()
        setListenerOnWidgets()
    }

    private fun initArguments() {

        // The default and the elvis keep the current moduleId when the arguments are null or lack
        // the key.
        moduleId = arguments?.getString(EXTRA_MODULE_ID, moduleId) ?: moduleId
        notificationPreference =
            arguments?.getParcelable(EXTRA_PREFERENCE_DATA)

        // For example, "PREF_OUTAGE_NOTIFICATION" gives "Outage". Any unlisted id,
        // "PREF_HIGH_USAGES" included, gives "HIGHUSAGES", for which inItPreferenceItems adds no
        // entries.
        categoryType = when (moduleId) {
            "PREF_BILLING_PAYMENT" -> {
                "BillingPayment"
            }

            "PREF_CONNECT_ME" -> {
                "ConnectME"
            }

            "PREF_OUTAGE_NOTIFICATION" -> {
                "Outage"
            }

            "PREF_SERVICES" -> {
                "Service"
            }

            else -> {
                "HIGHUSAGES"
            }
        }
        // A new object on every view creation, so entries copied on an earlier creation are not
        // carried over.
        preferenceCategoryData = PreferenceCategoryData()
        inItPreferenceItems(categoryType)


    }


    private fun handleAllowedSections() {
        // Visibility follows per-module rules in NotificationPreferenceUtil. The ?. skips a layout
        // without the id, but view!! throws if no view exists.
        if (NotificationPreferenceUtil.isEmailNotificationAllowed(moduleId))
            view!!.findViewById<LinearLayout>(R.id.llEmailPreference)?.makeVisible()
        else
            view!!.findViewById<LinearLayout>(R.id.llEmailPreference)?.makeGone()

        // Only the push switch is shown or hidden; no push items are built anywhere on this
        // screen.
        if (NotificationPreferenceUtil.isPushNotificationAllowed(moduleId))
            view!!.findViewById<SCMSwitchButton>(R.id.switchPushNotification)?.makeVisible()
        else
            view!!.findViewById<SCMSwitchButton>(R.id.switchPushNotification)?.makeGone()

        // The text section stays hidden whether or not text notifications are allowed
        if (NotificationPreferenceUtil.isTextNotificationAllowed(moduleId))
            view!!.findViewById<LinearLayout>(R.id.llTextPreference)?.makeGone()
        else
            view!!.findViewById<LinearLayout>(R.id.llTextPreference)?.makeGone()
    }

    private fun initPreferenceItems() {
        // The lists are cleared first so that a second run does not duplicate items.
        emailPreferenceItems.clear()
        textPreferenceItems.clear()


        var isAnyEmailOn = false
        // Only entries with a non-empty address become items; entries with an empty or null
        // address are dropped.
        val listOfEmailData = preferenceCategoryData?.preferences?.filter { it.email?.isNonEmptyString() == true }

        val listOfPhoneData = preferenceCategoryData?.preferences?.filter { it.sms?.isNonEmptyString() == true }


        if (NotificationPreferenceUtil.isEmailNotificationAllowed(moduleId)) {
            if (listOfEmailData.isNullOrEmpty()) {
                // With no stored address, one item is prefilled with the logged-in user's email,
                // or "" when there is no user.
                emailPreferenceItems.add(
                    PreferenceItem(
                        PreferenceItem.TYPE_EMAIL,
                        getLabelText(R.string.ML_EmailAddress),
                        SharedUser.getLogInUser()?.emailIDUnsecured ?: "",
                    )
                )
            } else {
                listOfEmailData.forEach {
                    // isAnyEmailOn latches. Once one entry has status 1 it stays true. For
                    // statuses [0, 1, 0] it goes false, true, true, so the switch ends checked if
                    // any address is on.
                    val isEmailOn = if (isAnyEmailOn) isAnyEmailOn else it.emailStatus == 1
                    isAnyEmailOn = isEmailOn

                    emailPreferenceItems.add(
                        PreferenceItem(
                            PreferenceItem.TYPE_EMAIL,
                            getLabelText(R.string.ML_EmailAddress),
                            it.email ?: "",
                            it.emailStatus == 1
                        )
                    )
                }
            }
        }


        var isAnyTextOn = false
        if (NotificationPreferenceUtil.isTextNotificationAllowed(moduleId)) {
            // Mirrors the email block for phone numbers. The fallback item is prefilled with the
            // login data's primary contact number.
            if (listOfPhoneData.isNullOrEmpty()) {
                textPreferenceItems.add(
                    PreferenceItem(
                        PreferenceItem.TYPE_PHONE,
                        getLabelText(R.string.ML_PhoneNumber),
                        SharedUser.getLoginData()?.primeryContactNumberUnsecured ?: "",
                    )
                )
            } else {
                listOfPhoneData.forEach {
                    // The same latch as for email: any entry with smsStatus 1 leaves the text
                    // switch checked.
                    val isTextOn = if (isAnyTextOn) isAnyTextOn else it.smsStatus == 1
                    isAnyTextOn = isTextOn

                    textPreferenceItems.add(
                        PreferenceItem(
                            PreferenceItem.TYPE_PHONE,
                            getLabelText(R.string.ML_PhoneNumber),
                            it.sms ?: "",
                            it.smsStatus == 1
                        )
                    )
                }
            }
        }

        // Runs before setListenerOnWidgets attaches the change listeners, so setting isChecked
        // here triggers none of them.
        view!!.findViewById<SCMSwitchButton>(R.id.switchEmailNotification)?.isChecked = isAnyEmailOn
        view!!.findViewById<SCMSwitchButton>(R.id.switchTextNotification)?.isChecked = isAnyTextOn
        // emailStatus must follow the new switch state before initRecyclerView passes it to the
        // email adapter.
        checkEmailOrTextStatus()

        initRecyclerView()

        emailPreferenceAdapter.notifyDataSetChanged()
        textPreferenceAdapter.notifyDataSetChanged()


    }

    private fun initRecyclerView() {
        // Builds both lists' layout managers, item spacing and adapters. Each call replaces the
        // adapters with new instances that share the same item lists.
        val emailLayoutManager = LinearLayoutManager(getContext())
        view!!.findViewById<RecyclerView>(R.id.rcvEmail)?.layoutManager = emailLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rcvEmail)?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(
                    R.dimen.margin_16dp
                )
            )
        )

        // emailStatus is an Int passed by value, so a later change reaches the adapter only
        // through a new adapter from this method. maxAllowedItems caps the email items per module.
        emailPreferenceAdapter = PreferenceItemAdapter(
            emailPreferenceItems,
            emailStatus,
            PreferenceItem.TYPE_EMAIL,
            maxAllowedItems = NotificationPreferenceUtil.maxEmailAllowed(moduleId)
        )

        // Routes the adapter's add and remove actions to addPreferenceItem and
        // removePreferenceItem.
        emailPreferenceAdapter.callback = this
        view!!.findViewById<RecyclerView>(R.id.rcvEmail)?.adapter = emailPreferenceAdapter

        val textLayoutManager = LinearLayoutManager(getContext())
        view!!.findViewById<RecyclerView>(R.id.rcvText)?.layoutManager = textLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rcvText)?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(
                    R.dimen.margin_16dp
                )
            )
        )

        // Built the same way as the email adapter, with smsStatus and the per-module text limit.
        textPreferenceAdapter = PreferenceItemAdapter(
            textPreferenceItems,
            smsStatus,
            PreferenceItem.TYPE_PHONE,
            maxAllowedItems = NotificationPreferenceUtil.maxTextAllowed(moduleId)
        )



        textPreferenceAdapter.callback = this
        view!!.findViewById<RecyclerView>(R.id.rcvText)?.adapter = textPreferenceAdapter

    }

    private fun setListenerOnWidgets() {
        view!!.findViewById<SCMSwitchButton>(R.id.switchEmailNotification)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                checkEmailOrTextStatus()
                if (isChecked) {
                    initRecyclerView()
                } else {
                    initRecyclerView()
                }
                // Both the checked and unchecked branches rebuild the adapters, so this call acts
                // on the adapter just created.
                emailPreferenceAdapter.notifyDataSetChanged()
            }

        view!!.findViewById<SCMSwitchButton>(R.id.switchTextNotification)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                checkEmailOrTextStatus()
                if (isChecked) {
                    initRecyclerView()
                } else {
                    initRecyclerView()
                }
                textPreferenceAdapter.notifyDataSetChanged()
            }

        // Saving validates the email items only when the email switch is on and email is allowed
        // for this module.
        view!!.findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener { view ->

            var isValid = true

            if (emailStatus == 1 && NotificationPreferenceUtil.isEmailNotificationAllowed(moduleId)) {
                emailPreferenceItems.forEach {
                    // Every item is checked, not just the first invalid one, and one failure
                    // blocks the save.
                    if (!it.isValid(view.context)) {
                        isValid = false
                    }
                }
            }
            if (isValid) {
                // Both branches save with isText false, so saving from this button never switches
                // a text entry off.
                if (NotificationPreferenceUtil.isTextNotificationAllowed(moduleId) && checkEmailOrTextUpdate()) {
                    updatePreference(false)
                } else {
                    updatePreference(false)
                }
            } else {
                // On invalid input nothing is sent; the adapters only redraw their items.
                emailPreferenceAdapter.notifyDataSetChanged()
                textPreferenceAdapter.notifyDataSetChanged()
            }


        }


        view!!.findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            // Leaves the screen without saving; the edited lists are discarded.
            goBack()
        }


    }

    private fun getModuleName(): String {
        // Gives the label that the TCPA dialog appends. Three of the categories share the same
        // billing label, and "HIGHUSAGES" gives "".
        return when (categoryType) {
            "BillingPayment" -> getLabelText(R.string.ml_notification_cell_label_billing)
            "ConnectME" -> getLabelText(R.string.ml_notification_cell_label_billing)
            "Outage" -> getLabelText(R.string.ML_OutageNotifications)
            "Service" -> getLabelText(R.string.ml_notification_cell_label_billing)
            else -> ""
        }
    }

    private fun setTextToWidgets() {
        view!!.findViewById<SCMTextView>(R.id.tvPreferenceCaution)?.apply {
            // Chosen by moduleId, not categoryType. So "PREF_HIGH_USAGES" has its own caption even
            // though its category falls through to "HIGHUSAGES".
            text = when (moduleId) {

                "PREF_BILLING_PAYMENT" -> {
                    getLabelText(R.string.ML_LIB_monthly_bill_alert)
                }

                "PREF_HIGH_USAGES" -> {
                    getLabelText(R.string.ML_MYACCOUNT_NotificationPreference_HighUsageAlert)
                }


                "PREF_OUTAGE_NOTIFICATION" -> {
                    getLabelText(R.string.ML_LIB_outages_notified)
                }

                "PREF_CONNECT_ME" -> {
                    getLabelText(R.string.ML_LIB_outages_notified)
                }

                "PREF_SERVICES" -> {
                    getLabelText(R.string.ML_LIB_outages_notified)
                }

                else -> ""
            }
        }


        view!!.findViewById<SCMTextView>(R.id.tvPreferenceSubCaution)?.apply {
            // Two labels looked up by key string rather than by resource id, joined by a blank
            // line.
            text = Utility.getLabelText("ML_Notification_Service") + " \n\n " + Utility.getLabelText("ML_Notification_Information")
        }

        view!!.findViewById<SCMButton>(R.id.btnNext)?.text = getLabelText(R.string.ML_Save)


    }

    private fun showTCPACompliance() {


        // The title stacks the acceptance label and the TCPA terms on two lines.
        val title = getLabelText(R.string.ML_AcceptNotificationTerm) + "\n" + getLabelText(
            R.string.ML_TCPAComplianceTnC
        )
        // The opt-out text is used when the text switch is unchecked, otherwise the opt-in text.
        // Its "<br/>" tags become newlines, and it ends with "module name:header text".
        val message = getLabelText(
            if (!view!!.findViewById<SCMSwitchButton>(R.id.switchTextNotification).isChecked &&
                !view!!.findViewById<SCMSwitchButton>(R.id.switchTextNotification).isChecked
            ) R.string.ML_TCPAComplianceOptOut else R.string.ML_TCPAComplianceOptIn
        ).replace(
            "<br/>",
            "\n",
            false
        ).plus("\n${getModuleName()}:${getLabelText(R.string.ML_HeaderMenu_span_Text)}")
        // "I Agree" saves with isText false.
        SCMAlertDialog.showDialog(message, activity!!, title, false,
            getLabelText(R.string.ML_IAgree),
            { updatePreference(false) },
            getLabelText(R.string.ML_IDisagree),
            {
                // Disagreeing asks once more. Confirming saves with isText true, which makes
                // createXmlAllData turn the first text entry off for Outage and BillingPayment.
                SCMAlertDialog.showDialog(
                    getLabelText(R.string.ml_setting_lbl_notificationmessagedisagree),
                    activity!!,
                    getLabelText(R.string.ML_Confirmation),
                    false,
                    getLabelText(R.string.ML_Others_Span_OK),
                    { updatePreference(true) },
                    getLabelText(R.string.ML_Common_Navigation_cancel)
                )
            })

    }

    /**
     * Collects the indices of the category's email entries and compares the first one's isNotify
     * with smsStatus. A category without such an entry ("HIGHUSAGES") counts as unchanged.
     */
    private fun checkEmailOrTextUpdate(): Boolean {
        var returnValue = false
        checkEmailOrTextStatus()
        var emailIndex: ArrayList<Int>? = null
        when (categoryType) {
            "Outage" -> {
                emailIndex = notificationPreference?.notificationData!!.withIndex()
                    .filter { it.value.accountNotificationType == "OutageEmail" }.map { it.index } as ArrayList<Int>

            }

            "BillingPayment" -> {
                emailIndex = notificationPreference?.notificationData!!.withIndex()
                    .filter { it.value.accountNotificationType == "BillingEmail" }.map { it.index } as ArrayList<Int>


            }

            "ConnectME" -> {
                emailIndex = notificationPreference?.notificationData!!.withIndex()
                    .filter { it.value.accountNotificationType == "ConnectMeEmail" }.map { it.index } as ArrayList<Int>


            }

            "Service" -> {
                emailIndex = notificationPreference?.notificationData!!.withIndex()
                    .filter { it.value.accountNotificationType == "ServiceEmail" }.map { it.index } as ArrayList<Int>
            }
        }

        // An empty index list also returns false here.
        val first = emailIndex?.firstOrNull() ?: return false
        // For example, isNotify 1 with smsStatus 0 gives true; equal values give false.
        returnValue = notificationPreference?.notificationData!![first].isNotify != smsStatus

        return returnValue
    }

    private fun createXmlAllData(isText: Boolean): String {
        // Wraps the category's notificationData in one <NotificationPreference> root element. Each
        // category block changes the list in place before serialising, so the preference sent to
        // the view model carries the same changes.
        val xmlBuilder = StringBuilder()

        xmlBuilder.append("<NotificationPreference>")
        if (categoryType == "Outage") {
            // The indices of every "OutageEmail" entry; only the first is changed below.
            val emailIndex: ArrayList<Int>? = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "OutageEmail" }.map { it.index } as ArrayList<Int>
            // [0] reads the first category in the list. updatePreference appends its new object at
            // the end, so that object is read here only when the list was empty before.
            val emailArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.emailStatus == 1 }


            val phoneIndex = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "OutageText" }.map { it.index } as ArrayList<Int>

            val phoneArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.smsStatus == 1 }

            if (emailStatus == 1)
                // When email is on, the first email entry takes the address of the first
                // preference with emailStatus 1. That needs at least one such preference, or the
                // [0] throws.
                notificationPreference?.notificationData!![emailIndex!![0]].emailORPhone = emailArrayList[0].email.toString()

            // Written whether the switch is on or off. With emailStatus 0 the entry is switched
            // off and keeps its old address.
            notificationPreference?.notificationData!![emailIndex!![0]].isNotify = emailStatus
            if (isText)
                // Only when isText is true, which comes from the TCPA disagree confirmation, is
                // the first "OutageText" entry switched off.
                notificationPreference?.notificationData!![phoneIndex[0]].isNotify = 0

            // The whole notificationData list is serialised, including entries for other
            // categories.
            createXmlOfNotification(
                xmlBuilder,
                notificationPreference?.notificationData!!,
                isText
            )

        }
        if (categoryType == "BillingPayment") {
            val emailIndex: ArrayList<Int>? = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "BillingEmail" }.map { it.index } as ArrayList<Int>

            val emailArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.emailStatus == 1 }

            val phoneIndex = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "BillingText" }.map { it.index } as ArrayList<Int>

            val phoneArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.smsStatus == 1 }

            if (emailStatus == 1)
                notificationPreference?.notificationData!![emailIndex!![0]].emailORPhone = emailArrayList[0].email.toString()

            notificationPreference?.notificationData!![emailIndex!![0]].isNotify = emailStatus
            if (isText)
                // The same step as for Outage, applied to the first "BillingText" entry.
                notificationPreference?.notificationData!![phoneIndex[0]].isNotify = 0
            createXmlOfNotification(
                xmlBuilder,
                notificationPreference?.notificationData!!,
                isText
            )

        }
        if (categoryType == "ConnectME") {
            val emailIndex: ArrayList<Int>? = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "ConnectMeEmail" }.map { it.index } as ArrayList<Int>

            val emailArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.emailStatus == 1 }


            // ConnectME and Service have no text step; isText only passes through to
            // createXmlOfNotification.
            if (emailStatus == 1)
                notificationPreference?.notificationData!![emailIndex!![0]].emailORPhone = emailArrayList[0].email.toString()

            notificationPreference?.notificationData!![emailIndex!![0]].isNotify = emailStatus
            createXmlOfNotification(
                xmlBuilder,
                notificationPreference?.notificationData!!,
                isText
            )

        }
        if (categoryType == "Service") {
            val emailIndex: ArrayList<Int>? = notificationPreference?.notificationData!!.withIndex()
                .filter { it.value.accountNotificationType == "ServiceEmail" }.map { it.index } as ArrayList<Int>
            val emailArrayList = notificationPreference?.preferencesCategoryData!![0].preferences.filter { it.emailStatus == 1 }


            if (emailStatus == 1)
                notificationPreference?.notificationData!![emailIndex!![0]].emailORPhone = emailArrayList[0].email.toString()

            notificationPreference?.notificationData!![emailIndex!![0]].isNotify = emailStatus

            createXmlOfNotification(
                xmlBuilder,
                notificationPreference?.notificationData!!,
                isText
            )

        }
        // For "HIGHUSAGES" no block matches, so the result is an empty root element.
        xmlBuilder.append("</NotificationPreference>")
        return xmlBuilder.toString()
    }

    override fun setObservers() {
        // Observed with the fragment's lifecycle. A non-empty result is shown and its positive
        // button navigates back; an empty result only hides the loader.
        viewModel.updatePreferenceDataAsLiveData.observe(this) {
            hideLoader()
            if (it.isNotEmpty()) {
                SCMAlertDialog.showDialog(it.toString(), activity!!, onPositiveClickListener = { goBack() })
            }
        }

        viewModel.errorObserver.observe(this) {

            hideLoader()
            // Only errors tagged "UPDATE_PREFERENCE" are shown; any other error just hides the
            // loader.
            if (it.requestTag == "UPDATE_PREFERENCE") {
                SCMAlertDialog.showDialog(it.message, activity!!)
            }
        }
    }

    private fun checkEmailOrTextStatus() {
        // Only emailStatus is derived here. A missing switch gives 0, since null is not equal to
        // true.
        emailStatus = when {
            view!!.findViewById<SCMSwitchButton>(R.id.switchEmailNotification)?.isChecked == true -> {
                1
            }

            else -> {
                0
            }
        }

    }

    private fun inItPreferenceItems(categoryType: String) {

        // The !! throws if the preference or its notificationData is null. An empty list adds
        // nothing.
        for (i in 0 until notificationPreference?.notificationData?.size!!) {
            when (categoryType) {
                "Outage" -> {
                    val data = PreferenceData()
                    // The category's email type is matched ignoring case. For "Outage" with
                    // [OutageEmail, OutageText, outageemail], two entries are added.
                    if (notificationPreference?.notificationData!![i].accountNotificationType.equals(
                            "OutageEmail",
                            ignoreCase = true
                        )
                    ) {
                        data.email = notificationPreference?.notificationData!![i].emailORPhone
                        data.emailStatus = notificationPreference?.notificationData!![i].isNotify
                        // The entry is added only on a match, so other types leave no blank
                        // PreferenceData behind.
                        preferenceCategoryData?.preferences!!.add(data)
                    }
                }

                "BillingPayment" -> {
                    val data = PreferenceData()
                    if (notificationPreference?.notificationData!![i].accountNotificationType.equals(
                            "BillingEmail",
                            ignoreCase = true
                        )
                    ) {
                        data.email = notificationPreference?.notificationData!![i].emailORPhone
                        data.emailStatus = notificationPreference?.notificationData!![i].isNotify
                        preferenceCategoryData?.preferences!!.add(data)
                    }
                }

                "ConnectME" -> {
                    val data = PreferenceData()
                    if (notificationPreference?.notificationData!![i].accountNotificationType.equals(
                            "ConnectMeEmail",
                            ignoreCase = true
                        )
                    ) {
                        data.email = notificationPreference?.notificationData!![i].emailORPhone
                        data.emailStatus = notificationPreference?.notificationData!![i].isNotify
                        preferenceCategoryData?.preferences!!.add(data)
                    }
                }

                "Service" -> {
                    val data = PreferenceData()
                    if (notificationPreference?.notificationData!![i].accountNotificationType.equals(
                            "ServiceEmail",
                            ignoreCase = true
                        )
                    ) {
                        data.email = notificationPreference?.notificationData!![i].emailORPhone
                        data.emailStatus = notificationPreference?.notificationData!![i].isNotify
                        preferenceCategoryData?.preferences!!.add(data)
                    }
                }
            }
        }
    }

    private fun updatePreference(isText: Boolean) {
        // The category object that is sent with the save. An unlisted module id gives an empty
        // notificationType.
        val obj = PreferenceCategoryData()
        obj.notificationType = when (moduleId) {
            "PREF_OUTAGE_NOTIFICATION" -> "Outage"
            "PREF_BILLING_PAYMENT" -> "BillingPayment"
            "PREF_SERVICES" -> "Service"
            "PREF_CONNECT_ME" -> "ConnectME"
            else -> ""
        }
        // Reread so that every email item below carries the switch's current state.
        checkEmailOrTextStatus()


        // Each email item gets the same emailStatus; there is no status per address.
        emailPreferenceItems.forEach {
            val dataValue = PreferenceData()
            dataValue.email = it.value
            dataValue.emailStatus = emailStatus
            obj.preferences.add(dataValue)
        }

        // Text entries are sent without their number or status
        textPreferenceItems.forEach {
            val dataValue = PreferenceData()
            obj.preferences.add(dataValue)

        }
        // Appended, not replaced, so every save adds one more category object to the preference.
        notificationPreference?.preferencesCategoryData?.add(obj)


        notificationPreference?.timestamp = SCMDateUtils.getCurrentServerTimeString()
        // The !! throws when accountSettingData or its paperless value is null.
        notificationPreference?.isPaperless = notificationPreference?.accountSettingData?.paperless!!
        // Falls back to "Android" when there is no logged-in user or the user has no email.
        notificationPreference?.updatedBy = SharedUser.getLogInUser()?.emailIDUnsecured ?: "Android"

        // The loader and the request start only for a non-null preference. The XML is built after
        // obj has been appended and before the view model receives the object.
        notificationPreference?.let {
            showLoader()
            val xmlString = createXmlAllData(isText)
            viewModel.updatePreference(it, xmlString)
        }


    }

    override fun addPreferenceItem(type: Int) {
        // The new item is prefilled from the logged-in user, as the fallback items in
        // initPreferenceItems are. An unknown type changes nothing.
        when (type) {
            PreferenceItem.TYPE_EMAIL -> {
                emailPreferenceItems.add(
                    PreferenceItem(
                        PreferenceItem.TYPE_EMAIL,
                        getLabelText(R.string.ML_EmailAddress),
                        SharedUser.getLogInUser()?.emailIDUnsecured ?: "",
                    )
                )
                emailPreferenceAdapter.notifyDataSetChanged()
            }

            PreferenceItem.TYPE_PHONE -> {
                textPreferenceItems.add(
                    PreferenceItem(
                        PreferenceItem.TYPE_PHONE,
                        getLabelText(R.string.ML_PhoneNumber),
                        SharedUser.getLoginData()?.primeryContactNumberUnsecured ?: "",
                    )
                )
                textPreferenceAdapter.notifyDataSetChanged()

            }
        }
    }

    /**
     * remove drops the first item equal to preferenceItem. If none is found the list is unchanged,
     * but the adapter is still notified.
     */
    override fun removePreferenceItem(preferenceItem: PreferenceItem, type: Int) {

        when (type) {
            PreferenceItem.TYPE_EMAIL -> {
                emailPreferenceItems.remove(preferenceItem)
                emailPreferenceAdapter.notifyDataSetChanged()

            }

            PreferenceItem.TYPE_PHONE -> {
                textPreferenceItems.remove(preferenceItem)
                textPreferenceAdapter.notifyDataSetChanged()

            }
        }
    }
}

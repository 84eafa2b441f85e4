/*
 * Shows a form for writing a new message and sends it through MessagingViewModel. onViewCreated
 * builds the address and topic lists, reads the module ID argument, wraps each form widget in an
 * ItemContentView with validation rules, pre-fills fields, and then attaches click handlers.
 * initViews must run before setTextToWidgets and setListenerOnWidgets, because both read the icv
 * fields it assigns. The topic dialog, the address chooser (result through onActivityResult) and
 * the media picker (result through onMediaSelected) write into shared state: messageTopic,
 * topicID, selectedAddress and attachments. Submit validates, copies the field text into
 * properties, shows the loader and calls setConnectMeRequest, and the observers registered in
 * setObservers end the flow with a success dialog or an error.
 */
package com.pelnelio.scm.module.message.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.setBackgroundRipple
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.view.adapter.AttachmentsAdapter
import com.pelnelio.scm.module.message.viewmodel.MessagingViewModel
import com.pelnelio.scm.module.outage.model.ReportOutageAddress
import com.pelnelio.scm.module.outage.view.reportoutage.ReportOutageChooseAddressFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import app.model.ImageItem

/**
 * Implementing MediaPickerCallback lets openMediaPicker(this) deliver the picked items to
 * onMediaSelected.
 */
class NewMessageFragment : BaseFragment(), MediaPickerCallback {

    /**
     * Assigned in initViewModel, and used by setObservers and the submit handler, so it must be
     * set before either runs.
     */
    lateinit var viewModel: MessagingViewModel
    /**
     * Created only in setupRecyclerView, on the first tap of the add-attachment row;
     * onMediaSelected is reached only after that tap, so the adapter already exists there.
     */
    lateinit var attachmentAdapter: AttachmentsAdapter
    /**
     * Passed unchanged to setConnectMeRequest.
     */
    var isPrelogin = false
    /**
     * Stays null until the user picks a topic; the topic validation rule checks this field, not
     * the displayed text.
     */
    var messageTopic: OptionItem? = null
    /**
     * Written only through setSelectedAddress; the service-account rule checks it for non-null.
     */
    private var selectedAddress: ReportOutageAddress? = null
    /**
     * Rebuilt on each view creation; it stays empty when no user is logged in.
     */
    private var addressList: ArrayList<ReportOutageAddress>? = null
    private var icvCustomerName: ItemContentView? = null
    private var icvDate: ItemContentView? = null
    private var icvDisclaimer: ItemContentView? = null
    var icvEmail: ItemContentView? = null
    var icvMessage: ItemContentView? = null
    private var icvPhone: ItemContentView? = null
    private var icvServiceAccount: ItemContentView? = null
    var icvSubject: ItemContentView? = null
    var icvTopic: ItemContentView? = null
    /**
     * The module ID argument can replace this default, and it picks the toolbar label.
     */
    private var moduleID = "MESSAGE_NEW"
    /**
     * These hold the values sent with the request and are overwritten on each successful
     * validation.
     */
    var reason = ""
    var subject = ""
    var messageBody = ""
    var topicID = ""
    var attachementName = ""
    var email = ""
    var templetTypeID = ""
    private val topicList = ArrayList<OptionItem>()
    /**
     * The adapter gets this same list, so every change to it must be followed by a notify call on
     * attachmentAdapter.
     */
    val attachments = ArrayList<Attachment>()

    /**
     * Hides the keyboard, then opens the address chooser with the current addressList; the pick
     * comes back through onActivityResult under CHOOSE_ADDRESS_REQUEST_ID.
     */
    private val serviceAccountListener = View.OnClickListener { view ->
        requireView().findViewById<CoordinatorLayout?>(R.id.container)?.hideKeyboard(view.context)
        startFragmentForResult(CHOOSE_ADDRESS_REQUEST_ID, ReportOutageChooseAddressFragment.newInstance(
            ReportOutageChooseAddressFragment.getBundleArguments(addressList))
        )
    }

    private val topicCallback: SingleChoiceItemSelectionListener = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            updateTopicToUI(item)
        }
    }

    /**
     * Passes the current messageTopic, so the dialog opens with the earlier choice marked.
     */
    private val messageTopicListener = View.OnClickListener { view ->
        requireView().findViewById<CoordinatorLayout?>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_TOPIC))
            .singleChoice(topicList, topicCallback, messageTopic)
            .show(childFragmentManager)
    }

    /**
     * Built on first use, which is when setupRecyclerView hands it to the adapter.
     */
    private val attachmentCallback: AttachmentListener by lazy {
        object : AttachmentListener {
            override fun onRemoveAttachment(attachment: Attachment) {
                // indexOf matches by equals; -1 means the item is already gone, so nothing
                // changes. The index is kept so notifyItemRemoved updates only that row.
                val index: Int = attachments.indexOf(attachment)
                if (index != -1) {
                    attachments.removeAt(index)
                    attachmentAdapter.notifyItemRemoved(index)
                    updateAttachmentView()
                }
            }

            override fun onViewAttachment(attachment: Attachment) {
                NavigationUtils.openAttachmentDetail(attachment)
            }
        }
    }

    /**
     * A toolbar is supplied only when this fragment is not nested; inside a parent fragment it
     * returns null.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return if (parentFragment == null) getCommonToolBar(SCMModuleUtils.getModuleLabel(moduleID)) else null
    }

    /**
     * Each service address becomes an entry, and only index 0 is marked checked; for example,
     * three addresses give three entries with the first one checked.
     */
    private fun initAddressList() {
        addressList = ArrayList()
        if (SharedUser.isLoggedIn()) {
            ServiceAddressHelper.getServiceAddressList().let {
                it.forEachIndexed { index, serviceAddress ->
                    addressList?.add(ReportOutageAddress(ReportOutageAddress.SERVICE_ADDRESS, serviceAddress, (index == 0)))
                }
            }

        }
    }

    /**
     * An explicit selection wins; otherwise the first checked entry is returned, and null if the
     * list is empty or nothing is checked.
     */
    private fun getSelectedAddress(): ReportOutageAddress? {
        if ((selectedAddress == null) && (null != addressList)) {
            addressList?.apply {
                for (index in 0 until this.size) {
                    if (this[index].isChecked) {
                        return addressList?.get(index)
                    }
                }
            }
        }
        return selectedAddress
    }

    /**
     * An empty or missing argument fails the first check, so moduleID keeps its default.
     */
    private fun initArguments() {
        if (arguments?.getString(KEY_MODULE_ID, "").isNonEmptyString()) {
            arguments?.getString(KEY_MODULE_ID, "MESSAGE_NEW")?.apply {
                moduleID = this
            }
        }
    }

    private fun initTopicList() {
        // Clearing first keeps a recreated view from adding the topics twice.
        topicList.clear()
        topicList.addAll(Utility.getTopicList())
    }

    // Input types passed below are ItemContentView's own type codes.
    private fun initViews() {
        // Each wrapper is built only while an activity is attached; otherwise it stays null and
        // later safe calls on it do nothing.
        icvCustomerName = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMTextView>(R.id.eltCustomerName))
                .setInputType(ItemContentView.TEXT)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_ENTER_MESSAGE_SUB)))
        }
        icvServiceAccount = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMTextView>(R.id.eltServiceAccount))
                .setInputType(ItemContentView.TEXT)
                .addValidationRule(object : BaseRule(getLabelText(R.string.ML_SELECT_SERVICE_ACCOUNT)) {
                    // The typed text is ignored; the field is valid only once an address has been
                    // chosen.
                    override fun validate(value: String) = (selectedAddress != null)
                })
        }

        icvEmail = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.eltEmail))
                .setInputType(ItemContentView.TEXT_EMAIL)
                .addValidationRule(NotEmptyRule("Please enter a valid Email Address."))
        }
        icvDate = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMTextView>(R.id.eltDate))
                .setInputType(ItemContentView.TEXT)
                .setEndIconSCMFont(SCMUIUtils.getString(R.string.scm_calendar),null, ColorUtils.getPrimaryTextColor(it), FontIconDrawable.ICON_SIZE_DEFAULT)
                .addValidationRule(NotEmptyRule("Date"))
        }
        icvPhone = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.eltPhone))
                .setInputType(ItemContentView.PHONE)
                .setInputMask(SCMDefaultFiltersUtils.defaultPhoneFormatter)
                .addMaxLengthFilter(SCMDefaultFiltersUtils.defaultPhoneMaxLength)
                .addValidationRules(Utility.getCommonMobileValidationRules())
        }
        icvTopic = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMTextView>(R.id.eltMessageTopic))
                .setInputType(ItemContentView.TEXT)
                .setOnClickListener(messageTopicListener)
                .setEndIconSCMFont(SCMUIUtils.getRightArrowText(), null, ColorUtils.getPrimaryTextColor(requireContext()))
                .addValidationRule(object : BaseRule(getLabelText(R.string.ML_SELECT_TOPIC)) {
                    // Valid only after a topic is picked through topicCallback, whatever the field
                    // shows.
                    override fun validate(value: String) = (messageTopic != null)
                })
        }
        icvSubject = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.eltSubject))
                .setInputType(ItemContentView.TEXT)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_ENTER_MESSAGE_SUB)))
        }
        icvMessage = activity?.let {
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.eltMessage))
                .setInputType(ItemContentView.TEXT_MULTILINE)
                .setHint(getLabelText(R.string.ML_YOUR_MESSAGE))
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_ENTER_MESSAGE)))
        }
        // Applied after the wrapper is built, so the message box shows four to six lines.
        icvMessage?.inputEditText?.minLines = 4
        icvMessage?.inputEditText?.maxLines = 6
    }

    private fun setDataFromResult(intent: Intent?) {
        // Reads the chosen address stored under SELECTED_ITEM_KEY; a null intent yields null,
        // which setSelectedAddress ignores.
        val selectedAddress = intent?.let { it.getSerializableExtra("SELECTED_ITEM_KEY") as ReportOutageAddress }
        setSelectedAddress(selectedAddress)
    }

    private fun setListenerOnWidgets() {
        // Only the topic, subject and message rules run here; the other fields' rules are not
        // checked on submit.
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener(View.OnClickListener { view ->
            Validator.with(view.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        // Both reason and templetTypeID take the topic title shown in the field,
                        // while topicID already holds the option's ID from updateTopicToUI.
                        reason = icvTopic?.text?.toString() ?: ""
                        subject = icvSubject?.text?.toString() ?: ""
                        messageBody = icvMessage?.text?.toString() ?: ""
                        // The attachment name is always sent empty.
                        attachementName = ""
                        email = icvEmail?.text?.toString() ?: ""
                        templetTypeID = icvTopic?.text?.toString() ?: ""

                        // The loader stays up until the ConnectME LiveData or the error
                        // observer emits.
                        showLoader()

                        // The argument order must match the view model's parameter list, since
                        // several arguments are plain strings.
                        viewModel.setConnectMeRequest(
                            reason, subject, messageBody, topicID, attachementName, isPrelogin, email, templetTypeID
                        )
                    }
                })
                .validate(
                    *arrayOf(
                        icvTopic!!.validation,
                        icvSubject!!.validation,
                        icvMessage!!.validation
                    )
                )
        })
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener(View.OnClickListener { view -> goBack() })

        requireView().findViewById<LinearLayout?>(R.id.llAddAttachment)?.setBackgroundRipple()
        requireView().findViewById<LinearLayout?>(R.id.llAddAttachment)?.setOnClickListener(View.OnClickListener { view ->
            if (!::attachmentAdapter.isInitialized) {
                setupRecyclerView()
            }
            openMediaPicker(this@NewMessageFragment)
        })

    }



    /**
     * A null argument keeps the previous selection. Only SERVICE_ADDRESS entries update the field
     * text, through a cast of address to ServiceAddress.
     */
    private fun setSelectedAddress(selectedAddress: ReportOutageAddress?) {
        if (selectedAddress == null) {
            return
        }
        this.selectedAddress = selectedAddress
        if (selectedAddress.addressType == ReportOutageAddress.SERVICE_ADDRESS) {
            icvServiceAccount?.setText((selectedAddress.address as ServiceAddress).toString())
        }
    }

    private fun setTextToWidgets() {
        // A logged-in user with saved addresses starts with the first one selected, so the
        // service-account rule passes without opening the chooser.
        setSelectedAddress(getSelectedAddress())

        requireView().findViewById<SCMButton>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_OTP_Btn_Submit)
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text = Utility.getLabelText(R.string.ML_OTP_Btn_Cancel)

        // With no logged-in user, name and email start empty.
        icvCustomerName?.setText(SharedUser.getLogInUser()?.name ?: "")
        icvEmail?.setText(SharedUser.getLogInUser()?.emailIDUnsecured ?: "")
        // Today's date as two-digit month, two-digit day and four-digit year, separated by
        // slashes.
        icvDate?.setText(SCMDateUtils.getCurrentDateInGivenFormat("MM/dd/yyyy"))
        requireView().findViewById<SCMTextView?>(R.id.txtDisclaimerTitle)?.text = Utility.getLabelText(R.string.ConnectME_Disclaimer)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView?>(R.id.rcvAttachments)?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rcvAttachments).context)
        attachmentAdapter = AttachmentsAdapter(attachments, attachmentCallback)
        requireView().findViewById<RecyclerView?>(R.id.rcvAttachments)?.adapter = attachmentAdapter
    }

    private fun showMessageSuccessScreen() {
        // Skipped when the fragment is detached, because the label lookups and the dialog need a
        // context.
        if (context != null) {
            val build = SuccessExtrasBuilder()
                .transactionStatusLabel(getLabelText(R.string.ML_Msg_Sucess))
                .transactionID("Confirmation#: 0000888")
                .transactionMessage(getLabelText(R.string.ML_MESSAGE_RECEIVED_WILL_GET_BACK))
                .build()
            SuccessDialogFragment.show(fragmentManager, build, null)
        }
    }

    /**
     * Switches the add-attachment label between the first-attachment text and the add-another
     * text, based on whether the list is empty.
     */
    fun updateAttachmentView() {
        if (attachments.isEmpty()) {
            requireView().findViewById<SCMTextView?>(R.id.tvAddAttachment)?.text = (Utility.getLabelText(R.string.ML_AddAttachment))
        } else {
            requireView().findViewById<SCMTextView?>(R.id.tvAddAttachment)?.text = (SCMUIUtils.getString(R.string.add_another_attachment))
        }
    }

    /**
     * The title is kept for display and validation; optionId goes into topicID for the request.
     */
    private fun updateTopicToUI(messageTopic: OptionItem) {
        this.messageTopic = messageTopic
        icvTopic?.setText(messageTopic.title)
        topicID = messageTopic.optionId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful address-chooser result is handled; every result still reaches super.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == CHOOSE_ADDRESS_REQUEST_ID)) {
            setDataFromResult(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onMediaSelected(selectedMedia: ArrayList<ImageItem>) {
        // Each pick replaces the whole list, so items chosen earlier are dropped;
        // notifyDataSetChanged is used because every row may change.
        attachments.clear()
        selectedMedia.forEach {
            attachments.add(Attachment.CREATOR.mapWithMedia(it))
        }
        attachmentAdapter.notifyDataSetChanged()
        updateAttachmentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAddressList()
        initTopicList()
        initArguments()
        initViews()
        setTextToWidgets()
        setListenerOnWidgets()
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the same view model comes back while the fragment instance
        // lives.
        viewModel = ViewModelProvider(this).get(MessagingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_message, container, false)
    }

    override fun setObservers() {
        // Any emission counts as success: the loader hides and the success dialog opens.
        viewModel.setConnectMEResultAsLivveData().observe(this, Observer {
            hideLoader()
            showMessageSuccessScreen()
        })
        // Hides the loader shown on submit before showing the error.
        viewModel.errorObserver.observe(this, Observer {
            hideLoader()
            showError(it)
        })
    }

    companion object {
        /**
         * Matched in onActivityResult to tell address-chooser results apart from others.
         */
        private const val CHOOSE_ADDRESS_REQUEST_ID = 1002
        const val KEY_MODULE_ID = "com.pelnelio.scm.KEY_MODULE_ID"
        const val TAG_NAME = "NewMessageFragment"

        /**
         * Builds the argument that initArguments reads back into moduleID.
         */
        fun getBundleArguments(moduleID: String): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_MODULE_ID, moduleID)
            return bundle
        }

        /**
         * Copies the extras into a new bundle; null extras give an empty bundle, which leaves
         * moduleID at its default.
         */
        fun newInstance(extras: Bundle?): NewMessageFragment {
            val fragment = NewMessageFragment()
            val bundle = Bundle()
            extras?.let {
                bundle.putAll(extras)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}

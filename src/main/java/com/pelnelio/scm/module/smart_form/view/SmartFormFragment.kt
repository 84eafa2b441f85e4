/*
 * Runs a server-driven form from request to submit. onCreate copies the extras into fields;
 * onViewCreated loads the template. Its observer sorts the fields, asks for saved answers, and
 * loads the child form of any checked option, which is appended after the parent fields with
 * isChild set. Answers received are kept in answers and applied to the parent fields and again to
 * any child form loaded later. Each network call goes through request, which files the call under
 * a tag in retries so retryAPICall can repeat it. Submit validates, uploads the picked photos one
 * after another through the upload observer, then sends formParams to the call that fits the
 * module.
 */
package com.pelnelio.scm.module.smart_form.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.registration.model.SavedResponse
import com.pelnelio.scm.module.services.view.adapterdelegate.SFResponseChangeListener
import com.pelnelio.scm.module.smart_form.model.FieldData
import com.pelnelio.scm.module.smart_form.model.SCMSmartFormValidationHelper
import com.pelnelio.scm.module.smart_form.model.SavedTemplateResponse
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData
import com.pelnelio.scm.module.smart_form.model.SmartFormViewType
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.*
import com.pelnelio.scm.module.smart_form.viewmodel.SmartFormViewModel
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import org.json.JSONObject
import java.io.File

/**
 * The dynamic form: loads the template that the extras of SmartFormActivity name (or, without one,
 * the topic chooser of the module), fills in saved answers, shows one row per field through the
 * SF*AdapterDelegates, checks the fields' rules and submits or saves the answers.
 */
class SmartFormFragment : BaseFragment(), SFResponseChangeListener,
    SFOptionChooserAdapterDelegate.OnRadioGroupSelectionChanged {

    private lateinit var viewModel: SmartFormViewModel
    /**
     * Used when the arguments carry no module id.
     */
    private var moduleId = "DYNAMIC_FORM_CONNECT_ME"
    private var templateId = ""
    private var templateName = ""
    private var savedFormId = ""
    private var topicType = ""
    /**
     * getInt gives 0 when the extra is absent, and 0 is then sent as the id.
     */
    private var topicId = 0
    private var promotionId = 0
    private var subject = ""
    /**
     * Parent fields in sortOrder, then any child fields. This order is the row order and the index
     * validate scrolls to.
     */
    private val fields = ArrayList<SmartFormFieldData>()
    /**
     * Empty while no child form is shown; otherwise formParams sends it instead of templateId.
     */
    private var childTemplateId = ""
    /**
     * Names returned by the uploads of the current submit, joined with commas into AttachmentName.
     */
    private val uploaded = ArrayList<String>()
    /**
     * Photo files still to upload, taken from the front one at a time.
     */
    private var pendingUploads = ArrayList<File>()
    /**
     * Tag to the last call made under it. A newer call with the same tag replaces the older one.
     */
    private val retries = HashMap<String, () -> Unit>()
    /** The answers of the saved form (or About My Home), kept for a child form that comes later. */
    private var answers: List<SavedTemplateResponse> = emptyList()

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = SmartFormFragment().apply { arguments = args }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID") ?: moduleId
            templateId = it.getString(SmartFormActivity.EXTRA_TEMPLATE_ID) ?: ""
            templateName = it.getString(SmartFormActivity.EXTRA_TEMPLATE_NAME) ?: ""
            savedFormId = it.getString(SmartFormActivity.EXTRA_SAVED_FORM_ID) ?: ""
            topicType = it.getString(SmartFormActivity.EXTRA_TOPIC_TYPE) ?: ""
            topicId = it.getInt(SmartFormActivity.EXTRA_TOPIC_ID)
            promotionId = it.getInt(SmartFormActivity.EXTRA_PROMOTION_ID)
            subject = it.getString(SmartFormActivity.EXTRA_SUBJECT) ?: ""
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_smart_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rcvSmartForm).layoutManager = LinearLayoutManager(context)
        view.findViewById<SCMButton>(R.id.btnSubmit).apply {
            text = getLabelText(R.string.ML_Default_Button_Submit)
            setOnClickListener { submit() }
        }
        view.findViewById<SCMButton>(R.id.btnSave).apply {
            text = getLabelText(R.string.ML_Default_Button_Save)
            // Only service requests and connect-me forms can be saved and resumed.
            visibility = if (isServiceForm() || isConnectMeForm()) View.VISIBLE else View.GONE
            setOnClickListener { save() }
        }
        loadTemplate()
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(if (templateName.isNotEmpty() && !isHomeBusiness()) templateName else SCMModuleUtils.getModuleLabel(moduleId))

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SmartFormViewModel::class.java)
    }

    override fun setObservers() {
        // Replaces every field with the new template. It then asks for saved answers, and the
        // child form check runs now from the fields' current responses and again when the saved
        // answers arrive.
        viewModel.getAboutMyHomeTemplateAsLiveData().observe(this) {
            hideLoader()
            fields.clear()
            fields.addAll(it.sortedBy { field -> field.sortOrder })
            rearrangeItems()
            loadSavedAnswers()
            loadCheckedChildForm()
        }
        // Only the previous child fields are dropped. The kept answers are applied to the new
        // child fields alone before the rows are rebuilt.
        viewModel.getChildFormTemplateAsLiveData().observe(this) {
            hideLoader()
            fields.removeAll { field -> field.isChild }
            it.forEach { field -> field.isChild = true }
            fields.addAll(it.sortedBy { field -> field.sortOrder })
            applyAnswers(it)
            rearrangeItems()
        }
        // The answers are kept for a child form that loads later, then applied to all current
        // fields. Since they may check an option that has a child form, the child form check runs
        // again.
        viewModel.getSavedTemplateResponseAsLiveData().observe(this) {
            hideLoader()
            answers = it
            applyAnswers(fields)
            loadCheckedChildForm()
            rearrangeItems()
        }
        viewModel.getUploadAttachmentResultAsLiveData().observe(this) {
            // Whitespace is trimmed first, then quotes, so ` "a.jpg" ` becomes a.jpg. Each upload
            // result starts the next upload or the final send.
            uploaded.add(it.trim().trim('"'))
            uploadNext()
        }
        viewModel.getSubmitServiceFormResponseAsLiveData().observe(this) {
            hideLoader()
            showSuccess(it.message, it.savedId)
        }
        viewModel.getSubmitConnectMeFormResponseAsLiveData().observe(this) {
            hideLoader()
            showSuccess(it.message, it.savedId)
        }
        viewModel.getSubmitFormResponseAsLiveData().observe(this) {
            hideLoader()
            showSuccess(it, "")
        }
        viewModel.getSaveFormResponseAsLiveData().observe(this) {
            hideLoader()
            // A service save answers with its raw body, a connect-me save with the saved id itself.
            val id = runCatching { JSONObject(it).optJSONArray("Table")?.optJSONObject(0)?.optString("EncSaveID") }
                .getOrNull() ?: it
            // Kept so a later save or submit sends it as SaveId.
            savedFormId = id
            activity?.let { host ->
                SCMAlertDialog.showDialog("${getLabelText(R.string.ML_Form_Saved)} $id", host)
            }
        }
        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            // Code 105 offers a retry dialog. A 401 before login fetches a pre-login id with a
            // callback that is given the error; after login it shows the logout message. Every
            // other error goes to showError.
            when (it.errorCode) {
                105 -> showNoConnectionDialog(SmartFormRetryListener(this, it))
                401 -> if (!SharedUser.isLoggedIn) {
                    showLoader()
                    LoginRepository(SmartFormLoginRetryCallback(this, it)).getIdForToken("USERLOGIN_GETID")
                } else {
                    activity?.let { host -> SCMAlertDialog.showLogoutMessage(host) }
                }
                else -> showError(it)
            }
        }
    }

    private fun isServiceForm() = moduleId == "DYNAMIC_FORM_SERVICE"
    private fun isConnectMeForm() = moduleId == "DYNAMIC_FORM_CONNECT_ME"
    private fun isHomeBusiness() = moduleId == "ABOUT_MY_HOME" || moduleId == "ABOUT_MY_BUSINESS"

    /** The topic code of the module, for a form opened without a template. */
    private fun moduleTopicType() = topicType.ifEmpty {
        when (moduleId) {
            "OUTAGE_REPORT" -> SmartFormActivity.IS_OUTAGE
            "BILLING_QUERIES" -> SmartFormActivity.IS_BILLINGQUERY
            else -> SmartFormActivity.IS_CONNECTME
        }
    }

    /**
     * The call is stored before it runs, so a failure reported during the call can already be
     * retried.
     */
    private fun request(tag: String, call: () -> Unit) {
        retries[tag] = call
        showLoader()
        call()
    }

    private fun loadTemplate() {
        val params = hashMapOf<String, Any>(
            "TemplateTypeId" to templateId,
            "TopicType" to moduleTopicType(),
            "TopicId" to topicId,
            "LanguageCode" to Utility.getLanguageCode(),
            "IsPreLogin" to !SharedUser.isLoggedIn
        )
        // This tag covers every template load, with or without a template id.
        request("GET_ABOUT_MY_HOME_TEMPLATE") { viewModel.getSmartFormTemplate(params) }
    }

    /**
     * A saved form id wins. Otherwise a signed-in home or business form loads the profile's
     * answers, and any other form loads none.
     */
    private fun loadSavedAnswers() {
        if (savedFormId.isNotEmpty()) {
            val params = hashMapOf<String, Any>(
                "EncSaveID" to savedFormId,
                "TemplateTypeId" to templateId,
                "LanguageCode" to Utility.getLanguageCode()
            )
            request("GET_TEMPLATE_RESPONSE") { viewModel.getSavedTemplateResponse(params) }
        } else if (isHomeBusiness() && SharedUser.isLoggedIn) {
            request("GET_TEMPLATE_RESPONSE") { viewModel.getHomeBusinessTemplateResponse() }
        }
    }

    /** The child form of the first checked option that has one, or 0. */
    private fun checkedChildForm(field: SmartFormFieldData): Int {
        // Only option lists can open a child form. The first option in list order that is checked
        // and has a childFormId above 0 decides.
        if (field.controlId != SmartFormViewType.OPTION_LIST_RADIO_CHECKBOX) return 0
        val checked = SCMSmartFormValidationHelper.getOptionItemSavedResponse(field).map { it.itemName }
        return field.fieldData?.optionItems?.firstOrNull { it.itemName in checked && it.childFormId > 0 }?.childFormId ?: 0
    }

    private fun loadCheckedChildForm() {
        // Only the first field with such an option loads its child form.
        fields.firstOrNull { checkedChildForm(it) > 0 }?.let { onRadioGroupSelectionChanged(it) }
    }

    /** Puts the kept answers into [targets], each in the form its control keeps. */
    private fun applyAnswers(targets: List<SmartFormFieldData>) {
        // Answers are matched to fields by collection id, and answers with no matching field are
        // skipped.
        for (answer in answers) {
            val field = targets.firstOrNull { it.tCollectionId == answer.tCollectionID } ?: continue
            when (field.controlId) {
                SmartFormViewType.OPTION_LIST_RADIO_CHECKBOX -> {
                    // Option answers are comma-separated, and an option is checked if its value or
                    // its name appears. "A, B" checks the options valued or named A and B.
                    val values = answer.tCollectionValue.split(",").map { it.trim() }
                    field.savedResponseAsArray = ArrayList(field.fieldData?.optionItems
                        ?.filter { it.itemValue in values || it.itemName in values }
                        ?.map { SavedResponse(it.itemValue, it.jsonObject?.toString() ?: "") } ?: emptyList())
                }
                SmartFormViewType.AUTO_COMPLETE_TEXT_VIEW -> {
                    // The saved answer is a name: the first match of the search becomes the field's value.
                    val mode = when {
                        field.fieldData?.tableName == FieldData.TableName.STATE -> FieldData.AutoCompleteMode.MODE_STATE
                        field.fieldData?.fieldType == FieldData.FieldType.ZIP_CODE -> FieldData.AutoCompleteMode.MODE_ZIPCODE
                        else -> FieldData.AutoCompleteMode.MODE_CITY
                    }
                    // The search runs asynchronously, so this field is filled after the rows are
                    // rebuilt.
                    SmartFormRepositoryFactory(field, this)().searchCityOrStates("SEARCH_CITY_OR_STATE", mode, answer.tCollectionValue)
                }
                // "true" and "1" become "1"; any other text becomes "0".
                SmartFormViewType.SWITCH_BUTTON, SmartFormViewType.ACKNOWLEDGEMENT ->
                    field.setSavedResponse(field.tCollectionId.toString(), if (answer.tCollectionValue == "true" || answer.tCollectionValue == "1") "1" else "0")
                else -> field.setSavedResponse(field.tCollectionId.toString(), answer.tCollectionValue)
            }
        }
    }

    /** Rebuilds the rows from the fields (the parent form first, then the chosen topic's form). */
    fun rearrangeItems() {
        // Observers can fire while no view or activity is attached, and the rows need both.
        if (view == null || activity == null) return
        val rows = ArrayList<AdapterDelegateModuleItem>()
        for (field in fields) {
            val row: AdapterDelegateModuleItem = when (field.controlId) {
                SmartFormViewType.SINGLE_LINE_EDIT_TEXT, SmartFormViewType.SINGLE_LINE_NUMERIC_EDIT_TEXT,
                SmartFormViewType.FORMATTED_INPUT -> SFInputAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.MULTILINE_EDIT_TEXT -> SFMultilineInputAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.DATE_TIME_SELECTOR -> SFDatePickerAdapterDelegate.MyAdapterDelegateModule.ModuleData(field, requireActivity())
                SmartFormViewType.PHOTO_CAPTURE -> SFPhotoCaptureAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.SWITCH_BUTTON -> SFSwitchAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.OPTION_LIST_RADIO_CHECKBOX -> SFOptionChooserAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.STATIC_TEXT_SECTION_SEPARATOR -> SFLabelAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.ACKNOWLEDGEMENT -> SFCheckboxAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.HYPERLINK -> SFHyperlinkAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.LINE_WITH_HEIGHT -> SFLineAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.LOCATION_WITH_MAP -> SFLocationWithMapAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                SmartFormViewType.AUTO_COMPLETE_TEXT_VIEW -> SFAutoCompleteInputAdapterDelegate.MyAdapterDelegateModule.ModuleData(field)
                else -> continue
            }
            rows.add(row)
        }
        // A new adapter is set on every rebuild, so rows rebind from the fields' current state.
        view?.findViewById<RecyclerView>(R.id.rcvSmartForm)?.adapter = BasicRecyclerViewAdapter(rows, delegates())
    }

    /**
     * Keys 1 to 12 register one delegate per row kind built in rearrangeItems.
     */
    private fun delegates(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        manager.addDelegate(1, SFInputAdapterDelegate(this))
        manager.addDelegate(2, SFMultilineInputAdapterDelegate(this))
        manager.addDelegate(3, SFDatePickerAdapterDelegate(childFragmentManager))
        manager.addDelegate(4, SFPhotoCaptureAdapterDelegate(mediaPickerListener))
        manager.addDelegate(5, SFSwitchAdapterDelegate())
        manager.addDelegate(6, SFOptionChooserAdapterDelegate(childFragmentManager, this, this))
        manager.addDelegate(7, SFLabelAdapterDelegate())
        manager.addDelegate(8, SFCheckboxAdapterDelegate(this))
        manager.addDelegate(9, SFHyperlinkAdapterDelegate())
        manager.addDelegate(10, SFLineAdapterDelegate())
        manager.addDelegate(11, SFLocationWithMapAdapterDelegate(childFragmentManager, requireActivity()))
        manager.addDelegate(12, SFAutoCompleteInputAdapterDelegate(this))
        return manager
    }

    override fun onResponseDataChanged(smartFormFieldData: SmartFormFieldData, controlId: Int) {
        // Clears the flag that validate sets on an invalid field once the user edits it.
        smartFormFieldData.fieldData?.needValidationCheck = false
    }

    /**
     * If no child form is checked, the child form is removed only when the change came from a
     * parent field while one is shown. Changes inside a child form never remove it.
     */
    override fun onRadioGroupSelectionChanged(data: SmartFormFieldData) {
        val childForm = checkedChildForm(data)
        if (childForm <= 0) {
            if (!data.isChild && childTemplateId.isNotEmpty()) {
                childTemplateId = ""
                fields.removeAll { it.isChild }
                rearrangeItems()
            }
            return
        }
        // Set before the template arrives, so a submit in between already sends the child's
        // template id.
        childTemplateId = childForm.toString()
        val params = hashMapOf<String, Any>(
            "TemplateTypeId" to childTemplateId,
            "LanguageCode" to Utility.getLanguageCode(),
            "IsPreLogin" to !SharedUser.isLoggedIn
        )
        request("GET_CHILD_FORM_TEMPLATE") { viewModel.getChildFormTemplate(params) }
    }

    /** The photo rows' picker: BaseFragment's media picker (its openMediaPicker is protected). */
    private val mediaPickerListener = object : SFPhotoCaptureAdapterDelegate.OpenMediaPickerListener {
        override fun infoMedia() {
            activity?.let { SCMAlertDialog.showDialog(getLabelText(R.string.AttachmentType), it) }
        }

        override fun openMediaPicker(callback: MediaPickerCallback) = this@SmartFormFragment.openMediaPicker(callback)

        override fun showMedia(data: Attachment) {
            activity?.let { NavigationUtils.openAttachmentDetail(data, it) }
        }
    }

    /** Checks every field's rules; an invalid field shows its error and the list scrolls to it. */
    private fun validate(): Boolean {
        // Without a context no check can run, so the form counts as invalid.
        val context = context ?: return false
        val invalid = fields.filter { !SCMSmartFormValidationHelper.validate(it, context) }
        invalid.forEach { it.fieldData?.needValidationCheck = true }
        // A mandatory acknowledgement counts only when its saved value is "1", the form
        // applyAnswers stores.
        val unchecked = fields.filter {
            it.controlId == SmartFormViewType.ACKNOWLEDGEMENT && it.isMandatory && it.savedResponse.value != "1"
        }
        if (invalid.isEmpty() && unchecked.isEmpty()) return true
        rearrangeItems()
        // The list scrolls to the earliest failing field in fields order.
        val first = (invalid + unchecked).minByOrNull { fields.indexOf(it) }
        view?.findViewById<RecyclerView>(R.id.rcvSmartForm)?.scrollToPosition(fields.indexOf(first))
        // The dialog shows only when every failure is an acknowledgement, using the first one's
        // message. Other fields show their own errors in the rebuilt rows.
        if (invalid.isEmpty()) activity?.let { SCMAlertDialog.showDialog(unchecked[0].fieldData?.errorMessage ?: "", it) }
        return false
    }

    private fun submit() {
        if (!validate()) return
        // Cleared per submit so names from an earlier attempt are not sent again.
        uploaded.clear()
        // Only photo fields whose saved path is non-empty and names an existing file are uploaded.
        pendingUploads = ArrayList(fields.filter { it.controlId == SmartFormViewType.PHOTO_CAPTURE }
            .mapNotNull { it.savedResponse.value.takeIf { path -> path.isNotEmpty() }?.let { path -> File(path) } }
            .filter { it.isFile })
        showLoader()
        uploadNext()
    }

    /** Uploads the picked photos one after another, then sends the form. */
    private fun uploadNext() {
        // Uploads do not go through request. The loader from submit stays on until the final call
        // answers or fails.
        if (pendingUploads.isNotEmpty()) {
            val file = pendingUploads.removeAt(0)
            retries["UPLOAD_ATTACHMENT"] = { viewModel.uploadAttachment(file) }
            viewModel.uploadAttachment(file)
            return
        }
        // Home and business forms save their answers, service forms submit a service request, and
        // all others a connect-me request.
        val params = formParams()
        when {
            isHomeBusiness() -> request("SAVE_TEMPLATE_RESPONSE") { viewModel.saveHomeBusinessTemplateResponse(params) }
            isServiceForm() -> request("SUBMIT_SERVICE_REQUEST") { viewModel.submitServiceRequest(params) }
            else -> request("SUBMIT_CONNECT_ME_REQUEST") { viewModel.submitConnectMeRequest(params) }
        }
    }

    /**
     * Saving skips validation and uploads, so AttachmentName carries only names from an earlier
     * submit.
     */
    private fun save() {
        val params = formParams()
        if (isServiceForm()) request("SAVE_SERVICE_REQUEST") { viewModel.saveServiceRequest(params) }
        else request("SAVE_CONNECT_ME_REQUEST") { viewModel.saveConnectMeRequest(params) }
    }

    /**
     * Display-only rows, unknown controls and photos are left out; photos reach the server through
     * AttachmentName.
     */
    private fun answered() = fields.filter {
        it.controlId !in listOf(SmartFormViewType.STATIC_TEXT_SECTION_SEPARATOR, SmartFormViewType.HYPERLINK,
            SmartFormViewType.LINE_WITH_HEIGHT, SmartFormViewType.PHOTO_CAPTURE, SmartFormViewType.UNKNOWN)
    }

    /** The answers as the server keeps them: one Response element per field. */
    private fun responseXml(): String {
        // & is replaced first so the entities added later are not escaped twice: "a<b & c" gives
        // "a&lt;b &amp; c".
        fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        return answered().joinToString("", "<Responses>", "</Responses>") {
            "<Response TCollectionId=\"${it.tCollectionId}\" ControlId=\"${it.controlId}\" Label=\"${escape(Utility.getLabelText(it.fieldData?.labelMLKey ?: ""))}\">${escape(it.responseValue)}</Response>"
        }
    }

    private fun formParams(): HashMap<String, Any> {
        val user = LoginUserHelper.getLoginUser()
        val address = Utility.getDefaultServiceAddress()
        // One "Label: value" line per answered field, separated by <br />.
        val body = answered().joinToString("<br />") { "${Utility.getLabelText(it.fieldData?.labelMLKey ?: "")}: ${it.responseValue}" }
        // The title of the first checked option that opened a child form. It becomes Reason, and
        // Subject when no subject came in the extras.
        val topic = fields.firstOrNull { checkedChildForm(it) > 0 }?.let { SCMSmartFormValidationHelper.getOptionItemSavedResponse(it).firstOrNull()?.title }
        return hashMapOf(
            "TemplateTypeId" to childTemplateId.ifEmpty { templateId },
            "TopicId" to topicId,
            "TopicType" to moduleTopicType(),
            "Reason" to (topic ?: templateName),
            "Subject" to subject.ifEmpty { topic ?: templateName },
            "MessageBody" to body,
            "ResponseXML" to responseXml(),
            "AttachmentName" to uploaded.joinToString(","),
            "AccountNumber" to (user?.accountNumberUnsecured ?: ""),
            "UtilityAccountNumber" to (address?.utilityAccountNumber ?: ""),
            "UserID" to (user?.userIdUnsecure ?: ""),
            "CustomerName" to (user?.name ?: ""),
            "FromEMail" to (user?.emailIDUnsecured ?: ""),
            "PromotionId" to promotionId,
            "IsPreLogin" to !SharedUser.isLoggedIn,
            "IsBillingQuery" to if (moduleId == "BILLING_QUERIES") 1 else 0,
            "SaveId" to savedFormId,
            "LanguageCode" to Utility.getLanguageCode()
        )
    }

    /**
     * Dismissing the success dialog finishes the whole activity.
     */
    private fun showSuccess(message: String, requestId: String) {
        val args = SuccessExtrasBuilder()
            .transactionStatusLabel(getLabelText(R.string.ML_SUCCESS))
            .transactionID(requestId)
            .transactionMessage(message)
            .build()
        ServiceSuccessDialogFragment.show(childFragmentManager, args, object : DialogListener {
            override fun onDialogDismissed() {
                activity?.finish()
            }
        })
    }

    /** Runs again the request that failed (no connection, or a refreshed pre-login token). */
    fun retryAPICall(tag: String?) {
        // Repeats the call stored under tag by request or uploadNext; a null or unknown tag does
        // nothing.
        retries[tag]?.let { call ->
            showLoader()
            call()
        }
    }
}

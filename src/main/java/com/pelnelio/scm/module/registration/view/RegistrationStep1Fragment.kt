/*
 * Runs a two-step registration form built from server data. The view model delivers a list of
 * forms; the form at currentStep is flattened into RegistrationData rows, each row is wrapped in
 * an adapter-delegate module item, and all rows are shown in one RecyclerView. On step 0, Next
 * validates the rows and sends them for account validation. The user-data observer then requests
 * the account lookup, and that lookup fills and locks step-1 fields before advancing. On step 1,
 * Next gathers every form's values and registers the user, and the success dialog finishes the
 * activity. currentStep, selectedCustomerType and the three lists are shared state that
 * rearrangeItems rebuilds together, so it must run after any change of step or radio selection.
 */
package com.pelnelio.scm.module.registration.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.KeyboardObserver
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.SelectionOptionDialog
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.registration.adapter_delegates.CalendarAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.CheckboxAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.ContactTypeAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.DisclaimerControlAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.InputAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.InputPasswordAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.LabelAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.PhoneAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.RadioGroupAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.RegistrationHeaderDetailAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.SecurityQuestionAdapterDelegate
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.RegistrationForm
import com.pelnelio.scm.module.registration.model.RegistrationFormData
import com.pelnelio.scm.module.registration.model.RegistrationUserData
import com.pelnelio.scm.module.registration.model.RegistrationUserSAPData
import com.pelnelio.scm.module.registration.viewmodel.RegistrationViewModel
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.success.view.SuccessRegistrationDialogFragment
import kotlin.math.max
import kotlin.math.min

/**
 * Also handles back presses, which step back one page before the host is allowed to leave.
 */
class RegistrationStep1Fragment : BaseFragment(), OnBackPressListener {

    /**
     * Created in onCreateView over moduleItems, so touching it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewAdapter: BasicRecyclerViewAdapter
    /**
     * Stays null if initKeyboardObserver fails inside its try block; removed again in onDestroy.
     */
    private var keyboardObserver: KeyboardObserver? = null
    /**
     * Wrappers around two edit texts in the layout, set up by initItemContentViews.
     */
    private var ssnNumberICV: ItemContentView? = null
    private var serviceAccountNumberICV: ItemContentView? = null

    /**
     * Index into registrationForms; loadNextPage and loadPrevPage clamp it. Steps 0 and 1 change
     * filtering, payload building, titles and toolbar.
     */
    private var currentStep: Int = 0

    /**
     * Null when the host activity does not implement FragmentCommListener, in which case the
     * Verify button does nothing.
     */
    private var fragmentCommListener: FragmentCommListener? = null
    private var registrationFormData: RegistrationFormData? = null
    /**
     * Set by the user-data observer; the lookup result in registrationUserSAPData is what
     * preFillStepTwoValues and the step-1 payload read.
     */
    private var registrationUserData: RegistrationUserData? = null
    private var registrationUserSAPData: RegistrationUserSAPData? = null

    private lateinit var viewModel: RegistrationViewModel

    /**
     * Written by the username-availability observer and reset to false whenever loadNextPage lands
     * on step 1.
     */
    var isUsernameAvailable = false;

    /**
     * Set by the customer-type dialog and overwritten by the account-lookup observer. It decides
     * which ids getChildItems drops, which rows skip validation, and how the step-1 payload is
     * built.
     */
    private var selectedCustomerType = Utility.RESIDENTIAL_USER
    private var titleDescription = ""
    private val registrationSap: ArrayList<RegistrationUserSAPData> = ArrayList()
    /**
     * Business partner from the account lookup, passed to registerUser. An empty value stops the
     * flow from advancing past step 0.
     */
    private var mStrBPNumber = ""
    /**
     * emailId, mStrUtilityNumber and mStrSSNNumber are captured from step-0 controls "16", "4" and
     * "25" when Next is pressed. The last two feed the account lookup, and emailId prefills "196"
     * and "95".
     */
    private var emailId = ""
    private var mStrUtilityNumber = ""
    private var mStrSSNNumber = ""
    /**
     * Lazy, so childFragmentManager is first read when getDelegateManagerList runs in
     * onCreateView. The same instance is registered with the adapter and later given the security
     * questions by the forms observer, so both must refer to this one object.
     */
    private val securityQuestionDelegate by lazy {
        SecurityQuestionAdapterDelegate(ArrayList(), childFragmentManager)
    }
    /**
     * Shared the same way as securityQuestionDelegate; the forms observer assigns its phoneTypes.
     */
    private val contactTypeDelegate by lazy {
        ContactTypeAdapterDelegate(ArrayList(), childFragmentManager)
    }
    /**
     * Listener for the customer-type dialog. Backing out of the dialog closes the whole activity,
     * because registration cannot proceed without a type.
     */
    private val onUserTypeSelected = object : SelectionOptionDialog.OnItemClickListener {

        override fun onBackPress() {
            requireActivity().finish()
        }

        override fun onItemClickListener(
            optionItem: SelectionOptionDialog.SelectionOptionItem,
            dialogFragment: DialogFragment
        ) {
            dialogFragment.dismiss()
            // Falls back to RESIDENTIAL_USER when the item id does not parse as an integer; the
            // form is then reloaded for that type.
            selectedCustomerType = optionItem.itemId.parseInt(Utility.RESIDENTIAL_USER)
            getRegistrationForm()
        }

    }

    /**
     * registrationForms holds all steps' forms, renderingItems holds the flattened rows of the
     * current step only, and moduleItems is the adapter's backing list. All three are vals mutated
     * in place, so the adapter keeps seeing the same moduleItems instance.
     */
    private val registrationForms = ArrayList<RegistrationForm>()
    private val renderingItems = ArrayList<RegistrationData>()
    private val moduleItems = ArrayList<AdapterDelegateModuleItem>()

    /**
     * A new radio selection changes which sub-form rows follow the radio group, so the list has to
     * be rebuilt.
     */
    private val onRadioGroupSelectionChanged =
        object : RadioGroupAdapterDelegate.OnRadioGroupSelectionChanged {
            override fun onRadioGroupSelectionChanged() {
                rearrangeItems()
            }

        }

    /**
     * Focuses the service account field and announces it to accessibility services.
     */
    private fun applyAccessibilityOnView() {
        serviceAccountNumberICV?.inputEditText?.requestFocus()
        Utility.sendAccessibilityEvent(serviceAccountNumberICV?.inputEditText)
    }

    /**
     * currentFocus is null when nothing has focus; the resulting NullPointerException, and the
     * cast failing for a non-Activity context, are both caught and printed.
     */
    private fun clearFocusFromView() {
        try {
            (context as Activity).currentFocus!!.clearFocus()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Flattened rows of the form at position, or an empty list when that form has no
     * registrationData. A position outside registrationForms throws.
     */
    private fun getArrangedItems(position: Int, includeListData: Boolean = false): ArrayList<RegistrationData> {
        val form = registrationForms[position]
        return form.registrationData?.let {
            getChildItems(it, includeListData)
        } ?: kotlin.run {
            arrayListOf()
        }

    }

    /**
     * Flattens a form tree into display order. Leaf types are filtered by step and customer type;
     * "list" containers are replaced by their children; a radio group is followed by the sub-form
     * of its selected child; other types are kept only when includeListData is true. For example,
     * a radiogroup whose savedResponse.id matches child "X", with subFormsData [A, B], yields
     * [radiogroup, A, B].
     */
    private fun getChildItems(
        registrationDataList: ArrayList<RegistrationData>,
        includeListData:Boolean = false
    ): ArrayList<RegistrationData> {
        val list = ArrayList<RegistrationData>()
        registrationDataList.forEach { item ->
            when (item.type) {
                "checkbox", "input", "dob", "phone", "password", "contact_type", "question", "label", "disclaimerControl", "listItem" -> {
                    // Step 0 keeps every leaf row. On later steps, commercial users keep all of
                    // them and residential users lose ids "184" and "190".
                    if(currentStep == 0){
                        list.add(item)
                    }else{
                        if (selectedCustomerType == Utility.COMMERCIAL_USER){
                            list.add(item)
                        }else{
                            if (!(item.id == "184" || item.id == "190")){
                                list.add(item)
                            }
                        }
                    }
                }
                "list" -> {
                    // The container row itself is never added. Its children are flattened
                    // recursively, and includeListData is not passed on, so nested non-leaf types
                    // are dropped.
                    if (item.childRegistrationData.isNullOrEmpty().not()) {
                        item.childRegistrationData?.let { list.addAll(getChildItems(it)) }
                    }
                }
                "radiogroup" -> {
                    // The radio group is always shown. Only the child matching savedResponse.id
                    // contributes its subFormsData, so changing the selection swaps the rows below
                    // it.
                    list.add(item)
                    if (item.savedResponse.id.isNonEmptyString()) {
                        item.childRegistrationData?.find { id ->
                            id.id.contentEquals(item.savedResponse.id)
                        }?.let {
                            if (it.subFormsData.isNullOrEmpty().not()) {
                                it.subFormsData?.let { list.addAll(getChildItems(it)) }
                            }
                        }
                    }
                }
                else -> {
                    // Lets lookups such as the helper-menu search for controls "61" and "60" reach
                    // items that are never rendered.
                    if(includeListData){
                        list.add(item)
                    }
                }
            }
        }
        return list
    }

    /**
     * Registers each delegate under its own numeric key. The two lazy delegates are passed as
     * instances so that later assignments of questions and phone types reach the rendered rows.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        delegatesManager.addDelegate(1, InputAdapterDelegate())
        delegatesManager.addDelegate(
            5,
            InputPasswordAdapterDelegate()
        )
        delegatesManager.addDelegate(
            2,
            RadioGroupAdapterDelegate()
        )
        delegatesManager.addDelegate(3, LabelAdapterDelegate())
        delegatesManager.addDelegate(4, CalendarAdapterDelegate())
        delegatesManager.addDelegate(6, PhoneAdapterDelegate())
        delegatesManager.addDelegate(
            7,
            DisclaimerControlAdapterDelegate()
        )
        delegatesManager.addDelegate(
            8,
            ReviewItemAdapterDelegate()
        )
        delegatesManager.addDelegate(9, CheckboxAdapterDelegate())
        delegatesManager.addDelegate(
            10,
            RegistrationHeaderDetailAdapterDelegate()
        )
        delegatesManager.addDelegate(
            11,
            securityQuestionDelegate
        )
        delegatesManager.addDelegate(
            12, contactTypeDelegate
        )
        return delegatesManager
    }


    /**
     * Returns the index in renderingItems of the first row failing validation, or -1 when all
     * pass. Rows are checked in order while password and confirm-password values are recorded. A
     * checkbox takes the mandatory-tick path only while the two values seen so far match
     * case-insensitively; otherwise it goes through validateDynamicFormField. For example, "Abc"
     * and "abc" pass the in-loop test, but the final case-sensitive test fails and returns the
     * position of control "18".
     */
    private fun getInvalidFieldPosition(): Int {
        var password = ""
        var confirmPassword = ""
        renderingItems.forEachIndexed { index, registrationData ->

            if (registrationData.type == "checkbox" && (password.equals(
                    confirmPassword,
                    true
                ))
            ) {
                registrationData.registrationValidation?.let {
                    if (it.isMandatory && !(registrationData.savedResponse.value.equals(
                            "1",
                            true
                        ))
                    ) {
                        SCMAlertDialog.showDialog(
                            it.invaliderrormessage ?: Utility.genericErrorMessage,
                            requireActivity()
                        )
                        // forEachIndexed is inline, so this return leaves getInvalidFieldPosition
                        // itself with the checkbox's index.
                        return index
                    }
                }
            } else {
                // For COMMERCIAL_USER these control ids skip validation. The skip also leaves them out of
                // the password capture below.
                if (selectedCustomerType == Utility.COMMERCIAL_USER) {
                    // Returning to the label only skips this row, and it also leaves these ids out
                    // of the password capture below.
                    if (registrationData.id == "137" || registrationData.id == "138" || registrationData.id == "149" || registrationData.id == "167" || registrationData.id == "95") {
                        // skip validation
                        return@forEachIndexed
                    } else if (!Utility.validateDynamicFormField(registrationData, requireActivity())) {
                        return index
                    }
                } else {
                    if (!Utility.validateDynamicFormField(registrationData, requireActivity())) {
                        return index
                    }
                }
                // A row with controlType "CPassword" fills confirmPassword and any other password
                // row fills password; a later row of the same kind overwrites an earlier one.
                if (registrationData.type == "password") {
                    if (registrationData.controlType.equals("CPassword", true)) {
                        confirmPassword = registrationData.savedResponse.value
                    } else {
                        password = registrationData.savedResponse.value
                    }
                }
            }
        }

        // Case-sensitive. When neither value was captured, both are empty and pass, which is how
        // step 0 normally reaches -1.
        if (!password.equals(confirmPassword, false)) {
            val message = Utility.getLabelText("ML_LoginSupport_lbl_PwdDoNotMatch")
            SCMAlertDialog.showDialog(message, requireActivity())
            // Control "18" is looked up across all forms and then located in renderingItems. When
            // it is not on the current step, indexOf gives -1 and the result falls back to 0.
            return (getRegistrationDataByControlId("18")?.let {
                renderingItems.indexOf(it).takeIf {
                    it != -1
                } ?: kotlin.run {
                    0
                }
            } ?: 0)
        }
        return - 1
    }

    /**
     * Searches every form, not just the current step, in arranged order, and the first match wins.
     * With includeListData any type matches. Without it, "list" and "listItem" rows are skipped.
     * Because arranged rows depend on currentStep and selectedCustomerType, a filtered-out control
     * such as "184" for residential users on step 1 returns null.
     */
    private fun getRegistrationDataByControlId(
        controlId: String,
        includeListData:Boolean = false
    ): RegistrationData? {
        registrationForms.forEachIndexed { index, _ ->
            getArrangedItems(index, includeListData).forEach {
                if(includeListData){
                    if (it.id == controlId){
                        return it
                    }
                }
                if (it.id == controlId && "listItem" != it.type && "list" != it.type) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Lets a review row show the value of the input that shares its parameterName; "list" and
     * "listItem" rows never match, so a review row cannot find itself.
     */
    private fun getRegistrationDataByParameterName(parameterName: String): RegistrationData? {
        registrationForms.forEachIndexed { index, _ ->
            getArrangedItems(index).forEach {
                if (it.parameterName == parameterName && "listItem" != it.type && "list" != it.type) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * The loader is hidden again by the forms observer or by the error observer.
     */
    private fun getRegistrationForm() {
        showLoader()
        viewModel.getRegistrationForm(
            selectedCustomerType,
            ACCOUNT_TYPE
        )
    }

    /**
     * Maps the server's icon names to glyph strings; any unknown name falls back to the phone
     * glyph.
     */
    private fun getReviewIcon(icon: String): String {
        return when (icon) {
            "account_circle" -> {
                getString(R.string.review_icon_account_circle)
            }
            "email" -> {
                getString(R.string.review_icon_email)
            }
            "lock" -> {
                getString(R.string.review_icon_lock)
            }
            "vpn_key" -> {
                getString(R.string.review_icon_vpn_key)
            }
            "phone" -> {
                getString(R.string.review_icon_phone)
            }


            else -> {
                getString(R.string.review_icon_phone)
            }
        }
    }

    /**
     * For example, a "listItem" row with parameterName "email" takes its subtitle from the input
     * row that has the same parameterName. Phone values are masked with defaultPhoneFormatter, and
     * when no row matches, an all-empty ReviewItem is shown.
     */
    private fun getReviewItem(registrationData: RegistrationData): ReviewItem {
        return getRegistrationDataByParameterName(registrationData.parameterName)?.let {
            val value = if (it.type == "phone") {
                Utility.maskText(
                    Utility.getDynamicFormPhoneSavedResponse(it).phoneNumber,
                    Utility.defaultPhoneFormatter
                )
            } else {
                it.savedResponse.value
            }
            ReviewItem(
                icon = getReviewIcon(registrationData.icon),
                title = registrationData.label,
                subTitle = value
            )
        } ?: kotlin.run {
            ReviewItem("", "", "")
        }
    }

    /**
     * A single three-dots icon that opens the helper menu.
     */
    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {
        val icons: ArrayList<ToolbarUtils.RightIcon> = ArrayList()
        val threeDotIcon =
            ToolbarUtils.RightIcon(
                Utility.getResourceString(R.string.scm_three_dots),
                View.OnClickListener { view ->
                    showHelperView(view)
                },
                textSize = Utility.getResourceInt(R.integer.int_20)
            )
        icons.add(threeDotIcon)
        return icons
    }

    /**
     * The SSN field uses a phone keypad and accepts at most 4 characters.
     */
    private fun initItemContentViews() {
        serviceAccountNumberICV = ItemContentView(
            requireActivity(),
            requireView().findViewById<ExSCMEditText>(R.id.eltServiceAccountNumber)
        )
            .setInputType(InputType.TYPE_CLASS_TEXT)

        ssnNumberICV = ItemContentView(
            requireActivity(),
            requireView().findViewById<ExSCMEditText>(R.id.eltSSNNumber)
        )
            .setInputType(InputType.TYPE_CLASS_PHONE)
            .addMaxLengthFilter(4)
    }

    /**
     * Hides the bottom Next/Previous bar while the soft keyboard is up. When the keyboard closes,
     * focus is cleared and the bar shown again. Failures during setup are caught and printed.
     */
    private fun initKeyboardObserver() {
        try {
            val listener = object : KeyboardObserver.KeyboardListener {
                override fun onKeyboardToggle(isVisible: Boolean) {
                    if (!isVisible) {
                        clearFocusFromView()
                        requireView().findViewById<LinearLayout>(R.id.layNextPrevBottomLayout).makeVisible()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layNextPrevBottomLayout).makeGone()
                    }
                }
            }
            keyboardObserver = KeyboardObserver(
                requireActivity(),
                requireView().findViewById<LinearLayout>(R.id.layMainContainerView),
                listener
            )
            keyboardObserver?.addKeyboardObserver()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Seeds saved responses from the server's defaults on top-level rows only: a radio child whose
     * value is "1" becomes the selection, the last such child winning, and checkboxes or
     * disclaimers with value "1" are saved as ticked. A radiogroup without children throws at the
     * non-null assertion.
     */
    private fun initRegistrationForm() {
        registrationForms.forEach {
            it.registrationData?.forEach { item ->
                when (item.type) {
                    "radiogroup" -> {
                        item.childRegistrationData!!.forEach { child ->
                            if (child.value.equals("1", true)) {
                                item.setSavedResponse(child.id, child.label)
                            }
                        }
                    }
                    "dob", "label", "password", "input" , "question" -> {

                    }
                    "checkbox" -> {
                        if (item.value.equals("1", true)) {
                            item.setSavedResponse(item.id, "1")
                        }
                    }
                    "disclaimerControl" -> {
                        if (item.value.equals("1", true)) {
                            item.setSavedResponse(item.id, "1")
                        }
                    }
                }
            }
        }
    }

    /**
     * The stepper needs at least one step, so an empty form list is shown as one. The stepper is
     * initialised again after the forms arrive.
     */
    private fun initializeStepper() {
        val sz =
            if (registrationForms.size == 0)
                1
            else
                registrationForms.size
        SCMUIUtils.initializeStepper(
            view,
            SCMStepper.getStateNumberByPosition(sz),
            SCMStepper.StateNumber.ONE,
            childFragmentManager
        )
    }

    private fun loadNextPage() {
        // Clamped to the last form; for example, with 2 forms, step 1 stays at 1. A form count of
        // 1 lands on 0, where the user data is cleared.
        currentStep = min(registrationForms.size - 1, currentStep + 1)
        when (currentStep) {
            0 -> {
                registrationUserData = null
            }
            1 -> {
                isUsernameAvailable = false
            }
        }
        rearrangeItems()
    }

    private fun loadPrevPage() {
        // Clamped at 0, so Previous on the first step just redraws it.
        currentStep = max(0, currentStep - 1)
        rearrangeItems()
    }

    /**
     * Copies the account-lookup result into step-1 controls and marks them non-editable. It runs
     * while currentStep is still 0, where getChildItems keeps every leaf row, so ids such as "184"
     * and "190" are still findable. The saved responses land on the shared RegistrationData
     * objects and appear when step 1 is rendered.
     */
    private fun preFillStepTwoValues() {

        if(registrationUserData != null || registrationUserSAPData != null){

            if(registrationUserSAPData?.firstName.isNonEmptyString()){
                getRegistrationDataByControlId("137")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData?.firstName ?: "")
                    it.isEditable = false
                }
            }
            if(registrationUserSAPData?.middleName.isNonEmptyString()){
                getRegistrationDataByControlId("149")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData?.middleName ?: "")
                    it.isEditable = false
                }
            }

            // Unlike the other fields, last name is written and locked even when empty, with ""
            // used when no lookup data exists.
            getRegistrationDataByControlId("138")?.let {
                it.setSavedResponse(it.id, registrationUserSAPData?.lastName ?: "")
                it.isEditable = false
            }

            // The phone response is JSON: the existing one is read, only its number replaced, and
            // the JSON written back, so its other parts are kept.
            getRegistrationDataByControlId("38")?.let{

                if(registrationUserSAPData?.telephone.isNonEmptyString()){
                    var dynamicFormPhoneResponse =
                        Utility.getDynamicFormPhoneSavedResponse(it)
                    dynamicFormPhoneResponse.phoneNumber =
                        registrationUserSAPData?.telephone ?: ""
                    it.setSavedResponse(it.id, dynamicFormPhoneResponse.jsonObject.toString())
                }
            }

            getRegistrationDataByControlId("179")?.let{
                if(registrationUserSAPData?.mobile.isNonEmptyString()){
                    var dynamicFormPhoneResponse =
                        Utility.getDynamicFormPhoneSavedResponse(it)
                    dynamicFormPhoneResponse.phoneNumber =
                        registrationUserSAPData?.mobile ?: ""
                    it.setSavedResponse(it.id, dynamicFormPhoneResponse.jsonObject.toString())
                }
            }

            if(emailId.isNonEmptyString()){
                getRegistrationDataByControlId("196")?.let {
                    it.setSavedResponse(it.id, emailId)
                    it.isEditable = false
                }
            }
            // The same email goes into both "196" and "95".
            if(emailId.isNonEmptyString()){
                getRegistrationDataByControlId("95")?.let {
                    it.setSavedResponse(it.id, emailId)
                    it.isEditable = false
                }
            }
            // The organisation name is only applied for COMMERCIAL_USER.
            if((registrationUserSAPData?.orgName).isNonEmptyString() && selectedCustomerType == Utility.COMMERCIAL_USER){
                getRegistrationDataByControlId("184")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.orgName ?: "")
                    it.isEditable = false
                }
            }

            if((registrationUserSAPData?.houseNum).isNonEmptyString()){
                getRegistrationDataByControlId("155")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.houseNum ?: "")
                    it.isEditable = false
                }
            }

            if((registrationUserSAPData?.street).isNonEmptyString()){
                getRegistrationDataByControlId("161")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.street ?: "")
                    it.isEditable = false
                }
            }

            // A null apartmentNo also passes this test, since a null receiver is unequal to "",
            // and then saves an empty response.
            if(!registrationUserSAPData?.apartmentNo.equals("")){
                getRegistrationDataByControlId("167")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.apartmentNo ?: "")
                    it.isEditable = false
                }
            }

            if((registrationUserSAPData?.city).isNonEmptyString() ){
                getRegistrationDataByControlId("173")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.city ?: "")
                    it.isEditable = false
                }
            }

            if((registrationUserSAPData?.postCode).isNonEmptyString() ){
                getRegistrationDataByControlId("27")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.postCode ?: "")
                    it.isEditable = false
                }
            }
            // Control "190" receives the same apartmentNo, but only when it is non-empty.
            if((registrationUserSAPData?.apartmentNo).isNonEmptyString()){
                getRegistrationDataByControlId("190")?.let {
                    it.setSavedResponse(it.id, registrationUserSAPData!!.apartmentNo ?: "")
                    it.isEditable = false
                }

            }


        }
    }



    /**
     * Rebuilds the screen for currentStep. updateUI runs first and sets buttons and stepper, then
     * the step's rows are flattened and mapped to module items. renderingItems and moduleItems are
     * not one-to-one: the input filter below can drop rows, and types with no branch add none. The
     * call throws when currentStep is outside registrationForms.
     */
    private fun rearrangeItems() {
        updateUI()
        val registrationForm = registrationForms[currentStep]
        renderingItems.clear()
        registrationForm.registrationData?.let { renderingItems.addAll(getChildItems(it)) }

        moduleItems.clear()
        // Stored per step with fixed English text.
        titleDescription = if (currentStep == 0) {
            "Enter your information"
        } else {
            "Now, let\u2019s set up your profile."
        }
        renderingItems.forEach {
            when (it.type) {
                "checkbox" -> {
                    moduleItems.add(CheckboxAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
                "label" -> {
                    moduleItems.add(LabelAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
                "password" -> {
                    moduleItems.add(
                        InputPasswordAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            it
                        )
                    )
                }
                "phone" -> {
                    moduleItems.add(
                        PhoneAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            it,
                            childFragmentManager
                        )
                    )
                }
                "dob" -> {
                    moduleItems.add(
                        CalendarAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            it,
                            childFragmentManager
                        )
                    )
                }
                "radiogroup" -> {
                    moduleItems.add(
                        RadioGroupAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            it,
                            onRadioGroupSelectionChanged
                        )
                    )
                }
                "disclaimerControl" -> {
                    moduleItems.add(
                        DisclaimerControlAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            it
                        )
                    )
                }
                "listItem" -> {
                    // The review row is built now, so it shows the values as they stand at this
                    // rebuild.
                    val reviewItem = getReviewItem(it)
                    moduleItems.add(
                        ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            reviewItem
                        )
                    )
                }
                "input" -> {


                    // Step 0 shows every input. On step 1, commercial users hide the ids that
                    // validation also skips, and residential users hide "184", "190" and "95"; the
                    // first two were already removed by getChildItems.
                    if(currentStep == 0){
                        moduleItems.add(InputAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                    }else{
                        if(selectedCustomerType == Utility.COMMERCIAL_USER){
                            if(it.id != "137" && it.id != "138" && it.id != "149"
                                && it.id != "167" && it.id != "95")
                            {
                                moduleItems.add(InputAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                            }
                        }else{
                            if(!(it.id == "184"
                                        || it.id == "190"
                                        || it.id == "95")){
                                moduleItems.add(InputAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                            }

                        }
                    }
                }
                "contact_type" -> {
                    moduleItems.add(
                        ContactTypeAdapterDelegate.MyAdapterDelegateModule.ModuleData(it)
                    )
                }
                "question" -> {
                    moduleItems.add(
                        SecurityQuestionAdapterDelegate.MyAdapterDelegateModule.ModuleData(it)
                    )
                }
            }
        }
        // Full refresh, because rows can appear, vanish or change type between rebuilds.
        recyclerViewAdapter.notifyDataSetChanged()
        updateStepperData()
    }

    private fun removeKeyboardObserver() {
        try {
            keyboardObserver?.removeKeyBoardObserver()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setListenerOnWidgets() {
        // Verify Button
        requireView().findViewById<SCMButton>(R.id.btnVerify).setOnClickListener {
            // Hands navigation to the host under the "REG_STEP_TWO" key.
            fragmentCommListener?.loadModuleFragment("REG_STEP_TWO", null)
        }

        // Next Button
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            // On failure, every row is flagged so the delegates show their errors on the redraw,
            // and the list scrolls to the failing index.
            getInvalidFieldPosition().let {
                if (it != -1) {
                    renderingItems.forEach { registrationData ->
                        registrationData?.registrationValidation?.needValidationCheck = true
                    }
                    recyclerViewAdapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)
                        ?.scrollToPosition(it)
                    return@setOnClickListener
                }
            }

            when (currentStep) {
                0 -> {
                    // Step 0 sends only the current step's rows. Phone rows send the bare number,
                    // dates are converted from the row's dateFormat to MM/dd/yyyy, and a question
                    // sends its question id and answer under two keys.
                    val dataMap = HashMap<String, Any>()
                    renderingItems.forEach {
                        when(it.type){
                            "phone" -> {
                                dataMap[it.parameterName] = Utility.getDynamicFormPhoneSavedResponse(it).phoneNumber
                            }
                            "dob" -> {
                                dataMap[it.parameterName] = SCMDateUtils.convertStringToGivenDateFormat(it.savedResponse.value,it.dateFormat,"MM/dd/yyyy")
                            }
                            "question" -> {
                                dataMap[it.securityAnswerParameterName] = Utility.getDynamicFormSecurityQuestionResponse(it).answer
                                dataMap[it.parameterName] = Utility.getDynamicFormSecurityQuestionResponse(it).questionId
                            }
                            else -> {
                                dataMap[it.parameterName] = it.savedResponse.value
                                // These three values are kept for the lookup and prefill that
                                // follow validation.
                                when(it.id){
                                    "16" ->{
                                        emailId = it.savedResponse.value
                                    }
                                    "4" ->{
                                        mStrUtilityNumber = it.savedResponse.value
                                    }
                                    "25" ->{
                                        mStrSSNNumber = it.savedResponse.value
                                    }
                                }
                            }
                        }


                    }
                    showLoader()
                    // Starts the chain: the user-data observer requests the account lookup, and
                    // the lookup observer prefills step 1 and advances.
                    viewModel.validateUserAccount(dataMap, selectedCustomerType)
                }
                1 -> {
                    val dataMap = HashMap<String, Any>()
                    // Step 1 gathers every form, so step-0 values are sent again. Arranged rows
                    // use the step-1 filter, so residential payloads lack "184" and "190".
                    for (i in 0 until registrationForms.size) {
                        val items = getArrangedItems(i)
                        items.forEach {
                            when(it.type){
                                "phone" -> {
                                    dataMap[it.parameterName] = Utility.getDynamicFormPhoneSavedResponse(it).phoneNumber
                                }
                                "dob" -> {
                                    dataMap[it.parameterName] = SCMDateUtils.convertStringToGivenDateFormat(it.savedResponse.value,it.dateFormat,"MM/dd/yyyy")
                                }
                                "question" -> {
                                    dataMap[it.securityAnswerParameterName] = Utility.getDynamicFormSecurityQuestionResponse(it).answer
                                    dataMap[it.parameterName] = Utility.getDynamicFormSecurityQuestionResponse(it).questionId
                                }
                                else -> {
                                    dataMap[it.parameterName] = it.savedResponse.value

                                    // For COMMERCIAL_USER, control "138" is sent as the organisation name
                                    // and "184" as empty. This relies on registrationUserSAPData
                                    // having been set before step 2 was reached.
                                    if((it.id == "138") && (selectedCustomerType == Utility.COMMERCIAL_USER)){
                                        dataMap[it.parameterName] = registrationUserSAPData!!.orgName ?: ""
                                    }
                                    if((it.id == "184") && (selectedCustomerType == Utility.COMMERCIAL_USER)){
                                        dataMap[it.parameterName] =""
                                    }
                                }
                            }
                        }
                    }

                    // Rows with an empty parameterName all write to the "" key; removing it drops
                    // them from the request.
                    dataMap.remove("")

                    // Only the field names are logged; values may hold passwords or other secrets
                    dataMap.forEach{
                        SLog.e("Data is ", it.key)
                    }
                    showLoader()
                    // Uses the business partner from the lookup; the registration message observer
                    // shows the result.
                    viewModel.registerUser(dataMap, selectedCustomerType,mStrBPNumber)

                }
            }
        }

        requireView().findViewById<SCMButton>(R.id.btnPrevious).setOnClickListener {
            // The Previous button goes back one step.
            loadPrevPage()
        }
    }

    /**
     * Attaches the adapter made in onCreateView, so this must run after onCreateView.
     */
    private fun setUpRecycleView() {
        // Set isFixedSize to True
        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)?.setHasFixedSize(true)
        // Set Linear layout Manager
        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)
            ?.setLayoutManager(LinearLayoutManager(context))
        // Set AnimationType
        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)?.setItemAnimator(DefaultItemAnimator())
        // Set Adapter to recyclerView
        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)?.setAdapter(recyclerViewAdapter)
    }

    /**
     * Offers residential and commercial types. The dialog does not dismiss itself, so
     * onUserTypeSelected dismisses it before reloading the form.
     */
    private fun showChooseCustomerTypeDialog() {
        val itemList = ArrayList<SelectionOptionDialog.SelectionOptionItem>()
        itemList.add(
            SelectionOptionDialog.SelectionOptionItem(
                itemId = Utility.RESIDENTIAL_USER.toString(),
                optionIconText = Utility.getResourceString(R.string.scm_icon_residential),
                optionText = Utility.getLabelText(R.string.Reg_CustomerType_Residential)
            )
        )
        itemList.add(
            SelectionOptionDialog.SelectionOptionItem(
                itemId = Utility.COMMERCIAL_USER.toString(),
                optionIconText = Utility.getResourceString(R.string.scm_icon_commercial),
                optionText = Utility.getLabelText(R.string.Reg_CustomerType_Commercial)
            )
        )
        val builder = SelectionOptionDialog.SelectionOptionDialogBuilder()
            .setDialogTitle(Utility.getLabelText(R.string.Reg_CustomerType))
            .setDescriptionMessage(Utility.getLabelText(R.string.Reg_CustomerTypeText))
            .setOptionList(itemList)
            .setDialogDismissItself(false)
        builder.showDialog(childFragmentManager, onUserTypeSelected)
    }

    /**
     * Builds a popup whose list holds only the FAQ entry, and routes a chosen item by its id.
     */
    private fun showHelperView(view: View) {
        val dataList = ArrayList<SCMMenuItem>()
        val faq = SCMMenuItem(TYPE_FAQ,getLabelText(R.string.ML_SideMenu_FAQ),getString(R.string.scm_registration_help_faq), true)
        dataList.add(faq)
        val context = view.context
        val scmPopupMenu = SCMPopupMenu(context, view)
        scmPopupMenu.setMenuItems(dataList)
        scmPopupMenu.setMenuItemClickListener(object : SCMPopupMenu.OnSCMMenuItemClickListener{
            override fun onSCMMenuItemClick(scmMenuItem: SCMMenuItem) {
                when(scmMenuItem.id){
                    TYPE_FAQ -> {
                        val faq = UtilityHelper.getUtilityInfo()?.faq?:""
                        // Appends "?" to the FAQ address; with no utility info the URL is just
                        // "?".
                        val url =  "$faq?"
                        SCMBrowserActivity.open(
                            requireContext(),
                            url,
                            scmMenuItem.label,
                            true
                        )
                    }
                    TYPE_BILL_SAMPLE -> {
                       // Control "61" is not a rendered type, so the search includes list data. A
                       // "Choose" file name takes priority over a "URL_Link" address, and when
                       // neither is set nothing opens.
                       getRegistrationDataByControlId("61",true)?.let{
                           val bannerImageRegistration = it.jsonObject.optString("Choose")?:""
                           val bannerImageUrl = it.jsonObject.optString("URL_Link")?:""
                           if (bannerImageRegistration.isNonEmptyString()){
                               val fileUrl = Utility.createFileUrl(bannerImageRegistration,"Registration")?:""
                               val attachment = Attachment()
                               attachment.attachmentLabel = scmMenuItem.label
                               attachment.attachmentUrl = fileUrl
                               attachment.attachmentType = Attachment.IMAGE
                               NavigationUtils.openAttachmentDetail(attachment)
                           }else if(bannerImageUrl.isNonEmptyString()){
                               SCMBrowserActivity.open(
                                   requireContext(),
                                   bannerImageUrl,
                                   scmMenuItem.label,
                                   false,
                               )
                           }
                       }?:kotlin.run {
                           SCMSnackBar.showSnackBar(requireActivity(),"No Bill Sample Available.")
                       }
                    }
                    TYPE_VIDEO_TUTORIAL -> {
                         // An attachment viewer opens even when neither "Choose" nor "URL_Link" is
                         // set, with an empty URL.
                         getRegistrationDataByControlId("60",true)?.let{
                            val videoRegistration = it.jsonObject.optString("Choose")?:""
                            val videoUrl = it.jsonObject.optString("URL_Link")?:""
                             val attachment = Attachment()
                             attachment.attachmentLabel = scmMenuItem.label
                             if (videoRegistration.isNonEmptyString()){
                                 val fileUrl = Utility.createFileUrl(videoRegistration,"User Registration")
                                 attachment.attachmentUrl = fileUrl?:""
                             }else if(videoUrl.isNonEmptyString()){
                                 attachment.attachmentUrl = videoUrl
                             }else{
                                 attachment.attachmentUrl = ""
                             }
                             attachment.attachmentType = Attachment.VIDEO
                             NavigationUtils.openAttachmentDetail(attachment)
                        }?:kotlin.run{
                            SCMSnackBar.showSnackBar(requireActivity(),"No Video URL to Playback..")
                        }
                    }
                }
            }
        })
        scmPopupMenu.show()
    }

    /**
     * value is shown as the message and message as the transaction ID. Dismissing the dialog
     * finishes the activity. Nothing is shown when the fragment is detached.
     */
    private fun showMessageSuccessScreen(
        value: String,
        message: String
    ) {
        if (context != null) {
            val transactionLabel = Utility.getLabelText(R.string.ML_Almost_Finished)
            val bundle =
                SuccessExtrasBuilder().transactionStatusLabel(transactionLabel)
                    .transactionID(message).statusIconCode(
                        getString(R.string.scm_registration_success_arrow)
                    )
                    .transactionMessage(value)
                    .build()
            SuccessRegistrationDialogFragment.show(
                childFragmentManager, bundle, object : DialogListener {
                    override fun onDialogDismissed() {
                        requireActivity().finish()
                    }
                }
            )
        }
    }

    /**
     * Sets the title as the "ML_Step" label plus the one-based step, a colon and the subtitle. For
     * example, currentStep 1 gives label + " 2:" + the step-2 subtitle. It also refreshes the
     * toolbar and moves the stepper. rearrangeItems reaches this twice, via updateUI and directly.
     */
    private fun updateStepperData() {
        val description = when (currentStep) {
            0 -> {
                Utility.getLabelText(R.string.ML_Reg_Step1_SubTitle)
            }
            1 -> {
                Utility.getLabelText(R.string.ML_Reg_Step2_SubTitle)
            }

            else -> {
                ""
            }
        }

        requireView().findViewById<SCMTextView>(R.id.tvDescription).makeGone()

        manageToolbar()

        requireView().findViewById<TextView>(R.id.txt_stepper_title)?.text =
            Utility.getLabelText("ML_Step") + " " + (currentStep + 1) + ":" + description
        requireView().findViewById<SCMStepper>(R.id.stepper)
            ?.setCurrentStateNumber(SCMStepper.getStateNumberByPosition(currentStep + 1))
    }

    /**
     * Previous is hidden on step 0, and Next reads Register on the last form.
     */
    private fun updateUI() {
        if (currentStep == 0) {
            requireView().findViewById<SCMButton>(R.id.btnPrevious).makeGone()
        } else {
            requireView().findViewById<SCMButton>(R.id.btnPrevious).makeVisible()
        }

        if (currentStep == registrationForms.size - 1) {
            requireView().findViewById<SCMButton>(R.id.btnNext)
                .setText(Utility.getLabelText(R.string.ML_Register))
        } else {
            requireView().findViewById<SCMButton>(R.id.btnNext)
                .setText(Utility.getLabelText(R.string.ML_UserRegistration_Btn_Next))
        }

        requireView().findViewById<SCMButton>(R.id.btnNext)?.makeVisible()
        updateStepperData()
    }

    /**
     * Steps 0 and 1 share the titled toolbar; any other step gets an empty title with the same
     * icons.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return when (currentStep) {
            0 -> {
                getToolbarForPreLogin(
                    getLabelText(R.string.ML_UserRegistration),
                    false,
                    getToolbarRightIconList()
                )
            }
            1 -> {
                getToolbarForPreLogin(
                    getLabelText(R.string.ML_UserRegistration),
                    false,
                    getToolbarRightIconList()
                )
            }
            else -> {
                return getToolbarForPreLogin("", false, getToolbarRightIconList())
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without the interface leaves the listener null instead of
        // crashing.
        fragmentCommListener = context as? FragmentCommListener
    }

    /**
     * Returning true tells the host the press was used to go back a step; on step 0 it returns
     * false so the host handles it.
     */
    override fun onBackPressed(): Boolean {
        if (currentStep > 0) {
            loadPrevPage()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The adapter must exist before onViewCreated attaches it, and building it here first
        // creates the two lazy delegates.
        recyclerViewAdapter = BasicRecyclerViewAdapter(moduleItems, getDelegateManagerList())
        return inflater.inflate(R.layout.registration_step1_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the keyboard listener registered in initKeyboardObserver.
        removeKeyboardObserver()
    }

    /**
     * The views and the adapter are wired before the form request, because its observer calls
     * rearrangeItems, which needs both. The stepper first starts with one step and is rebuilt once
     * the forms arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItemContentViews()
        setUpRecycleView()
        setListenerOnWidgets()
        applyAccessibilityOnView()
        getRegistrationForm()
        initializeStepper()
        initKeyboardObserver()
    }

    override fun setObservers() {

        // Second step of the step-0 chain: stores the user data and asks for the account lookup
        // with the captured utility and SSN numbers.
        viewModel.registrationUserDataAsLiveData.observe(this){
            registrationUserData = it
            viewModel.getSAPRegistration(mStrUtilityNumber,mStrSSNNumber,selectedCustomerType)
        }


        viewModel.registrationSapDataAsLiveData.observe(this){

            hideLoader()
            registrationUserSAPData = it
            registrationSap.clear()
            // The customer type is recomputed from the account. For example, bpTypeId "1" with
            // caTypeId "0001" gives RESIDENTIAL_USER, while bpTypeId "2" or caTypeId "0002" gives
            // COMMERCIAL_USER. String.toInt throws when bpTypeId is not numeric.
            if(it.bpTypeId.toInt() != 2 && !(it.caTypeId.equals("0002")) ){
                selectedCustomerType = Utility.RESIDENTIAL_USER
            }else{
                selectedCustomerType = Utility.COMMERCIAL_USER
            }

            // Advances only for an active account ("X") with a non-empty business partner. An
            // active account with an empty business partner just hides the loader.
            mStrBPNumber = it.businessPartner
            if(it.active == "X"){
                if(mStrBPNumber.length > 0){
                    // Prefill has to run before loadNextPage, because advancing renders step 1
                    // from the saved responses.
                    preFillStepTwoValues()
                    loadNextPage()
                }
            }else{
                SCMAlertDialog.showDialog(Utility.getLabelText(R.string.Registration_Account_not_activate),requireActivity())
            }
        }

        // Replaces all forms and gives the shared delegates their questions and phone types before
        // the rebuild. initRegistrationForm runs before rearrangeItems so the defaults show.
        // currentStep is not reset here.
        viewModel.registrationFormsAsLiveData.observe(
            this
        ) {
            this@RegistrationStep1Fragment.hideLoader()
            registrationFormData = it
            registrationForms.clear()
            registrationForms.addAll(it.registrationForms)
            securityQuestionDelegate.securityQuestions = it.securityQuestions
            contactTypeDelegate.phoneTypes = it.phoneTypes
            initializeStepper()
            initRegistrationForm()
            rearrangeItems()
        }

        viewModel.accountRegistrationMessageAsLiveData.observe(this) {
            this@RegistrationStep1Fragment.hideLoader()
            val emailRegistrationData =
                getRegistrationDataByControlId("16")
            // The email shown on success comes from control "16"; when that row is not found, the
            // value is empty.
            val emailAddress = emailRegistrationData?.savedResponse?.value ?: ""
            showMessageSuccessScreen(emailAddress, it)
        }
        viewModel.isUserNameAvailableAsLiveData.observe(this){

            hideLoader()
            isUsernameAvailable = it
            // Advances whether or not the name is available; the flag is only stored.
            loadNextPage()
        }
        viewModel.errorObserver.observe(
            this
        ) {
            this@RegistrationStep1Fragment.hideLoader()

            // Two known server messages are replaced with localized labels; any other message is
            // shown as received.
            if(it.message.equals("Please enter valid SSN",true)){
                SCMAlertDialog.showDialog(Utility.getLabelText(R.string.Registration_errorMsg_SSN_Fed),requireActivity())
            }else if(it.message.equals("No Business partner found",true)){
                SCMAlertDialog.showDialog(Utility.getLabelText(R.string.Registration_errorMsg_CA),requireActivity())
            }else{
                SCMAlertDialog.showDialog(it.message,requireActivity())
            }
        }
    }

    private fun callStep1Api() {

    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its live data last only as long as the
        // fragment.
        viewModel = ViewModelProvider(this).get(RegistrationViewModel::class.java)
    }

    companion object {
        /**
         * TAG_NAME is public; ACCOUNT_TYPE is sent with every form request. The TYPE_ values are
         * the ids the helper menu switches on.
         */
        const val TAG_NAME = "RegistrationStep1Fragment"
        private const val ACCOUNT_TYPE = 0
        private const val TYPE_FAQ = "FAQ"
        private const val TYPE_BILL_SAMPLE = "BILL_SAMPLE"
        private const val TYPE_VIDEO_TUTORIAL = "VIDEO_TUTORIAL"


        fun newInstance(data: Bundle?): RegistrationStep1Fragment {
            val fragment = RegistrationStep1Fragment()
            return fragment
        }
    }


}

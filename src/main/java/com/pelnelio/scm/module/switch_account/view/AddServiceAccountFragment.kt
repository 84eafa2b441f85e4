/*
 * Runs an add-account flow on a dynamic, server-defined form. After the view is created, a dialog
 * asks for residential or commercial, and the choice is used to request the registration forms
 * from the view model. When the forms arrive, the observer seeds default answers, flattens the
 * current step's fields into renderingItems, maps each field to an adapter-delegate module item
 * and refreshes the RecyclerView. Pressing Next validates the visible fields, then builds a
 * parameter map and submits it; the reply is shown in a dialog that finishes the activity with
 * RESULT_OK. registrationForms, renderingItems, moduleItems and currentStep are shared state, and
 * every rebuild reads them in that order.
 */
package com.pelnelio.scm.module.switch_account.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.KeyboardObserver
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.SelectionOptionDialog
import com.pelnelio.scm.module.registration.adapter_delegates.CalendarAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.CheckboxAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.DisclaimerControlAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.InputAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.InputPasswordAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.LabelAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.PhoneAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.RadioGroupAdapterDelegate
import com.pelnelio.scm.module.registration.adapter_delegates.ReviewItemAdapterDelegate
import com.pelnelio.scm.module.registration.model.ContactType
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.RegistrationForm
import com.pelnelio.scm.module.registration.model.RegistrationUserData
import com.pelnelio.scm.module.registration.model.ViewType
import com.pelnelio.scm.module.registration.viewmodel.RegistrationViewModel
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.success.view.SuccessRegistrationDialogFragment

class AddServiceAccountFragment : BaseFragment() {

    private lateinit var viewModel: RegistrationViewModel
    private lateinit var recyclerViewAdapter: BasicRecyclerViewAdapter
    /**
     * Stays null until initKeyboardObserver builds it; removal in onDestroy goes through a safe
     * call, so a failed setup is tolerated.
     */
    private var keyboardObserver: KeyboardObserver? = null
    /**
     * Starts as residential and is overwritten by the type dialog, with parseInt falling back to
     * residential. It is sent both to the form request and as the CustomerType parameter.
     */
    private var selectedCustomerType = Utility.RESIDENTIAL_USER

    /**
     * Holds one form per stepper step. It is replaced as a whole each time the view model emits a
     * new form set.
     */
    private val registrationForms: ArrayList<RegistrationForm> = ArrayList()
    /**
     * Holds the flattened, currently visible fields of the current step. Every type getChildItems
     * keeps has a mapping in rearrangeItems, so index i here is also adapter position i;
     * validation relies on this to scroll to a field.
     */
    private val renderingItems: ArrayList<RegistrationData> = ArrayList()
    /**
     * This same list instance is handed to the adapter in onCreateView. It is cleared and refilled
     * in place and never reassigned, so a notify call is enough to refresh the screen.
     */
    private val moduleItems = ArrayList<AdapterDelegateModuleItem>()
    private var registrationUserData: RegistrationUserData? = null
    /**
     * Zero-based index into registrationForms. loadPrevPage never lets it go below 0.
     */
    private var currentStep = 0
    var isUsernameAvailable = false

    /**
     * Flattens a field tree depth-first, keeping document order and dropping unknown types.
     * Example: [label A, radiogroup R with saved id "b", whose child "b" has subFormsData [input
     * X, checkbox Y]] becomes [A, R, X, Y]. A "list" node adds only its flattened children, never
     * itself.
     */
    private fun getChildItems(
        listRegData: ArrayList<RegistrationData>
    ): ArrayList<RegistrationData> {
        val items = ArrayList<RegistrationData>()
        for (data in listRegData) {
            when (data.type) {
                "input",
                "label",
                "dob",
                "listItem",
                "password",
                "phone",
                "disclaimerControl",
                "checkbox",
                -> {
                    items.add(data)
                }
                "radiogroup" -> {
                    items.add(data)
                    // Only the sub-form of the selected option is included, so with no saved id a
                    // radio group contributes just itself.
                    if (data.savedResponse.id.isNonEmptyString()) {
                        data.childRegistrationData?.let {
                            for (child in it) {
                                // contentEquals compares the characters of both ids; the loop
                                // stops at the first child that matches.
                                if (child.id.contentEquals(data.savedResponse.id)) {
                                    if (child.subFormsData.isNullOrEmpty().not()) {
                                        items.addAll(getChildItems(child.subFormsData!!))
                                    }
                                    break
                                }
                            }

                        }
                    }
                }
                "list" -> {
                    if (data.childRegistrationData.isNullOrEmpty()
                            .not()
                    ) items.addAll(getChildItems(data.childRegistrationData!!))
                }
            }
        }
        return items
    }

    /**
     * Returns the renderingItems index of the first invalid field, or -1 when the step can be
     * submitted. Each failure shows an alert before returning. Checkboxes are checked here
     * directly, other fields go through Utility.validateDynamicFormField, and the password pair is
     * compared only after every field has passed.
     */
    private fun getInvalidFieldPosition(): Int {
        var lastPassword = ""
        var confirmPassword = ""
        // Incremented once per item and only after its checks, so on an early return it equals
        // that item's index.
        var position = 0

        renderingItems.forEach { data ->
            if (data.type == "checkbox") {
                data.registrationValidation?.let {
                    // A mandatory checkbox passes only when its saved value is "1", compared
                    // ignoring case; any other value, including empty, fails.
                    if (it.isMandatory && data.savedResponse.value.equals(
                            "1",
                            true
                        ).not()
                    ) {
                        SCMAlertDialog.showDialog(
                            it.invaliderrormessage
                                ?: Utility.getGenericErrorMessage(),
                            requireActivity()
                        )
                        // forEach is inline, so this return leaves getInvalidFieldPosition itself,
                        // not just the lambda.
                        return position
                    }
                }
            } else {
                if (!Utility.validateDynamicFormField(
                        data,
                        requireActivity()
                    )
                ) return position

                if (data.type == "password") {
                    // A control type of CPassword, matched ignoring case, fills confirmPassword;
                    // any other password field fills lastPassword. If several fields share a role,
                    // the last one read wins.
                    if (data.controlType.equals(
                            "CPassword",
                            true
                        )
                    ) {
                        confirmPassword = data.savedResponse.value
                    } else {
                        lastPassword = data.savedResponse.value
                    }
                }
            }
            position++
        }

        // The comparison is case-sensitive, so "Abc" against "abc" fails. A step with no password
        // fields leaves both strings empty, so it passes.
        if (lastPassword.equals(
                confirmPassword,
                ignoreCase = false
            ).not()
        ) {
            val message =
                Utility.getLabelText("ML_LoginSupport_lbl_PwdDoNotMatch")
            SCMAlertDialog.showDialog(message, requireActivity())

            // The control with id "18" is looked up across all forms. Its index is returned only
            // if it is on the current step; otherwise the list scrolls to position 0.
            val confirmPwd =
                getRegistrationDataByControlId("18")
            return if (confirmPwd != null && renderingItems.indexOf(confirmPwd) != -1) {
                renderingItems.indexOf(confirmPwd)
            } else 0
        }

        return -1
    }

    /**
     * Builds a review card for a listItem. The value comes from the non-list field anywhere in the
     * forms that shares this item's parameterName, while the icon and title come from the listItem
     * itself. If no such field exists, the card has empty icon, title and subtitle.
     */
    private fun getReviewItem(data: RegistrationData): ReviewItem {
        val dateData =
            getRegistrationDataByParameterName(data.parameterName)

        val reviewItem = if (dateData != null) {
            var value = dateData.savedResponse.value

            if (dateData.type == "phone") {
                // The saved value of a phone field is a structured response, so only its phone
                // number is taken and then masked with the default phone format.
                val phoneSavedResponse =
                    Utility.getDynamicFormPhoneSavedResponse(
                        dateData
                    )
                value = Utility.maskText(
                    currentText = phoneSavedResponse.phoneNumber,
                    numberFormat = Utility.getDefaultPhoneFormatter()
                )
            }
            ReviewItem(
                icon = getReviewIcon(data.icon),
                title = data.label,
                subTitle = value
            )
        } else ReviewItem(icon = "", title = "", subTitle = "")
        return reviewItem
    }

    /*
    * this method is used to get the review icon value
    * for the given review icon code
    * @param icon
    * @return String
    * */
    private fun getReviewIcon(icon: String): String {
        // Any unrecognised icon code falls back to the phone icon.
        return when (icon) {
            "phone" -> getString(R.string.review_icon_phone)
            "email" -> getString(R.string.review_icon_email)
            "vpn_key" -> getString(R.string.review_icon_vpn_key)
            "lock" -> getString(R.string.review_icon_lock)
            "account_circle" -> getString(R.string.review_icon_account_circle)
            else -> getString(R.string.review_icon_phone)
        }
    }

    /**
     * Searches every form in order, and for each form only the fields getArrangedItems yields, so
     * a field under an unselected radio option is not found. The first match wins. list and
     * listItem entries are skipped, so a listItem never matches itself.
     */
    private fun getRegistrationDataByParameterName(parameterName: String): RegistrationData? {
        for ((index, registrationForm) in registrationForms.withIndex()) {
            for (item in getArrangedItems(index)) {
                if (item.parameterName == parameterName
                    && ("listItem"
                            != item.type) &&
                    ("list"
                            != item.type)
                ) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Uses the same search order and exclusions as getRegistrationDataByParameterName, but matches
     * on the control id.
     */
    private fun getRegistrationDataByControlId(controlId: String): RegistrationData? {
        for ((index, registrationForm) in registrationForms.withIndex()) {
            for (item in getArrangedItems(index)) {
                if (item.id == controlId &&
                    ("listItem"
                            != item.type) &&
                    ("list"
                            != item.type)
                ) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Flattens the form at index with getChildItems, or gives an empty list when that form has no
     * registrationData. The index must be within registrationForms.
     */
    private fun getArrangedItems(index: Int): ArrayList<RegistrationData> {
        val arrangedItems = registrationForms[index].registrationData?.run {
            getChildItems(this)
        }
        return arrangedItems ?: ArrayList()
    }

    /**
     * Seeds saved responses from the defaults sent with the form. For a radio group, each child
     * whose value is "1" becomes the saved choice, and a later one overwrites an earlier one. A
     * checkbox or disclaimer whose value is "1" saves "1". Only top-level fields are visited, and
     * this must run before rearrangeItems so getChildItems can see the selected radio ids.
     */
    private fun initRegistrationForm() {
        registrationForms.forEach { registrationForm ->
            registrationForm.registrationData?.forEach { data ->
                when (data.type) {
                    "radiogroup" -> {
                        data.childRegistrationData!!.forEach {
                            if (it.value.equals("1", true)) {
                                data.setSavedResponse(it.id, it.label)
                            }
                        }
                    }
                    "checkbox",
                    "disclaimerControl",
                    -> {
                        if (data.value.equals("1", true)) {
                            data.setSavedResponse(data.id, "1")
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole visible list for currentStep, first renderingItems and then moduleItems.
     * It runs after the forms load and after every radio selection change. registrationForms must
     * not be empty, because it is indexed by currentStep.
     */
    private fun rearrangeItems() {
        updateUI()
        val tab = this.registrationForms[currentStep]
        renderingItems.clear()
        tab.registrationData?.let {
            renderingItems.addAll(getChildItems(it))
        }


        moduleItems.clear()
        for ((index, item) in renderingItems.withIndex()) {
            // Each field type gets its own delegate module. The date and phone delegates also
            // receive childFragmentManager, and the radio group receives the callback that
            // triggers this rebuild again.
            val moduleItem: AdapterDelegateModuleItem? = when (item.type) {
                "input" -> {
                    InputAdapterDelegate.MyAdapterDelegateModule.ModuleData(item)
                }
                "label" -> {
                    LabelAdapterDelegate.MyAdapterDelegateModule.ModuleData(item)
                }
                "password" -> {
                    InputPasswordAdapterDelegate.MyAdapterDelegateModule.ModuleData(item)
                }
                "dob" -> {
                    CalendarAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        item,
                        childFragmentManager
                    )
                }
                "radiogroup" -> {
                    RadioGroupAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        item,
                        onRadioGroupSelectionChanged
                    )
                }
                "phone" -> {
                    PhoneAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        item,
                        childFragmentManager
                    )
                }
                "listItem" -> {

                    // A listItem is not shown as an input; it becomes a read-only review card
                    // filled from another field's saved value.
                    var reviewedItem = getReviewItem(item)
                    ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        reviewedItem
                    )
                }
                "disclaimerControl" -> {
                    DisclaimerControlAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        item
                    )
                }
                "checkbox" -> {
                    CheckboxAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        item
                    )
                }
                else -> null
            }
            // Types with no mapping yield null and are left out, which would shift adapter
            // positions away from renderingItems indices.
            moduleItem?.let {
                moduleItems.add(it)
            }
        }

        // The whole list may have changed shape, for example when a sub-form appears, so every row
        // is rebound.
        recyclerViewAdapter.notifyDataSetChanged()
        updateStepperData()
    }

    /**
     * Registers one delegate per view type. Every ModuleData created in rearrangeItems needs its
     * matching delegate here, or the adapter cannot render it.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()

        manager.addDelegate(
            ViewType.VIEW_TYPE_INPUT,
            InputAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_PASSWORD,
            InputPasswordAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_RADIO_GROUP,
            RadioGroupAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_LABEL,
            LabelAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_CALENDAR,
            CalendarAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_PHONE,
            PhoneAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_DISCLAIMER_CONTROL,
            DisclaimerControlAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_REVIEW_ITEM,
            ReviewItemAdapterDelegate()
        )
        manager.addDelegate(
            ViewType.VIEW_TYPE_CHECKBOX,
            CheckboxAdapterDelegate()
        )

        return manager
    }

    private fun initializeStepper() {
        // Before any forms have arrived the stepper is drawn with 2 steps. The observer calls this
        // again once the real count is known, and the stepper always starts at state ONE.
        val totalSteps = if (registrationForms.size == 0)
            2 else registrationForms.size
        SCMUIUtils.initializeStepper(
            view,
            SCMStepper.getStateNumberByPosition(totalSteps),
            SCMStepper.StateNumber.ONE,
            childFragmentManager
        )
    }

    /**
     * A new radio choice changes which sub-form fields getChildItems includes, so the list is
     * rebuilt from the saved responses.
     */
    private val onRadioGroupSelectionChanged: RadioGroupAdapterDelegate.OnRadioGroupSelectionChanged =
        object : RadioGroupAdapterDelegate.OnRadioGroupSelectionChanged {
            override fun onRadioGroupSelectionChanged() {
                rearrangeItems()
            }
        }

    /**
     * Hides Previous and labels Next as "Submit", so on any step the one visible action submits
     * that step. It also refreshes the stepper texts.
     */
    private fun updateUI() {
        requireView().findViewById<SCMButton>(R.id.btnPrevious).makeGone()
        requireView().findViewById<SCMButton>(R.id.btnNext).text = "Submit"
        updateStepperData()
    }

    private fun updateStepperData() {
        // Does nothing until forms have loaded, which is the case on the first call from
        // onViewCreated.
        if (registrationForms.isEmpty()) {
            return
        }

        // Only steps 0 and 1 have a description text; any later step gets an empty one.
        requireView().findViewById<SCMTextView>(R.id.tvDescription).text = when (currentStep) {
            0 -> Utility.getLabelText(R.string.ML_Reg_Step1_SubTitle)
            1 -> Utility.getLabelText(R.string.ML_Reg_Step2_SubTitle)
            else -> ""
        }
        manageToolbar()

        val viewWithTag = requireView().findViewById<SCMTextView>(R.id.txt_stepper_title)
        if (viewWithTag != null) {
            viewWithTag.text = registrationForms.get(currentStep).title
        }

        requireView().findViewById<SCMStepper>(R.id.stepper)?.apply {
            // The stepper state is one-based, so step 0 maps to the state for position 1.
            setCurrentStateNumber(SCMStepper.getStateNumberByPosition(currentStep + 1))
        }
    }

    private fun showChooseCustomerTypeDialog() {
        // Option ids are the customer-type constants written as strings; onUserTypeSelected parses
        // them back to ints.
        val options: ArrayList<SelectionOptionDialog.SelectionOptionItem> = arrayListOf()

        val optionItem = SelectionOptionDialog.SelectionOptionItem(
            Utility.RESIDENTIAL_USER.toString(),
            Utility.getResourceString(R.string.scm_icon_residential),
            optionText = "Residential"
        )
        options.add(optionItem)

        val optionItem2 = SelectionOptionDialog.SelectionOptionItem(
            Utility.COMMERCIAL_USER.toString(),
            Utility.getResourceString(R.string.scm_icon_commercial),
            optionText = "Commercial"
        )
        options.add(optionItem2)

        SelectionOptionDialog.SelectionOptionDialogBuilder()
            .setDialogTitle("Add New Account".toUpperCase())
            .setDescriptionMessage("What type of account do you want to register?")
            .setOptionList(options)
            .setDialogDismissItself(false)
            .showDialog(childFragmentManager, onUserTypeSelected)

    }

    private val onUserTypeSelected = object : SelectionOptionDialog.OnItemClickListener {
        override fun onItemClickListener(
            optionItem: SelectionOptionDialog.SelectionOptionItem,
            dialogFragment: DialogFragment
        ) {
            // Dismisses, stores the parsed type, then requests the forms. An id that cannot be
            // parsed falls back to residential.
            dialogFragment.dismiss()
            selectedCustomerType = optionItem.itemId.parseInt(
                Utility.RESIDENTIAL_USER
            )
            getRegistrationForm()
        }

        // Backing out of the type choice closes the whole activity, because no form can be loaded
        // without a type.
        override fun onBackPress() {
            requireActivity().finish()
        }
    }

    private fun showChooseCustomerTypeDialog_Old() {
        val newAccountTypes: String = "Residential;Commercial"
        val newAccountTypes_Array: Array<String> =
            newAccountTypes.split(";").toTypedArray()
        val newAccountTypesItems: ArrayList<OptionItem> = ArrayList()
        for (i in newAccountTypes_Array.indices) {
            newAccountTypesItems.add(
                ContactType(
                    when (i) {
                        0 -> Utility.RESIDENTIAL_USER.toString()
                        1 -> Utility.COMMERCIAL_USER.toString()
                        else -> Utility.RESIDENTIAL_USER.toString()
                    },
                    newAccountTypes_Array[i % newAccountTypes_Array.size]
                )
            )
        }

        val builder =
            ItemSelectionDialogFragment.Builder().title("Customer Type")
                .singleChoice(
                    newAccountTypesItems,
                    object : SingleChoiceItemSelectionListener {
                        override fun onItemSelected(item: OptionItem) {
                            selectedCustomerType = item.optionId.parseInt(
                                Utility.RESIDENTIAL_USER
                            )
                            getRegistrationForm()
                        }
                    },
                    newAccountTypesItems[0],
                    object :
                        ChooseOnBackPress {
                        override fun onBackPress() {
                            getRegistrationForm()
                        }
                    }
                )

        builder.show(fragmentManager!!)
    }

    private fun callStep1Api() {
    }

    private fun getRegistrationForm() {
        // The loader stays up until one of the three observers in setObservers hides it, either on
        // forms, on the add-account message or on an error.
        showLoader()
        viewModel.getRegistrationForm(selectedCustomerType, ACCOUNT_TYPE)
    }

    private fun loadNextPage() {
        currentStep++
        if (currentStep >= registrationForms.size) {
            currentStep = registrationForms.size - 1
        }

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
        // Steps back one form, clamped at 0, so a press on the first step just rebuilds it.
        currentStep--
        if (currentStep < 0) {
            currentStep = 0
        }

        rearrangeItems()
    }

    private fun preFillStepTwoValues() {
        if (registrationUserData == null) return

        var controlRegistrationData = getRegistrationDataByControlId(
            "137"
        )
        controlRegistrationData?.setSavedResponse(
            controlRegistrationData.id,
            registrationUserData?.firstName ?: ""
        )
        controlRegistrationData?.apply {
            editable = false
        }

        controlRegistrationData = getRegistrationDataByControlId(
            "138"
        )
        controlRegistrationData?.setSavedResponse(
            controlRegistrationData.id,
            registrationUserData?.lastName ?: ""
        )
        controlRegistrationData?.apply {
            editable = false
        }

        controlRegistrationData = getRegistrationDataByControlId(
            "38"
        )
        controlRegistrationData?.let {
            val phoneSavedResponse = Utility.getDynamicFormPhoneSavedResponse(it)
            phoneSavedResponse.phoneNumber = registrationUserData?.phoneNumber ?: ""

            it.setSavedResponse(
                it.id, phoneSavedResponse.jsonObject.toString()
            )
        }

        controlRegistrationData = getRegistrationDataByControlId(
            "16"
        )
        controlRegistrationData?.setSavedResponse(
            controlRegistrationData.id,
            registrationUserData?.email ?: ""
        )
    }

    /**
     * While the soft keyboard is open, the bottom Next/Previous bar is hidden. When the keyboard
     * closes, focus is cleared and the bar is shown again. Any exception during setup is only
     * printed, so the form still works without this behaviour.
     */
    private fun initKeyboardObserver() {
        try {
            keyboardObserver = KeyboardObserver(
                requireActivity(),
                requireView().findViewById(R.id.layMainContainerView),
                object : KeyboardObserver.KeyboardListener {
                    override fun onKeyboardToggle(show: Boolean) {
                        if (show) {
                            requireView().findViewById<LinearLayout>(R.id.layNextPrevBottomLayout)
                                .makeGone()
                        } else {
                            clearFocusFromView()
                            requireView().findViewById<LinearLayout>(R.id.layNextPrevBottomLayout)
                                .makeVisible()
                        }
                    }

                })
            keyboardObserver?.addKeyboardObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearFocusFromView() {
        try {
            // Needs the context to be an Activity. When nothing has focus, the resulting exception
            // is caught and printed.
            val currentFocus = (context as Activity).currentFocus
            currentFocus!!.clearFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeKeyboardObserver() {
        try {
            keyboardObserver?.removeKeyBoardObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initViewModel() {
        // The view model is scoped to this fragment, so it is dropped along with the fragment.
        viewModel = ViewModelProvider(this).get(RegistrationViewModel::class.java)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getToolbarForPreLogin("Add New Account".toUpperCase())
    }

    override fun setObservers() {
        // The order matters here. The forms are replaced, then the stepper is resized, then
        // defaults are seeded, and only then is the list built from the seeded responses.
        viewModel.registrationFormsAsLiveData.observe(this, {
            hideLoader()
            registrationForms.clear()
            registrationForms.addAll(it.registrationForms)
            initializeStepper()

            initRegistrationForm()
            rearrangeItems()
        })
        // Shown after addNewAccount replies. Pressing the positive button ends the activity with
        // RESULT_OK and no data.
        viewModel.getAddNewAccountMessageAsLiveData().observe(this, {
            hideLoader()
            SCMAlertDialog.showDialog(
                it,
                requireActivity(),
                positiveButtonClickListener = View.OnClickListener {
                    setResultAndFinish(Activity.RESULT_OK, null)
                }
            )
        })
        // On any error the message is shown and the user stays on the current form to try again.
        viewModel.errorObserver.observe(this, {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, requireActivity())
        })
    }

    private fun showMessageSuccessScreen(message: String) {
        if (context != null) {
            val extras = SuccessExtrasBuilder()
                .transactionStatusLabel("One last thing…")
                .transactionID("Before you can log in, you first have to activate My Account. We’ll send you an email with instructions. Once activated, you’ll be able to log in with your username\n\nYour activation email will be sent to:")
                .statusIconCode(getString(R.string.scm_registration_success_arrow))
                .transactionMessage(message)
                .build()

            SuccessRegistrationDialogFragment.show(fragmentManager, extras,
                object : DialogListener {
                    override fun onDialogDismissed() {
                        requireActivity().finish()
                    }
                })

        }
    }

    /**
     * The adapter is created here, over moduleItems, because onViewCreated attaches it to the
     * RecyclerView right afterwards.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // prepare adapter
        recyclerViewAdapter = BasicRecyclerViewAdapter(moduleItems, getDelegateManagerList())

        // inflate the layout for this fragment
        return inflater.inflate(R.layout.add_service_address_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the keyboard listener registered in initKeyboardObserver.
        removeKeyboardObserver()
    }

    /**
     * The calls run in a fixed order. The UI and stepper are first set for the 2-step placeholder
     * state, the list and button listeners are wired next, and the customer-type dialog comes last
     * because choosing a type starts the form request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateUI()
        setUpRecycleView()
        setListenerOnWidgets()
        applyAccessibilityOnView()
        initializeStepper()
        initKeyboardObserver()
        showChooseCustomerTypeDialog()
    }

    /**
     * set up recycle view
     */
    private fun setUpRecycleView() {
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@AddServiceAccountFragment.context)
            itemAnimator = DefaultItemAnimator()
            adapter = recyclerViewAdapter
        }
    }

    /**
     * set the listener to widget/views when required
     */
    private fun setListenerOnWidgets() {
        // On an invalid field, every visible field is flagged for validation display and the list
        // is rebound so the delegates can show their errors. The list then scrolls to the first
        // failing field and nothing is submitted.
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            val invalidFieldPosition = getInvalidFieldPosition()
            if (-1 != invalidFieldPosition) {
                renderingItems.forEach {
                    it.registrationValidation?.let { validation ->
                        validation.needValidationCheck = true
                    }
                }
                recyclerViewAdapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rcvDynamicForms)
                    ?.scrollToPosition(invalidFieldPosition)
                return@setOnClickListener
            }

            when {
                currentStep == 0 -> {
                    // The fixed defaults are placed first. A form field whose parameterName equals
                    // one of these keys replaces the default in the loop below, because a later
                    // put wins.
                    val params = HashMap<String, Any>()

                    val serviceAddress = Utility.getDefaultServiceAddress()
                    params.put(
                        "UserID",
                        serviceAddress?.userID ?: ""
                    )
                    params.put(
                        "LanguageCode", Utility.getLanguageCode()
                    )
                    params.put(
                        "CustomerType", selectedCustomerType.toString()
                    )
                    params.put(
                        "UserAccountID", "0"
                    )
                    params.put("AccountNumber", "")
                    params.put("RoleID", "0")
                    params.put("CreatedDate", "0001-01-01T00:00:00")
                    params.put("LastUpdated", "0001-01-01T00:00:00")
                    params.put("IsOwner", false)
                    params.put("IsDefaultAccount", "")
                    params.put("UtilityAccountNumber", "")
                    params.put("BPNumber", "")
                    params.put(
                        "CustomerID", Utility.getDefaultServiceAddress()?.userID ?: ""
                    )
                    params.put("Paperless", false)
                    params.put("EmailNotify", "")
                    params.put("BudgetNotify", "")
                    params.put("DefaultPaymentType", "0")
                    params.put("RequestType", "0")
                    params.put("IsPledge", false)
                    params.put("Status", false)
                    params.put("EmailID", "")
                    params.put("MobileNumber", "")
                    params.put("DrivingLicence", "")
                    params.put("MeterNumber", "")
                    params.put("SSNNumber", "")
                    params.put("StreetNumber", "")
                    params.put("GroupId", "0")

                    // Date fields are sent as MM/dd/yyyy, phone fields as the bare number from
                    // their structured response, and all other fields as their saved value.
                    renderingItems.forEach { data ->
                        when (data.type) {
                            "dob" -> {
                                val date = SCMDateUtils.convertStringToGivenDateFormat(
                                    data.savedResponse.value,
                                    data.dateFormat,
                                    "MM/dd/yyyy"
                                )
                                params[data.parameterName] = date
                            }
                            "phone" -> {
                                val phoneSavedResponse =
                                    Utility.getDynamicFormPhoneSavedResponse(
                                        data
                                    )
                                params[data.parameterName] = phoneSavedResponse.phoneNumber
                            }
                            else -> {
                                params[data.parameterName] = data.savedResponse.value
                            }
                        }
                    }

                    // The control with id "149" is written again in yyyy-MM-dd under its
                    // parameterName. If it is a date field on this step, this replaces the
                    // MM/dd/yyyy value set above.
                    getRegistrationDataByControlId("149")?.let {
                        val date = SCMDateUtils.convertStringToGivenDateFormat(
                            it.savedResponse.value,
                            it.dateFormat,
                            "yyyy-MM-dd"
                        )
                        params[it.parameterName] = date
                    }

                    // These two controls are searched across all forms and also sent under fixed
                    // keys, in addition to their own parameterName.
                    getRegistrationDataByControlId("31")?.let {
                        params["CustomerNumber"] = it.savedResponse.value
                    }

                    getRegistrationDataByControlId("27")?.let {
                        params["ZipCode"] = it.savedResponse.value
                    }


                    // The reply arrives through getAddNewAccountMessageAsLiveData, or through
                    // errorObserver on failure, and both hide this loader.
                    showLoader()
                    viewModel.addNewAccount(params)

                }
                currentStep == 1 -> {
                    val params = HashMap<String, Any>()
                    for (index in 0 until registrationForms.size) {
                        getArrangedItems(index).forEach { data ->
                            when (data.type) {
                                "dob" -> {
                                    val date = SCMDateUtils.convertStringToGivenDateFormat(
                                        data.savedResponse.value,
                                        data.dateFormat,
                                        "MM/dd/yyyy"
                                    )
                                    params[data.parameterName] = date
                                }
                                "phone" -> {
                                    val phoneSavedResponse =
                                        Utility.getDynamicFormPhoneSavedResponse(
                                            data
                                        )
                                    params[data.parameterName] = phoneSavedResponse.phoneNumber
                                }
                                else -> {
                                    params[data.parameterName] = data.savedResponse.value
                                }
                            }
                        }
                    }

                    showLoader()
                    viewModel.registerUser(params, selectedCustomerType, "")
                }
            }
        }

        // Steps back through loadPrevPage, which clamps at the first form and rebuilds it.
        requireView().findViewById<SCMButton>(R.id.btnPrevious).setOnClickListener {
            loadPrevPage()
        }

    }

    private fun applyAccessibilityOnView() {
    }

    companion object {
        /**
         * Sent with the selected customer type on each form request.
         */
        private const val ACCOUNT_TYPE = 1
        val TAG_NAME = "AddServiceAccountFragment"

        fun newInstance(bundle: Bundle?): AddServiceAccountFragment {
            return AddServiceAccountFragment()
        }
    }

}

/*
 * Collects the first page of an energy assistance application: a list of household-member rows
 * plus home and mailing address, phone and email fields, all mirrored into one
 * EnergyAssistanceFormOneData object. When the view is created it requests household data through
 * EfficiencyViewModel, then either reuses the form data the host activity kept from an earlier
 * visit or starts with one empty member row. Each editable field writes its text into that object
 * through a TextWatcher, and AddFamilyMemberAdapter edits the member rows through the same row
 * list. The Next button validates the member rows, then the home address, then the optional
 * contact fields, and only when all pass does it store the data on the activity and move to the
 * second form. When the household data arrives, its address, phone and email fill only fields that
 * are still empty.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.adapterdelegate.AddFamilyMemberAdapter
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceFormOneData
import com.pelnelio.scm.module.efficiency.model.TempData
import com.pelnelio.scm.module.efficiency.model.TempRow
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import org.json.JSONObject

/**
 * Must be hosted by EnergyAssistanceFormActivity. onViewCreated and the Next handler cast activity
 * to it without a check, so any other host throws ClassCastException. The form data is kept on
 * that activity between visits to this page.
 */
class EnergyAssistanceFormOne : BaseFragment() {

    /**
     * References are held only for the four fields validated on Next; the other ItemContentViews
     * are built in onViewCreated and not kept.
     */
    private var itemHomeAddressOne: ItemContentView? = null
    private var itemMailPrimary: ItemContentView? = null
    private var itemMailAlt: ItemContentView? = null
    private var itemMailEmail: ItemContentView? = null
    /**
     * lateinit, so initViewModel must run before onViewCreated calls getHouseholdInfoTask, or the
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Shared form state, written by the watchers, the member adapter and the Next handler. It
     * starts as a fresh object and is replaced in onViewCreated by the activity's stored copy when
     * one exists. After that, edits go straight into the activity's own object, because the
     * assignment shares the reference.
     */
    private var tempItem = EnergyAssistanceFormOneData()

    companion object {
        const val TAG_NAME = "EnergyAssistanceFormOne"
        // Arguments are set only when a bundle is given, so a null bundle leaves arguments null
        // rather than an empty Bundle.
        fun newInstance(bundle: Bundle?): EnergyAssistanceFormOne {
            val fragment = EnergyAssistanceFormOne()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the soft keyboard closed when the page first opens, even though the layout holds
        // many text fields.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(R.layout.energy_assistance_form_one, container, false)
    }

    /**
     * Appends one member row of nine empty TempData cells to tempItem.tempItem. Cells at positions
     * 0, 2, 3, 4 and 5 are mandatory and the other four are optional; validateMemberFields checks
     * exactly these flags. It runs once for the first row and again on each add-member tap.
     */
    private fun addItems() {

        val tempScmRowOne = TempData()
        tempScmRowOne.isMandatory = true
        tempScmRowOne.value = ""
        val tempScmRowTwo = TempData()
        tempScmRowTwo.isMandatory = false
        tempScmRowTwo.value = ""
        val tempScmRowThree = TempData()
        tempScmRowThree.isMandatory = true
        tempScmRowThree.value = ""
        val tempScmRowFour = TempData()
        tempScmRowFour.isMandatory = true
        tempScmRowFour.value = ""
        val tempScmRowFive = TempData()
        tempScmRowFive.isMandatory = true
        tempScmRowFive.value = ""
        val tempScmRowSix = TempData()
        tempScmRowSix.isMandatory = true
        tempScmRowSix.value = ""
        val tempScmRowSeven = TempData()
        tempScmRowSeven.isMandatory = false
        tempScmRowSeven.value = ""
        val tempScmRowNine = TempData()
        tempScmRowNine.isMandatory = false
        tempScmRowNine.value = ""
        val tempScmRowTen = TempData()
        tempScmRowTen.isMandatory = false
        tempScmRowTen.value = ""
        val tempRowOne = TempRow()

        tempRowOne.items.apply {
            add(tempScmRowOne)
            add(tempScmRowTwo)
            add(tempScmRowThree)
            add(tempScmRowFour)
            add(tempScmRowFive)
            add(tempScmRowSix)
            add(tempScmRowSeven)
            add(tempScmRowNine)
            add(tempScmRowTen)
        }
        // The row goes into the list the adapter was built on. When the adapter already exists,
        // the caller must notify it, as the add-member click does.
        tempItem.tempItem.add(tempRowOne)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The household request starts before any field is bound. A result delivered this early
        // would find null field references, and fillIfEmpty would then leave every field
        // untouched.
        getHouseholdInfoTask()
        // On a return visit the activity's stored object is reused, so earlier entries and member
        // rows reappear. Otherwise a single empty member row is created.
        if ((activity as EnergyAssistanceFormActivity).formOneData != null) {
            tempItem = (activity as EnergyAssistanceFormActivity).formOneData!!
        } else {
            addItems()
        }
        // Each tap appends a row and reports it at the last index. With two rows the list grows to
        // three, and position 2 is notified as inserted.
        requireView().findViewById<SCMTextView>(R.id.btnAddFamilyMember).setOnClickListener {
            addItems()
            (requireView().findViewById(R.id.familyRow) as RecyclerView).adapter?.notifyItemInserted(tempItem.tempItem.size - 1)
        }

        requireView().findViewById<RecyclerView>(R.id.familyRow).layoutManager = LinearLayoutManager(activity)
        // The adapter receives the same list object as tempItem.tempItem, so rows that addItems
        // appends appear in it. If activity is null, no adapter is set, and the Next handler's
        // cast to AddFamilyMemberAdapter would then fail.
        requireView().findViewById<RecyclerView>(R.id.familyRow).adapter = activity?.let {
            AddFamilyMemberAdapter(
                    tempItem.tempItem,
                    it,
                    childFragmentManager
            )
        }
        activity?.let {
            val lineDecoration = LineDecoration(it)
            requireView().findViewById<RecyclerView>(R.id.familyRow).addItemDecoration(lineDecoration)
        }
        // Every field binding needs the activity as context, so none are built when the fragment
        // has no activity. In each chain, setText runs before addTextChangedListener, so the
        // initial value is never passed through that watcher.
        activity?.let { activity ->
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtAddressLineOne))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_MyAccount_Msg_AddLine1))
                    .setText(tempItem.homeAddressLineOne.value)
                    .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_Enter_Address)))
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            // Every keystroke is copied into the model. A null sequence is stored
                            // as an empty string, so the stored value is never null.
                            tempItem.homeAddressLineOne.value = p0?.toString() ?: ""
                        }
                    }).also {
                        // Kept so validateHomeFields can run this field's NotEmptyRule when Next
                        // is tapped.
                        itemHomeAddressOne = it
                    }

            // Address line two has no validation rule; any text, including none, is accepted.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtAddressLineTwo))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_MyAccount_Msg_AddLine2))
                    .setText(tempItem.homeAddressLineTwo.value)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeAddressLineTwo.value = p0?.toString() ?: ""
                        }
                    })

            // Shows the default service address zip code. The field is editable only when that zip
            // is empty or no default address exists.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtZipCode))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_P_ZipCode))
                    .setText(Utility.defaultServiceAddress?.zipCode ?: "")
                    .setEnabled(TextUtils.isEmpty(Utility.defaultServiceAddress?.zipCode ?: ""))
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeZipCode.value = p0?.toString() ?: ""
                        }
                    })
            // Written directly because setText ran before the watcher was attached. This replaces
            // any zip restored from formOneData with the default address zip, or with an empty
            // string when there is none.
            tempItem.homeZipCode.value = Utility.defaultServiceAddress?.zipCode ?: ""
            // City, state and country show their model values behind an arrow icon. No watcher is
            // attached, so nothing on this page changes homeCity, homeState or homeCountry; the
            // same holds for the mailing city, state and country below.
            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtCity))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City5))
                    .setText(tempItem.homeCity.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    ).setOnClickListener {

                    }

            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtState))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_p_State))
                    .setText(tempItem.homeState.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                    .setOnClickListener {

                    }

            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtCountry))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_lowincome_country))
                    .setText(tempItem.homeCountry.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                    .setOnClickListener {

                    }

            // The mailing address lines and mailing zip have no validation rules and are not
            // checked on Next.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailAddressLineOne))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_MyAccount_Msg_AddLine1))
                    .setText(tempItem.homeMailAddressLineOne.value)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailAddressLineOne.value = p0?.toString() ?: ""
                        }
                    })

            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailAddressLineTwo))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_MyAccount_Msg_AddLine2))
                    .setText(tempItem.homeMailAddressLineTwo.value)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailAddressLineTwo.value = p0?.toString() ?: ""
                        }
                    })

            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailZipCode))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_P_ZipCode))
                    .setText(tempItem.homeMailZipCode.value)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailZipCode.value = p0?.toString() ?: ""
                        }
                    })

            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtMailCity))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City5))
                    .setText(tempItem.homeMailCity.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                    .setOnClickListener {

                    }

            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtMailState))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_p_State))
                    .setText(tempItem.homeMailState.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                    .setOnClickListener {

                    }

            ItemContentView(activity, requireView().findViewById<ExSCMTextView>(R.id.edtMailCountry))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint(Utility.getLabelText(R.string.ML_lowincome_country))
                    .setText(tempItem.homeMailCountry.value)
                    .setEndIconSCMFont(
                            SCMUIUtils.getString(R.string.scm_arrow_right),
                            iconColor = ContextCompat.getColor(activity, R.color.textColorBlack1),
                            iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                    .setOnClickListener { }


            // The primary number is checked only on Next and only when it is non-empty, against a
            // LengthRule with min 10 and max 14. An empty field passes without the rule running.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailPrimaryNumber))
                    .setInputType(ItemContentView.PHONE)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_HomePhn))
                    .setText(tempItem.homeMailPrimary.value)
                    .addValidationRule(LengthRule(
                            max = 14,
                            min = 10,
                            message = getLabelText(R.string.ML_PLEASE_ENTER_VALID_MOBILE_PHONE_NUMBER)
                    )).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        // Updating the model on every change keeps homeMailPrimary current even
                        // when validation later fails.
                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailPrimary.value = p0?.toString() ?: ""
                        }
                    }).also {
                        this.itemMailPrimary = it
                    }

            // Same length rule as the primary number, checked through validateOptionalAltNumber
            // with the same skip for empty text.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailAltNumber))
                    .setInputType(ItemContentView.PHONE)
                    .setHint(Utility.getLabelText(R.string.ML_CustomerRistration_AlternateNum))
                    .setText(tempItem.homeMailAlt.value)
                    .addValidationRule(LengthRule(
                            max = 14,
                            min = 10,
                            message = getLabelText(R.string.ML_PLEASE_ENTER_VALID_MOBILE_PHONE_NUMBER)
                    )).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailAlt.value = p0?.toString() ?: ""
                        }
                    }).also {
                        this.itemMailAlt = it
                    }

            // Uses the shared rules from Utility.getCommonEmailValidationRules. Like the phone
            // fields, it is skipped entirely when empty.
            ItemContentView(activity, requireView().findViewById<ExSCMEditText>(R.id.edtMailEmailAddress))
                    .setInputType(ItemContentView.TEXT_EMAIL)
                    .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_lbl_EmailAddrs))
                    .setText(tempItem.homeMailEmail.value)
                    .addValidationRules(Utility.getCommonEmailValidationRules())
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            tempItem.homeMailEmail.value = p0?.toString() ?: ""
                        }
                    }).also { itemContentView ->
                        this.itemMailEmail = itemContentView
                    }
        }
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            // Closes the keyboard first so the field errors and any scrolling are not covered by
            // it.
            it.hideKeyboard()

            /*save updated list before adding it to main list*/
            val headOfFamily = ((requireView().findViewById(R.id.familyRow) as RecyclerView).adapter as AddFamilyMemberAdapter).tempList
            // Member rows are checked first. On failure, notifyDataSetChanged rebinds every row
            // with the showValidate flag that validateMemberFields set, and the remaining checks
            // do not run.
            if (validateMemberFields(headOfFamily).not()) {
                requireView().findViewById<RecyclerView>(R.id.familyRow).adapter?.notifyDataSetChanged()
                return@setOnClickListener
            }

            // && stops at the first failing check. For example, an empty home address line one
            // means the phone and email validators are never called on that tap.
            if (validateHomeFields() && validateOptionalPrimaryNumber() && validateOptionalAltNumber() && validateOptionalEmail()) {
                // The adapter's list is written back and the object handed to the activity only
                // after every check passes. FORM_TWO and later visits to this page then see the
                // same data.
                tempItem.tempItem = headOfFamily
                (activity as EnergyAssistanceFormActivity).formOneData = tempItem
                // The next page is loaded with no arguments; it relies on formOneData stored on
                // the activity.
                fragmentNavigationListener?.loadModuleFragment(EnergyAssistanceFormActivity.Module.FORM_TWO.module, null)
            }
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title comes from the registration label text.
        return getCommonToolBar(getLabelText(R.string.ML_Registration))
    }

    /**
     * Returns true only if onValidateSuccess fires before validate returns, because result is read
     * right after that call. A missing activity, or an address field that was never bound, counts
     * as a failure.
     */
    private fun validateHomeFields(): Boolean {
        var result = false

        val activity = activity ?: return false
        val itemHomeAddressOne = itemHomeAddressOne ?: return false

        Validator.with(activity).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                result = true
            }
        }).validate(itemHomeAddressOne.getValidation())
        return result
    }

    /**
     * Scans the rows in order and stops at the first mandatory cell whose value is empty. It flags
     * only that cell with showValidate, scrolls to the top and returns false, so at most one cell
     * is flagged per call. For example, a complete first row and a second row with an empty cell
     * at position 2 returns false with only that cell flagged. An empty list, or rows with no
     * empty mandatory cell, return true.
     */
    private fun validateMemberFields(headOfFamily: ArrayList<TempRow>): Boolean {
        var result = true

        for (inputs in headOfFamily) {
            for (item in inputs.items) {
                if (item.isMandatory) {
                    if (TextUtils.isEmpty(item.value)) {
                        item.showValidate = true
                        requireView().findViewById<NestedScrollView>(R.id.nestedScroll).scrollTo(0, 0)
                        result = false
                        break
                    } else {
                        // Resetting result to true on each passing cell cannot hide a failure,
                        // because a failure breaks out of both loops before result is touched
                        // again.
                        result = true
                    }
                } else {
                    result = true
                }
            }
            // Stops scanning further rows once a failure was found in this one.
            if (result.not()) {
                break
            }
        }

        return result
    }

    /**
     * Unlike validateHomeFields, an unbound field counts as valid because this field is optional;
     * a missing activity still fails. When text is present, the outcome depends on the listener
     * firing during validate, as in validateHomeFields.
     */
    private fun validateOptionalPrimaryNumber(): Boolean {
        var result = false

        val activity = activity ?: return false
        val itemMailPrimary = itemMailPrimary ?: return true

        // An empty number is accepted without running the LengthRule.
        if (TextUtils.isEmpty(itemMailPrimary.getText())) {
            return true
        }

        Validator.with(activity).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                result = true
            }
        }).validate(itemMailPrimary.getValidation())
        return result
    }

    /**
     * Same flow as validateOptionalPrimaryNumber, applied to the alternate number field.
     */
    private fun validateOptionalAltNumber(): Boolean {
        var result = false

        val activity = activity ?: return false
        val itemMailAlt = itemMailAlt ?: return true

        if (TextUtils.isEmpty(itemMailAlt.getText())) {
            return true
        }

        Validator.with(activity).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                result = true
            }
        }).validate(itemMailAlt.getValidation())
        return result
    }

    /**
     * Same flow again for the email field, using the common email rules attached in onViewCreated.
     */
    private fun validateOptionalEmail(): Boolean {
        var result = false

        val activity = activity ?: return false
        val itemMailEmail = itemMailEmail ?: return true

        if (TextUtils.isEmpty(itemMailEmail.getText())) {
            return true
        }

        Validator.with(activity).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                result = true
            }
        }).validate(itemMailEmail.getValidation())
        return result
    }

    private fun getHouseholdInfoTask() {
        // Only issues the request; setObservers handles the response.
        viewModel.getHouseHoldData()
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this fragment rather than the activity, so each instance of
        // this page gets its own EfficiencyViewModel.
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    /**
     * The fragment itself is the lifecycle owner, so updates are delivered only while it is at
     * least started and stop when it is destroyed.
     */
    override fun setObservers() {
        // The applicant's household information fills the fields the customer has left empty.
        viewModel.getHouseHoldDataAsLiveData().observe(this) { response ->
            val data = JSONObject(response)
            // The response must be a JSON object string, or the JSONObject constructor throws
            // JSONException. optString returns an empty string for a missing key, so a missing key
            // leaves an empty field empty.
            fillIfEmpty(itemHomeAddressOne, data.optString("AddressLine1"))
            fillIfEmpty(itemMailPrimary, data.optString("PrimaryNumber"))
            fillIfEmpty(itemMailEmail, data.optString("EmailAddress"))
        }
    }

    /**
     * A null item, meaning that field was never bound, is ignored, and a field that already holds
     * text keeps it. For example, a primary number typed before the response arrives is not
     * overwritten.
     */
    private fun fillIfEmpty(item: ItemContentView?, value: String) {
        if (item != null && TextUtils.isEmpty(item.getText())) item.setText(value)
    }
}

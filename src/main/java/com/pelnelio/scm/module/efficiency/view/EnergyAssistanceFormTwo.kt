/*
 * Shows the second step of an energy assistance form: dwelling type, ownership, landlord details
 * and three yes/no questions. On view creation it takes the dwelling model held by
 * EnergyAssistanceFormActivity if there is one, fills each field from it, and attaches listeners
 * that write every edit back into the fragment's model. The Previous and Next buttons both store
 * that model on the activity and then ask the navigation listener to load form one or form three.
 * Next does this only after the dwelling type, the ownership and the optional landlord mobile pass
 * validation.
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
import android.widget.RadioGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceDwellingModel
import androidx.core.content.ContextCompat

class EnergyAssistanceFormTwo : BaseFragment() {
    /**
     * Kept as a field so validateOptionPhone can read the typed number and run its length rule.
     */
    private var landLordsMobileItemContentView: ItemContentView? = null
    /**
     * Kept for the click handler that fills in the dwelling type and for validateDwellingType;
     * stays null until onViewCreated builds it.
     */
    private var dwellingTypeItemContentView: ItemContentView? = null
    /**
     * Read by the ownership picker's selection callback and by validateOwnerShip; null until
     * onViewCreated runs.
     */
    var ownerShipItemContentView: ItemContentView? = null
    /**
     * Starts as an empty model and is replaced in onViewCreated by the activity's model when the
     * activity has one. Assigning it shares the same object, so later edits also reach the
     * activity's model.
     */
    var energyAssistanceDwellingModel = EnergyAssistanceDwellingModel()
    override fun initViewModel() {
    }

    companion object {
        /**
         * Arguments are attached only when args is non-null; otherwise the fragment has none set.
         */
        fun newInstance(args: Bundle?): EnergyAssistanceFormTwo {
            val myFragment = EnergyAssistanceFormTwo()
            args?.let { myFragment.arguments = it }
            return myFragment
        }

        const val TAG_NAME: String = "EnergyAssistanceFormTwo"
        /**
         * Ids of the two ownership options that getOwnerList builds.
         */
        const val OWNER_ID_1 = "1"
        const val OWNER_ID_2 = "2"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any listener is attached, so the ownership list is filled before the picker
        // can open.
        getOwnerList()
        // Casts the host to EnergyAssistanceFormActivity, which throws under any other host. When
        // the activity holds no model, the empty model from field initialisation is kept.
        if ((activity as EnergyAssistanceFormActivity).energyAssistanceDwellingModel != null) {
            energyAssistanceDwellingModel =
                (activity as EnergyAssistanceFormActivity).energyAssistanceDwellingModel!!
        }

        // Previous skips validation. It saves the model on the activity so form one can show the
        // entered values, then loads FORM_ONE with no arguments.
        requireView().findViewById<SCMButton>(R.id.btnPrevious).setOnClickListener {
            (activity as EnergyAssistanceFormActivity).energyAssistanceDwellingModel =
                energyAssistanceDwellingModel
            fragmentNavigationListener?.loadModuleFragment(
                EnergyAssistanceFormActivity.Module.FORM_ONE.module,
                null
            )
        }

        // The field views are built only while the fragment has an activity, which serves as the
        // context and as the source for the icon colour.
        activity?.let {
            dwellingTypeItemContentView = ItemContentView(
                it, requireView().findViewById<ExSCMTextView>(R.id.edtDwelling)
            ).reset().setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_dwellingtype))
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Select_Dwelling_Type)))
                .setText(energyAssistanceDwellingModel.dwellingType.value)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    null,
                    ContextCompat.getColor(it, R.color.textColorBlack1),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )

            // Clicking the dwelling field opens no picker. It always writes the ML_Home label into
            // both the field and the model, so Home is the only value this screen sets.
            dwellingTypeItemContentView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dwellingTypeItemContentView?.setText(Utility.getLabelText(R.string.ML_Home))
                    energyAssistanceDwellingModel.dwellingType.value = Utility.getLabelText(R.string.ML_Home)
                }

            })

            // With no stored ownership the field starts as an empty string, so its NotEmptyRule
            // fails until the user picks an option.
            ownerShipItemContentView = ItemContentView(it, requireView().findViewById<ExSCMTextView>(R.id.edtOwnerShip)).reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_ownership))
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Enter_OwnerShip)))
                .setText(energyAssistanceDwellingModel.ownership?.title?:"")
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    null,
                    ContextCompat.getColor(it, R.color.textColorBlack1),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                ).setOnClickListener(onOwnerShip)

            // The landlord's name has no validation rule. onTextChanged copies the whole current
            // text into the model on every keystroke, with null text stored as an empty string.
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.edtLandLordsName)).reset()
                .setText(energyAssistanceDwellingModel.landlordsName.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_landlordsname))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        energyAssistanceDwellingModel.landlordsName.value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }

                })

            // The LengthRule accepts 10 to 14 characters, so "555123" (6) fails. The rule is run
            // only by validateOptionPhone, and only when the field is not empty.
            landLordsMobileItemContentView = ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.edtLandLordsMobile))
                .reset()
                .setText(energyAssistanceDwellingModel.landlordsMobile.value)
                .setInputType(ItemContentView.PHONE)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_landlordsmobile))
                .addValidationRule(
                    LengthRule(
                        10, 14, getLabelText(R.string.ML_PLEASE_ENTER_VALID_MOBILE_PHONE_NUMBER)
                    )
                ).addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        energyAssistanceDwellingModel.landlordsMobile.value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })

            // Like the name, the address is not validated and is mirrored into the model on each
            // change.
            ItemContentView(it, requireView().findViewById<ExSCMEditText>(R.id.edtLandLordsAddress)).reset()
                .setText(energyAssistanceDwellingModel.landlordsAddress.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_landlordsaddress))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        energyAssistanceDwellingModel.landlordsAddress.value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })

        }
        // The stored "Yes" or "No" picks the matching button, and any other value, including an
        // unset one, shows Yes. This check runs before the listener below is attached, so the
        // default Yes is not written into the model until the user changes the choice.
        if(TextUtils.equals(energyAssistanceDwellingModel.subsidizedHousing.value,"Yes")){
            requireView().findViewById<RadioGroup>(R.id.radioSubsidizedHousing)
                .check(R.id.radioSubsidizedHousingYes)
        }else if(TextUtils.equals(energyAssistanceDwellingModel.subsidizedHousing.value,"No")){
            requireView().findViewById<RadioGroup>(R.id.radioSubsidizedHousing)
                .check(R.id.radioSubsidizedHousingNo)
        }else{
            requireView().findViewById<RadioGroup>(R.id.radioSubsidizedHousing).check(R.id.radioSubsidizedHousingYes)
        }
        // Writes the literal "Yes" or "No" strings, which are the ones compared above when the
        // form is shown again.
        requireView().findViewById<RadioGroup>(R.id.radioSubsidizedHousing)
            .setOnCheckedChangeListener { radioGroup, i ->
                when (i) {
                    R.id.radioSubsidizedHousingNo ->
                        energyAssistanceDwellingModel.subsidizedHousing.value = "No"
                    R.id.radioSubsidizedHousingYes ->
                        energyAssistanceDwellingModel.subsidizedHousing.value = "Yes"
                }
            }

        // Low-income rental uses the same rule: a stored "No" shows No, and anything else shows
        // Yes without changing the model.
        if(TextUtils.equals(energyAssistanceDwellingModel.lowIncomeRental.value,"Yes")){
            requireView().findViewById<RadioGroup>(R.id.radioLowIncomeAssistance).check(R.id.radioLowIncomeAssistanceYes)
        }else if(TextUtils.equals(energyAssistanceDwellingModel.lowIncomeRental.value,"No")){
            requireView().findViewById<RadioGroup>(R.id.radioLowIncomeAssistance).check(R.id.radioLowIncomeAssistanceNo)
        }else{
            requireView().findViewById<RadioGroup>(R.id.radioLowIncomeAssistance).check(R.id.radioLowIncomeAssistanceYes)
        }
        requireView().findViewById<RadioGroup>(R.id.radioLowIncomeAssistance)
            .setOnCheckedChangeListener { radioGroup, i ->
                when (i) {
                    R.id.radioLowIncomeAssistanceNo ->
                        energyAssistanceDwellingModel.lowIncomeRental.value = "No"
                    R.id.radioLowIncomeAssistanceYes ->
                        energyAssistanceDwellingModel.lowIncomeRental.value = "Yes"
                }
            }

        // Residential health care follows the same pattern as the two groups above.
        if(TextUtils.equals(energyAssistanceDwellingModel.residentialHealthCare.value,"Yes")){
            requireView().findViewById<RadioGroup>(R.id.radioResidentialHealth).check(R.id.radioResidentialHealthYes)
        }else if(TextUtils.equals(energyAssistanceDwellingModel.residentialHealthCare.value,"No")){
            requireView().findViewById<RadioGroup>(R.id.radioResidentialHealth).check(R.id.radioResidentialHealthNo)
        }else{
            requireView().findViewById<RadioGroup>(R.id.radioResidentialHealth).check(R.id.radioResidentialHealthYes)
        }
        requireView().findViewById<RadioGroup>(R.id.radioResidentialHealth)
            .setOnCheckedChangeListener { radioGroup, i ->
                when (i) {
                    R.id.radioResidentialHealthNo ->
                        energyAssistanceDwellingModel.residentialHealthCare.value = "No"
                    R.id.radioResidentialHealthYes ->
                        energyAssistanceDwellingModel.residentialHealthCare.value = "Yes"
                }
            }

        // Next hides the keyboard first. The checks are joined with &&, so once one fails the
        // later ones are not run; only when all pass is the model stored and FORM_THREE loaded.
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            it.hideKeyboard()
            if (validateDwellingType() && validateOwnerShip() && validateOptionPhone()) {
                (activity as EnergyAssistanceFormActivity).energyAssistanceDwellingModel =
                    energyAssistanceDwellingModel
                fragmentNavigationListener?.loadModuleFragment(
                    EnergyAssistanceFormActivity.Module.FORM_THREE.module,
                    null
                )
            }
        }
    }

    /**
     * The title uses the ML_lowincome_Householdinc label. The current ownership is passed with the
     * list, and a chosen item updates both the field text and the model.
     */
    private val onOwnerShip: View.OnClickListener = View.OnClickListener {
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_lowincome_Householdinc))
            .singleChoice(ownerList, object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    ownerShipItemContentView?.setText(item.title)
                    energyAssistanceDwellingModel.ownership = item
                }
            }, energyAssistanceDwellingModel.ownership)
            .show(childFragmentManager)
    }

    private val ownerList = ArrayList<OptionItem>()
    /**
     * Clears before adding, so a second view creation still leaves exactly the two options instead
     * of four.
     */
    private fun getOwnerList() {
        if (ownerList.isNotEmpty()) ownerList.clear()
        ownerList.add(OptionItemImpl(OWNER_ID_1, Utility.getLabelText(R.string.ML_Master_Owner)))
        ownerList.add(OptionItemImpl(OWNER_ID_2, Utility.getLabelText(R.string.ML_Renter)))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.energy_assistance_form_two, container, false)
    }

    override fun setObservers() {

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(getLabelText(R.string.ML_Registration))


    /**
     * result becomes true only inside the success callback, and it is read right after validate
     * returns. With no activity or no dwelling view, it returns false.
     */
    private fun validateDwellingType(): Boolean {
        var result = false
        activity?.let {
            dwellingTypeItemContentView?.let { itemContentView ->
                val validator = Validator.with(it).setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: MutableList<String>) {
                        result = true
                    }
                })
                validator.validate(itemContentView.validation)
            }
        }
        return result
    }

    // The landlord's mobile number is optional: it is only validated when filled in.
    private fun validateOptionPhone(): Boolean {
        var result = false
        activity?.let {
            val itemContentView = landLordsMobileItemContentView
            // An empty field, or a missing view, counts as valid without running the length rule.
            // A missing activity still returns false.
            if (itemContentView != null && !TextUtils.isEmpty(itemContentView.text)) {
                val validator = Validator.with(it).setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: MutableList<String>) {
                        result = true
                    }
                })
                validator.validate(itemContentView.validation)
            } else {
                result = true
            }
        }
        return result
    }

    /**
     * Same pattern as validateDwellingType. Because the field is empty until an option is picked,
     * it passes only after a selection.
     */
    private fun validateOwnerShip(): Boolean {
        var result = false
        activity?.let {
            ownerShipItemContentView?.let { itemContentView ->
                val validator = Validator.with(it).setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: MutableList<String>) {
                        result = true
                    }
                })
                validator.validate(itemContentView.validation)
            }
        }
        return result
    }


}

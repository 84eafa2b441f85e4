/*
 * Shows a form for an electric vehicle's manufacturer, model, make year and license plate, checks
 * all four fields, and finishes with an OK or a cancelled result. Manufacturer and model are
 * picked from single-choice dialogs fed by lists that prepareSampleData builds; each pick is
 * stored in a field and copied to its view by updateDataToUI. initViews must run before the
 * listeners fire, because validateAndAddDetails force-unwraps the four ItemContentView fields it
 * creates.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.guest_user.viewmodel.GuestUserViewModel
import com.pelnelio.scm.module.success.model.ReviewItem

class AddElectricVehicleFragment : BaseFragment() {

    /**
     * Set by initViewModel and scoped to this fragment through ViewModelProvider(this).
     */
    private var viewModel: GuestUserViewModel? = null

    /**
     * Wrappers are built in initViews; they stay null until then, or for good if no activity was
     * attached at that moment.
     */
    private var icvManufacturer: ItemContentView? = null
    private var icvModel: ItemContentView? = null
    private var icvMakeYear: ItemContentView? = null
    private var icvLicensePlate: ItemContentView? = null

    /**
     * The current selections, null until the user picks one; the manufacturer and model validation
     * rules test exactly this.
     */
    private var manufacturer: OptionItem? = null
    private var model: OptionItem? = null

    /**
     * Lists handed to the selection dialogs, refilled by prepareSampleData.
     */
    private val availableManufacturers = ArrayList<OptionItem>()
    private val availableModels = ArrayList<OptionItem>()

    /**
     * Hides the keyboard under the container, then opens a single-choice dialog over
     * availableManufacturers, passing it the current manufacturer; a pick replaces the stored
     * manufacturer and refreshes the shown text.
     */
    private val manufacturerListener = View.OnClickListener { view ->
        view<CoordinatorLayout>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title("Select your Vehicle Manufacturer")
            .singleChoice(availableManufacturers, object : SingleChoiceItemSelectionListener {
                // Inside the anonymous listener, the fragment is named explicitly so the
                // assignment reaches the fragment's field.
                override fun onItemSelected(item: OptionItem) {
                    this@AddElectricVehicleFragment.manufacturer = item
                    updateDataToUI()
                }
            }, manufacturer)
            .show(childFragmentManager)
    }

    /**
     * Same flow as manufacturerListener, applied to the model list and selection.
     */
    private val modelListener = View.OnClickListener { view ->
        view<CoordinatorLayout>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title("Select your Vehicle Model")
            .singleChoice(availableModels, object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    this@AddElectricVehicleFragment.model = item
                    updateDataToUI()
                }
            }, model)
            .show(childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_electric_vehicle, container, false)
    }

    /**
     * Uses the common toolbar only when the fragment has no parent fragment; when nested it
     * returns null.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return if (parentFragment == null) getCommonToolBar(
            "Add new Electric Vehicle"
        ) else null
    }

    /**
     * initViews must precede setListenerOnWidgets' effects and validation, since both rely on the
     * wrappers it creates; the option lists can be filled last because they are only read on
     * click.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setTextToWidgets()
        setListenerOnWidgets()
        prepareSampleData()
    }

    private fun initArguments() {

    }

    override fun setObservers() {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[GuestUserViewModel::class.java]
    }

    /**
     * Builds three review rows from the model, license plate and make year texts; each falls back
     * to an empty string when the wrapper or its text is null, and the manufacturer has no row.
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        val arrReviewItem = ArrayList<ReviewItem>()

        arrReviewItem.add(
            ReviewItem(
                getString(R.string.scm_guest_users),
                "Guest User",
                icvModel?.text?.toString() ?: ""

            )
        )
        arrReviewItem.add(
            ReviewItem(
                getString(R.string.scm_guest_users),
                Utility.getLabelText(R.string.ML_EmailAddress),
                icvLicensePlate?.text?.toString() ?: ""
            )
        )
        arrReviewItem.add(
            ReviewItem(
                getString(R.string.scm_guest_users),
                Utility.getLabelText(R.string.ML_Role),
                icvMakeYear?.text?.toString() ?: ""
            )
        )



        return arrReviewItem
    }

    /**
     * Everything here runs only while an activity is attached; otherwise all four wrappers stay
     * null.
     */
    private fun initViews() {
        activity?.let { context ->
            icvManufacturer =
                ItemContentView(context, view<ExSCMTextView>(R.id.eltManufacture))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setOnClickListener(manufacturerListener)
                    .setEndIconSCMFont(
                        SCMUIUtils.getRightArrowText(),
                        color = ColorUtils.getPrimaryTextColor(requireContext())
                    )
                    .setHint("Manufacturer")
                    .addValidationRule(object : BaseRule("Please select manufacturer.") {
                        // The displayed text passed in is ignored; the rule passes once a
                        // manufacturer has been picked in the dialog.
                        override fun validate(value: String): Boolean {
                            return manufacturer != null
                        }
                    })

            icvModel =
                ItemContentView(context, view<ExSCMTextView>(R.id.eltModel))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setOnClickListener(modelListener)
                    .setEndIconSCMFont(
                        SCMUIUtils.getRightArrowText(),
                        color = ColorUtils.getPrimaryTextColor(requireContext())
                    )
                    .addValidationRule(object : BaseRule("Please select model.") {
                        override fun validate(value: String): Boolean {
                            return model != null
                        }
                    })

            // The phone input type brings up a numeric keypad; input is capped at 4 characters and
            // addMinMaxValueFilter is given 0 and the current year, while LengthRule(4, 4) demands
            // exactly 4 characters, so "202" fails with "Please enter valid year."
            icvMakeYear =
                ItemContentView(context, view<ExSCMEditText>(R.id.eltMakeYear))
                    .setInputType(InputType.TYPE_CLASS_PHONE)
                    .addMaxLengthFilter(4)
                    .addMinMaxValueFilter(0, SCMDateUtils.getCurrentYear())
                    .setHint("Make Year")
                    .addValidationRule(
                        NotEmptyRule("Please enter make year."),
                        LengthRule(4, 4, "Please enter valid year.")
                    )

            icvLicensePlate =
                ItemContentView(context, view<ExSCMEditText>(R.id.eltLicensePlate))
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHint("License Plate")
                    .addValidationRule(
                        NotEmptyRule("Please enter licence plate number.")
                    )
                    .apply {
                        // inputType holds one combined value, so this assignment replaces the
                        // TYPE_CLASS_TEXT set earlier with the cap-characters flag alone.
                        inputEditText?.inputType =
                            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    }
        }


    }

    /**
     * Clearing first keeps a recreated view from doubling the entries; 1 until 10 yields nine
     * items per list, with ids "Manufacturer1" to "Manufacturer9" and titles "Manufacturer 1" to
     * "Manufacturer 9", and likewise for models.
     */
    private fun prepareSampleData() {
        availableManufacturers.clear()
        availableModels.clear()
        for (i in 1 until 10) {
            availableManufacturers.add(OptionItemImpl("Manufacturer$i", "Manufacturer $i"))
            availableModels.add(OptionItemImpl("Model$i", "Model $i"))
        }
    }

    /**
     * Next runs validation; Cancel ends with RESULT_CANCELED and no Intent.
     */
    private fun setListenerOnWidgets() {
        view<SCMButton?>(R.id.btnNext)?.setOnClickListener { view -> validateAndAddDetails() }
        view<SCMButton?>(R.id.btnCancel)?.setOnClickListener { view ->
            setResultAndFinish(
                Activity.RESULT_CANCELED,
                null
            )
        }
    }

    private fun setTextToWidgets() {
        view<SCMButton?>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_CommonAdd)
        view<SCMButton?>(R.id.btnCancel)?.text =
            Utility.getLabelText(R.string.ML_OTP_Btn_Cancel)
    }

    /**
     * Copies the selected titles into the picker views; a missing selection writes an empty
     * string, clearing the field.
     */
    internal fun updateDataToUI() {
        icvManufacturer?.setText(manufacturer?.title ?: "")
        icvModel?.setText(model?.title ?: "")
    }

    /**
     * Only success is handled here; it finishes with RESULT_OK and an empty Intent, so the entered
     * values are not passed back through it. The !! calls throw if initViews did not create the
     * wrappers.
     */
    private fun validateAndAddDetails() {
        Validator.with(requireContext())
            .setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: List<String>) {
                    setResultAndFinish(Activity.RESULT_OK, Intent())
                }
            })
            .validate(
                icvManufacturer!!.validation,
                icvModel!!.validation,
                icvMakeYear!!.validation,
                icvLicensePlate!!.validation
            )
    }

    /**
     * Results delivered to this fragment are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    companion object {
        const val TAG_NAME: String = "AddElectricVehicleFragment"
        private val REQUEST_CODE_MANUFACTURER = 1001
        private val REQUEST_CODE_MODEL = 1002


        /**
         * Copies any given arguments into a fresh Bundle, so the fragment always has non-null
         * arguments; passing null yields an empty bundle.
         */
        fun newInstance(arguments: Bundle?): AddElectricVehicleFragment {
            return AddElectricVehicleFragment().apply {
                val args = Bundle()
                if (arguments != null) {
                    args.putAll(arguments)
                }
                this.arguments = args
            }
        }

        /**
         * Returns a new empty Bundle.
         */
        fun getBundleArguments() = Bundle().apply {

        }


    }
}

/**
 * The view of this fragment's layout with the given id, cast to the type asked for (a nullable type
 * gives null where the id is missing).
 */
@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.view(id: Int): T = requireView().findViewById<View>(id) as T

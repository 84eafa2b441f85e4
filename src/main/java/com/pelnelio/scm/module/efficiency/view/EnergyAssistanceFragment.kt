/*
 * Collects three choices from the user (typical monthly energy bill, household size and annual
 * income range) and submits their ids for an energy-assistance check. onViewCreated builds the
 * three pickers and asks the view model for the option lists. The first observer fills arrMonthly,
 * arrHouseHold and arrIncomRange, and each picker dialog reads its list and writes back the chosen
 * item. The Next button validates that all three fields are filled, then opens a bottom sheet
 * whose bill-assistance entry sends the selected ids through validateData. The second observer
 * reads the JSON reply and either opens the first form step or shows the server's message.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import org.json.JSONArray
import org.json.JSONObject

class EnergyAssistanceFragment : BaseFragment() {
    companion object {
        const val TAG_NAME = "EnergyAssistanceFragment"

        /**
         * The caller's bundle is copied entry by entry into a new Bundle, so a null argument still
         * leaves the fragment with an empty, non-null arguments bundle.
         */
        fun newInstance(arguments: Bundle? = null) = EnergyAssistanceFragment().apply {
            val args = Bundle()
            arguments?.let {
                args.putAll(it)
            }
            this.arguments = args
        }
    }

    /**
     * This is lateinit and is set only in initViewModel, so reading it earlier, in setObservers or
     * getAllEnergyAssistance, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EfficiencyViewModel
    private var tvLevelPayText: TextView? = null
    var tilMonthly: ItemContentView? = null
    /**
     * This list starts empty and is filled only by the first observer, so opening the bill picker
     * before the response arrives shows no options.
     */
    val arrMonthly: ArrayList<OptionItem> = ArrayList()
    /**
     * This holds the last bill the user picked. It is passed back to the picker as the preselected
     * item, and its optionId goes to validateData. It stays null until a pick is made.
     */
    private var selectedMonthlyEnergyBill: OptionItem? = null
    private var houseHoldInformation: TextView? = null
    var tilHouseHoldSize: ItemContentView? = null
    val arrHouseHold: ArrayList<OptionItem> = ArrayList()
    var tilIncomeRange: ItemContentView? = null
    val arrIncomRange: ArrayList<OptionItem> = ArrayList()
    /**
     * Household and income picks work like selectedMonthlyEnergyBill: they are null until chosen
     * and feed both the picker preselection and validateData.
     */
    private var selectedHouseHold: OptionItem? = null
    private var selectedIncomeRange: OptionItem? = null
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_energy_assistance, container, false)
    }

    /**
     * The loader shown here is hidden by the observer of getEnergyAssistanceParserAsLiveData once
     * the option lists arrive.
     */
    private fun getAllEnergyAssistance() {
        showLoader()
        viewModel.getEnergyAssistanceAllMasterMob()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are built before the fetch, so the fields already exist when the option lists
        // arrive.
        initViews()
        getAllEnergyAssistance()
    }

    private fun initViews() {
        requireView().findViewById<SCMTextView>(R.id.tvZipCode).text =
            Utility.getDefaultServiceAddress()?.zipCode
        // Each field is null when the fragment has no activity. The Next button dereferences all
        // three with !!, so it relies on them having been built.
        tilMonthly = activity?.let {
            ItemContentView(
                activity as Context, requireView().findViewById<ExSCMTextView>(R.id.tvAverageMonthlyBill)
            )
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    iconColor = ContextCompat.getColor(it, R.color.textColorBlack1),
                    iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .setHint(getLabelText(R.string.ML_Typical_monthly_energy))
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_Select_Monthly_Bill)))
                .setOnClickListener(onMonthlyEnergyBill)
        }
        tilHouseHoldSize = activity?.let { act ->
            ItemContentView(
                act, requireView().findViewById<ExSCMTextView>(R.id.tvHouseHoldSize)
            )
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    iconColor = ContextCompat.getColor(act, R.color.textColorBlack1),
                    iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .setHint(getLabelText(R.string.ML_lowincome_householdsizes))
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_Select_HouseHold_Size)))
                .setOnClickListener(onMonthlyHouseHold)
        }
        tilIncomeRange = activity?.let {
            ItemContentView(
                activity as Context,
                requireView().findViewById<ExSCMTextView>(R.id.tvAnnualHouseHoldIncome)
            )
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    iconColor = ContextCompat.getColor(it, R.color.textColorBlack1),
                    iconSize = FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .setHint(getLabelText(R.string.ML_lowincome_Householdinc))
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_Select_Income_Range)))
                .setOnClickListener(onIncomeRange)
        }


        // Validator runs each field's NotEmptyRule, and the bottom sheet opens only from
        // onValidateSuccess. An empty field shows its rule's message and stops the flow.
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {

            Validator.with(activity!!)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        showDeleteConfirmationDialog()
                    }
                })
                .validate(
                    tilMonthly!!.validation,
                    tilHouseHoldSize!!.validation, tilIncomeRange!!.validation
                )
        }
    }

    /**
     * These listeners are property initializers, so they already exist at construction, before
     * initViews passes them to the fields, even though they are declared below it.
     */
    private val onMonthlyEnergyBill = View.OnClickListener {
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_Typical_monthly_energy))
            .singleChoice(arrMonthly, object :
                SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    selectedMonthlyEnergyBill = item
                    // Writing the title into the field is what lets NotEmptyRule pass when Next is
                    // pressed; the stored item supplies the id.
                    tilMonthly?.setText(item.title)

                }
            }, selectedMonthlyEnergyBill)
            .show(childFragmentManager)
    }

    private val onMonthlyHouseHold = View.OnClickListener {
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_lowincome_householdsizes))
            .singleChoice(arrHouseHold,
                object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        selectedHouseHold = item
                        tilHouseHoldSize?.setText(item.title)

                    }
                }, selectedHouseHold)
            .show(childFragmentManager)
    }
    private val onIncomeRange = View.OnClickListener {
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_lowincome_Householdinc))
            .singleChoice(arrIncomRange,
                object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        selectedIncomeRange = item
                        tilIncomeRange?.setText(item.title)

                    }
                }, selectedIncomeRange)
            .show(childFragmentManager)
    }
    override fun setObservers() {
        // Each emission appends to the three lists without clearing them. A null list gives a size
        // of 0, so its loop is skipped, and a missing id or title becomes an empty string.
        viewModel.getEnergyAssistanceParserAsLiveData().observe(this, Observer {
            hideLoader()
            run {
                // If billsList has 3 entries, i runs over 0, 1 and 2 and adds three options, each
                // pairing an id with its typicalMonthlyEnergyBills text as the title.
                for (i in 0 until (it.billsList?.size ?: 0)) {
                    arrMonthly.add(
                        OptionItemImpl(
                            it.billsList?.get(i)?.id ?: "",
                            it.billsList?.get(i)?.typicalMonthlyEnergyBills ?: ""
                        )
                    )
                }
                for (i in 0 until (it.houseHoldsList?.size ?: 0)) {
                    arrHouseHold.add(
                        OptionItemImpl(
                            it.houseHoldsList?.get(i)?.id ?: "",
                            it.houseHoldsList?.get(i)?.householdSize ?: ""
                        )
                    )
                }
                for (i in 0 until (it.incomeList?.size ?: 0)) {
                    arrIncomRange.add(
                        OptionItemImpl(
                            it.incomeList?.get(i)?.id ?: "",
                            it.incomeList?.get(i)?.incomeRange ?: ""
                        )
                    )
                }
            }
        })
        viewModel.getValidateEnergyAssistanceParserAsLiveData().observe(this, Observer {
            hideLoader()
            // The reply arrives as a string and is parsed here. Status and Message come from the
            // first element of objListLIHEAPMessage, and optString returns an empty string for a
            // missing key.
            val mResponse = JSONObject(it)
            val jsonArray: JSONArray = mResponse.optJSONArray("objListLIHEAPMessage")
            val status = jsonArray.getJSONObject(0).optString("Status")
            val message = jsonArray.getJSONObject(0).optString("Message")
            val rebateProgramesJArray: JSONArray? = mResponse.optJSONArray("RebateProgram")
            // Only a Status of "1" opens the first form step; any other value, including an empty
            // one from optString when the key is absent, shows the server's message and leaves the
            // user here.
            if (status.equals("1", ignoreCase = true)) {
                // When the activity is null, the argument passed to startActivity is null rather
                // than an intent for FORM_ONE.
                startActivity(
                    activity?.let { act ->
                        EnergyAssistanceFormActivity.createIntent(
                            act, EnergyAssistanceFormActivity.Module.FORM_ONE.module, null
                        )
                    }
                )
            } else {
                // The dialog shows the server's Message text under the common message title, and
                // is skipped when the fragment has no activity.
                activity?.let {
                    SCMAlertDialog.showDialog(
                        message, activity, getLabelText(getString(R.string.Common_Message))
                    )
                }

            }
        })
    }

    /**
     * This builds the bottom sheet offered after validation passes. It has cancel, bill-assistance
     * and learn-more entries, and only the bill-assistance entry continues to the server check.
     */
    internal fun showDeleteConfirmationDialog() {


        // The layout is inflated without a parent, and setContentView below attaches it to the
        // dialog.
        val view = layoutInflater.inflate(R.layout.energy_assistance_bottom_sheet, null)
        val dialog = BottomSheetDialog(activity!!, R.style.NewDialog)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setContentView(view)

        // The findViewById lookups below work because the content view was set before them. Each
        // result is nullable, so every use goes through ?.
        dialog.show()
        val btnCancel = dialog.findViewById<IconTextView>(
            com.sus.scm_iid.R.id.btnCancel
        )
        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }

        val btnBillAssistance = dialog.findViewById<LinearLayout>(
            R.id.layoutBillAssistance
        )
        val btnLearnMore = dialog.findViewById<LinearLayout>(
            R.id.layoutLearnMore
        )
        val billIcon = dialog.findViewById<IconTextView>(
            R.id.billIcon
        )
        // Color.parseColor throws IllegalArgumentException if the theme color string is not a
        // valid color, and this applies to both icons.
        billIcon?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
        val learMoreIcon = dialog.findViewById<IconTextView>(
            R.id.learnMoreIcon
        )
        learMoreIcon?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))

        // The sheet is dismissed before the request starts, so the loader from validateData is not
        // hidden behind it.
        btnBillAssistance?.setOnClickListener {
            dialog.dismiss()
            validateData()
        }
        btnLearnMore?.setOnClickListener {

        }
    }

    /**
     * The ids are passed as household, income, then bill. Each is null if its field was never
     * picked, although the Next button's validation normally ensures all three were picked. The
     * loader is hidden by the second observer.
     */
    private fun validateData() {
        showLoader()
        viewModel.getValidateEnergyAssistanceAllMasterMob(
            selectedHouseHold?.optionId,
            selectedIncomeRange?.optionId,
            selectedMonthlyEnergyBill?.optionId
        )
    }

    /**
     * The toolbar title comes from the label text for ML_ENERGY_ASSISTANCE, built with the shared
     * common toolbar.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        val title = Utility.getLabelText(R.string.ML_ENERGY_ASSISTANCE)
        return getCommonToolBar(title)
    }
}

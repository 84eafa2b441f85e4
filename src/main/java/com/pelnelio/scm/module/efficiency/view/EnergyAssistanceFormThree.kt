/*
 * Shows the income step of the energy assistance form: two yes/no radio groups, a list of
 * earned-income rows and four unearned-income fields, all read from and written into one
 * EnergyAssistanceIncomeModel. The model is taken from the host activity's incomeDetail, or
 * created with one blank row and stored there, so edits made here are still present after going to
 * form two and coming back. Radio listeners and text watchers write into the model as the user
 * acts. The Add button appends rows to the list the adapter was given.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.adapterdelegate.EnergyAssistanceIncomeDetailAdapter
import com.pelnelio.scm.module.efficiency.model.EnergyAssistanceIncomeModel
import com.pelnelio.scm.module.efficiency.model.TempData
import com.pelnelio.scm.module.efficiency.model.TempRow

class EnergyAssistanceFormThree : BaseFragment() {


    companion object {
        /**
         * A null bundle leaves arguments unset, which happens when this fragment is reached
         * through loadModuleFragment with null.
         */
        fun newInstance(bundle: Bundle?): EnergyAssistanceFormThree {
            val fragment = EnergyAssistanceFormThree()
            bundle?.also {
                fragment.arguments = it
            }
            return fragment
        }

        const val TAG_NAME = "EnergyAssistanceFormThree"
    }


    /**
     * This is replaced in onViewCreated by the activity's stored model when one exists, so this
     * empty instance is kept only on a first visit.
     */
    private var tempData: EnergyAssistanceIncomeModel = EnergyAssistanceIncomeModel()
    private var frequencyItemContentView: ItemContentView? = null

    /**
     * Appends one earned-income row of six blank entries to tempData.tempItem; every entry except
     * the second is mandatory. It runs once for a new model and again on each press of Add.
     */
    private fun addItems() {
        val item1 = TempData().apply {
            isMandatory = true
            value = ""
        }
        val item2 = TempData().apply {
            isMandatory = false
            value = ""
        }

        val item3 = TempData().apply {
            isMandatory = true
            value = ""
        }

        val item4 = TempData().apply {
            isMandatory = true
            value = ""
        }

        val item5 = TempData().apply {
            isMandatory = true
            value = ""
        }

        val item6 = TempData().apply {
            isMandatory = true
            value = ""
        }

        val tempRow = TempRow().apply {
            items.add(item1)
            items.add(item2)
            items.add(item3)
            items.add(item4)
            items.add(item5)
            items.add(item6)
        }

        tempData.tempItem.add(tempRow)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the soft keyboard hidden when the screen opens, instead of raising it for a text
        // field.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(R.layout.energy_assistance_form_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Previous goes to form two with no arguments. The model stays on the activity, so this
        // screen's entries survive the switch.
        view.findViewById<SCMButton>(R.id.btnPrevious).setOnClickListener {
            fragmentNavigationListener?.loadModuleFragment(
                EnergyAssistanceFormActivity.Module.FORM_TWO.module, null
            )
        }

        // The host must be EnergyAssistanceFormActivity, or the cast fails. This choice runs
        // before the adapter is built below, because the adapter must get the row list of the
        // model actually in use.
        if ((activity as EnergyAssistanceFormActivity).incomeDetail != null) {
            tempData = (activity as EnergyAssistanceFormActivity).incomeDetail!!
        } else {
            // A first visit seeds one blank row and then stores the model on the activity, so
            // later visits reuse it instead of starting over.
            addItems()
            (activity as EnergyAssistanceFormActivity).incomeDetail = tempData
        }

        view.findViewById<SCMTextView>(R.id.btnAddNewIncome).setOnClickListener {
            // The new row is last, so its position is size - 1. For example, with one row present,
            // a press makes the size 2 and notifies position 1.
            addItems()
            view.findViewById<RecyclerView>(R.id.recyclerIncomeDetail).apply {
                adapter?.also {
                    it.notifyItemInserted(tempData.tempItem.size - 1)
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.recyclerIncomeDetail).apply {
            layoutManager = LinearLayoutManager(activity)
            // Given tempData.tempItem, the list addItems appends to. A null activity leaves the
            // list without an adapter.
            adapter = activity?.let { activity ->
                EnergyAssistanceIncomeDetailAdapter(
                    tempData.tempItem,
                    activity,
                    childFragmentManager
                )
            }
        }

        activity?.also {
            view.findViewById<RecyclerView>(R.id.recyclerIncomeDetail).apply {
                addItemDecoration(LineDecoration(it))
            }
        }

        // Stored answers are applied before the listeners below are attached, so visibility is set
        // here by hand rather than through them. memberWorks also governs whether the Add button
        // shows.
        if (tempData.memberWorks) {
            view.findViewById<RadioGroup>(R.id.radioEarnedIncome)
                .check(R.id.radioEarnedIncomeYes)
            view.findViewById<LinearLayout>(R.id.layoutEarned).visibility = View.VISIBLE
            view.findViewById<SCMTextView>(R.id.btnAddNewIncome).visibility = View.VISIBLE
        } else {
            view.findViewById<RadioGroup>(R.id.radioEarnedIncome)
                .check(R.id.radioEarnedIncomeNo)
            view.findViewById<LinearLayout>(R.id.layoutEarned).visibility = View.GONE
            view.findViewById<SCMTextView>(R.id.btnAddNewIncome).visibility = View.GONE
        }

        if (tempData.unEarnedIncome) {
            view.findViewById<RadioGroup>(R.id.radioUnEarnedIncome)
                .check(R.id.radioUnEarnedIncomeYes)
            view.findViewById<LinearLayout>(R.id.layoutUnEarned).visibility = View.VISIBLE
        } else {
            view.findViewById<RadioGroup>(R.id.radioUnEarnedIncome)
                .check(R.id.radioUnEarnedIncomeNo)
            view.findViewById<LinearLayout>(R.id.layoutUnEarned).visibility = View.GONE
        }


        // Each change writes the answer into the model at once and shows or hides the
        // unearned-income fields. A checkedId matching neither button changes nothing.
        view.findViewById<RadioGroup>(R.id.radioUnEarnedIncome)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radioUnEarnedIncomeYes -> {
                        tempData.unEarnedIncome = true
                        view.findViewById<LinearLayout>(R.id.layoutUnEarned).visibility =
                            View.VISIBLE
                    }

                    R.id.radioUnEarnedIncomeNo -> {
                        tempData.unEarnedIncome = false
                        view.findViewById<LinearLayout>(R.id.layoutUnEarned).visibility =
                            View.GONE
                    }
                }
            }

        // Earned income follows the same pattern, but it also shows or hides the Add button
        // together with the row list.
        view.findViewById<RadioGroup>(R.id.radioEarnedIncome)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radioEarnedIncomeYes -> {
                        tempData.memberWorks = true
                        view.findViewById<LinearLayout>(R.id.layoutEarned).visibility =
                            View.VISIBLE
                        view.findViewById<SCMTextView>(R.id.btnAddNewIncome).visibility =
                            View.VISIBLE
                    }

                    R.id.radioEarnedIncomeNo -> {
                        tempData.memberWorks = false
                        view.findViewById<LinearLayout>(R.id.layoutEarned).visibility =
                            View.GONE
                        view.findViewById<SCMTextView>(R.id.btnAddNewIncome).visibility =
                            View.GONE
                    }
                }
            }

        // The fields are set up only while the fragment is attached. Each starts from the model's
        // current value and carries a not-empty rule with its own message.
        activity?.also { mActivity ->
            frequencyItemContentView = ItemContentView(mActivity, view.findViewById(R.id.edtFrequency)).reset()
                .setText(tempData.frequency.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_Frequency))
                .addValidationRule(
                    arrayOf<BaseRule>(
                        NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Select_Frequency))
                    )
                )
                .also {
                    // Frequency has no text watcher. A tap fills in the weekly label and writes
                    // the same text to the model, so field and model stay in step.
                    it.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            frequencyItemContentView?.setText(Utility.getLabelText(R.string.ML_Weekly))
                            tempData.frequency.value = Utility.getLabelText(R.string.ML_Weekly)
                        }
                    })
                }

            ItemContentView(mActivity, view.findViewById(R.id.edtIncomeType)).reset()
                .setText(tempData.incomeType.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_IncomeType))
                .addValidationRule(
                    arrayOf<BaseRule>(
                        NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Enter_Income_Type))
                    )
                ).also {
                    // On each change the watcher copies the field's full text into the model,
                    // storing null as an empty string. The next two fields follow the same
                    // pattern.
                    it.addTextChangedListener(object : TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            tempData.incomeType.value = s?.toString() ?: ""
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }

            ItemContentView(mActivity, view.findViewById(R.id.edtPersonReceiving)).reset()
                .setText(tempData.personReceiving.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_PersonReceiving))
                .addValidationRule(
                    arrayOf<BaseRule>(
                        NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Enter_Person_Receiving))
                    )
                ).also {
                    it.addTextChangedListener(object : TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            tempData.personReceiving.value = s?.toString() ?: ""
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }

            ItemContentView(mActivity, view.findViewById(R.id.edtGrossAmounts)).reset()
                .setText(tempData.grossAmount.value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(Utility.getLabelText(R.string.ML_lowincome_GrossAmount))
                .addValidationRule(
                    arrayOf<BaseRule>(
                        NotEmptyRule(Utility.getLabelText(R.string.ML_Please_Enter_Gross_Amount))
                    )
                ).also {
                    it.addTextChangedListener(object : TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            tempData.grossAmount.value = s?.toString() ?: ""
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Uses the common toolbar, titled with the registration label.
        return getCommonToolBar(getLabelText(R.string.ML_Registration))
    }

    /**
     * This screen keeps its state in tempData and the host activity, so it needs no view model or
     * observers.
     */
    override fun initViewModel() {

    }

    override fun setObservers() {

    }
}

/*
 * Shows a survey's questions in a list, records the option the user picks for each question, and
 * submits those picks as an XML-style option list. When the view is created it requests the
 * questions. When they arrive, the survey observer stores the parser, builds the adapter and then
 * requests the saved answers, which mark matching options as selected and rebuild
 * selectedOptionList. The delegate's click listener, the validation and the submit button all
 * share selectedOptionList. The isSurveyDone callback is told whether saved answers exist or a
 * save succeeded, and failed requests can be retried by their request tag.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.adapterdelegate.OptionItemClickListener
import com.pelnelio.scm.module.efficiency.adapterdelegate.SurveyQuestionDelegate
import com.pelnelio.scm.module.efficiency.model.OptionParser
import com.pelnelio.scm.module.efficiency.model.QuestionParser
import com.pelnelio.scm.module.efficiency.model.SurveyParser
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import kotlinx.android.synthetic.main.efficiency_survey_question.*

class EfficiencySurveyQuestion : BaseFragment() {

    // Latest survey from the view model. It stays null until the first load, and while it is null
    // getValidation sees no questions and passes.
    private var parser: SurveyParser? = null
    private var isSurveyDone: IsSurveyDone? = null
    // After setGoalAdapter this is the same list as parser.serveyList. The saved-answer observer
    // walks it, so saved answers matched before any questions load mark nothing.
    private var serveyList: MutableList<QuestionParser> = ArrayList()
    // Rebuilt from saved answers, changed by option clicks, and read by validation and submit.
    private val selectedOptionList: MutableList<OptionParser> = ArrayList()


    companion object {
        val TAG_NAME = "SurveyQuestion"

        // The callback is kept only in a field, not in the arguments Bundle. Arguments are set
        // only when a bundle is given.
        fun newInstance(bundle: Bundle?, isSurveyDone: IsSurveyDone): EfficiencySurveyQuestion =
            EfficiencySurveyQuestion().apply {
                this.isSurveyDone = isSurveyDone
                bundle?.let {
                    arguments = it
                }
            }

        fun getBundleArguments(): Bundle {
            return Bundle()
        }

        // The key under which getDelegateManagerList registers the question delegate.
        enum class ViewType(val i: Int) {
            LIST(1)
        }
    }

    private lateinit var viewModel: EfficiencyViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSurveyQuestion()
        // Submit builds the payload only when validation passes. For example, picks with option
        // IDs 4 and 9 give
        // "<OptionList><Option><OptionID>4</OptionID></Option><Option><OptionID>9</OptionID></Option></OptionList>".
        btnSubmit.setOnClickListener {
            if (getValidation()) {
                val strBuilder = StringBuilder()
                strBuilder.append("<OptionList>")
                for (option in selectedOptionList) {
                    strBuilder.append("<Option><OptionID>${option.optionID}</OptionID></Option>")
                }
                strBuilder.append("</OptionList>")
                saveSurvey(strBuilder.toString())

            } else {
                activity?.let {
                    SCMAlertDialog.showDialog(getLabelText(R.string.ML_Survey_validation), it)
                }
            }
        }

    }


    // Every mandatory question needs at least one selected option.
    private fun getValidation(): Boolean {
        // A null parser or list gives size 0, so the loop is skipped and the result is true.
        val size = parser?.serveyList?.size ?: 0
        for (i in 0 until size) {
            val isMandatory = (parser != null && parser?.serveyList != null
                    && parser?.serveyList!![i] != null
                    && parser?.serveyList!![i].mandatory)
            if (isMandatory) {
                // For example, a mandatory question with ID 7 fails unless some selected option
                // has questionID 7.
                val b = selectedOptionList.filter { it.questionID == parser?.serveyList!![i].questionID }
                if (b.isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    override fun setObservers() {

        // The saved answers are requested only after the adapter and serveyList are set, so they
        // can be matched against the loaded questions.
        viewModel.getSurveyAsLiveData().observe(this) {
            hideLoader()
            parser = it
            setGoalAdapter(it)
            getSavedSurvey()
        }
        // A successful save marks the survey done and shows the message from the view model.
        viewModel.getSaveGetSurveyAsLiveData().observe(this) {
            hideLoader()
            val activity1 = activity
            if (activity1 != null) {
                isSurveyDone?.isSurveyDone(true)
                SCMAlertDialog.showDialog(it, activity1)
            }
        }
        viewModel.getSavedSurveyAsLiveData().observe(this) {
            hideLoader()
            // An option is marked when a saved row has the same questionID and optionID and
            // isSelected "1". A row with isSelected "0" is skipped.
            selectedOptionList.clear()
            if (it.list.size > 0) {
                isSurveyDone?.isSurveyDone(true)
                for (questionParser in serveyList) {
                    for (optionParser in questionParser.optionList) {
                        for (selectedData in it.list) {
                            if (optionParser.questionID == selectedData.questionID) {
                                if (selectedData.isSelected == "1" && selectedData.optionID == optionParser.optionID) {
                                    optionParser.isSelected = true
                                    selectedOptionList.add(optionParser)
                                }
                            }

                        }
                    }
                }
            } else {
                // An empty saved list means the user has not answered yet.
                isSurveyDone?.isSurveyDone(false)
            }
            // Redraws the rows so they show the isSelected flags set above.
            rcSurveyQuestion.adapter?.notifyDataSetChanged()
        }

        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            // Codes 102 and 103 show a snackbar with a retry action, 105 shows the no-connection
            // dialog, and any other code shows a failure dialog with no retry.
            when (it.getErrorCode()) {
                102, 103 -> {
                    activity?.let { activity1 ->
                        SCMSnackBar.showSnackBar(
                            activity1, it.getMessage(),
                            BaseTransientBottomBar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ -> retryData(it.getRequestTag()) }
                        )
                    }
                }

                105 -> showNoConnectionDialog(object :
                    NoConnectionDialogFragment.RetryListener {
                    override fun onRetry() {
                        retryData(it.getRequestTag())
                    }
                })

                else -> SuccessDialogFragment.show(
                    childFragmentManager,
                    SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(
                            context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.getMessage())
                        .build(),
                    object : DialogListener {
                        override fun onDialogDismissed() {}
                    })
            }
        }


    }

    // Adds one ModuleData row per question, in list order, all shown by the delegate registered
    // under ViewType.LIST.
    private fun setGoalAdapter(parser: SurveyParser) {
        val adapterList = ArrayList<AdapterDelegateModuleItem>()
        serveyList = parser.serveyList
        parser.serveyList.forEach {
            adapterList.add(SurveyQuestionDelegate.MyAdapterDelegateModule.ModuleData(it))
        }
        rcSurveyQuestion.layoutManager = LinearLayoutManager(activity)
        rcSurveyQuestion.isNestedScrollingEnabled = false
        rcSurveyQuestion.itemAnimator = DefaultItemAnimator()
        rcSurveyQuestion.setHasFixedSize(true)
        rcSurveyQuestion.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp)))
        rcSurveyQuestion.adapter = BasicRecyclerViewAdapter(adapterList, getDelegateManagerList())
    }

    private fun retryData(requestTag: String?) {
        // Only these two tags are retried. Any other tag, or null, does nothing.
        if (requestTag.equals("GET_SURVEY_QUESTION")) {
            getSurveyQuestion()
        } else if (requestTag.equals("GET_SAVED_SURVEY")) {
            getSavedSurvey()
        }
    }

    private fun getSurveyQuestion() {
        showLoader()
        viewModel.getSurveyQuestion()
    }

    private fun saveSurvey(optionList: String) {
        showLoader()
        viewModel.saveSurveyQuestion(optionList)
    }

    private fun getSavedSurvey() {
        showLoader()
        viewModel.getSavedSurveyQuestion()
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>> {
        val adapterDelegatesManager = AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>>()
        adapterDelegatesManager.addDelegate(ViewType.LIST.i, SurveyQuestionDelegate(object : OptionItemClickListener {
            // Keeps one selected option per question, replacing an earlier choice.
            override fun itemClick(item: OptionParser) {
                if (selectedOptionList.size > 0) {
                    val filteredArr = selectedOptionList.filter { it.questionID == item.questionID }
                    if (filteredArr.isNotEmpty()) {
                        // The old pick is removed and the new one is added at the end, so the
                        // list's order follows the latest clicks.
                        val idx = selectedOptionList.indexOf(filteredArr[0])
                        selectedOptionList.removeAt(idx)
                        selectedOptionList.add(item)
                    } else {
                        selectedOptionList.add(item)
                    }
                } else {
                    selectedOptionList.add(item)
                }
            }
        }))
        return adapterDelegatesManager
    }

    override fun initViewModel() {
        // The view model is scoped to this fragment.
        viewModel = ViewModelProvider(this)[EfficiencyViewModel::class.java]
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.efficiency_survey_question, container, false)
    }
}

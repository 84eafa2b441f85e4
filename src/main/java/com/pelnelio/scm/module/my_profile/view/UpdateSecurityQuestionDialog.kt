/*
 * Edits the security question and answer of one slot, chosen by a flag in the arguments that
 * getBundleArguments builds together with the user detail and the question list. show sets the
 * listener before showing the dialog, and onViewCreated reads the arguments, preselects the slot's
 * current question and fills its answer. Done validates both fields, then updateOnServer sends
 * both slots' pairs. The success observer reports the new pair to the listener, shows the message
 * and dismisses. An error only shows its message, so the user can try again.
 */
package com.pelnelio.scm.module.my_profile.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.SecurityQuestion
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel

/**
 * Changes one of the two security questions of the profile and its answer. The other question and
 * answer are sent again as userDetail holds them.
 */
class UpdateSecurityQuestionDialog : BaseDialogFragment() {

    private var icvQuestion: ItemContentView? = null
    private var icvAnswer: ItemContentView? = null
    private lateinit var myProfileViewModel: MyProfileViewModel
    /**
     * True edits the first slot (securityQuestionId, hintAns); false edits the second
     * (securityQuestionId2, hintAns2).
     */
    private var isQuestion1: Boolean = true
    private var userDetail: UserDetail? = null
    private var questions: ArrayList<SecurityQuestion> = arrayListOf()
    private var selectedQuestion: SecurityQuestion? = null
    /**
     * Set by show and called only after the server confirms the change.
     */
    var listener: OnSecurityQuestionChange? = null

    interface OnSecurityQuestionChange {
        fun onSecurityQuestionChanged(
            isQuestion1: Boolean,
            questionID: Int,
            answerValue: String,
            questionValueMessage: String
        )
    }

    companion object {
        const val TAG = "UpdateSecurityQuestionDialog"
        private const val EXTRA_IS_QUESTION_1 = "com.pelnelio.scm.IS_QUESTION_1"
        private const val EXTRA_USER_DETAIL = "com.pelnelio.scm.USER_DETAIL"
        private const val EXTRA_QUESTIONS = "com.pelnelio.scm.SECURITY_QUESTIONS"

        fun show(fragmentManager: FragmentManager, bundle: Bundle, listener: OnSecurityQuestionChange) {
            UpdateSecurityQuestionDialog().apply {
                this.listener = listener
                arguments = bundle
                show(fragmentManager, TAG)
            }
        }

        fun getBundleArguments(
            isQuestion1: Boolean,
            userDetail: UserDetail?,
            questions: ArrayList<SecurityQuestion>
        ): Bundle {
            return Bundle().apply {
                putBoolean(EXTRA_IS_QUESTION_1, isQuestion1)
                putParcelable(EXTRA_USER_DETAIL, userDetail)
                putParcelableArrayList(EXTRA_QUESTIONS, questions)
            }
        }
    }

    /**
     * The ViewModel and observers are set up in onCreate, so they are registered once per dialog
     * object, not once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        myProfileViewModel = ViewModelProvider(this)[MyProfileViewModel::class.java]
        setObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.update_security_question_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments mean the first slot, no user detail and an empty question list.
        isQuestion1 = arguments?.getBoolean(EXTRA_IS_QUESTION_1, true) ?: true
        userDetail = arguments?.getParcelable<UserDetail>(EXTRA_USER_DETAIL)
        questions = arguments?.getParcelableArrayList<SecurityQuestion>(EXTRA_QUESTIONS) ?: arrayListOf()
        val currentId = if (isQuestion1) userDetail?.securityQuestionId else userDetail?.securityQuestionId2
        // If the slot's id is not in the list, nothing is preselected. The question field then
        // stays empty and its NotEmptyRule stops Done.
        selectedQuestion = questions.find { it.securityQuestionId == currentId }
        setUpToolbar(view)
        icvQuestion = ItemContentView(view.context, view.findViewById(R.id.eltQuestion))
            .setHint(Utility.getLabelText(R.string.ML_SecurityQuestion))
            .setText(selectedQuestion?.securityQuestionText ?: "")
            .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_SecurityQuestion)))
        icvAnswer = ItemContentView(view.context, view.findViewById(R.id.eltAnswer))
            .setHint(Utility.getLabelText(R.string.ML_SecurityAnswer))
            .setText((if (isQuestion1) userDetail?.hintAns else userDetail?.hintAns2) ?: "")
            .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_SecurityAnswer)))
        // The click goes on the layout view itself, so tapping the question field opens the
        // picker.
        view.findViewById<View>(R.id.eltQuestion).setOnClickListener { showQuestionPicker() }
        view.findViewById<SCMButton>(R.id.btnDone).setOnClickListener {
            // updateOnServer runs only from the success callback, after both fields pass.
            Validator.with(it.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        updateOnServer()
                    }
                })
                .validate(icvQuestion!!.validation, icvAnswer!!.validation)
        }
    }

    private fun showQuestionPicker() {
        // The question chosen for the other slot is not offered again.
        val otherId = if (isQuestion1) userDetail?.securityQuestionId2 else userDetail?.securityQuestionId
        val optionItems: List<OptionItem> = questions.filter { it.securityQuestionId != otherId }.map {
            // Option ids are the question ids as text; onItemSelected turns them back by comparing
            // strings.
            OptionItemImpl(it.securityQuestionId.toString(), it.securityQuestionText, "")
        }
        ItemSelectionDialogFragment.Builder()
            .title(Utility.getLabelText(R.string.ML_SecurityQuestion))
            .singleChoice(ArrayList(optionItems), object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    // The picked item is looked up in the full list, so selectedQuestion keeps the
                    // server's own object with its id and text.
                    selectedQuestion = questions.find { it.securityQuestionId.toString() == item.optionId }
                    icvQuestion?.setText(item.title)
                }
            }, selectedItem = optionItems.find { it.optionId == selectedQuestion?.securityQuestionId.toString() })
            .show(childFragmentManager)
    }

    private fun updateOnServer() {
        // Without user detail or a chosen question nothing is sent and no loader is shown.
        val detail = userDetail ?: return
        val question = selectedQuestion ?: return
        val answer = icvAnswer?.getText()?.toString() ?: ""
        showLoader()
        // The edited slot gets the new pair, and the other slot is resent from userDetail. Editing
        // the second slot sends detail's first id and hintAns, then the new id and answer.
        if (isQuestion1) {
            myProfileViewModel.updateSecurityQuestion(
                detail, question.securityQuestionId.toString(), answer,
                detail.securityQuestionId2.toString(), detail.hintAns2
            )
        } else {
            myProfileViewModel.updateSecurityQuestion(
                detail, detail.securityQuestionId.toString(), detail.hintAns,
                question.securityQuestionId.toString(), answer
            )
        }
    }

    private fun setObservers() {
        myProfileViewModel.isSecurityQuestionChangedAsLiveData().observe(this) { message ->
            hideLoader()
            // Without a chosen question the observer stops after hiding the loader: no callback,
            // no message, and the dialog stays open.
            val question = selectedQuestion ?: return@observe
            listener?.onSecurityQuestionChanged(
                isQuestion1,
                question.securityQuestionId,
                icvAnswer?.getText()?.toString() ?: "",
                question.securityQuestionText
            )
            activity?.let { SCMAlertDialog.showDialog(message, it) }
            // dismissAllowingStateLoss lets the dismiss go through even if the host has already
            // saved its state.
            dismissAllowingStateLoss()
        }
        myProfileViewModel.getErrorObserver().observe(this) { errorObserver ->
            hideLoader()
            // The dialog stays open after an error, keeping the user's question and answer.
            activity?.let { SCMAlertDialog.showDialog(errorObserver.message, it) }
        }
    }

    private fun setUpToolbar(view: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                { dismissAllowingStateLoss() },
                View.IMPORTANT_FOR_ACCESSIBILITY_YES,
                Utility.getResourceString(R.string.go_back))
            .setCenterHeaderText(Utility.getLabelText(R.string.ML_SecurityQuestion))
        // The toolbar is placed only when the dialog's context is an Activity.
        context?.let {
            if (it is Activity) {
                ToolbarUtils.manageToolbarInsideView(it, toolbarData, view)
            }
        }
    }
}

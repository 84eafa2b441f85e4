/*
 * Presents a full-screen dialog fragment where the user enters a current, new and confirmation
 * password and submits them to MyProfileViewModel. On view creation it gets the view model,
 * registers observers, wraps the three edit fields in ItemContentView instances with validation
 * rules, and then wires the buttons. That order matters: the observers need the view model, and
 * the click handler dereferences the wrappers with !!. A submit runs the field rules through
 * Validator and then calls changePassword, which shows a loader and calls setPassword. Success
 * LiveData opens a dialog whose confirmation notifies the listener and relaunches LoginActivity;
 * error LiveData either offers a retry or shows an alert.
 */
package com.pelnelio.scm.module.change_password.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.ValidationUtils
import com.pelnelio.scm.application.utils.handleNewLine
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel

/**
 * Full-screen dialog for changing the signed-in user's password. Callers create it through
 * show(). After a successful change it notifies the listener and restarts the app at the login
 * screen.
 */
class ChangePasswordDialog : BaseDialogFragment() {

    /**
     * Callback the host supplies through show(). It receives the stored trimmed new password and
     * this dialog once the user confirms the success message.
     */
    interface OnPasswordChange {
        fun onPasswordChange(password: String, dialog: DialogFragment)
    }

    companion object {
        const val TAG = "ChangePasswordDialog"

        /**
         * Returns a new, empty Bundle. Callers can fill it and pass it as the data argument of
         * show().
         */
        fun getBundleArguments(): Bundle {
            val bundle = Bundle()
            return bundle
        }

        /**
         * Sets the listener before showing, so it is in place before any observer can fire. A null
         * data keeps the fragment's existing arguments instead of replacing them.
         */
        fun show(
            fragmentManager: FragmentManager,
            data: Bundle? = null,
            onPasswordChange: OnPasswordChange
        ) {
            ChangePasswordDialog().apply {
                setOnPasswordChangeListener(onPasswordChange)
                data?.let { arguments = it }
                show(fragmentManager, TAG)
            }
        }
    }

    /**
     * The three wrappers stay null until initICV runs in onViewCreated. The validation rules and
     * the Next handler rely on them being set by then.
     */
    internal var icvCurrentPassword: ItemContentView? = null
    internal var icvNewPassword: ItemContentView? = null
    private var icvConfirmPassword: ItemContentView? = null
    private var onPasswordChange: OnPasswordChange? = null
    /**
     * Trimmed copies of the last submitted passwords, empty until the first submit. The retry
     * action reuses them, and the success listener reports newPassword.
     */
    private var currentPassword: String = ""
    private var newPassword: String = ""

    /**
     * The argument order is new password, then current password, which matches the order
     * setPassword receives them after the user ID. The result arrives later through the observers
     * registered in setObservers, which hide the loader shown here.
     */
    internal fun changePassword(newPassword: String, currentPassword: String) {
        showLoader()
        this.newPassword = newPassword.trim()
        this.currentPassword = currentPassword.trim()
        Utility.defaultServiceAddress?.let {
            myProfileViewModel.setPassword(it.userID, newPassword, currentPassword)
        }
    }

    /**
     * Builds each field wrapper from the inflated view, so it needs requireView() and is valid
     * only after onCreateView. The wrappers are built only while the fragment has a context.
     */
    private fun initICV() {
        context?.let {
            icvCurrentPassword = ItemContentView(
                it,
                (requireView().findViewById<ExSCMEditText>(R.id.eltCurrentPassword))
            ).setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.ML_CHANGEPWDPOPUP_EXPWD))
                .addValidationRule(
                    NotEmptyRule(
                        Utility.getErrorText(R.string.ML_CHANGEPWDPOPUP_EXPWD)
                    )
                )

            // The end icon on the new-password field opens an info dialog. The rule below rejects
            // a value equal to the current-password field's text at validation time.
            icvNewPassword = ItemContentView(
                it,
                (requireView().findViewById<ExSCMEditText>(R.id.eltNewPassword))
            ).setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.ML_CHANGEPWDPOPUP_NEWPWD))
                .setEndIconSCMFont(
                    Utility.getResourceString(R.string.scm_info_icon),
                    { SCMAlertDialog.showDialog("No spaces allowed.", activity!!) },
                    ColorUtils.getPrimaryTextColor(it),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .configure(ItemContentView.ICVConfigType.NEW_PASSWORD)
                .addValidationRule(object : BaseRule(
                    Utility.getLabelText(R.string.ML_LoginSupport_lbl_CurrentNewNotMatch)
                ) {
                    // For example, current "Abc#123" and new "Abc#123" fail with the not-match
                    // label, while new "Abc#124" passes. A null value always fails.
                    override fun validate(value: String?): Boolean {
                        return value != null && value != icvCurrentPassword!!.text.toString()
                    }
                })

            // The confirm field's rule compares its text with the new-password field's text, so
            // "Abc#124" against "Abc#124" passes and any difference shows the PwdDoNotMatch label.
            icvConfirmPassword = ItemContentView(
                it,
                (requireView().findViewById<ExSCMEditText>(R.id.eltConfirmPassword))
            ).setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.ML_CHANGEPWDPOPUP_CONFIRMPWD))
                .configure(ItemContentView.ICVConfigType.CONFIRM_PASSWORD)
                .addValidationRule(object : BaseRule(
                    Utility.getLabelText(R.string.ML_LoginSupport_lbl_PwdDoNotMatch)
                ) {
                    override fun validate(value: String?): Boolean {
                        return value != null && value == icvNewPassword!!.text.toString()
                    }
                })
        }
        (requireView().findViewById<SCMTextView>(R.id.txtPasswordValidation)).text = Utility.getHelpText("Password").handleNewLine()
        requireView().findViewById<SCMButton>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_Common_Done)
    }

    private fun initViews(viewMain: View) {
        // Sets up the toolbar before building the field wrappers. Both work on the view passed in
        // from onViewCreated.
        setUpToolbar(viewMain)
        initICV()
    }

    private fun isValidInput(
        currentPassword: String?, newPassword: String?, confirmPassword: String?
    ): Boolean {

        val serverPassword: String = SharedUser.getLoginPassword()

        var errorCount = 0
        var message = ""
        if (isEmptyString(currentPassword)) {
            errorCount += 1
            message = "Please enter current password."
        }
        if (isEmptyString(newPassword)) {
            errorCount += 1
            message = "Please enter new password."
        }
        if (isEmptyString(confirmPassword)) {
            errorCount += 1
            message = "Please enter confirm password."
        }

        if (errorCount > 0) {
            showAlertMessage(if (errorCount == 1) message else "Please enter all the mandatory fields")
            return false

        } else if (!currentPassword!!.equals(serverPassword, false)) {
            showAlertMessage("Current Password not match with Existing Password.")
            return false

        } else if (!newPassword!!.equals(confirmPassword, false)) {
            showAlertMessage("New Password not match with Confirm Password.")
            return false

        } else if (!ValidationUtils.isValidPassword(newPassword)) {

            if (!ValidationUtils.isPasswordLengthValid(newPassword)) {
                showAlertMessage("Password length should be 6 to 100 characters.")
                return false
            }

            if (!ValidationUtils.isAtLeastOneLowerCase(newPassword)) {
                showAlertMessage("Password Should contain at least one lower case letter.")
                return false
            }

            if (!ValidationUtils.isAtLeastOneUpperCase(newPassword)) {
                showAlertMessage("Password Should contain at least one upper case letter.")
                return false
            }

            if (!ValidationUtils.isAtLeastOneNumber(newPassword)) {
                showAlertMessage("Password Should contain at least one number.")
                return false
            }

            if (!ValidationUtils.isAtLeastOneSpecialCharacter(newPassword)) {
                showAlertMessage("Password Should contain at least one special character.")
                return false
            }

            return false

        } else {
            return true
        }
    }

    private fun setListenerOnWidgets() {
        // The success listener reads rawText from the new and current fields. The confirm field
        // only takes part in validation and is never sent.
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            Validator.with(activity!!)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        changePassword(
                            icvNewPassword!!.rawText!!,
                            icvCurrentPassword!!.rawText!!
                        )
                    }
                })
                .validate(
                    icvCurrentPassword!!.getValidation(),
                    icvNewPassword!!.getValidation(),
                    icvConfirmPassword!!.getValidation()
                )
        }
        // Cancel closes the dialog with dismissAllowingStateLoss, the same call the toolbar back
        // icon uses.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun setObservers() {

        // Both observers are tied to viewLifecycleOwner, so they stop delivering once the dialog's
        // view is destroyed.
        myProfileViewModel.isPasswordChangedAsLiveData().observe(viewLifecycleOwner) {

            hideLoader()
            showSuccessDialog(it)
        }

        myProfileViewModel.errorObserver.observe(viewLifecycleOwner) {

            hideLoader()
            // Error codes 102 and 103 get an indefinite snackbar with a retry action; every other
            // code gets a plain alert showing the error message.
            when (it.errorCode) {
                102, 103 -> {

                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(
                            activity,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                // Retry resends the trimmed values stored by the previous
                                // changePassword call, so the fields are not read again.
                                changePassword(newPassword, currentPassword)
                            }
                        )
                    }
                }

                else -> {
                    activity?.let { activity ->
                        SCMAlertDialog.showDialog(
                            message = it.message,
                            activity = activity
                        )
                    }
                }
            }
        }
    }

    /**
     * The left icon dismisses the dialog, and the centre header and accessibility text both use
     * the change-password label.
     */
    private fun setUpToolbar(viewMain: View) {
        val data = ToolbarUtils.ToolbarData()
        val toolbarData = data.setLeftIconText(
            GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
            {
                dismissAllowingStateLoss()
            },
            1,
            Utility.getResourceString(R.string.go_back)
        )
            .setCenterHeaderText(Utility.getLabelText(R.string.ML_CHANGEPASSWORD_Header_ChangePassword))
            .setToolBarAccessibilityText(Utility.getLabelText(R.string.ML_CHANGEPASSWORD_Header_ChangePassword))
        val context = context
        // The toolbar is applied only when the fragment's context is an Activity; otherwise the
        // view is left without this toolbar setup.
        if (context is Activity)
            ToolbarUtils.manageToolbarInsideView(
                context,
                toolbarData,
                viewMain
            )
    }

    /**
     * Assigned in initViewModel at the start of onViewCreated. Any access before that throws,
     * because the property is lateinit.
     */
    private lateinit var myProfileViewModel: MyProfileViewModel

    /**
     * A null message is shown as an empty string, and nothing is shown when the fragment has no
     * activity.
     */
    private fun showAlertMessage(message: String?) {
        activity?.let {
            SCMAlertDialog.showDialog(
                message ?: "",
                it,
            )
        }
    }

    /**
     * Confirming the dialog notifies the listener, then starts LoginActivity with NEW_TASK and
     * CLEAR_TASK so the existing task's activities are cleared, and finishes the current activity.
     */
    private fun showSuccessDialog(message: String) {
        activity?.let { activity ->
            SCMAlertDialog.showDialog(
                message = message,
                activity = activity,
                positiveListener = {
                    onPasswordChange?.onPasswordChange(newPassword, this)
                    LoginActivity.createIntent(activity).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        activity.startActivity(this)
                        activity.finish()
                    }
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the app theme, together with the MATCH_PARENT window size set in
        // onStart, makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is showing, so the size is set here in onStart
        // rather than in onCreate.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be assigned before setObservers reads it, and initViews must create
        // the wrappers before setListenerOnWidgets, whose click handler uses them.
        initViewModel()
        setObservers()
        initViews(view)
        setListenerOnWidgets()
    }

    private fun initViewModel() {
        // Scoping the view model to this fragment with ViewModelProvider(this) means it is not
        // shared with the host activity.
        myProfileViewModel = ViewModelProvider(this).get(MyProfileViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with attachToRoot set to false, because the dialog fragment attaches the
        // returned view itself.
        return inflater.inflate(
            R.layout.change_password_dialog,
            container,
            false
        )
    }

    /**
     * Password changed successfully handler
     * @param onPasswordChange
     */
    fun setOnPasswordChangeListener(onPasswordChange: OnPasswordChange) {
        this.onPasswordChange = onPasswordChange
    }
}

/*
 * A full-screen dialog asks the user to enter a password before opening the payment methods
 * screen. The Next button checks only the new-password field, using StoredPasswordRule to compare
 * it with the stored password; on success it navigates and dismisses the dialog. onViewCreated
 * sets things up in order: view model, observers, toolbar and fields, then click listeners. The
 * observers handle the view model's password-change results: a success dialog sends the user back
 * to login, and errors show either a retry snackbar or an alert. newPassword and currentPassword
 * are shared between changePassword, the retry actions and the success callback.
 */
package com.pelnelio.scm.module.menu.view.adapter_deligate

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
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.ValidationUtils
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel

/**
 * Create it through the companion show() so the callback is attached before the dialog is shown.
 */
class PaymentMethodPasswordDialog : BaseDialogFragment() {

    /**
     * Assigned in initViewModel, which onViewCreated calls before setObservers; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var myProfileViewModel: MyProfileViewModel
    /**
     * These stay null until initICV runs with a non-null context; the Next listener and the
     * confirm rule dereference icvNewPassword with !!.
     */
    private var icvCurrentPassword: ItemContentView? = null
    private var icvNewPassword: ItemContentView? = null
    private var icvConfirmPassword: ItemContentView? = null
    private var onPasswordChange: OnPasswordChange? = null
    /**
     * These hold trimmed copies of the last changePassword arguments and start empty, so a success
     * before any changePassword call reports "" to the listener.
     */
    private var newPassword = ""
    private var currentPassword = ""
    /**
     * If context is null the whole field setup is skipped and the three fields stay null, but the
     * Next button is still relabelled below.
     */
    private fun initICV() {
        context?.let { ctx ->
            val editTextCurrentPassword =
                requireView().findViewById<ExSCMEditText>(R.id.eltCurrentPassword)
            icvCurrentPassword = ItemContentView(ctx, editTextCurrentPassword)
                .setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.ML_CHANGEPWDPOPUP_EXPWD))
                .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_CHANGEPWDPOPUP_EXPWD)))

            val editTextNewPassword =
                requireView().findViewById<ExSCMEditText>(R.id.eltNewPassword)
            icvNewPassword = ItemContentView(ctx, editTextNewPassword)
                .setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.lbl_Password))
                .setEndIconSCMFont(
                    Utility.getResourceString(R.string.scm_info_icon),
                    {
                        // The info icon only shows a fixed alert; no spaces rule is added to this
                        // field here.
                        SCMAlertDialog.showDialog(
                            "No spaces allowed.",
                            requireActivity()
                        )
                    },
                    ColorUtils.getPrimaryTextColor(requireContext()),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .configure(ItemContentView.ICVConfigType.PASSWORD)
                .addValidationRule(
                    StoredPasswordRule(Utility.getLabelText(R.string.ML_LoginSupport_lbl_PwdDoNotMatch))
                )

            val editTextConfirmPassword =
                requireView().findViewById<ExSCMEditText>(R.id.eltConfirmPassword)
            icvConfirmPassword = ItemContentView(ctx, editTextConfirmPassword)
                .setInputType(ItemContentView.TEXT_PASSWORD)
                .setHint(Utility.getLabelText(R.string.ML_CHANGEPWDPOPUP_CONFIRMPWD))
                .configure(ItemContentView.ICVConfigType.CONFIRM_PASSWORD)
                .addValidationRule(
                    object : BaseRule(Utility.getLabelText(R.string.ML_LoginSupport_lbl_PwdDoNotMatch)) {
                        // This reads the new-password text when validation runs, not when the rule
                        // is built, so later edits are compared; null input fails.
                        override fun validate(text: String?) =
                            text != null && text == icvNewPassword!!.text.toString()
                    })
        }
        // The button is looked up again in setListenerOnWidgets, so both places depend on the
        // layout containing btnNext.
        requireView().findViewById<SCMButton>(R.id.btnNext)?.let { button ->
            button.text = Utility.getLabelText(R.string.ML_Default_Button_Submit)
        }
    }

    private fun initViews(view: View) {
        // The toolbar is set up before the fields; neither depends on the other.
        setUpToolbar(view)
        initICV()
    }

    private fun setListenerOnWidgets() {
        // Only icvNewPassword's validation is passed to the Validator, so the current and confirm
        // fields never block navigation.
        requireView().findViewById<SCMButton>(R.id.btnNext)?.let { button ->
            button.setOnClickListener {
                // Only the entered password is checked before opening the payment methods
                Validator.with(requireActivity())
                    .setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            // Navigation goes through the host activity, then the dialog closes;
                            // dismissAllowingStateLoss does not throw if the activity's state is
                            // already saved.
                            activity?.let { it1 -> NavigationUtils.navigateToPaymentMethod(it1) }
                            dismissAllowingStateLoss()
                        }
                    })
                    .validate(icvNewPassword!!.validation)
            }
        }

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.let { button ->
            button.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun setObservers() {
        // Both observers are tied to viewLifecycleOwner, so they stop when this dialog's view is
        // destroyed.
        myProfileViewModel.isPasswordChangedAsLiveData()
            .observe(viewLifecycleOwner) { response ->
                hideLoader()
                showSuccessDialog(response)
            }
        myProfileViewModel.errorObserver.observe(viewLifecycleOwner) { error ->
            hideLoader()
            // The error code decides between a retry snackbar and a plain alert; a null message is
            // shown as an empty string.
            when (error.errorCode) {
                // Codes 102 and 103 are handled the same way: an indefinite snackbar whose retry
                // calls changePassword again with the stored trimmed values.
                102 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(
                            it,
                            error.message ?: "",
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                changePassword(newPassword, currentPassword)
                            }
                        )
                    }
                }
                103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(
                            it,
                            error.message ?: "",
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                changePassword(newPassword, currentPassword)
                            }
                        )
                    }
                }
                else -> {
                    // Any other code shows a one-button alert with no retry.
                    activity?.let { SCMAlertDialog.showDialog(error.message ?: "", it) }
                }
            }
        }
    }

    /**
     * The checks stop at the first failure and each failure shows one alert: empty fields first,
     * then current password against SharedUser.getLoginPassword(), then new against confirm, then
     * strength.
     */
    private fun isValidInput(currentPassword: String?, newPassword: String?, confirmPassword: String?): Boolean {
        var errorCount = 0
        var errorMessage = ""

        val encryptedPwd = SharedUser.getLoginPassword()

        // All three fields are checked even after one is found empty, so errorCount can reach 3.
        if (currentPassword.isEmptyString()) {
            errorCount++
            errorMessage = "Please enter current password."
        }
        if (newPassword.isEmptyString()) {
            errorCount++
            errorMessage = "Please enter new passwordhgjkl."
        }
        if (confirmPassword.isEmptyString()) {
            errorCount++
            errorMessage = "Please enter confirm password."
        }

        // With only confirm empty, errorCount is 1 and "Please enter confirm password." is shown;
        // with two or three empty, the generic mandatory-fields message is shown.
        if (errorCount > 0) {
            val message =
                if (errorCount == 1) errorMessage else "Please enter all the mandatory fields"
            showAlertMessage(message)
            // The !! dereferences below are reached only when none of the three fields was found
            // empty.
            return false
        } else if (!currentPassword!!.equals(
                encryptedPwd,
                false
            )
        ) {
            // equals with ignoreCase false is case-sensitive, so "Abc" does not match "abc".
            showAlertMessage("Current Password not match with Existing Password.")
            return false
        } else if (!newPassword!!.equals(
                confirmPassword,
                false
            )
        ) {
            showAlertMessage("New Password not match with Confirm Password.")
            return false
        } else {
            // The sub-checks run in a fixed order and the first failure picks the message; for
            // example, "abcdefg" has a valid length and a lower case letter, so the upper-case
            // message is shown.
            val passwordValidation = ValidationUtils.isValidPassword(newPassword)
            if (!passwordValidation) {
                when {
                    !ValidationUtils.isPasswordLengthValid(newPassword) -> {
                        showAlertMessage("Password length should be 6 to 100 characters.")
                        return false
                    }
                    !ValidationUtils.isAtLeastOneLowerCase(newPassword) -> {
                        showAlertMessage("Password Should contain at least one lower case letter.")
                        return false
                    }
                    !ValidationUtils.isAtLeastOneUpperCase(newPassword) -> {
                        showAlertMessage("Password Should contain at least one upper case letter.")
                        return false
                    }
                    !ValidationUtils.isAtLeastOneNumber(newPassword) -> {
                        showAlertMessage("Password Should contain at least one number.")
                        return false
                    }
                    !ValidationUtils.isAtLeastOneSpecialCharacter(newPassword) -> {
                        showAlertMessage("Password Should contain at least one special character.")
                        return false
                    }
                }
                // If isValidPassword fails but none of the five sub-checks matches, no alert is
                // shown and false is still returned.
                return false
            }
            return true
        }
    }

    /**
     * The dialog's positive button calls the listener with the trimmed newPassword. It then starts
     * LoginActivity with NEW_TASK|CLEAR_TASK, which clears the current task, and finishes the host
     * activity.
     */
    private fun showSuccessDialog(message: String) {
        activity?.let {ctx ->
            SCMAlertDialog.showDialog(message, ctx, positiveListener = {
                this.onPasswordChange?.onPasswordChange(newPassword, this)
                val intent = LoginActivity.createIntent(ctx)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ctx.startActivity(intent)
                ctx.finish()
            })
        }
    }

    private fun showAlertMessage(message: String) {
        activity?.let { ctx ->
            SCMAlertDialog.showDialog(message, ctx)
        }
    }

    /**
     * The left arrow dismisses the dialog and gives it a go-back description; the header and
     * accessibility text both use the password label.
     */
    private fun setUpToolbar(view: View) {
        val toolBarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                View.OnClickListener {
                    dismissAllowingStateLoss()
                },1,Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(Utility.getLabelText(Utility.getLabelText(R.string.lbl_Password)))
            .setToolBarAccessibilityText(
                Utility.getLabelText(
                    Utility.getLabelText(R.string.lbl_Password)
                )
            )
        // The toolbar data is applied only when the context is an Activity; otherwise it is built
        // and dropped.
        if (context is Activity) {
            ToolbarUtils.manageToolbarInsideView(
                context as Activity,
                toolBarData,
                view
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has started, so the full-screen size is applied
        // here and not in onCreate.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before the observers are registered, and the views must exist
        // before listeners are attached to them.
        initViewModel()
        setObservers()
        initViews(view)
        setListenerOnWidgets()
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, so it survives configuration changes of this
        // dialog and is cleared when the dialog is destroyed.
        myProfileViewModel = ViewModelProvider(this).get(MyProfileViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.paymentmethod_password_dialog, container, false)
    }

    /**
     * Implemented by the caller to get the new password and this dialog after the user confirms
     * the success message.
     */
    interface OnPasswordChange {
        fun onPasswordChange(
            password: String,
            dialogFragment: DialogFragment
        )
    }

    fun setOnPasswordChangeListener(onPasswordChange: OnPasswordChange) {
        this.onPasswordChange = onPasswordChange
    }

    /**
     * The fields get trimmed values, but the request sends the raw ones: an input of " abc " is
     * stored as "abc" and sent as " abc ". If there is no default service address, the loader is
     * shown but no request is made.
     */
    private fun changePassword(newPass: String, oldPass: String) {
        showLoader()
        newPassword = newPass.trim()
        currentPassword = oldPass.trim()
        Utility.getDefaultServiceAddress()?.let {
            myProfileViewModel.setPassword(
                it.userID,
                newPass,
                oldPass
            )
        }
    }

    companion object {
        const val TAG = "PaymentMethodPasswordDialog"

        /**
         * The listener is set before show, so it is in place before any lifecycle callback runs;
         * arguments are set only when data is non-null.
         */
        fun show(
            fragmentManager: FragmentManager,
            data: Bundle? = null,
            onPasswordChange: OnPasswordChange
        ) {
            val fragment = PaymentMethodPasswordDialog()
            fragment.setOnPasswordChangeListener(onPasswordChange)
            if (data != null)
                fragment.arguments = data
            fragment.show(fragmentManager, TAG)
        }

        fun getBundleArguments(): Bundle {
            // Returns a new empty Bundle on every call.
            return Bundle()
        }
    }

}

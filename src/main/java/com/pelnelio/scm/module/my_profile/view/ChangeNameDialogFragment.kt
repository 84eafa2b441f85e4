/*
 * Shows a full-screen dialog for editing a first, middle and last name, and sends the edited names
 * through MyProfileViewModel. Callers build the arguments with getBundleArguments and open the
 * dialog with show, which also attaches the listener. onViewCreated reads the arguments into the
 * three name fields and then builds input views pre-filled with them. Tapping Done validates the
 * first and last name; on success updateNameOnServer shows a loader and passes the user id and the
 * current text to the view model. Observers registered in onCreate hide the loader, then either
 * report the names to the listener or show the error.
 */
package com.pelnelio.scm.module.my_profile.view

import android.app.Activity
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
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel

class ChangeNameDialogFragment : BaseDialogFragment() {

    /**
     * These input wrappers stay null until initViews runs, so code that reads them falls back to
     * the parsed argument values while they are null.
     */
    private var icvFirstName: ItemContentView? = null
    private var icvMiddleName: ItemContentView? = null
    private var icvLastName: ItemContentView? = null
    private lateinit var myProfileViewModel: MyProfileViewModel
    /**
     * These are filled by parseArguments and are an empty string when no bundle or key was
     * supplied.
     */
    private var firstName: String = ""
    private var middleName: String = ""
    private var lastName: String = ""
    /**
     * This is assigned by show and is not part of the arguments Bundle.
     */
    var listener: OnNameChangeListener? = null

    /**
     * The callback receives the names that were sent, plus this dialog instance.
     */
    interface OnNameChangeListener {
        fun onNameChange(
            firstName: String,
            middleName: String,
            lastName: String,
            dialogFragment: DialogFragment
        )
    }

    companion object {
        const val TAG = "ChangeNameDialogFragment"
        private const val EXTRA_FIRST_NAME = "com.pelnelio.scm.FIRST_NAME"
        private const val EXTRA_MIDDLE_NAME = "com.pelnelio.scm.MIDDLE_NAME"
        private const val EXTRA_LAST_NAME = "com.pelnelio.scm.LAST_NAME"

        /**
         * The listener is assigned before show is called. A null bundle leaves arguments unset, so
         * parseArguments yields three empty strings.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle? = null, listener: OnNameChangeListener) {
            ChangeNameDialogFragment().apply {
                this.listener = listener
                bundle?.let { arguments = bundle }
                show(fragmentManager, TAG)
            }

        }

        /**
         * The keys are private, so this method is the way to build a Bundle that parseArguments
         * can read.
         */
        fun getBundleArguments(firstName: String, middleName: String, lastName: String): Bundle {
            return Bundle().apply {
                putString(EXTRA_FIRST_NAME, firstName)
                putString(EXTRA_MIDDLE_NAME, middleName)
                putString(EXTRA_LAST_NAME, lastName)
            }
        }
    }

    /**
     * The view model and observers are created here, before any view exists, so the observer
     * callbacks read the input views with null-safe access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        initViewModel()
        setObservers()
    }

    /**
     * The dialog window is stretched to match its parent in both directions once the dialog is
     * starting.
     */
    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setLayout(width, height)
    }

    /**
     * Order matters here: parseArguments must fill the name fields before initViews pre-fills the
     * inputs from them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initViews(view)
        setListenerOnWidgets()
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, so it lives only as long as the dialog.
        myProfileViewModel = ViewModelProvider(this)[MyProfileViewModel::class.java]
    }

    private fun setListenerOnWidgets() {
        // Only the first and last name carry a NotEmptyRule, so an empty middle name passes
        // validation and is still sent.
        requireView().findViewById<SCMButton>(R.id.btnDone).setOnClickListener { it ->
            Validator.with(it.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        updateNameOnServer()
                    }
                })
                .validate(icvFirstName!!.validation, icvLastName!!.validation)
        }
    }


    private fun initViews(view: View) {
        setUpToolbar(view)
        // The three wrappers are built only when a context is present, and the hints and error
        // messages are fixed English strings.
        context?.let { ctx ->
            icvFirstName = ItemContentView(ctx, requireView().findViewById(R.id.eltFirstName))
                .setHint("First Name")
                .setText(firstName)
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .addValidationRule(NotEmptyRule("Please enter first name."))
            icvMiddleName = ItemContentView(ctx, requireView().findViewById(R.id.eltMiddleName))
                .setHint("Middle Name")
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setText(middleName)

            icvLastName = ItemContentView(ctx, requireView().findViewById(R.id.eltLastName))
                .setHint("Last Name")
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setText(lastName)
                .addValidationRule(NotEmptyRule("Please enter last name."))
        }
    }

    private fun parseArguments() {
        // The default value covers a missing key, and the elvis covers a null arguments bundle, so
        // each field ends up as a non-null string.
        firstName = arguments?.getString(EXTRA_FIRST_NAME, "") ?: ""
        middleName = arguments?.getString(EXTRA_MIDDLE_NAME, "") ?: ""
        lastName = arguments?.getString(EXTRA_LAST_NAME, "") ?: ""
    }

    private fun setObservers() {
        // The loader is hidden for both results, but the listener is notified only on true. It
        // receives each input's current text, or the parsed value if that input view is null.
        myProfileViewModel.isNameChangedAsLiveData().observe(this) { it ->
            hideLoader()
            if (it)
                listener?.onNameChange(
                    icvFirstName?.text?.toString() ?: firstName,
                    icvMiddleName?.text?.toString() ?: middleName,
                    icvLastName?.text?.toString() ?: lastName,
                    this@ChangeNameDialogFragment
                )
        }

        myProfileViewModel.getErrorObserver().observe(this) { errorObserver ->
            hideLoader()
            // Codes 102 and 103 show an indefinite snackbar whose retry action calls
            // updateNameOnServer again with the current text. Any other code shows an alert with
            // the message.
            when (errorObserver.errorCode) {
                102, 103 ->
                    activity?.let {
                        SCMSnackBar.showSnackBar(
                            it,
                            errorObserver.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            View.OnClickListener {
                                updateNameOnServer()
                            }
                        )
                    }
                else -> activity?.let {
                    SCMAlertDialog.showDialog(errorObserver.message, it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container.
        return inflater.inflate(R.layout.change_name_dialog, container, false)
    }

    private fun setUpToolbar(view: View) {
        // The back arrow uses dismissAllowingStateLoss, so it can close the dialog even after
        // state has been saved.
        val leftIconSettings = ToolbarUtils.ToolbarData()
            .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                { dismissAllowingStateLoss() },
                View.IMPORTANT_FOR_ACCESSIBILITY_YES,
                Utility.getResourceString(R.string.go_back))
            .setCenterHeaderText("Change Name")
            .setToolBarAccessibilityText("Change Name")
        context?.let {
            // The toolbar is set up only when the context is an Activity; otherwise it is left as
            // inflated.
            if (it is Activity) {
                ToolbarUtils.manageToolbarInsideView(it, leftIconSettings, view)
            }
        }
    }

    /**
     * If getLogInUser returns null, nothing is sent and no loader is shown, so the dialog simply
     * stays open.
     */
    fun updateNameOnServer() {

        SharedUser.getLogInUser()?.let { userToken ->
            showLoader()
            myProfileViewModel.updateName(
                userToken.userIdUnsecure,
                icvFirstName?.text?.toString() ?: firstName,
                icvMiddleName?.text?.toString() ?: middleName,
                icvLastName?.text?.toString() ?: lastName
            )

        }
    }

}

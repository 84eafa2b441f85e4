/*
 * Collects an email address and a mobile number as the first page of an enrollment flow hosted by
 * a ChangePageCallback parent. Tapping either detail row opens a single-field dialog, and its
 * result is stored in the email or mobile field, then redrawn. Next asks the parent to advance
 * only when both values are non-empty, and Cancel asks it to go back. The parent reads the entered
 * values through getData and can return a PaperlessBilling through setData after navigating back.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.common.view.SingleTextFieldDialogFragment
import com.pelnelio.scm.module.efficiency.model.PaperlessBilling
import com.pelnelio.scm.module.efficiency.viewmodel.PaperlessBillingViewModel

class EnrollPaperlessBillingStepOneFragment : BaseFragment(), IPageTitle, DataCallback<PaperlessBilling> {

    companion object {
        const val TAG_NAME = "EnrollPaperlessBillingStepOneFragment"
        fun newInstance(bundle: Bundle?) = EnrollPaperlessBillingStepOneFragment().also {
            it.arguments = Bundle().apply { bundle?.let { extras -> putAll(extras) } }
        }
    }

    private lateinit var viewModel: PaperlessBillingViewModel
    /**
     * Set in onAttach from getPageChangeCallback. While it is null, Next and Cancel do nothing
     * beyond validation.
     */
    private var pageCallback: ChangePageCallback? = null
    /**
     * The email and mobile fields drive both the display and getData, and are changed only by the
     * dialog callbacks. They start empty, so a new page shows hints.
     */
    private var email = ""
    private var mobile = ""

    private var emailDetailContainer: View? = null
    private var lblEmailDetail: TextView? = null
    private var tvEmailDetail: TextView? = null
    private var mobileDetailContainer: View? = null
    private var lblMobileDetail: TextView? = null
    private var tvMobileDetail: TextView? = null
    /**
     * The same object is returned on every getData call once it has been created, or once setData
     * has assigned it.
     */
    private var data: PaperlessBilling?= null

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(PaperlessBillingViewModel::class.java)
    }

    override fun setObservers() {
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_enroll_paperless_billing_step_one, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setTextToWidgets()
        setListenerOnWidgets()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageCallback = getPageChangeCallback()
    }

    /**
     * Both detail rows use the same lblTitle and tvSubTitle ids, so each label and value is looked
     * up inside its own container to keep them apart.
     */
    private fun initViews(){
        emailDetailContainer = requireView().findViewById(R.id.clEmailDetail)
        lblEmailDetail = emailDetailContainer?.findViewById(R.id.lblTitle)
        tvEmailDetail = emailDetailContainer?.findViewById(R.id.tvSubTitle)

        mobileDetailContainer = requireView().findViewById(R.id.clMobileDetail)
        lblMobileDetail = mobileDetailContainer?.findViewById(R.id.lblTitle)
        tvMobileDetail = mobileDetailContainer?.findViewById(R.id.tvSubTitle)


        emailDetailContainer?.setForegroundRipple()
        mobileDetailContainer?.setForegroundRipple()
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            // Validation runs before advancing, so the parent never reads data with an empty email
            // or mobile.
            if(hasValidData()) {
                pageCallback?.showNextPage()
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            pageCallback?.showPreviousPage()
        }
        emailDetailContainer?.setOnClickListener { openEmailFieldEditor() }
        mobileDetailContainer?.setOnClickListener { openMobileFieldEditor() }
    }

    private fun openEmailFieldEditor() {
        SingleTextFieldDialogFragment.Builder()
            .label(getLabelText(R.string.ML_Email))
            .value(tvEmailDetail?.text?.toString() ?: "")
            .type(SingleTextFieldDialogFragment.FieldType.EMAIL)
            .blankErrorMessage(getLabelText(R.string.ML_GuestUser_Error_Email))
            .invalidErrorMessage(getLabelText(R.string.ML_LoginSupport_Invalidtxtbx_Email_ID))
            .show(childFragmentManager, object : SingleTextFieldDialogFragment.SingleTextFieldListener {
                override fun onTextChanged(itemType: String, value: String, dialogFragment: DialogFragment) {
                    // The confirmed value replaces the stored email, and then both rows are
                    // redrawn.
                    email = value
                    setDataToWidgets()
                }
            })
    }

    private fun openMobileFieldEditor() {
        SingleTextFieldDialogFragment.Builder()
            .label(getLabelText(R.string.ML_Mobile))
            .value(tvMobileDetail?.text?.toString() ?: "")
            .type(SingleTextFieldDialogFragment.FieldType.PHONE)
            .blankErrorMessage(getLabelText(R.string.ML_ENTER_MOBILE_NUMBER))
            .invalidErrorMessage(getLabelText(R.string.ML_VALID_TEN_DIGIT_MOBILE))
            .show(childFragmentManager, object : SingleTextFieldDialogFragment.SingleTextFieldListener {
                override fun onTextChanged(itemType: String, value: String, dialogFragment: DialogFragment) {
                    // The mobile number is stored as the dialog returns it. Masking is applied
                    // only when it is displayed.
                    mobile = value
                    setDataToWidgets()
                }
            })
    }

    private fun setTextToWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setMLKey(R.string.ML_UserRegistration_Btn_Next)
        lblEmailDetail?.text = Utility.getLabelText(R.string.ML_EmailAddress)
        lblMobileDetail?.text = Utility.getLabelText(R.string.ML_MobileNumber)
        // The first draw uses the current field values, so both rows show hints on a fresh page.
        setDataToWidgets()
    }

    private fun setDataToWidgets() {
        // A non-empty mobile number is shown through the default phone mask. When it is empty, the
        // mask pattern itself becomes the hint.
        if (mobile.isNonEmptyString()) {
            tvMobileDetail?.text = SCMUIUtils.maskText(mobile, SCMDefaultFiltersUtils.defaultPhoneFormatter)
        } else {
            tvMobileDetail?.hint = SCMDefaultFiltersUtils.defaultPhoneFormatter
        }
        if (email.isNonEmptyString()) {
            tvEmailDetail?.text = email
        } else {
            tvEmailDetail?.hint = Utility.getLabelText(R.string.ML_Enter_Email_Address)
        }
    }

    private fun hasValidData(): Boolean {
        return when {
            // Email is checked first, so when both values are empty only the email error appears,
            // and Next has to be pressed again to see the mobile error.
            email.isEmptyString() -> {
                SCMSnackBar.showSnackBar(
                    requireView().findViewById<ScrollView>(R.id.container),
                    Utility.getErrorText(R.string.ML_EmailAddress)
                )
                false
            }
            mobile.isEmptyString() -> {
                SCMSnackBar.showSnackBar(
                    requireView().findViewById<ScrollView>(R.id.container),
                    Utility.getErrorText(R.string.ML_MobileNumber)
                )
                false
            }
            else -> true
        }
    }

    override fun getPageTitle(): String = getLabelText(R.string.ML_Contact_Details)

    /**
     * The object is created lazily, and each call copies in the current email and mobile, so the
     * parent always reads the latest dialog input.
     */
    override fun getData(): PaperlessBilling? {
        if (data == null) {
            data = PaperlessBilling()
        }
        data?.run {
            this.email = this@EnrollPaperlessBillingStepOneFragment.email
            this.mobile = this@EnrollPaperlessBillingStepOneFragment.mobile
        }
        return data
    }

    /**
     * The passed object is kept, and the next getData writes into it. The widgets are redrawn from
     * the email and mobile fields, which this method does not change.
     */
    override fun setData(data: PaperlessBilling?) {
        this.data = data
        setDataToWidgets()
    }
}

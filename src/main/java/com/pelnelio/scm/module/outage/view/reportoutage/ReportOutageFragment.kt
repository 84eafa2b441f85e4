/*
 * Runs the Report Outage form, where the user picks a property address and enters a name and a
 * phone number. onViewCreated builds the address choices from the logged-in user's service
 * addresses plus one other-address entry, wires the three ItemContentView fields, and shows the
 * first pre-checked address. Tapping the address field opens ReportOutageChooseAddressFragment
 * with that list. The chosen ReportOutageAddress comes back through onActivityResult under
 * SELECTED_ITEM_KEY and replaces selectedAddress. Next runs the Validator over all three fields,
 * and on success shows SuccessDialogFragment, which navigates back when dismissed.
 */
package com.pelnelio.scm.module.outage.view.reportoutage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.outage.model.ReportOutageAddress
import com.pelnelio.scm.module.outage.model.ReportOutageOtherAddress
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

class ReportOutageFragment : BaseFragment() {
    private var propertyAddressICV: ItemContentView? = null
    private var yourNameICV: ItemContentView? = null
    private var phoneICV: ItemContentView? = null
    /**
     * Service-address entries come first, in helper order, and the other-address entry is always
     * last; the whole list is passed to the chooser.
     */
    private var addressList: ArrayList<ReportOutageAddress>? = null
    /**
     * Stays null until setSelectedAddress gets a non-null value; the property address validation
     * rule reads it when Next is pressed.
     */
    private var selectedAddress: ReportOutageAddress? = null
    private var fragCommListener: FragmentCommListener? = null

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.report_outage_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the list must exist before getSelectedAddress scans it, and the fields
        // must exist before listeners and text are set, because calls on the nullable fields would
        // otherwise silently do nothing.
        initAddressList()
        setWidgetsText()
        initItemContentViews()
        setListenerOnWidgets()
        setSelectedAddress(getSelectedAddress())
        applyAccessibilityOnView()
    }

    /**
     * Also called after the chooser returns, so focus and the accessibility announcement land on
     * the updated address field.
     */
    private fun applyAccessibilityOnView() {
        propertyAddressICV?.apply {
            inputEditText?.requestFocus()
        }
        Utility.sendAccessibilityEvent(propertyAddressICV?.inputEditText)
    }

    /**
     * Returns the stored selection if there is one, otherwise the first entry flagged isChecked,
     * or null when no entry is checked, which leaves the field blank.
     */
    private fun getSelectedAddress(): ReportOutageAddress? {
        if (selectedAddress == null) {
            addressList?.let {
                for (i in 0 until it.size) {
                    if (it[i].isChecked) {
                        return it[i]
                    }
                }
            }
        }
        return selectedAddress
    }

    /**
     * Example: a logged-out user gives serviceAddressCount 0, so the list holds only the
     * other-address entry and it starts checked; a user with two service addresses gets three
     * entries, and the other entry is unchecked.
     */
    private fun initAddressList() {
        addressList = ArrayList()

        var serviceAddressCount = 0
        if (SharedUser.isLoggedIn()) {
            val serviceAddressList = ServiceAddressHelper.getServiceAddressList()
            for (i in serviceAddressList.indices) {
                addressList?.add(
                    ReportOutageAddress(
                        ReportOutageAddress.SERVICE_ADDRESS, serviceAddressList[i], serviceAddressList[i].isDefaultAccount
                    )
                )
                serviceAddressCount++
            }
        }
        // The "other address" entry is pre-checked only when there is no service address
        addressList?.add(
            ReportOutageAddress(
                ReportOutageAddress.OTHER_ADDRESS, ReportOutageOtherAddress(), serviceAddressCount == 0
            )
        )
    }

    /**
     * Each field wraps its layout widget and carries its own validation rules, which the Next
     * button later collects.
     */
    private fun initItemContentViews() {
        propertyAddressICV =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltPropertyAddress))
                .setEndIconSCMFont(SCMUIUtils.getRightArrowText())
                .addValidationRule(object : BaseRule("Please select property address.") {
                    // Ignores the text passed in and checks the selected address instead: a
                    // service address always passes, an other address passes only if its isValid
                    // is true, and no selection fails.
                    override fun validate(data: String?): Boolean {
                        val addressType = selectedAddress?.addressType
                        return when (addressType) {
                            ReportOutageAddress.OTHER_ADDRESS -> {
                                val otherAddress = selectedAddress?.address as? ReportOutageOtherAddress
                                otherAddress?.isValid() ?: false
                            }
                            ReportOutageAddress.SERVICE_ADDRESS -> {
                                true
                            }
                            else -> false
                        }
                    }
                })

        yourNameICV = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltYourName))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(NotEmptyRule("Please enter you name."))
        // Replaces the plain text type set just above so that each word of the name starts
        // capitalised.
        yourNameICV?.inputEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        // The phone field gets a length limit, an input mask and the shared mobile rules, all from
        // common utilities.
        phoneICV = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltPhone))
            .setInputType(ItemContentView.PHONE, EditorInfo.IME_ACTION_DONE)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultPhoneMaxLength())
            .setInputMask(SCMDefaultFiltersUtils.getDefaultPhoneFormatter())
            .addValidationRules(Utility.getCommonMobileValidationRules())
    }

    /**
     * A null intent yields a null address, which setSelectedAddress ignores, so the previous
     * selection stays.
     */
    private fun setDataFromResult(data: Intent?) {
        val selectedAddress = data?.let { it.getSerializableExtra(SELECTED_ITEM_KEY) as ReportOutageAddress }
        setSelectedAddress(selectedAddress)
    }

    private fun setWidgetsText() {
        (requireView().findViewById<SCMButton>(R.id.btnNext)).setText(Utility.getLabelText(R.string.ML_UserRegistration_Btn_Next))
    }

    private fun setListenerOnWidgets() {
        // The chooser receives the current list, and its result returns through onActivityResult
        // with CHOOSE_ADDRESS_REQUEST_ID.
        propertyAddressICV?.setOnClickListener {
            startFragmentForResult(
                CHOOSE_ADDRESS_REQUEST_ID,
                ReportOutageChooseAddressFragment.newInstance(
                    ReportOutageChooseAddressFragment.getBundleArguments(
                        addressList
                    )
                )
            )
        }
        (requireView().findViewById<SCMButton>(R.id.btnCancel)).setOnClickListener { activity?.onBackPressed() }
        (requireView().findViewById<SCMButton>(R.id.btnNext)).setOnClickListener {
            // Only the success callback is handled here, so a failed validation triggers no extra
            // action in this fragment.
            Validator.with(it.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        // Stops if the fragment has been detached while validation was running.
                        activity ?: return
                        val bundle = SuccessExtrasBuilder()
                            .transactionID("Confirmation#: 0000888")
                            .transactionStatusLabel(Utility.getLabelText(R.string.ML_Success))
                            .transactionMessage("Thank You! We will be in touch soon if we need more information")
                            .build()
                        SuccessDialogFragment.show(fragmentManager, bundle, object : DialogListener {
                            override fun onDialogDismissed() {
                                 // Dismissing the success dialog leaves the form the same way as
                                 // Cancel.
                                 activity?.onBackPressed()
                            }
                        })
                    }
                }).validate(propertyAddressICV!!.validation, yourNameICV!!.validation, phoneICV!!.validation)
        }
    }

    /**
     * A null argument keeps the current selection. An other address whose isValid is false is
     * still stored, but the field text is not changed, so validation then fails.
     */
    private fun setSelectedAddress(selectedAddress: ReportOutageAddress?) {
        if (selectedAddress == null) return
        this.selectedAddress = selectedAddress
        when (selectedAddress.addressType) {
            // The cast assumes service-address entries always wrap a ServiceAddress, as
            // initAddressList builds them.
            ReportOutageAddress.SERVICE_ADDRESS -> propertyAddressICV?.setText((selectedAddress.address as ServiceAddress).toString())
            ReportOutageAddress.OTHER_ADDRESS -> {
                val otherAddress = selectedAddress.address as ReportOutageOtherAddress
                if (otherAddress.isValid()) propertyAddressICV?.setText(otherAddress.toString())
            }
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_Outage_span_Report_Outage))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the address chooser is handled; any other request or
        // cancellation is ignored.
        if (resultCode == Activity.RESULT_OK && CHOOSE_ADDRESS_REQUEST_ID == requestCode) {
            setDataFromResult(data)
            applyAccessibilityOnView()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set to null when the host does not implement FragmentCommListener.
        fragCommListener = (context as? FragmentCommListener)
    }

    companion object {
        const val TAG_NAME = "ReportOutageFragment"

        /**
         * Returns an empty bundle, because the fragment reads no arguments.
         */
        fun getBundleArguments(): Bundle {
            return Bundle()
        }

        fun newInstance(bundle: Bundle?): ReportOutageFragment {
            val fragment = ReportOutageFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request code passed to startFragmentForResult and matched in onActivityResult;
         * SELECTED_ITEM_KEY names the serializable address extra in the result intent.
         */
        const val CHOOSE_ADDRESS_REQUEST_ID = 1001
        const val SELECTED_ITEM_KEY = "SELECTED_ITEM_KEY"
    }
}

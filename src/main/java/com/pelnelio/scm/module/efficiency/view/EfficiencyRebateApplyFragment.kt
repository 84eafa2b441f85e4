/*
 * Shows a rebate application form, fills it from the view model, lets the user attach a file, and
 * sends the form either as a saved draft or as a submission. On view creation it reads a
 * WaysToSaveData argument, binds the views, wires the listeners and asks the view model for the
 * application data. That reply starts an account lookup, and the lookup's reply fills the address
 * and builds the product-detail fields. Save sends at once, and Submit validates first; either one
 * uploads any attached file before sending, and the upload observer then calls saveRebate or
 * submitRebate depending on isSubmit. Both routines copy the form into the shared rebateSubmitData
 * and post it, and the status reply appears in a dialog whose positive button finishes the
 * activity.
 */
package com.pelnelio.scm.module.efficiency.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.ValidatorListener
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.model.RebateAccountValidationData
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData
import com.pelnelio.scm.module.efficiency.model.RebateSubmitData
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import app.listener.ImageLoadListener
import app.model.ImageItem
import app.gallery.ImageLoader
import app.gallery.MediaPicker
import java.io.File
import java.util.Date
import java.util.Locale

/**
 * All form state is kept in fields: view-model replies, the picked file path, the payee type, the
 * radio answer and the dynamic product fields. saveRebate and submitRebate read these back at send
 * time.
 */
class EfficiencyRebateApplyFragment : BaseFragment() {

    /**
     * Contractor rows taken from arrListTable3 of the application data. prepareContratorNameList
     * turns them into chooser options, and the contractor callback searches them again for a
     * master ID. The field is null until the first application reply arrives.
     */
    private var arrListOfContractorName: ArrayList<RebateApplicationStatusData>? = null
    private var listener: DialogListener? = null
    /**
     * One instance is reused for every save and submit. Each send overwrites its values through
     * the setters, from the current views, before posting it to the view model.
     */
    var rebateSubmitData = RebateSubmitData()
    var objRebateApplicationStatusData = RebateApplicationStatusData()
    var objRebateAccountValidationData = RebateAccountValidationData()
    /**
     * Product-detail string built by productDetails when Save or Submit is tapped. It must be set
     * before an upload starts, because the upload observer goes straight on to saveRebate or
     * submitRebate, and both read it.
     */
    internal var embaddedStringFinal: String? = null
    /**
     * Local path of the chosen attachment, set by the picker callback and handed to
     * uploadAttachment as a File. It is empty until a file is picked.
     */
    internal var mStrFilePath = ""
    /**
     * Last status message returned after a send; it is the text of the closing dialog.
     */
    var applyStatus = ""
    /**
     * ItemContentViews of the non-radio product fields built by updateDynamicItems. The list is
     * cleared on each rebuild, so Submit validates only the fields currently on screen. Radio
     * groups are never added to it.
     */
    val dynamicProductListContentView = arrayListOf<ItemContentView>()
    private var mediaPickerCallback: MediaPickerCallback? = null
    /**
     * Set by parseArguments from the fragment arguments. Its title, promotionId, customerName and
     * accountNumber feed the toolbar, the requests and the form. Reading it before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var waysToSaveData: WaysToSaveData
    internal lateinit var viewModel: EfficiencyViewModel
    /**
     * Chooses the routine the upload observer runs next: true runs submitRebate and false runs
     * saveRebate. The Save and Submit handlers set it before any upload starts.
     */
    private var isSubmit = false
    /**
     * Current radio answer, used in openChooseProductDialog to filter productListItems by
     * isUnitOperable. It starts as "No", changes whenever a product radio button is checked, and
     * resetDynamicItems sets it to an empty string.
     */
    var selectedUnitOperation = "No"
    /**
     * Product chosen for a dropdown field. It is shared by all dropdown fields and cleared
     * whenever the radio answer changes, because the products on offer depend on that answer.
     */
    var selectedProductListItem: RebateApplicationStatusData.ProductListItem? = null
    /**
     * Initial date of every date picker. The last picked date becomes the starting point of the
     * next picker, and reset sets it back to the current time.
     */
    var selectedDate: Date? = Date()
    private var tvAccountNumber: SCMTextView? = null
    private var tvCustomerName: SCMTextView? = null
    private var tvInstallation_Address: SCMTextView? = null
    private var tvApartmentNumber: SCMTextView? = null
    private var tvCity: SCMTextView? = null
    private var tvState: SCMTextView? = null
    private var tvZip: SCMTextView? = null
    private var tvCountry: SCMTextView? = null
    private var tvPrimaryPhone: SCMTextView? = null
    var rbLandlord: RadioButton? = null
    var rbContractor: RadioButton? = null
    var rbAuthorizedRepresentative: RadioButton? = null
    private var ivAttachmentInfo: IconTextView? = null
    private var tvAddAttachment: SCMTextView? = null
    internal var tv_file_name: SCMTextView? = null
    internal var iv_attachment_file: SCMImageView? = null
    internal var ll_attach_container: LinearLayout? = null
    private var iv_delete: IconTextView? = null
    private var tv_Terms: SCMTextView? = null
    private var cb_MailingAddressDiff: CheckBox? = null
    private var ll_MyMailingAddress: LinearLayout? = null
    private var cb_ThirdPartyPayment: CheckBox? = null
    private var ll_TPPayment: LinearLayout? = null
    private var icvUserEmail: ItemContentView? = null
    private var icvPaymentMailingAddress: ItemContentView? = null
    private var icvCity: ItemContentView? = null
    private var icvState: ItemContentView? = null
    private var icvZip: ItemContentView? = null
    private var icvPhoneNumber: ItemContentView? = null
    private var icvEmail: ItemContentView? = null
    private var icvTPPPayeeName: ItemContentView? = null
    private var icvTPPPayeeMailingAddress: ItemContentView? = null
    private var icvTPPCity: ItemContentView? = null
    private var icvTPPState: ItemContentView? = null
    private var icvTPPZip: ItemContentView? = null
    private var icvTPPPhoneNumber: ItemContentView? = null
    private var icvTPPEmailAddress: ItemContentView? = null
    private var icvPurchasePrice: ItemContentView? = null
    private var icvReceiptNumber: ItemContentView? = null
    private var icvContratorName: ItemContentView? = null
    private var icvContractorLicenceNumber: ItemContentView? = null

    /**
     * Chooser options for the contractor dialog, rebuilt by prepareContratorNameList from
     * arrListOfContractorName.
     */
    private val arrListTypesContractor = ArrayList<OptionItem>()
    /**
     * Contractor last picked in the chooser. It is passed back to the dialog so that the dialog
     * opens with that entry selected.
     */
    private var selectedContractor: OptionItem? = null
    private var strContractorLicenenceNum = ""
    /**
     * Contractor master ID that both saveRebate and submitRebate send as the contractor name. It
     * stays empty until a contractor is picked.
     */
    private var strContractorMasterID = ""


    private var mStrAccountNumber = ""
    private var mStrCustomerName = ""
    private var mStrInstallationAddress = ""
    private var mStraptNumber = ""
    private var mStrCity = ""
    private var mStrState = ""
    private var mStrZip = ""
    private var mStrCountry = ""
    private var mStrPrimaryPhone = ""
    private var mStrEmail = ""
    private var mStrServerAttachmentName: String? = null

    private var mStrMAddress = ""
    private var mStrMcity = ""
    private var mStrMState = ""
    private var mStrMZip = ""
    private var mStrMPhone = ""
    private var mStrMEmail = ""

    private var mStrTPPayeeName = ""
    /**
     * Label text of the checked payee radio button. The radio listeners write it and the send
     * routines pass it on as the third-party payee type. Unchecking a button does not clear it.
     */
    private var mStrPayeeType = ""
    private var mStrTPAddress = ""
    private var mStrTPcity = ""
    private var mStrTPState = ""
    private var mStrTPZip = ""
    private var mStrTPPhone = ""
    private var mStrTPEmail = ""
    private var mStrContID = ""
    private var mStrContLNumber = ""


    /**
     * Chains the view-model replies. The application-data reply fills the contractor list and the
     * saved answers, then requests account validation; that reply fills the address and builds the
     * product fields. Upload and status replies drive the sending. An error hides the loader and
     * still builds the product fields. Every observer is bound to the fragment itself as lifecycle
     * owner.
     */
    override fun setObservers() {

        // The upload reply carries the server-side attachment name, which both send routines put
        // into the request. isSubmit then picks which routine runs. The loader hidden here is
        // shown again by that routine.
        viewModel.uploadAttachmentResultAsLiveData.observe(this, Observer {
            hideLoader()
            mStrServerAttachmentName = it
            SLog.e("Image Return", it!!)
            if (isSubmit) {
                submitRebate()
            } else {
                saveRebate()
            }
        })

        // Any status reply ends the flow: the message is shown, and tapping the positive button
        // finishes the host activity.
        viewModel.applyStatusDataAsLiveData.observe(this, Observer {
            hideLoader()
            applyStatus = it
            SCMAlertDialog.showDialog(applyStatus, activity!!,
                onPositiveClick = { _ ->
                    activity?.finish()
                })
        })

        // Replaces the held account data and writes the house number and street, joined by a
        // space, into the installation address; "12" and "Main St" give "12 Main St". Building the
        // dynamic fields waits for this reply, so the loader stays up until both requests have
        // finished.
        viewModel.rebateAccountValidateDataAsLiveData.observe(this, Observer {
            hideLoader()
            objRebateAccountValidationData = it
            tvInstallation_Address?.text =
                "${objRebateAccountValidationData.houseNum} ${objRebateAccountValidationData.street}"
            tvApartmentNumber?.text = objRebateAccountValidationData.apartmentNo
            tvCity?.text = objRebateAccountValidationData.city
            tvState?.text = objRebateAccountValidationData.region
            tvZip?.text = objRebateAccountValidationData.postCode
            tvCountry?.text = objRebateAccountValidationData.country

            updateDynamicItems()

        })


        // No hideLoader here: the loader shown by callAPI stays up across the follow-up account
        // request and is hidden only by that reply or by an error.
        viewModel.rebateAppDataAsLiveData.observe(this, Observer {
            objRebateApplicationStatusData = it
            arrListOfContractorName = objRebateApplicationStatusData.arrListTable3
            prepareContratorNameList()
            preFillSavedData(objRebateApplicationStatusData)
            viewModel.getRebateAccountValidateData(
                waysToSaveData.accountNumber.toString()
            )
        })


        // An error from any request hides the loader and still builds the product fields from the
        // data already held, so the form stays usable.
        viewModel.errorObserver.observe(this, Observer {
            hideLoader()
            updateDynamicItems()
        })
    }

    /**
     * Reads the serialized WaysToSaveData stored under REBATE_APPLY_FORM_DATA. With no arguments,
     * or no such entry, the cast to a non-null type throws, so the bundle given to newInstance
     * must hold it.
     */
    private fun parseArguments() {
        waysToSaveData = arguments?.getSerializable(REBATE_APPLY_FORM_DATA) as WaysToSaveData
        SLog.e("waysToSaveData ", waysToSaveData.title)
    }

    /**
     * Sets the values known before any reply. The account number comes from the default service
     * address, or is empty when there is none; the customer name comes from the arguments; the
     * primary phone is masked with the default phone formatter. The installation address and
     * apartment are blanked until the account reply fills them.
     */
    private fun preFillData() {
        tvAccountNumber?.apply {
            text = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
        }
        tvCustomerName?.text = waysToSaveData.customerName
        tvInstallation_Address?.text = ""
        tvApartmentNumber?.text = ""

        tvPrimaryPhone?.apply {
            text = SCMUIUtils.maskText(
                SharedUser.logInUser?.primeryContactNumberUnsecured ?: "",
                SCMDefaultFiltersUtils.getDefaultPhoneFormatter()
            )
        }

        // A login email that is not empty is copied into the email field, and the field is locked.
        // An empty one leaves the field editable for the user to type.
        if (!SharedUser.logInUser?.emailIDUnsecured.equals("")) {
            icvUserEmail?.setText(SharedUser.logInUser?.emailIDUnsecured ?: "")
            icvUserEmail?.setEnabled(false)
        } else {
            icvUserEmail?.setEnabled(true)
        }
    }

    /**
     * Restores a saved draft from the first row of arrListTable2 only; a null or empty table
     * leaves the form as it is. The mailing and third-party sections are opened and filled only
     * when their saved flags are set. Price, receipt and contractor fields are always written.
     */
    private fun preFillSavedData(data: RebateApplicationStatusData) {
        if (data.arrListTable2 != null && data.arrListTable2!!.size > 0) {
            data.let { _data ->
                val objRebateApplyFormSavedData = _data.arrListTable2!![0].objRebateApplyFormSavedData
                if (objRebateApplyFormSavedData.isMyMailingAddress) {
                    cb_MailingAddressDiff?.isChecked = true
                    ll_MyMailingAddress?.makeVisible()
                    icvPaymentMailingAddress?.setText(objRebateApplyFormSavedData.myMailingAddress)
                    icvCity?.setText(objRebateApplyFormSavedData.myCity)
                    icvState?.setText(objRebateApplyFormSavedData.myState)
                    icvZip?.setText(objRebateApplyFormSavedData.myZip)
                    icvPhoneNumber?.setText(objRebateApplyFormSavedData.myPhoneNumber)
                    icvEmail?.setText(objRebateApplyFormSavedData.myEmail)
                }
                if (objRebateApplyFormSavedData.isThirdPartyPayment) {
                    cb_ThirdPartyPayment?.isChecked = true
                    ll_TPPayment?.makeVisible()
                    icvTPPPayeeName?.setText(objRebateApplyFormSavedData.tPayeeName)
                    // The payee type is matched against the localized radio labels, because those
                    // labels are what the radio listeners store. The landlord or
                    // authorised-representative label checks that button; any other value,
                    // including an empty one, checks Contractor.
                    when (objRebateApplyFormSavedData.tPayeeType) {
                        Utility.getLabelText(R.string.Rebate_Landlord) -> {
                            rbLandlord?.isChecked = true
                        }
                        Utility.getLabelText(R.string.Rebate_AuthorisedRepre) -> {
                            rbAuthorizedRepresentative?.isChecked = true
                        }
                        else -> {
                            rbContractor?.isChecked = true
                        }
                    }
                    icvTPPPayeeMailingAddress?.setText(objRebateApplyFormSavedData.tMailingAddress)
                    icvTPPCity?.setText(objRebateApplyFormSavedData.tCity)
                    icvTPPState?.setText(objRebateApplyFormSavedData.tState)
                    icvTPPZip?.setText(objRebateApplyFormSavedData.tZip)
                    icvTPPPhoneNumber?.setText(objRebateApplyFormSavedData.tPhoneNumber)
                    icvTPPEmailAddress?.setText(objRebateApplyFormSavedData.tEmail)
                }
                icvPurchasePrice?.setText(objRebateApplyFormSavedData.purchasePrice)
                icvReceiptNumber?.setText(objRebateApplyFormSavedData.receiptNumber)
                icvContratorName?.setText(objRebateApplyFormSavedData.contractorName)
                icvContractorLicenceNumber?.setText(objRebateApplyFormSavedData.contractorLicenseNo)
            }
        }
    }


    /**
     * Copies the picked option's title into the contractor name and its optionId into the
     * read-only licence field, then looks up the master ID. The lookup takes the first contractor
     * whose licence number contains the picked one. Picking "123" against licences "A1234" and
     * then "123" selects the first row, because "A1234" contains "123".
     */
    private val contractorNameCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            selectedContractor = item

            icvContratorName?.setText(selectedContractor?.title)
            icvContractorLicenceNumber?.setText(selectedContractor?.optionId)
            strContractorLicenenceNum = selectedContractor?.optionId.orEmpty()
            strContractorMasterID = selectedContractor?.subtitle.orEmpty()

            arrListOfContractorName?.let {
                if (it.size > 0) {
                    val licenseNum = it.indexOfFirst {
                        it.licenceNumber.contains(strContractorLicenenceNum)
                    }
                    // With no match the index is -1, and the subtitle value set above is kept as
                    // the master ID.
                    if (licenseNum >= 0) {
                        strContractorMasterID = arrListOfContractorName?.get(licenseNum)?.contractorMasterId.toString()
                    }

                }
            }


            SLog.e("Data ", strContractorMasterID)
        }
    }

    /**
     * Rebuilds the chooser options with one OptionItemImpl per contractor row, made from its
     * licence number and name. Rows missing either value are skipped, and a null list leaves the
     * options empty. Clearing first stops repeated replies from duplicating entries.
     */
    private fun prepareContratorNameList() {
        arrListTypesContractor.clear()
        for (i in 0 until (arrListOfContractorName?.size ?: 0)) {
            val licenceNumber: String? = arrListOfContractorName?.get(i)?.licenceNumber
            val title: String? = arrListOfContractorName?.get(i)?.name
            val subTitle = arrListOfContractorName?.get(i)?.contractorMasterId
            if (licenceNumber != null && title != null) {
                val item = OptionItemImpl(licenceNumber, title)
                arrListTypesContractor.add(item)
            }
        }
    }

    /**
     * Binds every view and sets up each ItemContentView with its hint, input type, filters and
     * validation rules. The rules are enforced only when Submit passes their validation objects to
     * the Validator. The method reads through requireView, so it must run from onViewCreated or
     * later.
     */
    private fun initUIElements(view: View) {
        tvAccountNumber = view.findViewById(R.id.tvAccountNumber)
        tvCustomerName = view.findViewById(R.id.tvCustomerName)
        tvInstallation_Address = view.findViewById(R.id.tvInstallation_Address)
        tvApartmentNumber = view.findViewById(R.id.tvApartmentNumber)
        tvCity = view.findViewById(R.id.tvCity)
        tvState = view.findViewById(R.id.tvState)
        tvZip = view.findViewById(R.id.tvZip)
        tvCountry = view.findViewById(R.id.tvCountry)
        tvPrimaryPhone = view.findViewById(R.id.tvPrimaryPhone)
        rbLandlord = view.findViewById(R.id.rbLandlord)
        rbContractor = view.findViewById(R.id.rbContractor)
        rbAuthorizedRepresentative = view.findViewById(R.id.rbAuthorizedRepresentative)
        ivAttachmentInfo = view.findViewById(R.id.ivAttachmentInfo)
        tvAddAttachment = view.findViewById(com.sus.scm_iid.R.id.tvAddAttachment)
        tv_file_name = view.findViewById(R.id.tv_file_name)
        iv_attachment_file = view.findViewById(R.id.iv_attachment_file)
        ll_attach_container = view.findViewById(R.id.ll_attach_container)
        iv_delete = view.findViewById(R.id.iv_delete)
        tv_Terms = view.findViewById(R.id.tv_Terms)
        cb_MailingAddressDiff = view.findViewById(R.id.cb_MailingAddressDiff)
        ll_MyMailingAddress = view.findViewById(R.id.ll_MyMailingAddress)
        cb_ThirdPartyPayment = view.findViewById(R.id.cb_ThirdPartyPayment)
        ll_TPPayment = view.findViewById(R.id.ll_TPPayment)


        val v = layoutInflater.inflate(R.layout.cell_rebate_dynamic_form_radio_group, null, false)
        val txtGroupTitle = v.findViewById<TextView>(R.id.txtGroupTitle)
        val llRadioPlaceholder = v.findViewById<LinearLayout>(R.id.llRadioPlaceholder)

        txtGroupTitle?.text = "Select Payee"


        // Login email field: required, must pass EmailRule, and is limited to the default maximum
        // email length and to the allowed email characters. preFillData may lock it afterwards.
        icvUserEmail = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltUserEmail)
        )
            .setHint(getLabelText(R.string.ML_EmailAddress))
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
            .addValidationRule(
                NotEmptyRule(Utility.getErrorText("ML_LOGIN_Lbl_UserID"))
            )
            .addValidationRule(
                EmailRule(Utility.getErrorText(R.string.MyAccount_Profile_AlternateEmailId))
            )
            .setInputType(ItemContentView.TEXT_EMAIL)
            .addCharacterFilter(Utility.getEmailAllowedCharacters())

        //  My Mailing Address

        icvPaymentMailingAddress = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltPaymentMailingAddress)
        )
            .setHint(getLabelText(R.string.Rebate_PayeeMailingAddress))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule("Please enter Payment Mailing Address."),
                LengthRule(1, 100, "Please enter Payment Mailing Address.")
            )

        // Mailing-address city, required with 1 to 100 characters. The mailing-address fields are
        // validated only when the mailing-address box is ticked.
        icvCity = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltCity)
        )
            .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)
                ),
                LengthRule(
                    1, 100,
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)
                )
            )

        icvState = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltState)
        )
            .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_State9))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText(R.string.PLEASE_ENTER_STATE)
                ),
                LengthRule(
                    1, 100,
                    Utility.getLabelText(R.string.PLEASE_ENTER_STATE)
                )
            )
        // The zip must be exactly five characters and not all zeros: "02134" passes, "0213" fails
        // the length rule, and "00000" fails the last rule. The length filter stops input beyond
        // five characters.
        icvZip = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltZip)
        )
            .setHint(getLabelText(R.string.Rebate_Zip))
            .setInputType(ItemContentView.NUMBER)
            .addMaxLengthFilter(5)
            .addValidationRule(
                NotEmptyRule(
                    getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)
                ),
                LengthRule(
                    5, 5,
                    getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)
                ),
                object : BaseRule(Utility.getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)) {
                    // Rejects a zip code made of zeros only
                    override fun validate(text: String): Boolean = text.any { it != '0' }
                }
            )

        // The phone number is typed through the default phone mask. The length rule checks it
        // against the default phone length with that mask taken into account. The last rule strips
        // non-digits first, so a masked number made only of zeros still fails.
        icvPhoneNumber = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltPhoneNumber)
        )
            .setInputType(ItemContentView.NUMBER_DECIMAL)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)
                )
            )
            .addValidationRule(
                LengthWithMaskingRule(
                    SCMDefaultFiltersUtils.getDefaultPhoneMaxLength(),
                    SCMDefaultFiltersUtils.getDefaultPhoneMaxLength(),
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact),
                    SCMDefaultFiltersUtils.getDefaultPhoneFormatter()
                ),
                object : BaseRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)) {
                    // Rejects a phone number made of zeros only
                    override fun validate(text: String): Boolean =
                        text.filter { it.isDigit() }.any { it != '0' }
                }
            )
            .setHint(Utility.getLabelText(R.string.Rebate_Primary_Phone))
            .setInputMask(SCMDefaultFiltersUtils.getDefaultPhoneFormatter())

        icvEmail = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltEmail)
        )
            .setHint("Email Address")
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
            .addValidationRule(
                NotEmptyRule(Utility.getErrorText("ML_LOGIN_Lbl_UserID"))
            )
            .addValidationRule(
                EmailRule(Utility.getErrorText(R.string.MyAccount_Profile_AlternateEmailId))
            )
            .setInputType(ItemContentView.TEXT_EMAIL)
            .addCharacterFilter(Utility.getEmailAllowedCharacters())

        // TPP Address

        icvTPPPayeeName = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPPayeeName)
        )
            .setHint(getLabelText(R.string.Rebate_PayeeName))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule("Please enter Payee Name."),
                LengthRule(1, 100, "Please enter Payee Name.")
            )

        // The third-party payee fields follow the mailing-address set with their own messages.
        // They are validated only when the third-party box is ticked and the mailing-address box
        // is not.
        icvTPPPayeeMailingAddress = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPPayeeMailingAddress)
        )
            .setHint(getLabelText(R.string.Rebate_PayeeMailingAddress))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule("Please enter Payee Mailing Address."),
                LengthRule(1, 100, "Please enter Payee Mailing Address.")
            )

        icvTPPCity = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPCity)
        )
            .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)
                ),
                LengthRule(
                    1, 100,
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)
                )
            )

        icvTPPState = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPState)
        )
            .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_State9))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText(R.string.PLEASE_ENTER_STATE)
                ),
                LengthRule(
                    1, 100,
                    Utility.getLabelText(R.string.PLEASE_ENTER_STATE)
                )
            )
        // Same zip rules as the mailing-address zip: five characters, not all zeros.
        icvTPPZip = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPZip)
        )
            .setHint(Utility.getLabelText(R.string.Rebate_Zip))
            .setInputType(ItemContentView.NUMBER)
            .addMaxLengthFilter(5)
            .addValidationRule(
                NotEmptyRule(
                    getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)
                ),
                LengthRule(
                    5, 5,
                    getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)
                ),
                object : BaseRule(Utility.getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)) {
                    // Rejects a zip code made of zeros only
                    override fun validate(text: String): Boolean = text.any { it != '0' }
                }
            )

        // An empty field shows the Rebate_Primary_Phone error text; the length and all-zero rules
        // share the contact message.
        icvTPPPhoneNumber = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPPhoneNumber)
        )
            .setInputType(ItemContentView.NUMBER_DECIMAL)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(R.string.Rebate_Primary_Phone)
                )
            )
            .addValidationRule(
                LengthWithMaskingRule(
                    SCMDefaultFiltersUtils.getDefaultPhoneMaxLength(),
                    SCMDefaultFiltersUtils.getDefaultPhoneMaxLength(),
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact),
                    SCMDefaultFiltersUtils.getDefaultPhoneFormatter()
                ),
                object : BaseRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)) {
                    // Rejects a phone number made of zeros only
                    override fun validate(text: String): Boolean =
                        text.filter { it.isDigit() }.any { it != '0' }
                }
            )
            .setHint(Utility.getLabelText(R.string.Rebate_Primary_Phone))
            .setInputMask(SCMDefaultFiltersUtils.getDefaultPhoneFormatter())

        icvTPPEmailAddress = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltTPPEmail)
        )
            .setHint("Email Address")
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
            .addValidationRule(
                NotEmptyRule(Utility.getErrorText("ML_LOGIN_Lbl_UserID"))
            )
            .addValidationRule(
                EmailRule(Utility.getErrorText(R.string.MyAccount_Profile_AlternateEmailId))
            )
            .setInputType(ItemContentView.TEXT_EMAIL)
            .addCharacterFilter(Utility.getEmailAllowedCharacters())

        // Purchase price: capped at the default zip maximum length, limited to two decimal places,
        // and required with 1 to 13 characters. It is sent as typed, without being parsed as a
        // number.
        icvPurchasePrice = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltPurchasePrice)
        )
            .setHint(getLabelText(R.string.Rebate_PurchasePrice))
            .setInputType(ItemContentView.NUMBER)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultZipMaxLength())
            .addDecimalDigitsFilter(2)
            .addValidationRule(
                NotEmptyRule("Please enter Purchase Price"),
                LengthRule(1, 13, "Please enter Purchase Price")
            )

        icvReceiptNumber = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltReceiptNumber)
        )
            .setHint(getLabelText(R.string.Rebate_Receipt_Number))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(R.string.StreetNumber)
                ),
                LengthRule(
                    1, 100,
                    Utility.getErrorText(R.string.StreetNumber)
                )
            )


        // The contractor name is read-only text. Tapping it opens the contractor chooser, and only
        // the chooser fills this field and the licence number.
        icvContratorName = ItemContentView(
            activity!!,
            requireView().findViewById<ExSCMTextView>(R.id.tvContarcorNameRetailer)
        )
            .setHint(getLabelText(R.string.Rebate_Contractor_Name))
            .setOnClickListener(onContractorNameTypeClick)
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_arrow_right),
                null, ColorUtils.getPrimaryTextColor(context!!),
                FontIconDrawable.ICON_SIZE_SMALL
            )
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(NotEmptyRule("Please select Contractor Name/Retailer"))


        // The licence number is disabled, so only the contractor chooser fills it. Submit still
        // adds its validation to the list.
        icvContractorLicenceNumber = ItemContentView(
            activity!!,
            requireView().findViewById(R.id.eltContratorLicNumber)
        )
            .setHint(getLabelText(R.string.Rebate_Contract_Licence_number))
            .setEnabled(false)
            .setInputType(InputType.TYPE_CLASS_TEXT)

        // The product-details list only gets a layout manager here; the product fields themselves
        // are built into layProductDetailsPlaceholder.
        val layoutManager1 = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvProductDetails)?.layoutManager = layoutManager1
        // Reset clears the static form and every saved product answer, then rebuilds the product
        // fields.
        requireView().findViewById<SCMButton>(R.id.btnReset)?.setOnClickListener {
            resetDynamicItems()
        }
    }

    /**
     * Declared as a property, so it is created with the fragment and already exists when
     * initUIElements attaches it. It hides the keyboard, then opens a single-choice list with the
     * last picked contractor preselected.
     */
    private val onContractorNameTypeClick = View.OnClickListener {
        val coratinatorLayout = requireView().findViewById<CoordinatorLayout>(R.id.container)
        coratinatorLayout?.hideKeyboard(it.context)

        ItemSelectionDialogFragment.Builder()
            .title("Select Contractor Name/Retailer")
            .singleChoice(arrListTypesContractor, contractorNameCallback, selectedContractor)
            .show(childFragmentManager)

    }

    /**
     * Wires every interactive widget. initUIElements must have run first: each view is reached
     * through a nullable field, and a null field silently skips its listener.
     */
    private fun setListenerOnWidgets() {
        // The three payee buttons are kept exclusive by hand: checking one stores its label as the
        // payee type and unchecks the other two. Unchecking fires the listener with isChecked
        // false, which does nothing, so no loop arises.
        rbLandlord?.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {
            mStrPayeeType = rbLandlord!!.text.toString()
            rbAuthorizedRepresentative?.isChecked=false
            rbContractor?.isChecked=false
        } }
        rbAuthorizedRepresentative?.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {
            mStrPayeeType = rbAuthorizedRepresentative!!.text.toString()
            rbLandlord?.isChecked=false
            rbContractor?.isChecked=false
        }  }
        rbContractor?.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {
            mStrPayeeType = rbContractor!!.text.toString()
            rbLandlord?.isChecked=false
            rbAuthorizedRepresentative?.isChecked=false
        }  }


        ivAttachmentInfo?.setOnClickListener {
            SCMAlertDialog.showDialog(
                Utility.getLabelText(R.string.ML_VALIDATION_FILE_EXTENSION),
                activity!!
            )
        }

        tv_Terms?.setOnClickListener {
            SCMAlertDialog.showDialog(
                Utility.fromHtml(Utility.getLabelText(R.string.Rebate_TC_Note)).toString(),
                it.context as Activity,
                Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
            )
        }


        // Ticking shows the mailing-address section and makes Submit validate its fields.
        // Unticking only hides the section and keeps the text.
        cb_MailingAddressDiff?.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                ll_MyMailingAddress?.makeVisible()
            } else {
                ll_MyMailingAddress?.makeGone()
            }
        }

        // Same for the third-party section, whose fields Submit validates only when the
        // mailing-address box is unticked.
        cb_ThirdPartyPayment?.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                ll_TPPayment?.makeVisible()
            } else {
                ll_TPPayment?.makeGone()
            }
        }

        // Opens the source sheet. The callback keeps only the first selected item, shows its file
        // name and records its path for upload. A null or empty selection leaves the current
        // attachment unchanged.
        tvAddAttachment?.setOnClickListener {
            showDialog(object : MediaPickerCallback {
                override fun onMediaSelected(mediaSourceList: java.util.ArrayList<ImageItem>?) {
                    // Keeps the first picked file as the attachment to upload
                    val media = mediaSourceList?.firstOrNull() ?: return
                    mStrFilePath = media.path.orEmpty()
                    tv_file_name?.text = File(mStrFilePath).name
                    tv_file_name?.makeVisible()
                    ll_attach_container?.makeVisible()
                }
            })

        }

        iv_delete?.setOnClickListener {
            tv_file_name?.visibility = View.GONE
            ll_attach_container?.visibility = View.GONE
        }

        // Save skips validation entirely. With no file name shown it sends at once; otherwise it
        // uploads the file first, and the upload observer, finding isSubmit false, calls
        // saveRebate.
        requireView().findViewById<SCMButton>(R.id.btnSave)?.setOnClickListener {
            isSubmit = false

            val resultvalue = productDetails()
            embaddedStringFinal = resultvalue
            SLog.e("Result is ", resultvalue)

            if (tv_file_name?.text?.length == 0) {
                saveRebate()
            } else {
                showLoader()
                viewModel.uploadAttachment(File(mStrFilePath))
            }
        }


        requireView().findViewById<SCMButton>(R.id.btnSubmit)?.setOnClickListener {
            isSubmit = true
            // The product details go with a submit as with a save.
            embaddedStringFinal = productDetails()
            // Looks for a mandatory field of type Radio, in any letter case, while the held radio
            // answer is empty. After a reset the answer is empty, so any mandatory radio field
            // matches and its name appears in the dialog.
            val item =
                objRebateApplicationStatusData.productDetailItems.firstOrNull { it.productFieldType.equals("Radio", ignoreCase = true) && it.isMandatory && selectedUnitOperation.isEmptyString()  }
            if (item != null) {
                SCMAlertDialog.showDialog("Please select option \"${item.productFieldName}\"", activity!!)
            }

            val context =
                activity?.applicationContext!!

            // The Validator runs each Validation and reports through the listener. On success it
            // sends at once or uploads first, as Save does, and isSubmit being true routes the
            // upload reply to submitRebate. onValidationError takes no action here.
            Validator.with(context)
                .setListener(object : ValidatorListener {
                    override fun onValidationSuccess() {
                        if (tv_file_name?.text?.length == 0) {
                            submitRebate()
                        } else {
                            showLoader()
                            viewModel.uploadAttachment(File(mStrFilePath))
                        }
                    }

                    override fun onValidationError() {
                    }
                })
                .validate(
                    ArrayList<Validation>().apply {
                        // Dynamic Items
                        addAll(dynamicProductListContentView.map { it.validation })
                        // The dynamic product fields, the purchase price and the licence number
                        // are always validated.
                        add(icvPurchasePrice!!.validation)
                        add(icvContractorLicenceNumber!!.validation)

                        // Only one address section is validated: the mailing-address fields when
                        // that box is ticked, otherwise the third-party fields when that box is
                        // ticked. With both boxes ticked, the third-party fields are not checked.
                        if (cb_MailingAddressDiff?.isChecked == true) {
                            add(icvPaymentMailingAddress!!.validation)
                            add(icvCity!!.validation)
                            add(icvState!!.validation)
                            add(icvZip!!.validation)
                            add(icvPhoneNumber!!.validation)
                            add(icvEmail!!.validation)
                        } else if (cb_ThirdPartyPayment?.isChecked == true) {
                            add(icvTPPPayeeName!!.validation)
                            add(icvTPPPayeeMailingAddress!!.validation)
                            add(icvTPPCity!!.validation)
                            add(icvTPPState!!.validation)
                            add(icvTPPZip!!.validation)
                            add(icvTPPPhoneNumber!!.validation)
                            add(icvTPPEmailAddress!!.validation)
                        } else {
                            if (cb_ThirdPartyPayment?.isChecked!! && (rbLandlord?.isChecked == false)
                                && (rbAuthorizedRepresentative?.isChecked == false)
                                && (rbContractor?.isChecked == false)) {
                                SCMAlertDialog.showDialog(
                                    "Please select Payee Type.",
                                    activity!!
                                )
                                return@apply
                            }
                            // With neither box ticked, unaccepted terms show a dialog, and
                            // return@setOnClickListener leaves the whole click handler, so
                            // validate is never called. return@apply above ends only the list
                            // building.
                            if (requireView().findViewById<SCMCheckBox>(R.id.cb_Terms)?.isChecked == false) {
                                SCMAlertDialog.showDialog(
                                    "Please accept Terms and Conditions.",
                                    activity!!
                                )
                                return@setOnClickListener
                            }
                        }


                    }
                )
        }

    }

    /**
     * Builds the product-details string from every saved response. Each item becomes
     * "name:value,", items are joined with no separator, and dropping the last character
     * leaves pairs joined by single commas: (Size,"10") and (Type,"A") give
     * "Size:10,Type:A,". Values are sent as typed. An empty list gives "".
     */
    private fun productDetails(): String {
        val result = objRebateApplicationStatusData.productDetailItems
            .joinToString(separator = "", transform = { "${it.productFieldName}:${it.savedResponse}," })
        // dropLast removes the trailing comma, so "Size:10,Type:A," becomes "Size:10,Type:A"; an
        // empty list stays "".
        return result.dropLast(1)
    }

    /**
     * Copies the visible form into rebateSubmitData as a draft, with submitted set to false, and
     * then shows the loader and posts it. The phone numbers come from text, while submitRebate
     * reads rawText. The product string falls back to "" when none was built. The status reply
     * ends the flow.
     */
    private fun saveRebate() {
        rebateSubmitData.apply {
            setAccuntNumber(tvAccountNumber?.text.toString())
            setCustomerName(tvCustomerName?.text.toString())
            setInstallationAddress(tvInstallation_Address?.text.toString())
            setApt(tvApartmentNumber?.text.toString())
            setCity(tvCity?.text.toString())
            setState(tvState?.text.toString())
            setZip(tvZip?.text.toString())
            setCountry(tvCountry?.text.toString())
            setPhoneNumber(tvPrimaryPhone?.text.toString())
            setEmailID(icvUserEmail?.text.toString())
            // The attachment name is the server name from the last upload reply, or empty when
            // nothing was uploaded.
            setAttachmentName(mStrServerAttachmentName ?: "")
            setAttachmentType("")
            setComments(waysToSaveData.title)
            setContractorLicenseNo(icvContractorLicenceNumber?.text.toString())
            // The contractor name value sent is the master ID from the chooser, not the name shown
            // in the field.
            setContractorName(strContractorMasterID)
            setCustomerId(SharedUser.logInUser?.customerNo ?: "")
            setMyMailingAddress(cb_MailingAddressDiff?.isChecked!!)
            setSubmitted(false)
            setThirdPartyPayment(cb_ThirdPartyPayment?.isChecked!!)
            setMyCity(icvCity?.text.toString())
            setMyEmail(icvEmail?.text.toString())
            setMyMailingAddress(icvPaymentMailingAddress?.text.toString())
            setMyPhoneNumber(icvPhoneNumber?.text.toString())
            setMyState(icvState?.text.toString())
            setMyZip(icvZip?.text.toString())
            setProgramId(waysToSaveData.promotionId.toString())
            setPurchasePrice(icvPurchasePrice?.text.toString())
            setReceiptNumber(icvReceiptNumber?.text.toString())
            setTCity(icvTPPCity?.text.toString())
            setTEmail(icvTPPEmailAddress?.text.toString())
            setTMailingAddress(icvTPPPayeeMailingAddress?.text.toString())
            setTPayeeName(icvTPPPayeeName?.text.toString())
            setTPayeeType(mStrPayeeType)
            setTPhoneNumber(icvTPPPhoneNumber?.text.toString())
            setTState(icvTPPState?.text.toString())
            setTZip(icvTPPZip?.text.toString())
            setProductDetailsEmbaddedString(embaddedStringFinal.orEmpty())
            setRebateAccountValidationData(objRebateAccountValidationData)
        }
        showLoader()
        viewModel.setRebateApply(rebateSubmitData)
    }

    /**
     * Same copy as saveRebate, except that submitted is true and both editable phone numbers are
     * read through rawText instead of text.
     */
    private fun submitRebate() {
        rebateSubmitData.apply {
            setAccuntNumber(tvAccountNumber?.text.toString())
            setCustomerName(tvCustomerName?.text.toString())
            setInstallationAddress(tvInstallation_Address?.text.toString())
            setApt(tvApartmentNumber?.text.toString())
            setCity(tvCity?.text.toString())
            setState(tvState?.text.toString())
            setZip(tvZip?.text.toString())
            setCountry(tvCountry?.text.toString())
            setPhoneNumber(tvPrimaryPhone?.text.toString())
            setEmailID(icvUserEmail?.text.toString())
            setAttachmentName(mStrServerAttachmentName ?: "")
            setAttachmentType("")
            setComments(waysToSaveData.title)
            setContractorLicenseNo(icvContractorLicenceNumber?.text.toString())
            setContractorName(strContractorMasterID)
            setCustomerId(SharedUser.logInUser?.customerNo ?: "")
            setMyMailingAddress(cb_MailingAddressDiff?.isChecked!!)
            setSubmitted(true)
            setThirdPartyPayment(cb_ThirdPartyPayment?.isChecked!!)
            setMyCity(icvCity?.text.toString())
            setMyEmail(icvEmail?.text.toString())
            setMyMailingAddress(icvPaymentMailingAddress?.text.toString())
            setMyPhoneNumber(icvPhoneNumber?.rawText.toString())
            setMyState(icvState?.text.toString())
            setMyZip(icvZip?.text.toString())
            setProgramId(waysToSaveData.promotionId.toString())
            setPurchasePrice(icvPurchasePrice?.text.toString())
            setReceiptNumber(icvReceiptNumber?.text.toString())
            setTCity(icvTPPCity?.text.toString())
            setTEmail(icvTPPEmailAddress?.text.toString())
            setTMailingAddress(icvTPPPayeeMailingAddress?.text.toString())
            setTPayeeName(icvTPPPayeeName?.text.toString())
            setTPayeeType(mStrPayeeType)
            setTPhoneNumber(icvTPPPhoneNumber?.rawText.toString())
            setTState(icvTPPState?.text.toString())
            setTZip(icvTPPZip?.text.toString())
            setProductDetailsEmbaddedString(embaddedStringFinal.toString())
            setRebateAccountValidationData(objRebateAccountValidationData)
        }
        showLoader()
        viewModel.setRebateApply(rebateSubmitData)
    }

    /**
     * The toolbar title is the offer title, so waysToSaveData must already be set by
     * parseArguments when this is called.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData = getCommonToolBar(waysToSaveData.title)

    /**
     * The view model is scoped to this fragment, so it lasts as long as the fragment and survives
     * configuration changes with it.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_efficiency_rebate_aaply, container, false)
    }

    /**
     * Shows a bottom sheet offering image, video, PDF and Word sources, each tinted with the app
     * button color. Each choice dismisses the sheet and starts its picker with the same callback,
     * which the picker stores for onActivityResult.
     */
    private fun showDialog(callback: MediaPickerCallback) {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.doc_pick_layout, null)
        val dialog = BottomSheetDialog(activity!!, R.style.NewDialog)
        dialog.setContentView(view)
        dialog.show()

        val btnCancel = dialog.findViewById<SCMButton>(com.sus.scm_iid.R.id.btnCancel)
        val selectImage = dialog.findViewById<SCMButton>(R.id.selectImage)
        selectImage?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))

        val selectVideo = dialog.findViewById<SCMButton>(R.id.selectVideo)
        selectVideo?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))

        val pdf = dialog.findViewById<SCMButton>(R.id.selectPdf)
        pdf?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
        val docx = dialog.findViewById<SCMButton>(R.id.selectDocx)
        docx?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }
        selectImage?.setOnClickListener {
            dialog.dismiss()
            selectImage(callback)
        }

        selectVideo?.setOnClickListener {
            dialog.dismiss()
            selectVideo(callback)
        }
        pdf?.setOnClickListener {
            dialog.dismiss()
            selectPfdFile(callback)
        }
        docx?.setOnClickListener {
            dialog.dismiss()
            selectDocxFile(callback)

        }
    }

    /**
     * The callback is stored before launching, because the result comes back later through
     * onActivityResult, not to this call.
     */
    private fun selectImage(callback: MediaPickerCallback) {

        mediaPickerCallback = callback
        showMediaPicker(true)
    }

    /**
     * Same as selectImage, with the media picker opened in video mode.
     */
    private fun selectVideo(callback: MediaPickerCallback) {
        mediaPickerCallback = callback
        showMediaPicker(false)
    }

    /**
     * Opens the system document picker filtered to PDFs; the result returns under
     * FILE_REQUEST_CODE.
     */
    private fun selectPfdFile(callback: MediaPickerCallback) {
        mediaPickerCallback = callback
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "application/pdf"
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivityForResult(
            Intent.createChooser(
                intent,
                getLabelText(R.string.ML_Select_Document)
            ), FILE_REQUEST_CODE
        )
    }

    /**
     * Word files use ACTION_GET_CONTENT but share FILE_REQUEST_CODE with PDFs, so onActivityResult
     * handles both in the same way.
     */
    private fun selectDocxFile(callback: MediaPickerCallback) {
        mediaPickerCallback = callback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivityForResult(
            Intent.createChooser(
                intent,
                getLabelText(R.string.ML_Select_Document)
            ), FILE_REQUEST_CODE
        )
    }

    /**
     * Starts the media picker with request code 100, which onActivityResult recognizes. The media
     * type is 1 for images and 2 otherwise, with up to 10 items and no camera. Multi-select is on,
     * but the attachment callback keeps only the first item.
     */
    @SuppressLint("CheckResult")
    private fun showMediaPicker(isImage: Boolean) {
        val labelText = getLabelText(R.string.ML_Select_Upto_Media_Type)
        if (isImage) {
            labelText.replace(
                "[MediaType]",
                getLabelText(R.string.ML_Images)
            )
        } else labelText.replace(
            "[MediaType]",
            getLabelText(R.string.ML_Videos)
        )

        MediaPicker
            .with(this)
            .setMultiSelect(true)
            .setRequestCode(100)
            .setFolderName("SCM")
            .setCameraEnabled(false)
            .setMediaType(if (isImage) 1 else 2)
            .setTitle(if (isImage) getLabelText(R.string.ML_Select_Images) else getLabelText(R.string.ML_Select_Videos))
            .setToolbarTitle(if (isImage) getLabelText(R.string.ML_Select_Images) else getLabelText(R.string.ML_Select_Videos))
            .setMaxCount(10)
            .setLimitMessage("You can select up to 10 " + if (isImage) "images" else "videos")
            .start()
    }

    /**
     * Only successful results are handled. Code 100 passes the picker's selection straight to the
     * stored callback. FILE_REQUEST_CODE first turns the returned URI into ImageItems through
     * ImageLoader; a failed load is only logged and leaves the attachment unchanged. Other codes
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                val mediaSourceList = MediaPicker.getSelectedMedia(data)
                mediaPickerCallback?.onMediaSelected(mediaSourceList)
            } else if (requestCode == FILE_REQUEST_CODE) {
                val uri = data?.data
                ImageLoader(context!!).loadImages(uri, object : ImageLoadListener {
                    override fun onFailed(throwable: Throwable) {
                        SLog.e("Error", throwable.localizedMessage ?: "Unknown Error")
                    }

                    override fun onImageLoaded(media: java.util.ArrayList<ImageItem>) {
                        mediaPickerCallback?.onMediaSelected(media)
                    }
                })
            }
        }
    }

    /**
     * Order matters: arguments come first, since every later step reads waysToSaveData. Views are
     * bound before listeners, which reach the widgets through the bound fields. Then the data
     * request starts and the initial values are set.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initUIElements(view)
        setListenerOnWidgets()
        callAPI()
        preFillData()

    }

    /**
     * Shows the loader, which the account-validation or error observer later hides, and requests
     * the saved application data for this offer's promotion ID.
     */
    private fun callAPI() {
        showLoader()
        viewModel.getRebateApplyUserData(waysToSaveData.promotionId.toString())
    }

    /**
     * Receives the picked media from every picker path. Only one callback is held at a time, in
     * mediaPickerCallback.
     */
    interface MediaPickerCallback {
        fun onMediaSelected(mediaSourceList: java.util.ArrayList<ImageItem>?)
    }

    companion object {
        /**
         * Bundle key of the serialized WaysToSaveData that parseArguments reads.
         */
        private const val REBATE_APPLY_FORM_DATA = "REBATE_APPLY_FORM_DATA"
        /** Request code of a picked PDF or Word document (media picks use 100). */
        private const val FILE_REQUEST_CODE = 101
        val TAG_NAME = "EfficiencyRebateApplyFragment"
        fun getBundleArguments(): Bundle = Bundle()

        /**
         * A null bundle leaves the arguments unset, and parseArguments then fails when the view is
         * created.
         */
        fun newInstance(bundle: Bundle?): EfficiencyRebateApplyFragment =
            EfficiencyRebateApplyFragment().also {
                if (bundle != null) {
                    it.arguments = bundle
                }
            }
    }

    // DynamicForm
    private fun getInputType(item: RebateApplicationStatusData.ProductDetailItem): Int {
        // Maps the field type without regard to case, uppercasing with the default locale. "text"
        // and any unknown type get plain text input.
        return when (item.productFieldType.uppercase(Locale.getDefault())) {
            "TEXT" -> {
                InputType.TYPE_CLASS_TEXT
            }
            "NUMBER" -> {
                3
            }
            else -> {
                InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * Changing the radio answer clears the chosen product, because the dropdown's options are
     * filtered by that answer, and then rebuilds every product field.
     */
    private fun onUnitOperableChanged(selectedUnitOperation: String) {
        this.selectedProductListItem = null
        this.selectedUnitOperation = selectedUnitOperation
        updateDynamicItems()
    }

    /**
     * Offers the products whose isUnitOperable equals the current radio answer or "Both", ignoring
     * case. With the answer "Yes", items marked "yes" and "BOTH" are listed and "No" items are
     * not. The current product is preselected by id; with no current product, ids are compared
     * with 0. An empty list shows no dialog.
     */
    private fun openChooseProductDialog(
        productDetailItem: RebateApplicationStatusData.ProductDetailItem,
        itemContentView: ItemContentView
    ) {
        val builder = ItemSelectionDialogFragment.Builder()
        val arrayItems = arrayListOf<OptionItem>()
        var selectedItem: OptionItem? = null
        objRebateApplicationStatusData.productListItems.filter {
            it.isUnitOperable.equals(selectedUnitOperation, ignoreCase = true) ||
                    it.isUnitOperable.equals("Both", ignoreCase = true)
        }.forEach {
            val item = OptionItemImpl(it.measureLookupId.toString(), it.measureInBreakdown)
            if (it.measureLookupId == selectedProductListItem?.measureLookupId ?: 0) {
                selectedItem = item
            }
            arrayItems.add(item)

        }

        // The pick is mapped back by parsing optionId as the measure lookup id; first throws if no
        // product has that id.
        builder.singleChoice(arrayItems, object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                selectedProductListItem =
                    objRebateApplicationStatusData.productListItems.first { it.measureLookupId == item.optionId.parseInt() }
                onProductItemSelected(productDetailItem, itemContentView)
            }
        }, selectedItem)
        builder.title(Utility.getLabelText(R.string.ML_Select))
        // Display dialog fragment
        if (arrayItems.isNotEmpty()) {
            builder.show(childFragmentManager)
        }
    }

    /**
     * Stores the chosen product's measure lookup id as the field's saved answer and shows its
     * breakdown text, so productDetails later sends the id, not the text.
     */
    private fun onProductItemSelected(
        productDetailItem: RebateApplicationStatusData.ProductDetailItem,
        itemContentView: ItemContentView
    ) {
        productDetailItem.savedResponse = selectedProductListItem?.measureLookupId.toString().clean()
        itemContentView.setText(selectedProductListItem?.measureInBreakdown)
    }

    /**
     * The picker returns epoch milliseconds. The date is shown as a two-digit month, a two-digit
     * day and a four-digit year, and the field's raw text becomes the saved answer. A null value
     * changes nothing.
     */
    private fun openDatePicker(productDetailItem: RebateApplicationStatusData.ProductDetailItem, it: ItemContentView) {
        val listener = MaterialPickerOnPositiveButtonClickListener<Long> { date ->
            if (date != null) {
                selectedDate = Date(date)
                it.setText(SCMDateUtils.convertDateToString(Date(date), "MM/dd/yyyy"))
                setSavedResponse(productDetailItem, it.rawText.clean())
            }
        }

        SCMDateUtils.showMaterialDatePicker(
            childFragmentManager,
            listener,
            productDetailItem.productFieldName,
            null,
            null,
            selectedDate
        )
    }

    private fun setSavedResponse(productDetailItem: RebateApplicationStatusData.ProductDetailItem, value: String) {
        productDetailItem.savedResponse = value
    }

    /**
     * Rebuilds every product field from productDetailItems. It clears the registered inputs and
     * the placeholder, shows the first item's notice if there is one, and then adds a radio group
     * for each "Radio" item and an input row for every other item. Saved answers are restored into
     * the new views, so it can run after each reply, reset or radio change.
     */
    @SuppressLint("SetTextI18n")
    private fun updateDynamicItems() {
        // Cleared first so that validations of removed views are not kept for Submit.
        dynamicProductListContentView.clear()
        requireView().findViewById<LinearLayout>(R.id.layProductDetailsPlaceholder)?.removeAllViews()

        if (objRebateApplicationStatusData.productDetailItems.firstOrNull()?.notice.isNonEmptyString()) {
            requireView().findViewById<SCMTextView>(R.id.txtNotice)?.makeVisible()
            requireView().findViewById<SCMTextView>(R.id.txtNotice)?.text =
                objRebateApplicationStatusData.productDetailItems.firstOrNull()?.notice.clean()
        }
        objRebateApplicationStatusData.productDetailItems.forEach { productDetailItem ->
            if (productDetailItem.productFieldType == "Radio") {
                val v = layoutInflater.inflate(R.layout.cell_rebate_dynamic_form_radio_group, null, false)
                val txtGroupTitle = v.findViewById<TextView>(R.id.txtGroupTitle)
                val llRadioPlaceholder = v.findViewById<LinearLayout>(R.id.llRadioPlaceholder)

                txtGroupTitle?.text =
                    productDetailItem.productFieldName + if (productDetailItem.isMandatory) "" else " (${Utility.getOptionalLabel()})"
                // Options are separated by "~": "Yes~No~Both" gives three buttons with ids 0, 1
                // and 2, each tagged with its label.
                val arLabels = productDetailItem.productAdditionalValue.split("~")
                arLabels.forEachIndexed { index, s ->
                    val v1 = LayoutInflater.from(v.context).inflate(R.layout.cell_dynamic_form_radio_group_item, null)
                    val rb = v1.findViewById<RadioButton>(R.id.rbOptionItem)
                    rb.text = s
                    rb.id = index
                    llRadioPlaceholder?.addView(v1)

                    // The saved answer is checked before the listener is attached, so restoring it
                    // does not fire onUnitOperableChanged and start another rebuild.
                    if (productDetailItem.savedResponse.equals(s, true)) rb.isChecked = true

                    rb.tag = s
                    rb.setOnCheckedChangeListener { button, isChecked ->
                        val responseValue = button.tag as String
                        // Checking an option saves it and calls onUnitOperableChanged, which
                        // rebuilds all fields from the new answer, including this group.
                        if (isChecked) {
                            setSavedResponse(productDetailItem, responseValue)
                            onUnitOperableChanged(responseValue)
                        }

                    }
                }

                requireView().findViewById<LinearLayout>(R.id.layProductDetailsPlaceholder)?.addView(v)
            } else {
                // Each input row is registered in dynamicProductListContentView, which is where
                // Submit gets its validations. Mandatory fields get a NotEmptyRule naming the
                // field.
                val v = layoutInflater.inflate(R.layout.cell_rebate_dynamic_form_input, null, false)
                val eltTextField = v.findViewById<ExSCMEditText>(R.id.eltTextField)
                val itemContentView = ItemContentView(v.context!!, eltTextField!!)
                eltTextField.setTag(R.id.tag_item_content_view, itemContentView)
                dynamicProductListContentView.add(itemContentView)
                itemContentView.reset()
                    .setInputType(getInputType(productDetailItem))
                    .setHint(productDetailItem.productFieldName + if (productDetailItem.isMandatory) "" else " (${Utility.getOptionalLabel()})")
                if (productDetailItem.isMandatory) {
                    itemContentView.addValidationRules(
                        listOf(
                            NotEmptyRule("Please enter ${productDetailItem.productFieldName}.")
                        )
                    )
                }
                // Types other than NUMBER, DATE, TEXT and DROPDOWN keep the plain input but get no
                // watcher and no restored text.
                when (productDetailItem.productFieldType.uppercase(Locale.getDefault())) {
                    "NUMBER" -> {
                        // A field length that parses to zero or less adds no length limit.
                        if (productDetailItem.productFieldLength.parseInt() > 0) {
                            itemContentView.addMaxLengthFilter(productDetailItem.productFieldLength.parseInt())
                        }
                        // The watcher is attached before the saved text is set, so restoring the
                        // text also writes it back, cleaned, through the watcher.
                        itemContentView.addTextChangedListener(DataChangeTextWatcher(productDetailItem, itemContentView))
                            .setText(productDetailItem.savedResponse)
                    }

                    "DATE" -> {
                        // Date fields become tap-only text with a calendar icon; only the date
                        // picker changes their saved answer.
                        itemContentView.convertToTextView()
                            .setEndIconSCMFont(
                                SCMUIUtils.getString(R.string.scm_calendar),
                                null,
                                ColorUtils.getPrimaryTextColor(itemContentView.context),
                                FontIconDrawable.ICON_SIZE_DEFAULT
                            )
                        itemContentView.setOnClickListener {
                            openDatePicker(productDetailItem, itemContentView)
                        }
                            .setText(productDetailItem.savedResponse)
                    }

                    "TEXT" -> {
                        if (productDetailItem.productFieldLength.parseInt() > 0) {
                            itemContentView.addMaxLengthFilter(productDetailItem.productFieldLength.parseInt())
                        }
                        itemContentView.addTextChangedListener(DataChangeTextWatcher(productDetailItem, itemContentView))
                            .setText(productDetailItem.savedResponse)
                    }

                    "DROPDOWN" -> {
                        itemContentView.convertToTextView()
                            .setEndIconSCMFont(
                                SCMUIUtils.getString(R.string.scm_arrow_right),
                                null,
                                ColorUtils.getPrimaryTextColor(itemContentView.context),
                                FontIconDrawable.ICON_SIZE_SMALL
                            )
                        itemContentView.setOnClickListener {
                            openChooseProductDialog(productDetailItem, itemContentView)
                        }

                        // first throws NoSuchElementException when no product id equals the parsed
                        // saved answer.
                        try {
                            selectedProductListItem = objRebateApplicationStatusData.productListItems.first {
                                it.measureLookupId == productDetailItem.savedResponse.parseInt()
                            }
                        } catch (e: Exception) {
                            // No product matches the saved response; the previous selection is kept
                        }
                        onProductItemSelected(productDetailItem, itemContentView)


                    }
                }

                requireView().findViewById<LinearLayout>(R.id.layProductDetailsPlaceholder)?.addView(v)
            }
        }
    }

    /**
     * Clears both address sections, the payee buttons, price, receipt, contractor and terms, then
     * empties every product answer and rebuilds the fields. Unticking the boxes fires their
     * listeners, which hide both sections. The radio answer becomes an empty string, not the
     * initial "No".
     */
    private fun resetDynamicItems() {
        cb_MailingAddressDiff?.isChecked = false
        icvPaymentMailingAddress?.setText("")
        icvCity?.setText("")
        icvState?.setText("")
        icvZip?.setText("")
        icvPhoneNumber?.setText("")
        icvEmail?.setText("")

        cb_ThirdPartyPayment?.isChecked = false
        icvTPPPayeeName?.setText("")
        rbLandlord?.isChecked = false
        rbContractor?.isChecked = false
        rbAuthorizedRepresentative?.isChecked = false
        icvPaymentMailingAddress?.setText("")
        icvTPPCity?.setText("")
        icvTPPState?.setText("")
        icvTPPZip?.setText("")
        icvTPPPhoneNumber?.setText("")
        icvTPPEmailAddress?.setText("")
        icvPurchasePrice?.setText("")
        icvReceiptNumber?.setText("")
        icvContratorName?.setText("")
        icvContractorLicenceNumber?.setText("")
        requireView().findViewById<SCMCheckBox>(R.id.cb_Terms)?.isChecked = false


        selectedUnitOperation = ""
        selectedDate = Date()
        selectedProductListItem = null
        objRebateApplicationStatusData.productDetailItems.forEach {
            it.savedResponse = ""
        }

        updateDynamicItems()
    }

    /**
     * Keeps a text or number product field's saved answer in step with its text. Every edit stores
     * the cleaned string, so productDetails always sees the latest input.
     */
    class DataChangeTextWatcher(
        private val productDetailItem: RebateApplicationStatusData.ProductDetailItem,
        val itemContentView: ItemContentView
    ) :
        TextWatcher {
        override fun beforeTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {

        }

        override fun onTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {

        }

        override fun afterTextChanged(s: Editable?) {
            productDetailItem.savedResponse = s.toString().clean()
        }

    }
}

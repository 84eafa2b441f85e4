/*
 * Lets the user send a billing query made of a subject, comments and picked attachments, then
 * submits it through BillingQueriesViewModel and shows a success dialog. onViewCreated wraps the
 * input views and wires the click listeners. Picking media fills the attachments list, which is
 * shared with the adapter, and the Next button validates the inputs and the attachments before
 * calling billingQueriesData under a loader. The observers finish the flow: a result clears the
 * form and opens the success dialog, and an error hides the loader and shows an alert. The adapter
 * is only created on the first tap of the add-attachment row, and onMediaSelected and updateUI use
 * it directly.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setBackgroundRipple
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillingAttachmentAdapter
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillingAttachmentListener
import com.pelnelio.scm.module.billing.viewmodel.BillingQueriesViewModel
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import kotlinx.android.synthetic.main.fragment_billing_queries.*
import app.model.ImageItem

class BillingQueriesFragment : BaseFragment(), MediaPickerCallback {

    private var pageTitle: String = ""
    lateinit var viewModel: BillingQueriesViewModel
    /**
     * This is the same list instance handed to BillingAttachmentAdapter, so each change here must
     * be followed by a notify call on the adapter.
     */
    var attachments = ArrayList<Attachment>()
    lateinit var attachmentAdapter: BillingAttachmentAdapter
    /**
     * Both wrappers are only assigned when initViews finds an activity, and the Next listener
     * dereferences them with !!.
     */
    var icvSubject: ItemContentView? = null
    var icvComments: ItemContentView? = null
    /**
     * Holds the label of the first picked attachment and is sent as the attachment name; updateUI
     * resets it to null.
     */
    var attachmentLabel: String? = null
    var attachmentXML: String? = null
    private var successMessage: String? = null

    /**
     * Removal finds the row with indexOf, which compares with equals. It then notifies only that
     * position, so just one row is animated out, and the button text is refreshed.
     */
    private val attachmentCallback: BillingAttachmentListener by lazy {
        object : BillingAttachmentListener {
            override fun onRemoveBillingAttachment(attachment: Attachment) {
                val position = this@BillingQueriesFragment.attachments.indexOf(attachment)
                // indexOf gives -1 when the attachment is no longer in the list, for example after
                // updateUI cleared it.
                if (position != -1) {
                    this@BillingQueriesFragment.attachments.removeAt(position)
                    attachmentAdapter.notifyItemRemoved(position)
                    updateAttachmentView()
                }
            }

            override fun onViewBillingAttachment(attachment: Attachment) {
                NavigationUtils.openAttachmentDetail(attachment)
            }
        }
    }

    /**
     * Nothing is built if the fragment has no activity, which leaves icvSubject and icvComments
     * null.
     */
    private fun initViews() {
        activity?.let { ctx ->
            icvSubject = ItemContentView(ctx, eltBillingSubject)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_PLEASE_ENTER_SUBJECT)))
                .setHint(Utility.getLabelText("ML_ConnectMe_TxtSubject"))
            // Comments are multiline, must not be empty and are capped at 500 characters.
            icvComments = ItemContentView(ctx, eltBillingComments)
                .setInputType(ItemContentView.TEXT_MULTILINE)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_PLEASE_ENTER_COMMENTS)))
                .setHint(getLabelText(R.string.ML_CONNECTME_Lbl_Comments))
                .addMaxLengthFilter(500)
            // The field shows 4 to 6 lines before it scrolls.
            icvComments?.inputEditText?.minLines = 4
            icvComments?.inputEditText?.maxLines = 6
        }

        // Wraps attachmentLabel as the AttachmentName of a single Attachment element. The Next
        // click rebuilds it before each submit.
        attachmentXML =
            "<DynamicAttachments><Attachment><AttachmentPath></AttachmentPath><AttachmentName>" + attachmentLabel + "</AttachmentName><AttachmentType></AttachmentType></Attachment></DynamicAttachments>";
    }

    private fun setListenerOnWidgets() {
        // The validator checks both NotEmpty rules, and onValidateSuccess runs only when both
        // pass; the attachment checks then run in order.
        btnNext?.setOnClickListener { v ->
            Validator.with(v.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {

                        if (attachments.size == 0) {
                            SCMAlertDialog.showDialog(getLabelText(R.string.ML_Please_select_Attachment), activity!!)
                        } else if (attachments[0].attachmentSize > 5e6) {
                            SCMAlertDialog.showDialog(getLabelText(R.string.ML_VALIDATION_FILE_EXTENSION), activity!!)
                        } else {
                            // The loader stays up until the result or the error observer hides it.
                            showLoader()
                            attachmentXML =
                                "<DynamicAttachments><Attachment><AttachmentPath></AttachmentPath><AttachmentName>" + attachmentLabel + "</AttachmentName><AttachmentType></AttachmentType></Attachment></DynamicAttachments>";
                            viewModel.billingQueriesData(
                                icvSubject?.text.toString(),
                                icvComments?.text.toString(),
                                attachmentLabel!!,
                                attachmentXML!!
                            )
                        }
                    }
                })
                .validate(icvSubject!!.validation, icvComments!!.validation)
        }
        btnCancel?.setOnClickListener {
            goBack()
        }
        llAddAttachment?.setBackgroundRipple()
        llAddAttachment?.setOnClickListener {
            // The list is only set up the first time the picker is opened
            if (!::attachmentAdapter.isInitialized) {
                // Creating the adapter here, before the picker opens, means onMediaSelected always
                // has an adapter to notify.
                setupRecyclerView()
            }
            // The picked items come back through onMediaSelected, because this fragment is the
            // callback.
            openMediaPicker(this)
        }

        attachmentInfoIcon.setOnClickListener {
            SCMAlertDialog.showDialog(Utility.getLabelText(R.string.ML_VALIDATION_FILE_EXTENSION), activity!!)
        }
    }

    private fun setupRecyclerView() {
        // The synthetic view lookup can return null when the view is gone, so the layout manager
        // is only set when the list exists.
        if (rcvBillingQueriesAttachments != null) {
            rcvBillingQueriesAttachments.layoutManager = LinearLayoutManager(rcvBillingQueriesAttachments.context)
        }

        attachmentAdapter = BillingAttachmentAdapter(attachments, attachmentCallback)
        rcvBillingQueriesAttachments?.adapter = attachmentAdapter
    }

    /**
     * successMessage is set by the result observer just before this is called, which is why !! is
     * used here.
     */
    private fun showMessageSuccessScreen() {
        context?.let { ctx ->
            val dialogBundle = SuccessExtrasBuilder()
                .transactionStatusLabel(Utility.getLabelText(R.string.ML_Msg_Sucess))
                .transactionMessage(successMessage!!)
                .build()
            // Dismissing the dialog finishes the host activity, so the screen closes after a
            // successful query.
            SuccessDialogFragment.show(fragmentManager, dialogBundle, object : DialogListener {
                override fun onDialogDismissed() {
                    activity?.finish()
                }
            })
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(centerText = Utility.getLabelText(R.string.ML_BILLING_Query))
    }

    /**
     * Switches the row text between the add label and the edit label, depending on whether
     * anything is attached.
     */
    fun updateAttachmentView() {
        if (attachments.isEmpty()) {
            tvAddAttachment?.text = Utility.getLabelText(R.string.ML_AddAttachment)
        } else {
            tvAddAttachment?.text = SCMUIUtils.getString(R.string.edit_attachment)
        }
    }

    /**
     * A new pick replaces the previous selection rather than appending to it. The label is read
     * from element 0 on each pass, so for picks A and B it ends up as A's label. An empty pick
     * clears the list and leaves the label as it was.
     */
    override fun onMediaSelected(selectedMedia: ArrayList<ImageItem>) {
        attachments.clear()
        for (image in selectedMedia) {
            val imageItem = Attachment.mapWithMedia(image)
            attachments.add(imageItem)
            attachmentLabel = attachments.get(0).attachmentLabel
        }
        attachmentAdapter.notifyDataSetChanged()
        updateAttachmentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setListenerOnWidgets()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(BillingQueriesViewModel::class.java)
    }

    override fun setObservers() {
        // The upload result is used as the attachment name: it is wrapped into the XML and the
        // query is submitted with it.
        viewModel.getUploadAttachmentResultAsLiveData().observe(this, { value ->
            attachmentXML =
                "<DynamicAttachments><Attachment><AttachmentPath></AttachmentPath><AttachmentName>" + value + "</AttachmentName><AttachmentType></AttachmentType></Attachment></DynamicAttachments>"

            viewModel.billingQueriesData(
                icvSubject?.text.toString(),
                icvComments?.text.toString(),
                value,
                attachmentXML!!
            )
        })

        // On success the loader is hidden and the form is cleared before the success dialog is
        // shown.
        viewModel.getBillingQueriesDataAsLiveData().observe(this, {
            successMessage = it
            hideLoader()
            updateUI();
            showMessageSuccessScreen()
        })

        // The alert's positive button does nothing beyond closing the dialog, so the entered data
        // stays for a retry.
        viewModel.errorObserver.observe(this, {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, activity!!, positiveListener = { })
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_billing_queries, container, false)
    }

    /**
     * Clears the list, the inputs and the label. The adapter must already be initialized, which
     * holds once the attachment picker has been opened.
     */
    fun updateUI() {
        attachments.clear()
        icvSubject?.setText("")
        icvComments?.setText("")
        attachmentLabel=null
        attachmentAdapter.notifyDataSetChanged()

    }


    companion object {
        const val TAG_NAME = "BillingQueriesFragment"

        /**
         * The given bundle is copied into a fresh Bundle, so the fragment always gets non-null
         * arguments, which are empty when bundle is null.
         */
        fun newInstance(title: String, bundle: Bundle? = null): BillingQueriesFragment {
            val fragment = BillingQueriesFragment()
            val extras = Bundle()
            if (bundle != null) {
                extras.putAll(bundle)
            }


            fragment.arguments = extras
            return fragment
        }

    }
}

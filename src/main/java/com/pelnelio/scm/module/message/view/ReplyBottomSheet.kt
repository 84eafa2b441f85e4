/*
 * Runs a bottom sheet for writing a reply made of text and attachments. newReply clears the
 * previous reply, wires the add-attachment, send and cancel buttons, and expands the sheet. The
 * ReplyListener decides whether the sheet may close and receives the final text and attachment
 * list. Picked media arrive through onMediaSelected and appear in a RecyclerView whose adapter
 * reads the same attachments list. Settled sheet states feed prevSheetState, which onSlide uses to
 * pull the sheet back open when the listener refuses to close; closeReply sets forceClose to skip
 * that.
 */
package com.pelnelio.scm.module.message.view

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.setBackgroundRipple
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.view.adapter.AttachmentsAdapter
import app.model.ImageItem

/**
 * The default behavior comes from BottomSheetBehavior.from, which throws unless bottomSheetView is
 * a CoordinatorLayout child with a BottomSheetBehavior attached.
 */
class ReplyBottomSheet(
    private val bottomSheetView: View,
    var activity: Activity,
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView)
) : MediaPickerCallback {

    /**
     * Host callbacks; canAutoClose is asked before every swipe, auto-close or back-press close,
     * and returning false keeps the sheet expanded.
     */
    interface ReplyListener {
        fun canAutoClose(): Boolean
        fun insertAttachment(callback: MediaPickerCallback)
        fun viewAttachment(attachment: Attachment)
        fun sendReply(text: String, attachments: ArrayList<Attachment>)
        fun clickCancel()
    }

    private lateinit var attachmentsAdapter: AttachmentsAdapter
    /**
     * Set only by closeReply and cleared by resetProperties; while true, onSlide lets the sheet
     * collapse regardless of canAutoClose.
     */
    private var forceClose = false
    private var replyListener: ReplyListener? = null
    private val icvMessage: ItemContentView
    private val rcvAttachments: RecyclerView?
    private val attachments = ArrayList<Attachment>()
    /**
     * Last settled state, either collapsed or expanded, so onSlide knows whether a drag started
     * from the open sheet.
     */
    private var prevSheetState = behavior.state
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging and settling states are ignored so they never overwrite the last settled
            // state.
            if ((newState == BottomSheetBehavior.STATE_COLLAPSED) ||
                (newState == BottomSheetBehavior.STATE_EXPANDED)
            ) {
                prevSheetState = newState
                if ((newState == BottomSheetBehavior.STATE_COLLAPSED)) {
                    bottomSheetView.hideKeyboard()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The offset runs from 0 when collapsed to 1 when expanded. For example, a drag down
            // from expanded reaching 0.7 with canAutoClose false snaps the sheet back to expanded.
            if (slideOffset > 0.5f
                && slideOffset < 0.85f
                && !forceClose
            ) {
                if (prevSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (replyListener != null && !replyListener!!.canAutoClose()) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        // Swipe stays disabled until resetProperties or onContinueReply turns it
                        // on again.
                        if (behavior is AutoCloseBottomSheetBehavior) {
                            (behavior as AutoCloseBottomSheetBehavior).setSwipeEnabled(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null listener counts as permission to collapse; only an explicit false from canAutoClose
     * blocks it.
     */
    private val autoCloseListener = object : AutoCloseBottomSheetBehavior.BottomSheetCloseListener {
        override fun onCloseBottomSheet() {
            if (replyListener!=null) {
                if (!replyListener!!.canAutoClose()) {
                    return
                }
            }
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * The index is read before removal so notifyItemRemoved gets the position the adapter still
     * shows. The adapter holds the same list, so removing from attachments is enough to update its
     * data.
     */
    private val attachmentListener: AttachmentListener by lazy {
        object : AttachmentListener {
            override fun onRemoveAttachment(attachment: Attachment) {
                val _pos = attachments.indexOf(attachment)
                if (_pos != -1) {
                    attachments.remove(attachment)
                    attachmentsAdapter.notifyItemRemoved(_pos)
                    updateAttachmentView()
                }
            }

            override fun onViewAttachment(attachment: Attachment) {
                replyListener?.viewAttachment(attachment)
            }
        }
    }

    /**
     * Builds the message field with a not-empty rule, which the send button checks before sending.
     */
    init {
        val context = bottomSheetView.context
        icvMessage = ItemContentView(
            context, bottomSheetView.findViewById<View>(
                R.id.eltMessage
            )
        ).setInputType(ItemContentView.TEXT_MULTILINE)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText(R.string.ML_ENTER_MESSAGE)
                )
            )
        rcvAttachments = bottomSheetView.findViewById(R.id.rcvAttachments)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        icvMessage.inputEditText.minLines = 4
        icvMessage.setHintML(R.string.ML_Feedback_hint)
        if (rcvAttachments != null) {
            val layoutManager = LinearLayoutManager(bottomSheetView.context)
            rcvAttachments.layoutManager = layoutManager
        }
    }

    /**
     * Runs at the start of every reply. It re-registers the close listener and re-enables swipe,
     * which onSlide may have turned off.
     */
    private fun resetProperties() {
        forceClose = false
        attachments.clear()
        if (behavior is AutoCloseBottomSheetBehavior) {
            (behavior as AutoCloseBottomSheetBehavior).setBottomSheetCloseListener(
                autoCloseListener
            )
            (behavior as AutoCloseBottomSheetBehavior).setSwipeEnabled(true)
        }
        icvMessage.setText("")
        updateAttachmentView()
    }

    /**
     * Builds a new adapter over the shared attachments list each time it is called.
     */
    private fun setupRecyclerView(listener: AttachmentListener?) {
        attachmentsAdapter = AttachmentsAdapter(attachments, listener)
        rcvAttachments?.adapter = attachmentsAdapter
    }

    /**
     * The label reads "add attachment" when the list is empty and "add another" otherwise, then
     * gets underlined.
     */
    private fun updateAttachmentView() {
        if (attachments.isEmpty()) {
            bottomSheetView.findViewById<TextView>(R.id.tvAddAttachment)?.text =
                Utility.getLabelText(R.string.ML_AddAttachment)
        } else {
            bottomSheetView.findViewById<TextView>(R.id.tvAddAttachment)?.text =
                SCMUIUtils.getString(R.string.add_another_attachment)

        }
        bottomSheetView.findViewById<TextView>(R.id.tvAddAttachment)?.let {
            Utility.makeTextUnderLine(it)
        }
    }

    /**
     * forceClose must be set before the state change, because onSlide checks it during the
     * collapse animation.
     */
    fun closeReply() {
        forceClose = true
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Properties are reset before the new listener is stored. Click listeners are replaced on each
     * call, so only the latest listener receives events.
     */
    fun newReply(replyListener: ReplyListener?) {
        resetProperties()
        this.replyListener = replyListener
        bottomSheetView.findViewById<View>(R.id.llAddAttachment)?.setBackgroundRipple()
        bottomSheetView.findViewById<View>(R.id.llAddAttachment)?.setOnClickListener {
            bottomSheetView.hideKeyboard()
            //setup adapter
            if (!this::attachmentsAdapter.isInitialized) {
                setupRecyclerView(attachmentListener)
            }

            // The sheet passes itself as the picker callback, so the chosen media come back
            // through onMediaSelected.
            replyListener?.insertAttachment(this)
        }// onclick add more attachment
        bottomSheetView.findViewById<View>(R.id.btnSend)?.setOnClickListener {
            // Sending only happens in onValidateSuccess, so an empty message never reaches
            // sendReply.
            Validator.with(it.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        if (attachments.size > 0) {
                            // Compares the first attachment's attachmentSize with 5e6 (5,000,000).
                            // For example, 6,000,000 shows the limit dialog and sends nothing.
                            if (attachments[0].attachmentSize > 5e6f) {
                                SCMAlertDialog.showDialog(
                                    Utility.getLabelText(
                                        R.string.ML_SERVICES_Txt_ExceedLimit
                                    ), activity)
                            }else{
                                replyListener?.sendReply(icvMessage.rawText ?: "", attachments)
                            }
                        }else{
                            replyListener?.sendReply(icvMessage.rawText ?: "", attachments)
                        }
                    }

                    // A failed check produces no action here.
                    override fun onValidateFailed(errors: List<String>) {}
                })
                .validate(icvMessage.validation)
        }
        bottomSheetView.findViewById<View>(R.id.btnCancel)?.setOnClickListener {
            replyListener?.clickCancel()
        }

        // Rebuilding the adapter here means the click handler's isInitialized guard is already
        // satisfied by the time the button is tapped.
        setupRecyclerView(attachmentListener)
        attachmentsAdapter.notifyDataSetChanged()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returns true whenever the sheet is expanded, so back is consumed even if canAutoClose
     * refuses and the sheet stays open.
     */
    fun onBackPressed(): Boolean {
        val isOpen = behavior.state == BottomSheetBehavior.STATE_EXPANDED
        //Close bottom sheet
        if (isOpen) {
            if (replyListener == null || replyListener!!.canAutoClose()) {
                closeReply()
            }
            return true
        }
        return false
    }

    /**
     * Reopens the sheet and restores swipe without clearing the text or attachments.
     */
    fun onContinueReply() {
        if (behavior is AutoCloseBottomSheetBehavior) {
            (behavior as AutoCloseBottomSheetBehavior).setSwipeEnabled(true)
        }
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Replaces the whole list rather than appending. For example, picking 2 items after 3 were
     * attached leaves 2 attachments.
     */
    override fun onMediaSelected(selectedMedia: ArrayList<ImageItem>) {
        attachments.clear()

        selectedMedia.forEach {
            attachments.add(Attachment.mapWithMedia(it))
        }
        rcvAttachments?.adapter?.notifyDataSetChanged()
    }
}

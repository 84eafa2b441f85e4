/*
 * Shows one notification message with its reply thread, and lets the user star, trash, restore,
 * delete or reply to it. The message arrives as a JSON string in the fragment arguments.
 * onViewCreated parses it, builds the views and the list, shows the message as the first row, then
 * asks MessagingViewModel for the thread. Every server result comes back through the LiveData
 * observers registered in setObservers. Toolbar actions record an ACTION_* value in updateAction
 * before calling the view model, because they all share one update result. Replies come from the
 * bottom sheet: the first attachment, if any, is uploaded first, and the label returned is posted
 * with the reply text.
 */
package com.pelnelio.scm.module.message.view

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.MediaPickerCallback
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.runtimepermission.SCMPermissionUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.message.listener.AttachmentListener
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.view.adapter.MessageThreadAdapter
import com.pelnelio.scm.module.message.viewmodel.MessagingViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OnBackPressListener so that a back press reaches the open reply sheet before any
 * default handling.
 */
class MessageDetailFragment : BaseFragment(), OnBackPressListener {

    /**
     * Assigned in initViewModel; every request and result stream on this screen goes through this
     * instance.
     */
    private lateinit var viewModel: MessagingViewModel

    /**
     * Stays uninitialized when the arguments carry no non-empty KEY_MESSAGE string, which is why
     * most actions first check ::message.isInitialized.
     */
    private lateinit var message: NotificationMessage
    /**
     * The adapter holds this same list object, so it is changed in place with add, clear and
     * addAll and then notified, never reassigned.
     */
    private var messageThreads = arrayListOf<NotificationMessage>()
    /**
     * Null until setUpRecycleView runs, or if the RecyclerView is missing from the layout; callers
     * use ?. for that case.
     */
    private var messageThreadAdapter: MessageThreadAdapter? = null
    /**
     * Null when the layout has no cvMessageReply card; every use goes through ?. so reply actions
     * then do nothing.
     */
    private var replyBottomSheet: ReplyBottomSheet? = null
    /**
     * The pending reply built in sendReply, kept so that postReply can run later from the upload
     * observer or from a retry.
     */
    private var replyMessage: NotificationMessage? = null

    /**
     * Seeded from the message in initArguments; together with trashed it decides which toolbar
     * icons getToolbarRightIconList builds.
     */
    private var starred = false
    private var trashed = false
    /**
     * Names the request whose answer the next updateNotificationResult belongs to; set just before
     * each update call.
     */
    private var updateAction = ACTION_NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_detail, container, false)
    }

    /**
     * Order matters: arguments must be parsed before bindDateToUI and fetchNotificationDetail use
     * message, and the adapter must exist before bindDateToUI adds the first row.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initUI()
        setListenerOnWidgets()
        setUpRecycleView()
        initBottomSheet()
        bindDateToUI()
        fetchNotificationDetail()
    }

    /**
     * The title is left empty; the icons reflect trashed and starred at the moment this is called.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getToolbarForMultipleRightIcon(
            "", getToolbarRightIconList()
        ).setElevation()
    }

    /**
     * The system DownloadManager broadcasts completed downloads. From API 33 the receiver is
     * registered with RECEIVER_NOT_EXPORTED, while older versions use the overload without flags.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(
                videoReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireActivity().registerReceiver(
                videoReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    /**
     * Paired with the registration in onAttach, so the receiver is only live while the fragment is
     * attached.
     */
    override fun onDetach() {
        super.onDetach()
        requireActivity().unregisterReceiver(videoReceiver)
    }

    /**
     * Maps the request tag of a failed call back to the method that sends that request. A null or
     * unknown tag does nothing, and an upload failure reopens the reply sheet rather than
     * uploading again.
     */
    private fun retryAPICall(requestTag: String?) {
        if (requestTag != null) {
            when (requestTag) {
                "GET_NOTIFICATIONS_DETAIL" -> {
                    fetchNotificationDetail()
                }
                "UPDATE_NOTIFICATIONS_DETAIL" -> {
                    toggleSaved()
                }
                "POST_MESSAGE_REPLY" -> {
                    postReply()
                }
                "UPLOAD_ATTACHMENT" -> {
                    replyBottomSheet?.newReply(replyListener)
                }
            }
        }
    }

    /**
     * Does nothing without a parsed message; the reply lands in notificationThreadAsLiveData,
     * which replaces the whole list.
     */
    private fun fetchNotificationDetail() {
        if (::message.isInitialized) {
            // Fetch Message Threads
            showLoader()
            viewModel.getNotificationsThread(message.messageId)
        }
    }

    /**
     * Fills the header from the parsed message and adds the message as the only row until the
     * thread arrives. It also asks the server to mark the message read.
     */
    private fun bindDateToUI() {
        if (::message.isInitialized) {
            requireView().findViewById<SCMTextView>(R.id.tvMessageRefNumber)?.apply {
                text =
                    "${Utility.getLabelText(R.string.ML_Account)}: ${message.utilityAccountNumber} "
            }
            requireView().findViewById<SCMTextView>(R.id.tvMessageSubject)?.apply {
                text = message.messageSubject
            }
            requireView().findViewById<SCMTextView>(R.id.tvMessageTopic)?.apply {
                text = message.messageTopic
            }
            // insert message content at position 0
            messageThreads.add(message)
            // notify the adapter
            messageThreadAdapter?.notifyItemRangeInserted(0, messageThreads.size - 1)
            // No observer here reads the result of this call.
            viewModel.markNotificationRead(message.messageId)
        }
    }

    private fun initUI() {
        val btnReply = requireView().findViewById<SCMButton?>(R.id.btnReply)
        // The reply button is shown only if the layout contains it.
        btnReply?.let { btnReply.makeVisible() }
    }

    /**
     * A tap opens the reply sheet wired to replyListener; with no sheet the tap does nothing.
     */
    private fun setListenerOnWidgets() {
        val btnReply = requireView().findViewById<SCMButton?>(R.id.btnReply)
        btnReply?.let {
            btnReply.setOnClickListener {
                replyBottomSheet?.newReply(
                    replyListener
                )
            }
        }
    }

    /**
     * Vertical list with 1dp separators inset 16dp on each side, coloured from the theme attribute
     * scmStepperBackgroundColor.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvMessageThread)?.apply {
            layoutManager = LinearLayoutManager(this@MessageDetailFragment.context)
            itemAnimator = DefaultItemAnimator()
            val lineDecorator = LineDecoration(
                context,
                SCMUIUtils.getDimen(R.dimen.margin_1dp),
                marginLeft = SCMUIUtils.getDimen(R.dimen.margin_16dp).toFloat(),
                marginRight = SCMUIUtils.getDimen(R.dimen.margin_16dp).toFloat()
            )
            lineDecorator.setLineColor(
                ColorUtils.getColorFromAttribute(
                    activity!!,
                    R.attr.scmStepperBackgroundColor
                )
            )
            addItemDecoration(lineDecorator)

            // set adapter
            messageThreadAdapter = MessageThreadAdapter(messageThreads, attachmentListener)
            adapter = messageThreadAdapter
        }
    }

    /**
     * Every observer hides the loader first, because each result follows a showLoader call in the
     * method that sent the request.
     */
    override fun setObservers() {
        viewModel.notificationThreadAsLiveData.observe(this) {
            hideLoader()
            updateNotificationThread(it)
        }
        viewModel.updateNotificationResultAsLiveData.observe(this) {
            hideLoader()
            handleUpdateNotificationResult(it)
        }
        viewModel.uploadAttachmentResultAsLiveData.observe(this) {
            hideLoader()
            // The upload result string becomes the label of the first attachment, which postReply
            // then sends together with that attachment's URL. With no attachment, only the post is
            // made.
            if(replyMessage?.attachments?.firstOrNull()!=null){
                replyMessage?.attachments?.firstOrNull()?.attachmentLabel = it
            }
            postReply()
        }
        // Shows the server's reply text; pressing OK reloads the thread so that the new reply
        // appears.
        viewModel.messageReplyResultAsLiveData.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(
                it,
                activity!!,
                null,
                false,
                Utility.getLabelText(R.string.ML_Others_Span_OK),
                {
                    fetchNotificationDetail()
                },
                null,
                null,
                null,
                null,
                false
            )
        }

        // Codes 102 and 103 show an indefinite snackbar whose retry action resends the failed
        // request by tag. Code 105 opens the no-connection dialog with the same retry. Any other
        // code shows a failure dialog whose dismissal does nothing.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            when (it.errorCode) {
                102,
                103 -> {
                    // Copied into a local so that the snackbar's retry lambda keeps the tag of
                    // this error.
                    val requestTag = it.requestTag
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(
                            activity,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                retryAPICall(requestTag)
                            }
                        )
                    }
                }
                105 -> {
                    showNoConnectionDialog(object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryAPICall(it.requestTag)
                        }
                    })
                }
                else -> {
                    val bundle = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(Utility.getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.message)
                        .build()

                    SuccessDialogFragment.show(
                        childFragmentManager,
                        bundle,
                        object : DialogListener {
                            override fun onDialogDismissed() {

                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Replaces the rows with the server list, so the row added in bindDateToUI stays only if the
     * server returns it too.
     */
    private fun updateNotificationThread(list: List<NotificationMessage>) {
        messageThreads.clear()
        messageThreads.addAll(list)
        messageThreadAdapter?.notifyDataSetChanged()
    }

    /**
     * When trashed, the icons are put-back and delete. Otherwise they are delete and star, so
     * there are always two icons.
     */
    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {
        val list = arrayListOf<ToolbarUtils.RightIcon>()
        if (trashed){
            list.add(
                ToolbarUtils.RightIcon(
                    Utility.getResourceString(R.string.scm_undo_icon),
                    {
                        moveBackFromTrash()
                    },
                    1,
                    getLabelText(R.string.ML_Put_Back),
                    Utility.getResourceInt(R.integer.int_25)
                )
            )
        }
        // Delete first asks for confirmation with text chosen by trashed. Continue then calls
        // deleteNotification for a trashed message, and moveToTrash otherwise.
        list.add(
            ToolbarUtils.RightIcon(
                Utility.getResourceString(R.string.scm_delete),
                {
                    val message =
                        if (trashed) getLabelText(R.string.ML_Notification_Span_ErrMsg_Delete_Message) else getLabelText(
                            R.string.Notification_Delete_Message
                        )
                    SCMAlertDialog.showDialog(
                        message, activity!!,
                        null, false,
                        getLabelText(R.string.ML_Continue), {
                            if (trashed) {
                                deleteNotification()
                            } else {
                                moveToTrash()
                            }
                        },
                        getLabelText(R.string.ML_Common_Navigation_cancel), null,
                        null, null,
                        false
                    )
                },
                1,
                getLabelText(R.string.ML_Delete),
                Utility.getResourceInt(R.integer.int_25)
            )
        )

        // The star glyph is filled or blank according to starred.
        if (!trashed){
            list.add(
                ToolbarUtils.RightIcon(
                    Utility.getResourceString(if (starred) R.string.scm_star_filled else R.string.scm_star_blank),
                    {
                        toggleSaved()
                    },
                    1,
                    getLabelText(R.string.ML_Starred),
                    Utility.getResourceInt(R.integer.int_25)
                )
            )
        }
        return list
    }

    /**
     * Requests the opposite of starred; starred itself flips only when the result arrives.
     * Example: starred=false gives ACTION_SAVE and sends true for the message id.
     */
    private fun toggleSaved() {
        if (::message.isInitialized) {
            // toggle the starred state
            showLoader()
            updateAction = if (starred) ACTION_UNSAVE else ACTION_SAVE
            viewModel.updateNotificationSaved(
                JSONArray().put(message.messageId),
                !starred,
                false
            )
        }
    }

    /**
     * updateAction is set before the request so that handleUpdateNotificationResult shows the
     * delete snackbar and leaves the screen.
     */
    private fun deleteNotification() {
        if (::message.isInitialized) {
            updateAction = ACTION_DELETE
            showLoader()
            viewModel.deleteNotification(JSONArray().put(message.messageId))
        }
    }

    /**
     * Guarded by !trashed, and it passes true to the shared trash endpoint; its mirror
     * moveBackFromTrash passes false.
     */
    private fun moveToTrash() {
        if (::message.isInitialized && !trashed) {
            // move notification to or from trash
            updateAction = ACTION_TRASH
            showLoader()
            viewModel.moveNotificationToOrFromTrash(
                JSONArray().put(message.messageId), true
            )
        }
    }

    /**
     * Guarded by trashed, so it can only run from the put-back icon, which appears just for
     * trashed messages.
     */
    private fun moveBackFromTrash() {
        if (::message.isInitialized && trashed) {
            // move notification to or from trash
            updateAction = ACTION_TRASH_PUT_BACK
            showLoader()
            viewModel.moveNotificationToOrFromTrash(
                JSONArray().put(message.messageId), false
            )
        }
    }

    /**
     * Chooses its reaction from updateAction rather than from the result. Save and unsave flip
     * starred, copy it into message and rebuild the toolbar. Trash, restore and delete update the
     * flags, show a snackbar and leave the screen.
     */
    private fun handleUpdateNotificationResult(result: String?) {
        when (updateAction) {
            ACTION_SAVE, ACTION_UNSAVE -> {
                starred = !starred
                if (updateAction == ACTION_SAVE) {
                    SCMSnackBar.showSnackBar(
                        activity!!,
                        getLabelText(R.string.Notification_Message_Save),
                        Snackbar.LENGTH_SHORT
                    )
                } else {
                    SCMSnackBar.showSnackBar(
                        activity!!,
                        getLabelText(R.string.Notification_Message_UnSave),
                        Snackbar.LENGTH_SHORT
                    )
                }

                message.isStarred = starred
                // invalidate the toolbar
                manageToolbar()
            }
            ACTION_TRASH -> {
                trashed = true
                message.isTrashed = trashed
                SCMSnackBar.showSnackBar(
                    activity!!,
                    getLabelText(R.string.ML_Message_Trash_Move),
                    Snackbar.LENGTH_SHORT
                )
                goBack()
            }
            ACTION_TRASH_PUT_BACK -> {
                trashed = false
                message.isTrashed = trashed
                SCMSnackBar.showSnackBar(
                    activity!!,
                    getLabelText(R.string.ML_Message_restored),
                    Snackbar.LENGTH_SHORT
                )
                goBack()
            }
            ACTION_DELETE -> {
                SCMSnackBar.showSnackBar(
                    activity!!,
                    getLabelText(R.string.ML_Message_Delete),
                    Snackbar.LENGTH_SHORT
                )
                goBack()
            }
            ACTION_NONE -> {
                // do nothing
            }
        }
    }

    /**
     * The sheet is built only when the layout has the reply card; otherwise replyBottomSheet stays
     * null.
     */
    private fun initBottomSheet() {
        requireView().findViewById<CardView>(R.id.cvMessageReply)?.let {
            replyBottomSheet = ReplyBottomSheet(it, activity!!)
        }
    }

    /**
     * sendReply stores a shallow copy of the attachment list, so later edits in the sheet don't
     * change the pending reply. Only the first attachment is uploaded and posted. Example: two
     * attachments mean one upload, and the post carries the first one's label and URL.
     */
    private val replyListener = object : ReplyBottomSheet.ReplyListener {
        override fun sendReply(message: String, attachments: ArrayList<Attachment>) {
            replyMessage = NotificationMessage()
            replyMessage?.messageDetail = message
            replyMessage?.attachments = attachments.clone() as ArrayList<Attachment>
            replyBottomSheet?.closeReply()
            if (attachments.isNotEmpty()) {
                // upload the first attachment
                showLoader()
                viewModel.uploadAttachment(File(attachments.first().attachmentUrl))
            } else {
                postReply()
            }
        }

        override fun clickCancel() {
            replyBottomSheet?.closeReply()
        }

        override fun insertAttachment(mediaPickerCallback: MediaPickerCallback) {
            openMediaPicker(mediaPickerCallback)
        }

        override fun viewAttachment(attachment: Attachment) {
            openAttachmentScreen(attachment)
        }

        // Always returns false and asks for confirmation instead: Yes closes the sheet, No keeps
        // the reply open.
        override fun canAutoClose(): Boolean {

            SCMAlertDialog.SCMAlertDialogBuilder(activity!!).setTitle(Utility.getLabelText( R.string.ML_Confirmation))
                .setMesage(Utility.getLabelText( R.string.ML_discard_message))
                .setPositiveButton(Utility.getLabelText( R.string.ML_EFFICIENCY_Yes)) {
                    replyBottomSheet?.closeReply()
                }.setNegativeButton(Utility.getLabelText( R.string.ML_CustomerRegistration_rdb_Poolno)){
                    replyBottomSheet?.onContinueReply()
                }.create().show()


            return false
        }
    }

    private fun openAttachmentScreen(attachment: Attachment) {
        NavigationUtils.openAttachmentDetail(
            attachment,
            activity!!
        )
    }

    /**
     * Does nothing without a pending reply. Line breaks become HTML breaks, so "Hi\r\nThanks" is
     * sent as "Hi<br />Thanks". A missing attachment is sent as empty label and URL strings.
     */
    private fun postReply() {
        replyMessage?.let {
            showLoader()
            viewModel.postReply(
                message.messageId,
                it.messageDetail.replace("(\r\n|\n)".toRegex(), "<br />"),
                it.attachments?.firstOrNull()?.attachmentLabel ?: "",
                it.attachments?.firstOrNull()?.attachmentUrl ?: ""
            )
        }
    }

    /**
     * Shows the message with no button label; the positive callback leaves the screen through
     * goBack.
     */
    private fun showAlertAndGoBack(message: String) {
        SCMAlertDialog.showDialog(
            message,
            activity!!,
            null,
            false,
            null,
            {
                goBack()
            },
            null,
            null,
            null,
            null,
            false
        )
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)
            .get(MessagingViewModel::class.java)
    }

    /**
     * Returns true only when the reply sheet consumed the press; false leaves the press to the
     * caller.
     */
    override fun onBackPressed(): Boolean {
        if (replyBottomSheet?.onBackPressed() == true)
            return true
        return false
    }

    /**
     * The ACTION_* strings are only compared with updateAction and are never sent to the server.
     */
    companion object {
        const val TAG_NAME = "MessageDetailFragment"
        private const val KEY_MESSAGE = "com.pelnelio.scm_MESSAGE"
        private const val ACTION_NONE = "none"
        private const val ACTION_TRASH = "trash"
        private const val ACTION_TRASH_PUT_BACK = "trash_putback"
        private const val ACTION_DELETE = "delete"
        private const val ACTION_SAVE = "save"
        private const val ACTION_UNSAVE = "unsave"

        /**
         * Pairs with initArguments: the message travels as its JSON string and is parsed back with
         * mapWithJSON.
         */
        fun createBundleArguments(message: NotificationMessage): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_MESSAGE, message.jsonString)
            return bundle
        }

        /**
         * Copies every entry of the given bundle into a fresh one; a null bundle gives empty
         * arguments and leaves message uninitialized.
         */
        fun newInstance(paramBundle: Bundle?): MessageDetailFragment {
            return MessageDetailFragment().apply {
                arguments = Bundle().apply {
                    paramBundle?.let { putAll(it) }
                }
            }
        }
    }

    /**
     * Parses only a non-empty string; invalid JSON makes JSONObject throw JSONException. The
     * trashed and starred flags start from the parsed message.
     */
    fun initArguments() {
        arguments?.let {
            if (it.getString(KEY_MESSAGE).isNonEmptyString()) {
                it.getString(KEY_MESSAGE)?.let { messageJsonString ->
                    message = NotificationMessage.mapWithJSON(JSONObject(messageJsonString))
                    trashed = message.isTrashed
                    starred = message.isStarred
                }
            }
        }
    }

    /**
     * Reacts only to the download whose id equals the stored REQUEST_ID preference, which defaults
     * to 0L. It then opens a VIDEO attachment that points at the downloaded file's URI and carries
     * the label saved in attachmentName.
     */
    private val videoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == (PreferenceHelper.getPreference(
                        "REQUEST_ID",
                        0L
                    ) as Long)
                ) {
                    hideLoader()
                    val manager =
                        activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val returnUri = manager.getUriForDownloadedFile(downloadId)
                    val attachment: Attachment = Attachment()
                    attachment.attachmentLabel = attachmentName
                    attachment.attachmentType = Attachment.VIDEO
                    attachment.attachmentUri = returnUri;
                    NavigationUtils.openAttachmentDetail(
                        attachment,
                        activity!!
                    )
                }

            }
        }
    }
    /**
     * Lazy, so it is built on first use when setUpRecycleView creates the adapter. Video
     * attachments record their label and go through downloadVideo; every other type opens
     * directly.
     */
    private val attachmentListener: AttachmentListener by lazy {
        object : AttachmentListener {
            override fun onViewAttachment(attachment: Attachment) {
                if (attachment.attachmentType == Attachment.VIDEO) {
                    attachmentName = attachment.attachmentLabel
                    downloadVideo(attachment.attachmentUrl)
                } else {
                    openAttachmentScreen(attachment)
                }
            }

            override fun onRemoveAttachment(attachment: Attachment) {

            }
        }
    }
    /**
     * Label of the last video the user chose, read by videoReceiver when that download completes.
     */
    var attachmentName = ""
    /**
     * Requests the storage permission through SCMPermissionUtils with callbacks for the granted
     * and denied outcomes.
     */
    internal fun downloadVideo(videoUrl: String?) {
        SCMPermissionUtils.requestPermissions(activity!!,SCMPermissionUtils.PERMISSION_STORAGE,object :SCMPermissionUtils.Companion.OnPermissionResult{

            override fun onPermissionGranted() {
            }

            override fun onPermissionDenied(deniedPermissions: List<PermissionDeniedResponse>?) {
            }
        })
    }
}

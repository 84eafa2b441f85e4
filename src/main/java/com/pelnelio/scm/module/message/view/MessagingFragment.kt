/*
 * Shows a paged, tabbed list of notification messages and lets the user star, trash, restore or
 * delete them one at a time or in bulk. Tabs come from the messaging sub-modules. Choosing a tab
 * resets paging and asks MessagingViewModel for page one, and scrolling to the last row asks for
 * the next page. Taps on items arrive through MessageItemAdapterDelegate callbacks, which switch
 * the delegate into selection mode and fill selectedMessages. Each update stores its kind in
 * updateStarAction or updateAction before calling the view model. The observers in setObservers
 * read those fields back to pick the message text and to patch items and messages locally.
 */
package com.pelnelio.scm.module.message.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.adapterdelegate.LoadMoreItemAdapterDelegate
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.message.model.MessageCategory
import com.pelnelio.scm.module.message.model.MessageFilter
import com.pelnelio.scm.module.message.model.NotificationMessage
import com.pelnelio.scm.module.message.model.NotificationsData
import com.pelnelio.scm.module.message.model.ViewType
import com.pelnelio.scm.module.message.view.adapterdelegate.MessageItemAdapterDelegate
import com.pelnelio.scm.module.message.viewmodel.MessagingViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

import org.json.JSONArray

/**
 * Implements MessageFilterInterface so that the filter screen opened by openFiltersScreen can hand
 * its result back through onFilterApply.
 */
class MessagingFragment : BaseFragment(), MessageFilterFragment.MessageFilterInterface {

    /**
     * Holds the tab whose messages are listed. It is lateinit because it is set from saved state
     * in onViewCreated or by setupTabLayout, and the fetch, toolbar and selection code read it
     * afterwards.
     */
    private lateinit var selectedNotificationType: SCMModule
    private var messageFilter: MessageFilter? = null
    /**
     * Counts the pages already received. addMessagesIntoList increments it, so the next request
     * asks for page pageIndex + 1.
     */
    private var pageIndex = 0
    /**
     * Holds the server-reported total from the last page; paging stops once messages.size reaches
     * it.
     */
    private var totalRecords: Long = 0
    private lateinit var viewModel: MessagingViewModel
    /**
     * True while a page request is outstanding. It starts true so the scroll listener cannot ask
     * for more before the first page arrives.
     */
    private var isLoading = true
    /**
     * Backs the adapter and holds the message rows plus at most one load-more row. messages holds
     * the same messages without that row, so the two sizes differ by one while a page is loading.
     */
    private val items: ArrayList<AdapterDelegateModuleItem> = ArrayList()
    private val messages: ArrayList<NotificationMessage> = ArrayList()
    /**
     * Holds the messages ticked in selection mode. onMessageSelected keeps it free of duplicate
     * messageIds, and cancelSelection empties it.
     */
    private val selectedMessages: ArrayList<NotificationMessage> = ArrayList(0)

    /**
     * Only the single-star path sets this, to save or unsave. The bulk paths reset it to
     * ACTION_NONE, and the result observer checks it first.
     */
    private var updateStarAction = ACTION_NONE
    /**
     * Marks that the pending update came from a star tap, so handleUpdateNotificationResult
     * patches only the row kept in selectedMessage and position.
     */
    private var isStarCallBack = false
    var selectedMessage: NotificationMessage? = null
    /**
     * Holds the starred state of the tapped message before the request; its negation is sent as
     * the new saved state.
     */
    private var starred = false
    var position = 0
    var isAllMessagesStar = true
    /**
     * Holds the kind of the pending bulk update; handleUpdateNotificationResult and retryUpdate
     * both branch on it.
     */
    private var updateAction = ACTION_NONE
    /**
     * Reloads the current tab from page one whenever a bus event with subject 5 arrives; onAttach
     * registers it.
     */
    private val notificationChangeObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            if (event.subject == 5) {
                refreshMessages(selectedNotificationType)
            }
        }
    }

    companion object {
        /**
         * Key under which the selected tab's moduleId is kept in saved state.
         */
        private const val KEY_SELECTED_MODULE_ID = "com.pelnelio.scm.MODULE_ID"
        const val TAG_NAME = "MessagingFragment"

        const val ACTION_NONE = "none"
        const val ACTION_SAVE = "save"
        const val ACTION_UNSAVE = "unsave"
        private const val ACTION_DELETE = "delete"
        private const val ACTION_TRASH = "trash"
        private const val ACTION_TRASH_PUT_BACK = "trash_putback"

        /**
         * Copies the caller's extras into a fresh Bundle, so the fragment always has non-null
         * arguments, even when bundle is null.
         */
        fun newInstance(bundle: Bundle?): MessagingFragment {
            val fragment = MessagingFragment()
            val bundleArguments = Bundle()
            if (bundle != null) {
                bundleArguments.putAll(bundle)
            }
            fragment.arguments = bundleArguments
            return fragment
        }

        private const val REQUEST_CODE_MESSAGE_FILTER: Int = 1005
    }

    /**
     * A single shared instance, so contains, indexOf and remove in addLoadMoreView and
     * removeLoadMoreView all find the same row.
     */
    private val loadMoreAdapterItem: AdapterDelegateModuleItem
            by lazy {
                LoadMoreItemAdapterDelegate.MyAdapterDelegateModule.ModuleData()
            }

    /**
     * Each tab carries its SCMModule as its tag; a tab without one is logged and otherwise
     * ignored.
     */
    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {
        // Tapping the current tab again reloads it from page one.
        override fun onTabReselected(tabView: TabLayout.Tab?) {
            val module = tabView?.tag as? SCMModule
            SLog.e(TAG_NAME, "Tab ReSelected: ${module?.moduleName}")
            module?.let {
                refreshMessages(it)
            }
        }

        // Besides reloading, this refreshes the toolbar, because getToolbarData picks the right
        // icons based on the current tab.
        override fun onTabSelected(tabView: TabLayout.Tab?) {
            val module = tabView?.tag as? SCMModule
            requireView().findViewById<TabLayout>(R.id.tlMessageType)
                .setSelectedTabTypeFace()
            SLog.e(TAG_NAME, "Tab Selected: ${module?.moduleName}")
            module?.let {
                refreshMessages(it)
            }
            manageToolbar()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Toggles the star on one message. It records the intended action and the row to patch, then
     * asks to save when the message is unstarred and to unsave when it is starred. Example: a
     * starred message gives ACTION_UNSAVE and sends false as the new saved state.
     */
    private val starCallBack: MessageItemAdapterDelegate.StarClickListener by lazy {
        object : MessageItemAdapterDelegate.StarClickListener {
            override fun onStarClicked(message: NotificationMessage, updateAction: String) {
                val messageIds = JSONArray()
                messageIds.put(message.messageId)
                updateStarAction = if (message.isStarred) {
                    ACTION_UNSAVE
                } else {
                    ACTION_SAVE
                }
                starred = message.isStarred
                isStarCallBack = true
                position = message.position
                selectedMessage = message
                showLoader()
                viewModel.updateNotificationSaved(messageIds, !starred, false)
            }
        }
    }

    /**
     * Lazy because it needs messageCallback and starCallBack. Its mode, NORMAL or SELECTION,
     * drives the toolbar, the bottom option card and how rows are redrawn.
     */
    private val messageItemDelegate: MessageItemAdapterDelegate by lazy {
        MessageItemAdapterDelegate(
            messageCallback, starCallBack
        )
    }

    private val messageCallback: MessageItemAdapterDelegate.MessageClickListener
            by lazy {
                object : MessageItemAdapterDelegate.MessageClickListener {
                    /**
                     * The first selection switches the whole list into selection mode and redraws
                     * every row; later taps redraw only the tapped row.
                     */
                    override fun onMessageSelected(message: NotificationMessage, position: Int) {
                        if (messageItemDelegate.mode != MessageItemAdapterDelegate.SELECTION) {
                            messageItemDelegate.mode = MessageItemAdapterDelegate.SELECTION
                            requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
                            handleSelectionOptionViewVisibility()
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemChanged(
                                position
                            )
                        }
                        // The duplicate check compares messageId, so a message reported as
                        // selected twice is stored only once.
                        if (message.selected) {
                            if (selectedMessages.firstOrNull { it.messageId == message.messageId } == null) {
                                selectedMessages.add(message)
                            }
                        } else {
                            selectedMessages.remove(message)
                        }
                        // Recomputed over the whole selection, and it stays true when the
                        // selection is empty. Example: one starred and one unstarred message give
                        // false.
                        isAllMessagesStar = true
                        for (msg in selectedMessages) {
                            if (!msg.isStarred) isAllMessagesStar = false
                        }
                        updateSelectionOptionViewControls()
                        manageToolbar()
                    }

                    override fun onViewAttachmentClicked(message: NotificationMessage, position: Int) {
                        SCMSnackBar.showSnackBar(
                            requireActivity(),
                            Utility.getLabelText(R.string.ML_VIEW_ATTACHMENT_CLICKED) + " $position"
                        )
                    }

                    /**
                     * Marks the message read and rebuilds its row before the detail screen opens,
                     * so the list row is already redrawn as read.
                     */
                    override fun onViewMessageClicked(message: NotificationMessage, position: Int) {
                        message.isRead = true
                        items[position] = MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(message)
                        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemChanged(position)

                        fragmentNavigationListener?.loadModuleFragment(
                            "MESSAGE_DETAIL", MessageDetailFragment.createBundleArguments(
                                message
                            )
                        )
                    }
                }
            }

    /**
     * Builds a new manager on each read; setUpRecycleView reads it once, when it creates the
     * adapter.
     */
    private val delegatesManagerList: AdapterDelegatesManager<List<AdapterDelegateModuleItem>>
        get() {
            val adapterDelegatesManager: AdapterDelegatesManager<List<AdapterDelegateModuleItem>> =
                AdapterDelegatesManager()
            adapterDelegatesManager.addDelegate(ViewType.MESSAGE_ITEM, messageItemDelegate)
            adapterDelegatesManager.addDelegate(
                ViewType.LOAD_MORE_ITEM,
                LoadMoreItemAdapterDelegate()
            )
            return adapterDelegatesManager
        }

    /**
     * Order matters: the RecyclerView adapter must exist before setupTabLayout runs, because its
     * refreshMessages notifies the adapter and starts the first fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupTabLayout keeps a restored moduleId only if a tab with that ID still exists.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_MODULE_ID)) {
            selectedNotificationType = SCMModule(
                savedInstanceState.getString(
                    KEY_SELECTED_MODULE_ID, "NONE"
                )
            )
        }
        setListenerOnWidgets()
        setUpRecycleView()
        setupTabLayout()
        initUI()
    }

    private fun initUI() {
        requireView().findViewById<SCMButton>(R.id.btnNewMessage)?.makeGone()
    }

    /**
     * Handles one page response. The load-more row is removed before appending, so new rows follow
     * the last message. Example: after the first page pageIndex becomes 1, so the next fetch asks
     * for page 2.
     */
    private fun addMessagesIntoList(data: NotificationsData) {
        pageIndex++
        isLoading = false
        removeLoadMoreView()
        messages.addAll(data.notifications)
        totalRecords = data.totalCount
        for (message in data.notifications) {
            items.add(MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(message))
        }
        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
        // The empty-state text shows only when no rows at all remain after the page arrives.
        if (items.size > 0) {
            requireView().findViewById<SCMTextView>(R.id.tvNoData)?.makeGone()
        } else {
            requireView().findViewById<SCMTextView>(R.id.tvNoData)?.makeVisible()
        }
    }

    /**
     * Appends the spinner row at the end once; the contains check stops repeated fetches from
     * adding a second one.
     */
    private fun addLoadMoreView() {
        if (!items.contains(loadMoreAdapterItem)) {
            items.add(loadMoreAdapterItem)
            requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemInserted(
                items.size - 1
            )
        }
    }

    /**
     * Starts a tab over: clears paging and the list, then requests page one.
     */
    private fun refreshMessages(scmModule: SCMModule) {
        resetPageData()
        selectedNotificationType = scmModule
        fetchMessagesFromServer()
    }

    /**
     * Also leaves selection mode and updates the toolbar and option card to match.
     */
    private fun resetPageData() {
        pageIndex = 0
        totalRecords = 0
        items.clear()
        messages.clear()
        isLoading = true
        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
        if (messageItemDelegate.mode == MessageItemAdapterDelegate.SELECTION) {
            messageItemDelegate.mode = MessageItemAdapterDelegate.NORMAL
            manageToolbar()
            handleSelectionOptionViewVisibility()
        }
    }

    /**
     * Does nothing when no user is logged in. Otherwise it maps the tab to a category and shows
     * the full-screen loader for page one or the spinner row for later pages. It then requests
     * page pageIndex + 1.
     */
    private fun fetchMessagesFromServer() {
        if (LoginUserHelper.loginUser != null) {
            // Only the inbox tab uses the filter: if any category is chosen, the first one
            // replaces INBOX. Module IDs not listed here fall back to ALL_MAIL.
            val notificationType = when (selectedNotificationType.moduleId) {
                "MESSAGE_ALL" -> MessageCategory.ALL_MAIL
                "MESSAGE_INBOX" -> messageFilter?.let { if (it.categories.isNotEmpty()) it.categories.first().categoryId else MessageCategory.INBOX } ?: MessageCategory.INBOX
                "MESSAGE_SENT" -> MessageCategory.SENT
                "MESSAGE_TRASH" -> MessageCategory.TRASH
                "MESSAGE_STARRED" -> MessageCategory.SAVED
                "BILLING" -> MessageCategory.BILLING
                else -> MessageCategory.ALL_MAIL
            }
            isLoading = true
            requireView().findViewById<SCMTextView>(R.id.tvNoData)?.makeGone()
            if (pageIndex == 0) {
                showLoader()
            } else {
                 addLoadMoreView()
            }

            viewModel.getNotifications(notificationType, pageIndex + 1)
        }
    }

    /**
     * Builds one tab per messaging sub-module and picks the selected one. The selection listener
     * is attached only after all tabs exist, so selections made while building trigger no fetch.
     * The single initial load happens at the end.
     */
    private fun setupTabLayout() {
        val messagingSubModules = SCMModuleUtils.getMessagingSubModules()
        if (messagingSubModules.size > 0) {
            if (::selectedNotificationType.isInitialized) {
                // Keep the previous selection if it is still in the list, otherwise select the first module
                val previousType =
                    messagingSubModules.firstOrNull { it.moduleId == selectedNotificationType.moduleId }
                if (previousType == null) {
                    selectedNotificationType = messagingSubModules.first()
                }
            } else {
                selectedNotificationType = messagingSubModules.first()
            }
        }
        for (scmModule in messagingSubModules) {
            requireView().findViewById<TabLayout>(R.id.tlMessageType)?.let { tabLayout ->
                val tabLayoutTab = tabLayout
                    .newTab()
                    .setText(scmModule.moduleName)
                    .setContentDescription(scmModule.moduleName)
                    .setTag(scmModule)
                tabLayout.addTab(tabLayoutTab)
                // Selects the tab whose moduleId matches selectedNotificationType, which may be
                // one restored from saved state.
                if (scmModule.moduleId == selectedNotificationType.moduleId) tabLayoutTab.select()
            }

        }
        requireView().findViewById<TabLayout>(R.id.tlMessageType)?.setTabLayoutProperties()
        requireView().findViewById<TabLayout>(R.id.tlMessageType)?.addOnTabSelectedListener(
            tabSelectionListener
        )
        val tabMode = if (messagingSubModules.size > 3) {
            TabLayout.MODE_FIXED
        } else {
            TabLayout.MODE_FIXED
        }
        requireView().findViewById<TabLayout>(R.id.tlMessageType)?.tabMode = tabMode

        // Loads page one for the chosen tab; this is the first fetch after the view is created.
        refreshMessages(selectedNotificationType)
    }

    /**
     * The adapter wraps items directly, so every change to items is followed by a notify call
     * elsewhere in this class.
     */
    private fun setUpRecycleView() {
        with(requireView().findViewById<RecyclerView>(R.id.rcvMessages)) {
            this?.setHasFixedSize(true)
            this?.layoutManager = LinearLayoutManager(context)
            this?.itemAnimator = DefaultItemAnimator()
            val decoration = SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing))
            this?.addItemDecoration(decoration)
            this?.adapter = BasicRecyclerViewAdapter(
                items,
                delegatesManagerList
            )
        }
        initScrollListener()
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNewMessage)?.setOnClickListener { view ->
            NavigationUtils.openSelectedModule(view.context, "MESSAGE_NEW", null)
        }

        // The refresh spinner colors come from theme color strings, parsed with Color.parseColor.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMessages)?.let {
            val colors = intArrayOf(
                    Color.parseColor(SCMUIUtils.themeColor),
                    Color.parseColor(SCMUIUtils.buttonColor),
                    Color.parseColor(SCMUIUtils.themeColor)
            )
            it.setColorSchemeColors(*colors)
        }

        // Pull to refresh reloads from page one and hides the pull spinner at once;
        // fetchMessagesFromServer then shows its own loader for page one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMessages)?.setOnRefreshListener {
            refreshMessages(selectedNotificationType)
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMessages)?.isRefreshing = false
        }

        // Selects all unless everything is already selected. Example: with 3 of 5 selected this
        // selects all, and with 5 of 5 it clears the selection.
        requireView().findViewById<SCMCheckBox>(R.id.chkToggleSelection)
            ?.setOnClickListener { view ->
                val select = selectedMessages.size != messages.size
                toggleSelection(select)
            }

        // Save and delete each have two tap targets, the row and its icon, with the same behavior.
        // With nothing selected they only show a snackbar with the count 0.
        requireView().findViewById<LinearLayout>(R.id.llSave)?.setOnClickListener { view ->
            if (selectedMessages.isEmpty()) {
                SCMSnackBar.showSnackBar(
                    requireActivity(),
                    selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Message_Added),
                    Snackbar.LENGTH_SHORT
                )
            } else {
                onSaveClick()
            }

        }

        requireView().findViewById<IconTextView>(R.id.icSave)?.setOnClickListener { view ->
            if (selectedMessages.isEmpty()) {
                SCMSnackBar.showSnackBar(
                    requireActivity(),
                    selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Message_Added),
                    Snackbar.LENGTH_SHORT
                )
            } else {
                onSaveClick()
            }

        }

        requireView().findViewById<LinearLayout>(R.id.llDelete)?.setOnClickListener { view ->
            if (selectedMessages.isEmpty()) {
                SCMSnackBar.showSnackBar(
                    requireActivity(),
                    selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Message_Trash_Move),
                    Snackbar.LENGTH_SHORT
                )
            } else {
                onDeleteClick()
            }

        }

        requireView().findViewById<IconTextView>(R.id.icDelete)?.setOnClickListener { view ->
            if (selectedMessages.isEmpty()) {
                SCMSnackBar.showSnackBar(
                    requireActivity(),
                    selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Message_Trash_Move),
                    Snackbar.LENGTH_SHORT
                )
            } else {
                onDeleteClick()
            }
        }
    }

    /**
     * Requests the next page when nothing is loading, the last message row is visible and the
     * server total exceeds what is loaded. Example: with 20 of 45 loaded and row 19 visible, page
     * 2 is fetched.
     */
    private fun initScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView, dx: Int, dy: Int
            ) {
                val rvlayoutManager = recyclerView.layoutManager
                if (rvlayoutManager is LinearLayoutManager) {
                    if (isLoading.not() && rvlayoutManager.findLastVisibleItemPosition() == messages.size - 1) {
                        if (totalRecords > messages.size) {
                            fetchMessagesFromServer()
                        }
                    }
                }
            }
        })
    }

    /**
     * The index is captured before removal, so notifyItemRemoved points at the row that
     * disappeared.
     */
    private fun removeLoadMoreView() {
        if (items.contains(loadMoreAdapterItem)) {
            val indexOfLastItem = items.indexOf(loadMoreAdapterItem)
            if (indexOfLastItem >= 0) {
                items.remove(loadMoreAdapterItem)
                requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                    indexOfLastItem
                )
            }
        }
    }

    /**
     * The option card shows only in selection mode; the new-message button stays hidden in both
     * modes.
     */
    private fun handleSelectionOptionViewVisibility() {
        if (messageItemDelegate.mode == MessageItemAdapterDelegate.SELECTION) {
            requireView().findViewById<CardView>(R.id.cvSelectionOption)?.makeVisible()
            requireView().findViewById<SCMButton>(R.id.btnNewMessage)?.makeGone()
        } else {
            requireView().findViewById<CardView>(R.id.cvSelectionOption)?.makeGone()
            requireView().findViewById<SCMButton>(R.id.btnNewMessage)?.makeGone()
        }
    }

    /**
     * Rebuilds selectedMessages from messages, so after select all it holds every loaded message
     * in list order.
     */
    private fun toggleSelection(select: Boolean) {
        selectedMessages.clear()
        for (message in messages) {
            message.selected = select
            if (message.selected) selectedMessages.add(message)
        }
        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
        manageToolbar()
        updateSelectionOptionViewControls()
    }

    /**
     * Sets the option card's labels and icons for the current tab and selection. The trash tab
     * offers restore and delete. Other tabs offer trash plus save, or unsave when every selected
     * message is already starred. The starred tab then forces unsave. Example: on the inbox with
     * one unstarred message selected, the save row shows a filled star and the save label.
     */
    private fun updateSelectionOptionViewControls() {
        // With an empty list and an empty selection the sizes match, so the box shows as checked.
        val isAllSelected = selectedMessages.size == messages.size
        requireView().findViewById<SCMCheckBox>(R.id.chkToggleSelection)?.let { checkBox ->
            checkBox.isChecked = isAllSelected
            checkBox.text = if (isAllSelected) {
                "Deselect All"
            } else {
                "Select All"
            }
        }

        if (selectedNotificationType.moduleId == "MESSAGE_TRASH") {
            requireView().findViewById<IconTextView>(R.id.icDelete)
                .setText(getString(R.string.scm_delete_dark))
        } else {
            requireView().findViewById<IconTextView>(R.id.icDelete)
                .setText(getString(R.string.scm_delete))
        }

        requireView().findViewById<IconTextView>(R.id.icSave)?.let { saveIcon ->
            val icSave = if (selectedNotificationType.moduleId == "MESSAGE_TRASH") {
                requireView().findViewById<SCMTextView>(R.id.tvSave)
                    ?.setText(getLabelText(R.string.ML_restore))
                requireView().findViewById<SCMTextView>(R.id.tvDelete)
                    ?.setText(getLabelText(R.string.ML_Delete))
                getString(R.string.scm_back_icon)
            } else {
                requireView().findViewById<SCMTextView>(R.id.tvDelete)
                    ?.setText(getLabelText(R.string.ML_Trash))
                var isSelectedAllMessagesStarred = true
                for (message in selectedMessages)
                    if (message.isStarred.not()) isSelectedAllMessagesStarred = false

                if (!isSelectedAllMessagesStarred) {
                    requireView().findViewById<SCMTextView>(R.id.tvSave)
                        ?.setText(getLabelText(R.string.ML_MyAccount_btn_Save))
                    requireView().findViewById<IconTextView>(R.id.icSave)
                        ?.setTextColor(ColorUtils.getColor(R.color.star_filled_color))
                    getString(R.string.scm_star_filled)
                } else {
                    requireView().findViewById<SCMTextView>(R.id.tvSave)
                        ?.setText(getLabelText(R.string.ML_UnSave))
                    requireView().findViewById<IconTextView>(R.id.icSave)
                        ?.setTextColor(ColorUtils.getColor(R.color.toolbar_controller_color))
                    getString(R.string.scm_star_blank)
                }
            }

            saveIcon.setText(icSave)
        }

        if (selectedNotificationType.moduleId == "MESSAGE_STARRED") {
            requireView().findViewById<SCMTextView>(R.id.tvSave)
                ?.setText(getLabelText(R.string.ML_UnSave))
            requireView().findViewById<SCMTextView>(R.id.tvDelete)
                ?.setText(getLabelText(R.string.ML_Trash))
            requireView().findViewById<IconTextView>(R.id.icSave)
                ?.setText(getString(R.string.scm_star_blank))
            requireView().findViewById<IconTextView>(R.id.icSave)
                ?.setTextColor(ColorUtils.getColor(R.color.toolbar_controller_color))
        }
    }

    /**
     * Runs bulk save, unsave or restore. On the trash tab the action is put-back and the third
     * argument is true. Elsewhere it starts as unsave and becomes save if any selected message is
     * unstarred. Example: two selected, one of them unstarred, gives ACTION_SAVE and sends true.
     */
    private fun onSaveClick() {
        val messageIds = JSONArray()
        var actionUnSave = false
        // Clears the single-star action, so the result observer picks its label from updateAction.
        updateStarAction = ACTION_NONE
        if (selectedNotificationType.moduleId.equals("MESSAGE_TRASH")) {
            updateAction = ACTION_TRASH_PUT_BACK
            actionUnSave = true
        } else {
            updateAction = ACTION_UNSAVE
        }
        for (message in selectedMessages) {
            if (!message.isStarred) {
                if (!selectedNotificationType.moduleId.equals("MESSAGE_TRASH")) {
                    updateAction = ACTION_SAVE
                }
            }
            messageIds.put(message.messageId)
        }
        showLoader()
        viewModel.updateNotificationSaved(messageIds, updateAction == ACTION_SAVE, actionUnSave)
    }

    /**
     * Registers three observers: a page arrives, an update succeeds, or a request fails. Each one
     * first hides the loader started by the request.
     */
    override fun setObservers() {
        viewModel.notificationMessageAsLiveData.observe(this) { data ->
            hideLoader()
            addMessagesIntoList(data)
        }

        viewModel.updateNotificationResultAsLiveData.observe(this) { message ->
            hideLoader()
            // The star action is checked before the bulk action for each label. Put-back gets its
            // own label, and any other case shows the message the view model delivered.
            val type: String = if (updateStarAction == ACTION_SAVE || updateAction == ACTION_SAVE) {
                getLabelText(R.string.Notification_Message_Save)
            } else if (updateStarAction == ACTION_UNSAVE || updateAction == ACTION_UNSAVE) {
                getLabelText(R.string.Notification_Message_UnSave)
            } else if (updateAction == ACTION_TRASH_PUT_BACK) {
                getLabelText(R.string.ML_Message_restored)
            } else {
                message.toString()
            }
            // Local list changes wait until the user confirms this dialog.
            SCMAlertDialog.showDialog(
                type, requireActivity(),
                positiveListener = { view -> handleUpdateNotificationResult(view.toString()) }
            )
        }

        // Codes 102 and 103 offer a retry snackbar, 105 shows the no-connection dialog, and any
        // other code shows a failure dialog with no retry. A retry repeats the request by
        // requestTag: either a page fetch or the last update.
        viewModel.errorObserver.observe(this) { error ->
            hideLoader()
            when (error.errorCode) {
                102, 103 -> {
                    val requestTag = error.requestTag
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(activity,
                            error.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            View.OnClickListener {
                                if (requestTag == "GET_NOTIFICATIONS") {
                                    fetchMessagesFromServer()
                                } else if (requestTag == "UPDATE_NOTIFICATIONS_DETAIL") {
                                    if (selectedMessages.isEmpty()) {
                                        SCMAlertDialog.showDialog(
                                                "Please select message(s).",
                                            activity
                                        )
                                    } else {
                                        // IDs are rebuilt from the selection at the time of the
                                        // retry, not taken from the failed request.
                                        val messageIds = JSONArray()
                                        for (message in selectedMessages) {
                                            messageIds.put(message.messageId)
                                        }
                                        retryUpdate(messageIds)
                                    }
                                }
                            })
                    }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            val requestTag = error.requestTag
                            if (requestTag == "GET_NOTIFICATIONS") {
                                fetchMessagesFromServer()
                            } else if (requestTag == "UPDATE_NOTIFICATIONS_DETAIL") {
                                if (selectedMessages.isEmpty()) {
                                    SCMAlertDialog.showDialog(
                                        "Please select message(s).",
                                        requireActivity()
                                    )
                                } else {
                                    val messageIds = JSONArray()
                                    for (message in selectedMessages) {
                                        messageIds.put(message.messageId)
                                    }
                                    retryUpdate(messageIds)
                                }
                            }
                        }
                    })
                }
                else -> {
                    val successExtras = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(requireContext().getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(Utility.getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(error.message)
                        .build()
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        successExtras,
                        object : DialogListener {
                            override fun onDialogDismissed() {}
                        }
                    )
                }
            }
        }
    }

    /**
     * Applies a confirmed update to the local list. A star tap patches or removes its single row.
     * Bulk actions show a count snackbar, remove rows or flip their star state, and end selection
     * mode.
     */
    private fun handleUpdateNotificationResult(message: String) {
        if (isStarCallBack) {
            if (updateStarAction == ACTION_SAVE || updateStarAction == ACTION_UNSAVE) {
                isStarCallBack = false
                starred = !starred
                if (updateStarAction == ACTION_SAVE) {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        getLabelText("ML_Notifications_alert_saved"),
                        Snackbar.LENGTH_SHORT
                    )
                } else {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        getLabelText("ML_Notifications_alert_unsaved"),
                        Snackbar.LENGTH_SHORT
                    )
                }
                // On the starred tab an unsaved message no longer belongs in the list, so its row
                // is removed. Removal from items relies on ModuleData equality with the stored
                // row.
                if (selectedNotificationType.moduleId == "MESSAGE_STARRED") {
                    items.remove(MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(selectedMessage!!))
                    messages.remove(selectedMessage!!)
                    requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                        position
                    )
                } else {
                    // On other tabs the star state flips in place and the row at position is
                    // rebuilt.
                    selectedMessage?.isStarred = selectedMessage?.isStarred?.not() ?: false
                    items[position] =
                        MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(selectedMessage!!)
                    requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
                }
            }
        } else {
            when (updateAction) {
                ACTION_SAVE -> {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Messages_added),
                        Snackbar.LENGTH_SHORT
                    )
                }
                ACTION_UNSAVE -> {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Messages_removed),
                        Snackbar.LENGTH_SHORT
                    )
                }
                ACTION_TRASH_PUT_BACK -> {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Messages_restored),
                        Snackbar.LENGTH_SHORT
                    )
                    // Each row is notified at its current index in `items`, taken just before it
                    // is removed.
                    for (i in selectedMessages.indices) {
                        val data =
                            MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                selectedMessages[i]
                            )
                        val index = items.indexOf(data)
                        items.remove(data)
                        messages.remove(selectedMessages[i])
                        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                            index
                        )
                    }
                    cancelSelection()
                    return
                }
                ACTION_DELETE -> {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Messages_deleted),
                        Snackbar.LENGTH_SHORT
                    )
                    // Same per-row lookup and removal as the put-back branch, followed by leaving
                    // selection mode.
                    for (i in selectedMessages.indices) {
                        val data =
                            MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                selectedMessages[i]
                            )
                        val index = items.indexOf(data)
                        items.remove(data)
                        messages.remove(selectedMessages[i])
                        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                            index
                        )
                    }
                    cancelSelection()
                    return
                }
                ACTION_TRASH -> {
                    SCMSnackBar.showSnackBar(
                        requireActivity(),
                        selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Message_Trash_Move),
                        Snackbar.LENGTH_SHORT
                    )
                    // Moving to trash also removes the rows from the current list, using the same
                    // per-row lookup.
                    for (i in selectedMessages.indices) {
                        val data =
                            MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                                selectedMessages[i]
                            )
                        val index = items.indexOf(data)
                        items.remove(data)
                        messages.remove(selectedMessages[i])
                        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                            index
                        )
                    }
                    cancelSelection()
                    return
                }
                else -> return
            }
            // Reached only for save and unsave, because every other action returns above.
            if (selectedNotificationType.moduleId == "MESSAGE_STARRED") {
                for (i in selectedMessages.indices) {
                    val data =
                        MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(selectedMessages[i])
                    val index = items.indexOf(data)
                    items.remove(data)
                    messages.remove(selectedMessages[i])
                    requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyItemRemoved(
                        index
                    )
                }
            } else {
                // Each message's own position picks the row to replace, and all rows are redrawn
                // once after the loop.
                for (i in selectedMessages.indices) {
                    selectedMessages[i].isStarred = !selectedMessages[i].isStarred
                    items[selectedMessages[i].position] =
                        MessageItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                            selectedMessages[i]
                        )
                }
                requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
            }
            cancelSelection()
        }
    }

    /**
     * Clears the selected flag on each message before emptying the list, then returns to normal
     * mode and refreshes the toolbar and option card.
     */
    private fun cancelSelection() {
        for (message in selectedMessages) {
            message.selected = false
        }
        selectedMessages.clear()
        messageItemDelegate.mode = MessageItemAdapterDelegate.NORMAL
        requireView().findViewById<RecyclerView>(R.id.rcvMessages)?.adapter?.notifyDataSetChanged()
        manageToolbar()
        handleSelectionOptionViewVisibility()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MessagingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_messaging, container, false)
    }

    /**
     * Normal mode shows the inbox title, with the filter icon only on the inbox tab. Selection
     * mode shows the selected count and a cross icon that cancels selection.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return if (messageItemDelegate.mode == MessageItemAdapterDelegate.NORMAL) {
            val rightIconList =
                if (selectedNotificationType.moduleId == "MESSAGE_INBOX")
                    toolbarRightIconList
                else ArrayList()
            getToolbarForMultipleRightIcon(
                SCMModuleUtils.getModuleLabel("INBOX"),
                rightIconList
            ).hideElevation()
        } else {
            getCommonToolBar(selectedMessages.size.toString() + " " + getLabelText(R.string.ML_Msg_Selected))
                .setRightIconText(Utility.getResourceString(R.string.scm_cross_icon), { cancelSelection() }, 1, getLabelText(R.string.ML_OTP_Btn_Cancel), Utility.getResourceInt(R.integer.int_20))
                .setLeftIconVisible(false).hideElevation()
        }
    }

    private val toolbarRightIconList: ArrayList<ToolbarUtils.RightIcon>
        get() {
            val rightIcons = ArrayList<ToolbarUtils.RightIcon>()
            rightIcons.add(ToolbarUtils.RightIcon(
                    Utility.getResourceString(R.string.scm_sort), {
                openFiltersScreen()
            }, 1, getLabelText(R.string.ML_Filter), Utility.getResourceInt(R.integer.int_25))
            )
            return rightIcons
        }

    /**
     * Registers this fragment as the filter listener before opening the screen, and passes in the
     * current filter.
     */
    private fun openFiltersScreen() {
        val bundle = MessageFilterFragment.createBundle(messageFilter)
        MessageFilterFragment.setListener(this)
        NavigationUtils.openSelectedModule(
            requireContext(),
            "MESSAGE_FILTER", bundle
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Subscribes to NOTIFICATION_UPDATED, the same subject the observer checks.
        EventBus.subscribe(EventBus.NOTIFICATION_UPDATED, this, notificationChangeObserver)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.unregister(0, notificationChangeObserver)
    }

    /**
     * Stores the tab's moduleId so onViewCreated can restore the same tab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_SELECTED_MODULE_ID, selectedNotificationType.moduleId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps the filter for later fetches and reloads from page one; only the inbox tab's category
     * depends on it.
     */
    override fun onFilterApply(data: MessageFilter) {
        messageFilter = data
        refreshMessages(selectedNotificationType)
    }

    /**
     * Asks for confirmation first. On continue, the trash tab deletes permanently and other tabs
     * move messages to trash. The joined ID string is only logged.
     */
    private fun onDeleteClick() {
        val message: String = if (selectedNotificationType.moduleId.equals("MESSAGE_TRASH")) {
            "Would you like to permanently delete this message(s)?"
        } else {
            getLabelText(R.string.Notification_Delete_Message)
        }

        SCMAlertDialog.showDialog(message, requireActivity(),
                getLabelText(R.string.ML_Confirmation),
                positiveText = getLabelText(R.string.ML_Continue),
                positiveListener = {
                    updateStarAction = ACTION_NONE
                    val messageIds = JSONArray()
                    for (message in selectedMessages)
                        messageIds.put(message.messageId)
                    val results = messageIds.join(",")
                    SLog.d("Results ", results)
                    if (selectedNotificationType.moduleId.equals("MESSAGE_TRASH")) {
                        // updateAction is set before the request, so the result handler and
                        // retryUpdate know which action was sent.
                        updateAction = ACTION_DELETE
                        deleteNotification(messageIds)
                    } else {
                        updateAction = ACTION_TRASH
                        moveToTrash(messageIds)
                    }
                },
            negativeText = getLabelText(R.string.ML_OTP_Btn_Cancel))
    }

    private fun deleteNotification(messageIds: JSONArray) {
        showLoader()
        viewModel.deleteNotification(messageIds)
    }

    private fun moveToTrash(messageIds: JSONArray) {
        showLoader()
        // The true argument requests a move into trash; restoring from trash goes through
        // updateNotificationSaved instead.
        viewModel.moveNotificationToOrFromTrash(messageIds, true)
    }

    /**
     * Repeats the last bulk action on the given IDs. Trash and delete use their own calls. Save,
     * unsave and put-back go through updateNotificationSaved with the same flags that onSaveClick
     * sends.
     */
    private fun retryUpdate(messageIds: JSONArray) {
        when (updateAction) {
            ACTION_TRASH -> moveToTrash(messageIds)
            ACTION_DELETE -> deleteNotification(messageIds)
            else -> {
                showLoader()
                viewModel.updateNotificationSaved(
                    messageIds,
                    updateAction == ACTION_SAVE,
                    updateAction == ACTION_TRASH_PUT_BACK
                )
            }
        }
    }


}

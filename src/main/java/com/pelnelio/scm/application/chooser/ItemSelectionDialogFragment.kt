/*
 * Shows a full-screen dialog listing OptionItem rows in a RecyclerView, where the user picks one
 * or several and confirms with a Done button. The nested Builder packs the configuration into the
 * fragment's arguments and hands the listeners straight to the new instance. onViewCreated reads
 * the arguments, sets up the toolbar, search box and Done button, and then builds the adapter. Row
 * taps come back through onItemSelected, which edits selectedItems and redraws the rows; Done
 * reports the result, while the toolbar icon and the back key call chooseOnBackPress.
 */
package com.pelnelio.scm.application.chooser

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.IntDef
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton

/**
 * The fragment is itself the row listener given to ItemAdapter, so every row tap in either mode
 * lands in onItemSelected; the two outer listener fields only hear the final choice from Done.
 */
internal class ItemSelectionDialogFragment : BaseDialogFragment(), SingleChoiceItemSelectionListener {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NAVIGATION_BUTTON_STYLE_BACK, NAVIGATION_BUTTON_STYLE_CLOSE)
    internal annotation class NavigationButtonStyle

    // Widgets..
    private var chooseOnBackPress: ChooseOnBackPress? = null
    /**
     * Assigned in setupOptionsView, the last step of onViewCreated; queryTextListener and
     * onItemSelected both read it and must not run before that step.
     */
    private lateinit var itemAdapter: ItemAdapter
    private var rvOption: RecyclerView? = null
    private var searchView: SearchView? = null

    // Variables..
    private var singleChoiceListener: SingleChoiceItemSelectionListener? = null
    private var multiChoiceListener: MultiChoiceItemSelectionListener? = null

    /**
     * Any value other than the two constants, such as the 0 that getInt returns when the argument
     * is absent, falls back to the back arrow.
     */
    private val navBtnIconText: String
        get() {
            return when(navBtnStyle) {
                NAVIGATION_BUTTON_STYLE_CLOSE -> getString(R.string.scm_cross_icon)
                NAVIGATION_BUTTON_STYLE_BACK -> getString(R.string.scm_arrow_back)
                else -> getString(R.string.scm_arrow_back)
            }
        }

    private val navBtnDescription: String
        get() {
            return when(navBtnStyle) {
                NAVIGATION_BUTTON_STYLE_CLOSE-> "Close"
                NAVIGATION_BUTTON_STYLE_BACK -> "Back"
                else -> "Back"
            }
        }

    private var items : ArrayList<OptionItem> = arrayListOf()
    /**
     * Holds at most one item in single-choice mode, because onItemSelected clears it before
     * adding; the Done button's enabled state and its click both depend on it being non-empty.
     */
    private var selectedItems: ArrayList<OptionItem> = arrayListOf()
    private var pageTitle : String = ""
    private var btnTitle : String = ""
    private var navBtnStyle = NAVIGATION_BUTTON_STYLE_BACK
    private var isMultiChoice : Boolean = false
    private var enableSearch : Boolean = false
    private var searchHint : String = ""

    /**
     * Each text change hands the new text, which may be null, to the adapter's filter; submit just
     * returns true to mark the event handled, since filtering already follows every change.
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            itemAdapter.filter.filter(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }
    }

    /**
     * When arguments is null every field keeps its default, and a missing items or selected list
     * becomes an empty list instead of null.
     */
    private fun initArguments() {
        arguments?.let {
            pageTitle = it.getString(EXTRA_TITLE, "")
            btnTitle = it.getString(EXTRA_BUTTON_TITLE, "")
            searchHint = it.getString(EXTRA_SEARCH_HINT, "")
            navBtnStyle = it.getInt(EXTRA_NAV_BUTTON_STYLE)
            isMultiChoice = it.getBoolean(EXTRA_IS_MULTI_CHOICE, false)
            enableSearch = it.getBoolean(EXTRA_ENABLE_SEARCH, false)

            items = it.getParcelableArrayList(EXTRA_ITEMS) ?: arrayListOf()
            selectedItems = it.getParcelableArrayList(EXTRA_SELECTED_ITEMS) ?: arrayListOf()
        }
    }

    private fun initViews(view: View) {

        val tbData = ToolbarUtils.ToolbarData()
            .setLeftIconText(GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left), View.OnClickListener {
                dismissAllowingStateLoss()
                chooseOnBackPress?.onBackPress()
            }, View.IMPORTANT_FOR_ACCESSIBILITY_YES, Utility.getResourceString(R.string.go_back))
            .setCenterHeaderText(pageTitle)
            .setToolBarAccessibilityText(pageTitle)
        ToolbarUtils.manageToolbarInsideView(context as Activity, tbData, view)

        if (btnTitle.isNotEmpty()) {
            requireView().findViewById<SCMButton?>(R.id.btnDone)?.text = btnTitle
        }
        rvOption = view.findViewById(R.id.rvOptionItem)

        searchView = view.findViewById(R.id.searchView)
        if (enableSearch) {
            searchView?.makeVisible()
            setupSearchView()
        } else {
            searchView?.makeGone()
        }
        enableDisableDoneButton()
    }

    private fun setListenerOnWidgets(view: View) {
        view.findViewById<Button?>(R.id.btnDone)?.setOnClickListener {
            // With one or more items the dialog closes and reports; single-choice mode reports
            // only the first element, the only one its list can hold.
            if (selectedItems.size > 0) {
                dismissAllowingStateLoss()
                if (isMultiChoice) multiChoiceListener?.onItemSelected(selectedItems) else singleChoiceListener?.onItemSelected(selectedItems[0])
            }
        }
    }

    private fun setupOptionsView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rvOption?.layoutManager = linearLayoutManager
        // The adapter is given the fragment's own items and selectedItems lists, not copies, along
        // with this fragment as the tap listener.
        itemAdapter = ItemAdapter(items, selectedItems, this)
        rvOption?.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp)))
        rvOption?.adapter = itemAdapter
    }

    private fun setupSearchView() {
        // When isNonEmptyString is false, as with the empty default from Builder.enableSearch, the
        // SearchView keeps its own hint.
        if (searchHint.isNonEmptyString()) searchView?.queryHint = searchHint
        searchView?.setOnQueryTextListener(queryTextListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only affects the dialog if called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initArguments fills the fields that initViews reads, and setupOptionsView
        // comes last because it creates the adapter that search and row taps use.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        setupOptionsView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item_selection_dialog, container, false)
    }

    /**
     * Example with selection [A]: in single choice, tapping A keeps [A], since the choice cannot
     * be cleared, and tapping B clears and gives [B]; in multi choice, tapping A gives [] and
     * tapping B gives [A, B]. Membership uses the items' equals.
     */
    override fun onItemSelected(item: OptionItem) {
        if (selectedItems.contains(item)) {
            if (isMultiChoice) selectedItems.remove(item)
        } else {
            if (!isMultiChoice) selectedItems.clear()
            selectedItems.add(item)
        }
        enableDisableDoneButton()
        // Rebinds every row from the list, which in single choice also unchecks the previously
        // selected row and undoes the local toggle the tapped row made.
        itemAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in width and height; nothing happens if
        // the dialog or its window is null.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // onBackPress runs only on the key-up event, so once per back-key press.
        // Returning false leaves the default handling, which dismisses the dialog.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                chooseOnBackPress?.onBackPress()
            }
            false
        }
    }

    private fun enableDisableDoneButton() {
        requireView().findViewById<SCMButton>(R.id.btnDone)?.isEnabled = selectedItems.size > 0
    }

    /**
     * Setters return the Builder for chaining; show must come last and needs a non-empty item list
     * from singleChoice or multiChoice.
     */
    open class Builder {
        // Mandatory fields.
        private var items: ArrayList<OptionItem> = arrayListOf()

        // Not-mandatory Fields.
        private var singleChoiceListener: SingleChoiceItemSelectionListener? = null
        private var multiChoiceListener: MultiChoiceItemSelectionListener? = null
        private var chooseOnBackPress: ChooseOnBackPress? = null
        private var selectedItems: ArrayList<OptionItem> = arrayListOf()
        private var isMultiChoice: Boolean = false
        private var navigationButtonStyle: Int = NAVIGATION_BUTTON_STYLE_BACK
        private var title: String = ""
        private var btnLabel: String = ""
        private var enableSearch = false
        private var searchHint: String = ""

        fun title(title: String) = apply { this.title = title }

        fun singleChoice(items: ArrayList<OptionItem>, singleChoiceListener: SingleChoiceItemSelectionListener?, selectedItem: OptionItem? = null, chooseOnBackPress: ChooseOnBackPress? = null) = apply {
            this.items = items
            // A null selectedItem keeps whatever selection the builder already holds; a non-null
            // one replaces it with a one-item list.
            selectedItem?.let { this.selectedItems = arrayListOf(it) }
            this.singleChoiceListener = singleChoiceListener
            this.chooseOnBackPress = chooseOnBackPress
            this.isMultiChoice = false
        }

        fun multiChoice(items: ArrayList<OptionItem>, multiChoiceListener: MultiChoiceItemSelectionListener?, selectedItems: ArrayList<OptionItem>? = null, chooseOnBackPress: ChooseOnBackPress? = null) = apply {
            this.items = items
            // Appends to the builder's selection rather than replacing it, so calling multiChoice
            // with [A] and then with [B] preselects [A, B].
            selectedItems?.let { if (selectedItems.isNotEmpty()) this.selectedItems.addAll(selectedItems) }
            this.multiChoiceListener = multiChoiceListener
            this.chooseOnBackPress = chooseOnBackPress
            this.isMultiChoice = true
        }

        fun buttonLabel(btnLabel: String) = apply { this.btnLabel = btnLabel }

        /**
         * Values other than the two constants are ignored, leaving the previous style.
         */
        fun navigationButtonStyle(@NavigationButtonStyle style: Int) = apply { if (style == NAVIGATION_BUTTON_STYLE_BACK || style == NAVIGATION_BUTTON_STYLE_CLOSE) this.navigationButtonStyle = style }

        fun enableSearch(searchHint : String = "") = apply { enableSearch = true; this.searchHint = searchHint }

        fun show(fragmentManager: FragmentManager) {
            // Throws IllegalArgumentException before any fragment is created when no items were
            // set.
            if (items.isEmpty()) throw IllegalArgumentException("Option items list can not be empty.")
            val dialogFragment = ItemSelectionDialogFragment()
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_BUTTON_TITLE, btnLabel)
                putParcelableArrayList(EXTRA_ITEMS, items)
                putParcelableArrayList(EXTRA_SELECTED_ITEMS, selectedItems)
                putBoolean(EXTRA_IS_MULTI_CHOICE, isMultiChoice)
                putInt(EXTRA_NAV_BUTTON_STYLE, navigationButtonStyle)
                putBoolean(EXTRA_ENABLE_SEARCH, enableSearch)
                putString(EXTRA_SEARCH_HINT, searchHint)
            }
            dialogFragment.arguments = args
            // Only the listener matching the mode is handed over; listeners and chooseOnBackPress
            // are set as fields on the instance, not placed in the arguments Bundle.
            if (isMultiChoice) {
                dialogFragment.multiChoiceListener = multiChoiceListener
            } else {
                dialogFragment.singleChoiceListener = singleChoiceListener
            }
            dialogFragment.chooseOnBackPress = chooseOnBackPress
            dialogFragment.show(fragmentManager, ItemSelectionDialogFragment.TAG)
        }
    }

    companion object {
        internal const val TAG = "ItemSelectionDialogFragment"

        private const val EXTRA_TITLE = "extra_page_title"
        private const val EXTRA_BUTTON_TITLE = "extra_button_title"
        private const val EXTRA_NAV_BUTTON_STYLE = "extra_nav_button_style"
        private const val EXTRA_ITEMS = "extra_option_items"
        private const val EXTRA_SELECTED_ITEMS = "extra_selected_items"
        private const val EXTRA_IS_MULTI_CHOICE = "extra_is_multi_choice"
        private const val EXTRA_ENABLE_SEARCH = "extra_enable_search"
        private const val EXTRA_SEARCH_HINT = "extra_search_hint"

        const val NAVIGATION_BUTTON_STYLE_BACK = 1
        const val NAVIGATION_BUTTON_STYLE_CLOSE = 2
    }
}

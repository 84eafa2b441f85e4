package com.pelnelio.scm.application.chooser

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.settings_legal.model.SettingData

/**
 *
 * A dialog fragment using [Builder] for create and show.
 *
 * -Initialize [Builder] using default constructor.
 *
 * -[Builder.title] for set dialog title.
 *
 * -[Builder.buttonLabel] for set done button title.
 *
 * -[Builder.singleChoice] pass list of [OptionItem], the item to be displayed as selected,
 * a [SingleChoiceItemSelectionListener] and a [ChooseOnBackPress].
 *
 * -[Builder.setTermsConditionsVisibility] pass true to show the terms and conditions text,
 * false to show the paperless billing title.
 *
 * -[Builder.show] pass fragment manager to show the dialog fragment.
 *
 *
 *         ItemSelectionAppSettingsDialogFragment.Builder()
 *             .title(tvSelectBillSettings.text.toString())
 *             .singleChoice(list, listener, selectedItem)
 *             .show(supportFragmentManager)
 *
 *
 */

class ItemSelectionAppSettingsDialogFragment : BaseDialogFragment(),
    SingleChoiceItemSelectionListener {

    private var chooseOnBackPress: ChooseOnBackPress? = null

    private var singleChoiceListener: SingleChoiceItemSelectionListener? = null

    private var multiChoiceListener: MultiChoiceItemSelectionListener? = null

    private var pageTitle: String = ""

    private var btnTitle: String = ""

    private var searchHint: String = ""

    private var navBtnStyle: Int = NAVIGATION_BUTTON_STYLE_BACK

    private var items: ArrayList<OptionItem> = arrayListOf()

    private var selectedItems: ArrayList<OptionItem> = arrayListOf()

    private var rvOption: RecyclerView? = null

    private var searchView: SearchView? = null

    private lateinit var itemAdapter: ItemAdapter

    private var isMultiChoice: Boolean = false

    private var enableSearch: Boolean = false

    private var tvTermsAndConditionsVisibility: Boolean = false

    private var tvPaperlessBillingTitleTextVisibility: Boolean = false

    var tvTermsAndConditionsClick: TextView? = null

    var tvPaperlessBillingTitleText: TextView? = null

    var tvTermsAndConditions: TextView? = null

    private var settingData = SettingData()

    @Retention(AnnotationRetention.SOURCE)
    annotation class NavigationButtonStyle

    /**
     * TAG is the tag show uses for the fragment transaction. It differs from the class name, so
     * lookups by tag must use this string.
     */
    companion object {
        const val TAG = "ItemSelectionDialogFragment"
        const val NAVIGATION_BUTTON_STYLE_BACK = 1
        const val NAVIGATION_BUTTON_STYLE_CLOSE = 2
        private const val TERMS_CONDITIONS_VISIBILITY = "TERMS_CONDITIONS_VISIBILITY"
        private const val PAPERLESS_BILLING_VISIBILITY = "PAPERLESS_BILLING_VISIBILITY"
        private const val EXTRA_TITLE = "extra_page_title"
        private const val EXTRA_BUTTON_TITLE = "extra_button_title"
        private const val EXTRA_ITEMS = "extra_option_items"
        private const val EXTRA_SELECTED_ITEMS = "extra_selected_items"
        private const val EXTRA_IS_MULTI_CHOICE = "extra_is_multi_choice"
        private const val EXTRA_NAV_BUTTON_STYLE = "extra_nav_button_style"
        private const val EXTRA_ENABLE_SEARCH = "extra_enable_search"
        private const val EXTRA_SEARCH_HINT = "extra_search_hint"
    }

    /**
     *
     *  Initialize the arguments data. instantiate the [ItemSelectionAppSettingsDialogFragment] will satisfy your requirement.
     *
     */
    private fun initArguments() {
        arguments?.apply {
            pageTitle = getString(EXTRA_TITLE, "")
            btnTitle = getString(EXTRA_BUTTON_TITLE, "")
            searchHint = getString(EXTRA_SEARCH_HINT, "")
            // Builder always writes this key. Without it getInt returns 0, which matches neither
            // style constant.
            navBtnStyle = getInt(EXTRA_NAV_BUTTON_STYLE)
            isMultiChoice = getBoolean(EXTRA_IS_MULTI_CHOICE, false)
            enableSearch = getBoolean(EXTRA_ENABLE_SEARCH, false)
            // Missing lists become empty lists, so the later contains, clear and size calls never
            // see null.
            items = getParcelableArrayList(EXTRA_ITEMS) ?: arrayListOf()
            selectedItems = getParcelableArrayList(EXTRA_SELECTED_ITEMS) ?: arrayListOf()
            tvTermsAndConditionsVisibility = getBoolean(TERMS_CONDITIONS_VISIBILITY, false)
            tvPaperlessBillingTitleTextVisibility =
                getBoolean(PAPERLESS_BILLING_VISIBILITY, false);
        }
    }

    /**
     *  This function will set up the views of dialog fragment using [ToolbarUtils].
     */
    private fun initViews(view: View) {
        //Toolbar
        val toolBarData =
            ToolbarUtils.ToolbarData().setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                leftIconClickListener = {
                    dismissAllowingStateLoss()
                    chooseOnBackPress?.onBackPress()
                },
                leftIconImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES,
                leftIconAccessibilityText = Utility.getResourceString(R.string.go_back)
            ).setCenterHeaderText(pageTitle).setToolBarAccessibilityText(pageTitle)

        // This cast needs the fragment to be attached to an Activity context; any other context
        // throws ClassCastException.
        ToolbarUtils.manageToolbarInsideView(context as Activity, toolBarData, view)

        // An empty label keeps the button text from the layout.
        if (btnTitle.isNotEmpty()) {
            val btnDone = requireView().findViewById<SCMButton>(R.id.btnDone)
            btnDone?.text = btnTitle
        }
        rvOption = view.findViewById(R.id.rvOptionItem)
        searchView = view.findViewById(R.id.searchView)

        // set visibility of search view according to flag
        if (enableSearch) {
            searchView?.makeVisible()
            setupSearchView()
        } else searchView?.makeGone()

        tvTermsAndConditions = view.findViewById(R.id.tvTermsAndConditions)
        tvTermsAndConditionsClick =
            view.findViewById(R.id.tvTermsAndConditionsClick)
        tvPaperlessBillingTitleText =
            view.findViewById(R.id.tvPaperlessBillingTitleText)
        // When setTermsConditionsVisibility was never called, both flags are false, so this falls
        // to the else branch and shows the terms texts, without underlining them.
        if (tvPaperlessBillingTitleTextVisibility) {
            tvPaperlessBillingTitleText?.makeVisible()
            tvTermsAndConditions?.makeGone()
            tvTermsAndConditionsClick?.makeGone()
        } else {
            tvPaperlessBillingTitleText?.makeGone()
            tvTermsAndConditions?.makeVisible()
            tvTermsAndConditionsClick?.makeVisible()
        }
    }

    /**
     * Common method to set the event listeners of the "Done" and "Cancel" buttons and of the terms and conditions text.
     */
    private fun setListenerOnWidgets(view: View) {
        //Done button
        val btnDone = view.findViewById<Button>(com.sus.scm_iid.R.id.btnDone)
        btnDone?.setOnClickListener {
            // Done needs at least one selection. In single choice onItemSelected keeps at most one
            // item, so index 0 is the choice. The dialog is dismissed before the listener is
            // called.
            if (selectedItems.size > 0) {
                dismissAllowingStateLoss()
                if (isMultiChoice)
                    multiChoiceListener?.onItemSelected(selectedItems)
                else
                    singleChoiceListener?.onItemSelected(selectedItems[0])
            } else {
                SCMSnackBar.showSnackBar(
                    requireView().findViewById<CoordinatorLayout>(R.id.container),
                    Utility.getResourceString(R.string.please_select_atleast_one)
                )
            }
        }

        val btnCancel = requireView().findViewById<SCMButton>(R.id.btnCancel)
        // Cancel only dismisses. No selection listener and no chooseOnBackPress are called.
        btnCancel?.setOnClickListener {
            dismiss()
        }
        if (tvTermsAndConditionsVisibility) {
            tvTermsAndConditionsClick?.let { Utility.makeTextUnderLine(it) }
        }
        // The click listener is attached whatever the flag says. The flag only decides the
        // underline, and visibility is decided in initViews.
        tvTermsAndConditionsClick?.setOnClickListener {
            val termsAndConditions: String =
                Utility.getLabelText(R.string.ML_Setting_advanceofserviceuse)
            SCMAlertDialog.showDialog(
                termsAndConditions,
                requireActivity()
            )
        }
    }

    /**
     * Create item click event listener list option items list and add to the list view.
     */
    private fun setupOptionsView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rvOption?.layoutManager = linearLayoutManager
        // The adapter shares the selectedItems list, so changes made in onItemSelected show after
        // notifyDataSetChanged without copying.
        itemAdapter = ItemAdapter(items, selectedItems, this)
        rvOption?.addItemDecoration(SpaceItemDecorator((SCMUIUtils.getDimen(R.dimen.margin_16dp))))
        rvOption?.adapter = itemAdapter
    }

    /**
     * The listener reaches itemAdapter only when the text changes. That happens after
     * setupOptionsView has initialized the lateinit adapter in onViewCreated.
     */
    private fun setupSearchView() {
        if (searchHint.isNonEmptyString())
            searchView?.queryHint = searchHint
        searchView?.setOnQueryTextListener(queryTextListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item_selection_app_settings, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must be called before the dialog is created, so it belongs in onCreate.
        // STYLE_NORMAL with the app theme, together with the MATCH_PARENT layout in onStart, makes
        // the dialog full screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    /**
     * In multi choice a tap toggles the item. In single choice a tap replaces the selection, and
     * tapping the already selected item keeps it, so it can't be cleared. For example, with [A]
     * selected, tapping B gives [B] in single choice and [A, B] in multi choice.
     */
    override fun onItemSelected(item: OptionItem) {
        if (selectedItems.contains(item)) {
            if (isMultiChoice) selectedItems.remove(item)
        } else {
            if (!isMultiChoice) selectedItems.clear()
            selectedItems.add(item)
        }
        itemAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                chooseOnBackPress?.onBackPress()
            }
            // Returning false lets the dialog's own back handling still run and dismiss it.
            // onBackPress is only a notification.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only after super.onStart has shown the dialog, so the size has to be
        // set here.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // intial function initialization
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        setupOptionsView()
    }

    /**
     * search query change filtering the list.
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            // Filtering runs on every text change, so submit has nothing more to do and just
            // reports the event as handled.
            itemAdapter.filter.filter(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }

    }

    /**
     *[Builder] facilitate you a fluent way to manage the arguments and addition data which you would like pass to the display logic of
     * [ItemSelectionAppSettingsDialogFragment].
     */
    open class Builder {
        /**
         * it holds the Page title text.
         */
        private var title = ""
        /**
         * it holds the Button label.
         */
        private var btnLabel: String = ""
        /**
         * search hint text.
         */
        private var searchHint: String = ""
        /**
         * selected items.
         */
        private var selectedItems: ArrayList<OptionItem> = arrayListOf()
        /**
         * option items.
         */
        private var items: ArrayList<OptionItem> = arrayListOf()
        /**
         * boolean value which will indicates that the list is Multi choice or not.
         */
        private var isMultiChoice: Boolean = false
        /**
         * this value indicates which style of navigation style and icon is being viewed.
         */
        private var navigationButtonStyle = NAVIGATION_BUTTON_STYLE_BACK

        /**
         * boolean value which will indicates that the search is enable or not.
         */
        private var enableSearch: Boolean = false
        /**
         * single choice listener instance.
         */
        private var singleChoiceListener: SingleChoiceItemSelectionListener? = null
        /**
         * multi choice listener instance.
         */
        private var multiChoiceListener: MultiChoiceItemSelectionListener? = null
        /**
         * chooser on back press listener instance.
         */
        private var chooseOnBackPress: ChooseOnBackPress? = null
        /**
         * terms and conditions visibility boolean value which will indicates that the visibility of the terms and conditions text.
         */
        private var tvTermsAndConditionsVisibility: Boolean = false
        /**
         * Paperless Billing visibility boolean value which will indicates that the visibility of the Paperless Billing text.
         */
        private var tvPaperlessBillingTitleTextVisibility: Boolean = false

        /**
         * it set the bottom view with terms and condition view.
         *
         * @param visibility : if set as true, shows termsAndCondition and point that it's not set as false shows Paperless Billing title
         */
        fun setTermsConditionsVisibility(visibility: Boolean): Builder {
            // After this call exactly one of the two flags is true. With visibility true the terms
            // texts are shown; with false the paperless billing title is shown.
            if (visibility) {
                tvTermsAndConditionsVisibility = true
                tvPaperlessBillingTitleTextVisibility = false
            }
            else {
                tvTermsAndConditionsVisibility = false
                tvPaperlessBillingTitleTextVisibility = true
            }
            return this
        }

        /**
         *
         *  show the [ItemSelectionAppSettingsDialogFragment] dialog fragment.
         *
         * @throws IllegalArgumentException if you have passed empty list.
         *
         *
         */
        fun show(fragmentManager: FragmentManager) {
            // The dialog can't open with nothing to choose. Selected items are not checked against
            // items.
            if (items.isEmpty()) throw IllegalArgumentException("Option items list can not be empty.")
            val fragment = ItemSelectionAppSettingsDialogFragment()
            val bundle = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_BUTTON_TITLE, btnLabel)
                putParcelableArrayList(EXTRA_ITEMS, items)
                putParcelableArrayList(EXTRA_SELECTED_ITEMS, selectedItems)
                putBoolean(EXTRA_IS_MULTI_CHOICE, isMultiChoice)
                putInt(EXTRA_NAV_BUTTON_STYLE, navigationButtonStyle)
                putBoolean(EXTRA_ENABLE_SEARCH, enableSearch)
                putString(EXTRA_SEARCH_HINT, searchHint)
                putBoolean(PAPERLESS_BILLING_VISIBILITY, tvPaperlessBillingTitleTextVisibility);
                putBoolean(TERMS_CONDITIONS_VISIBILITY, tvTermsAndConditionsVisibility)
            }
            fragment.arguments = bundle
            // Listeners and chooseOnBackPress are set as fields on this instance, not put in the
            // arguments bundle. A fragment the system recreates from its arguments has them null,
            // and the safe calls then skip every callback.
            if (isMultiChoice) fragment.multiChoiceListener = multiChoiceListener
            else fragment.singleChoiceListener = singleChoiceListener
            fragment.chooseOnBackPress = chooseOnBackPress
            fragment.show(fragmentManager, TAG)
        }

        /**
         * Initialize builder class with single choice type.
         *
         * @param items available list of option
         * @param singleChoiceListener single select listener
         * @param item default select option item
         * @param chooseOnBackPress to handle back events.
         *
         *
         */
        fun singleChoice(
            items: ArrayList<OptionItem>,
            singleChoiceListener: SingleChoiceItemSelectionListener?,
            item: OptionItem? = null,
            chooseOnBackPress: ChooseOnBackPress? = null,
        ): Builder {
            this.items = items
            // A null item leaves any selection set by an earlier call unchanged, rather than
            // clearing it.
            item?.let {
                this.selectedItems = arrayListOf(it)
            }
            this.singleChoiceListener = singleChoiceListener
            this.chooseOnBackPress = chooseOnBackPress
            isMultiChoice = false
            return this
        }

        fun buttonLabel(btnLabel: String): Builder {
            this.btnLabel = btnLabel
            return this
        }

        /**
         *
         * [title] Page header title text
         *
         * @return [Builder] instance
         *
         */
        fun title(title: String): Builder {
            this.title = title
            return this
        }

    }

}

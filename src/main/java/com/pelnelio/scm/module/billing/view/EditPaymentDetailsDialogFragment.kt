/*
 * Shows a full-screen list of payment options, lets the user pick one or several, and reports the
 * choice to a listener when Done is pressed. Builder collects the options, selection mode, labels
 * and search settings, packs them into the arguments Bundle and shows the fragment. onViewCreated
 * unpacks those arguments into fields, then builds the toolbar, search box and agreement text,
 * wires the Done button, and creates the list adapter. Taps on items come back through
 * onItemSelected, which edits selectedItems and shows or hides the agreement row. initArguments
 * must run before the other setup steps, because they all read the fields it fills.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.annotation.IntDef
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemAdapter
import com.pelnelio.scm.application.chooser.MultiChoiceItemSelectionListener
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Option chooser dialog for payment details, built through Builder. Listeners and the back-press
 * callback are set as fields rather than stored in the arguments, so a dialog recreated from saved
 * state has them null and its calls to them do nothing.
 */
class EditPaymentDetailsDialogFragment : BaseDialogFragment(),
    SingleChoiceItemSelectionListener {

    private var rvOption: RecyclerView? = null
    /**
     * Assigned only in setupOptionsView, so onItemSelected and the search listener must not run
     * before onViewCreated has finished.
     */
    private lateinit var itemAdapter: ItemAdapter
    private var items: ArrayList<OptionItem> = arrayListOf()
    private var isMultiChoice: Boolean = false
    private var enableSearch: Boolean = false
    private var pageTitle = ""
    private var btnTitle = ""
    /**
     * The same list is handed to ItemAdapter. onItemSelected edits it in place and then notifies
     * the adapter, so the list should be mutated, not reassigned, after setup.
     */
    private var selectedItems: ArrayList<OptionItem> = arrayListOf()
    private var multiChoiceListener: MultiChoiceItemSelectionListener? = null
    private var singleChoiceListener: SingleChoiceItemSelectionListener? = null
    /**
     * Only getNavBtnDescription and getNavBtnIconText read this value, and they treat any value
     * other than CLOSE as BACK.
     */
    private var navBtnStyle = NAVIGATION_BUTTON_STYLE_BACK
    private var searchView: SearchView? = null
    private var searchHint = ""
    private var chooseOnBackPress: ChooseOnBackPress? = null

    /**
     * Submitting a query does nothing beyond consuming the event. Each text change re-filters the
     * list through the adapter's Filter.
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            itemAdapter.filter.filter(newText)
            return true
        }
    }

    companion object {
        const val TAG = "EditPaymentDetailsDialogFragment"
        private const val EXTRA_ITEMS = "extra_option_items"
        private const val EXTRA_IS_MULTI_CHOICE = "extra_is_multi_choice"
        private const val EXTRA_TITLE = "extra_page_title"
        private const val EXTRA_BUTTON_TITLE = "extra_button_title"
        private const val EXTRA_SELECTED_ITEMS = "extra_selected_items"
        private const val EXTRA_NAV_BUTTON_STYLE = "extra_nav_button_style"
        private const val EXTRA_ENABLE_SEARCH = "extra_enable_search"
        private const val EXTRA_SEARCH_HINT = "extra_search_hint"
        /**
         * Option ids compared case-insensitively against item optionId; a selected item with
         * either of the first two ids requires the agreement checkbox.
         */
        const val NEW_CREDIT_CARD = "DC"
        const val NEW_BANK_ACCOUNT = "DD"
        const val MANUAL = "MANUAL"

        const val NAVIGATION_BUTTON_STYLE_BACK = 1
        const val NAVIGATION_BUTTON_STYLE_CLOSE = 2
    }

    /**
     * Lets lint flag Ints passed to navigationButtonStyle that are not one of the two style
     * constants; it has no effect at runtime.
     */
    @IntDef(NAVIGATION_BUTTON_STYLE_BACK, NAVIGATION_BUTTON_STYLE_CLOSE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class NavigationButtonStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the MATCH_PARENT layout set in onStart, the app theme makes this dialog
        // cover the whole screen.
        setStyle(
            STYLE_NORMAL,
            R.style.AppTheme
        )
    }

    /**
     * Single choice: tapping the selected item keeps it, and tapping another replaces it. Multi
     * choice: tapping toggles the item. The agreement row shows while any selected item is a new
     * credit card or new bank account.
     */
    override fun onItemSelected(item: OptionItem) {
        if (selectedItems.contains(item)) {
            if (isMultiChoice) {
                selectedItems.remove(item)
            }
        } else {
            if (!isMultiChoice) {
                selectedItems.clear()
            }
            selectedItems.add(item)
        }
        // The whole list is rebound so that the adapter redraws the markers for both the newly
        // chosen item and any item that lost its selection.
        itemAdapter.notifyDataSetChanged()
        // Matching ignores case, so an item whose optionId is "dd" counts as a new bank account
        // and brings up the agreement row.
        if (selectedItems.any {
                it.optionId.equals(NEW_CREDIT_CARD, true) || it.optionId.equals(
                    NEW_BANK_ACCOUNT,
                    true
                )
            }
        ) {
            requireView().findViewById<LinearLayout>(R.id.layAgreement).makeVisible()
        } else
            requireView().findViewById<LinearLayout>(R.id.layAgreement).makeGone()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume. It fires the back callback only on key
        // release, so one press triggers it once. Returning false leaves the key to the dialog's
        // default back handling, which still runs.
        dialog?.let {
            dialog!!.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    chooseOnBackPress?.onBackPress()
                }
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Called in onStart because the dialog window exists by then, so setLayout takes
            // effect on the shown window.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window?.setLayout(
                width,
                height
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // Order matters: initViews and setupOptionsView read the fields that initArguments fills.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        setupOptionsView()
    }

    private fun initArguments() {
        arguments?.let {
            pageTitle = it.getString(
                EXTRA_TITLE,
                ""
            )
            btnTitle = it.getString(
                EXTRA_BUTTON_TITLE,
                ""
            )
            searchHint = it.getString(
                EXTRA_SEARCH_HINT,
                ""
            )
            // If the key is missing, getInt returns 0, which the navigation-style lookups treat as
            // BACK.
            navBtnStyle = it.getInt(EXTRA_NAV_BUTTON_STYLE)
            isMultiChoice = it.getBoolean(EXTRA_IS_MULTI_CHOICE, false)
            enableSearch = it.getBoolean(EXTRA_ENABLE_SEARCH, false)
            // A missing list becomes empty rather than null. Builder.show refuses an empty items
            // list, but a Bundle from elsewhere might not.
            items = it.getParcelableArrayList(
                EXTRA_ITEMS
            ) ?: arrayListOf()
            selectedItems = it.getParcelableArrayList(
                EXTRA_SELECTED_ITEMS
            )
                ?: arrayListOf()
        }
    }

    private fun initViews(view: View) {
        // The row starts hidden and is only shown from onItemSelected, so it stays hidden even if
        // a preselected item is a new card or account.
        requireView().findViewById<LinearLayout>(R.id.layAgreement)?.makeGone()
        // The toolbar's left icon dismisses the dialog first and then runs the back callback, if
        // one was supplied.
        val toolBarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(GlobalAccess.globalAppContext.getString(R.string.scm_arrow_left), {
                dismissAllowingStateLoss()
                chooseOnBackPress?.onBackPress()
            }, 1, Utility.getResourceString(R.string.go_back))
            .setCenterHeaderText(pageTitle)
            .setToolBarAccessibilityText(pageTitle)
        ToolbarUtils.manageToolbarInsideView(context as Activity, toolBarData, view)
        // An empty label keeps whatever text the layout gives the Done button.
        if (btnTitle.isNotEmpty()) {
            requireView().findViewById<SCMButton>(R.id.btnDone)?.text = btnTitle
        }
        rvOption = view.findViewById(R.id.rvOptionItem)
        searchView = view.findViewById(R.id.searchView)
        // The query listener is attached only when search is enabled, so a hidden search view
        // never filters the list.
        if (enableSearch) {
            searchView?.makeVisible()
            setupSearchView()
        } else
            searchView?.makeGone()

        val ssb2: SpannableString = SpannableString("direct debit terms and conditions")
        ssb2.setSpan(clickableSpan, 0, ssb2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // updateDrawState in clickableSpan turns underlining off, so the underline comes from this
        // separate span, which is added after it.
        ssb2.setSpan(UnderlineSpan(), 0, ssb2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<SCMTextView>(R.id.txtAgreementText)!!
            .setText(TextUtils.expandTemplate("I agree with the ^1", ssb2))

        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        requireView().findViewById<SCMTextView>(R.id.txtAgreementText)!!
            .setMovementMethod(LinkMovementMethod.getInstance());

    }

    var clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // This clears any click the TextView had already queued, so tapping the link does not
            // also fire the view's own click handling.
            widget.cancelPendingInputEvents()
            Utility.openPDFWithUrl(
                activity!!,
                Utility.getDirectDebitTermsUrl(),
                "Direct Debit Terms & Conditions"
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds);
            ds.isUnderlineText = false;
        }
    };

    /**
     * Gives the spoken label for the navigation button style; any value other than CLOSE gives
     * "Back".
     */
    private fun getNavBtnDescription(): String {
        return when (navBtnStyle) {
            NAVIGATION_BUTTON_STYLE_BACK -> "Back"
            NAVIGATION_BUTTON_STYLE_CLOSE -> "Close"
            else -> "Back"
        }
    }

    /**
     * Gives the icon glyph string for the navigation button style, with the same fallback to the
     * back arrow.
     */
    private fun getNavBtnIconText(): String {
        return when (navBtnStyle) {
            NAVIGATION_BUTTON_STYLE_BACK -> getString(R.string.scm_arrow_back)
            NAVIGATION_BUTTON_STYLE_CLOSE -> getString(R.string.scm_cross_icon)
            else -> getString(R.string.scm_arrow_back)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_edit_payment_details_dialog,
            container,
            false
        )
    }

    private fun setListenerOnWidgets(view: View) {
        // Done checks in three steps: an empty selection shows an alert, a new card or account
        // needs the agreement ticked, and anything else closes the dialog and reports.
        view.findViewById<Button>(com.sus.scm_iid.R.id.btnDone)?.setOnClickListener {

            if (selectedItems.size > 0) {
                // Only the first selected item decides whether the checkbox is required. With a
                // selection of [DD, other] the box must be ticked; with [other, DD] it need not
                // be.
                if (selectedItems.get(0).optionId.equals(NEW_CREDIT_CARD, true) || selectedItems.get(
                        0
                    ).optionId.equals(
                        NEW_BANK_ACCOUNT,
                        true
                    )
                )
                    // If the box is unchecked, an alert is shown and the dialog stays open with
                    // the selection unchanged.
                    if (requireView().findViewById<SCMCheckBox>(R.id.chkAgreement)
                            .isChecked
                    ) {
                        dismissAndSetSelectedItem()
                    } else
                        SCMAlertDialog.showDialog(
                            "Please accept Terms and Conditions.",
                            activity!!
                        )
                else
                    dismissAndSetSelectedItem()
            } else
                SCMAlertDialog.showDialog(
                    Utility.getResourceString(R.string.please_select_atleast_one),
                    activity!!
                )

        }
    }

    /**
     * Called only after Done has confirmed that selectedItems is not empty, so selectedItems[0]
     * exists in single-choice mode.
     */
    private fun dismissAndSetSelectedItem() {
        dismissAllowingStateLoss()
        if (isMultiChoice) {
            multiChoiceListener?.onItemSelected(selectedItems)
        } else {
            singleChoiceListener?.onItemSelected(selectedItems[0])
        }
    }

    private fun setupOptionsView() {
        val mLayoutManager = LinearLayoutManager(context)
        rvOption?.layoutManager = mLayoutManager
        // Passing this as the listener routes item taps to onItemSelected, which keeps the
        // selection state.
        itemAdapter = ItemAdapter(
            items,
            selectedItems,
            this
        )
        // Adds a 16dp gap between rows.
        rvOption?.addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp)))
        rvOption?.adapter = itemAdapter
    }

    private fun setupSearchView() {
        // Without a hint, the search view keeps any hint set in the layout.
        if (searchHint.isNonEmptyString()) {
            searchView?.queryHint = searchHint
        }
        searchView?.setOnQueryTextListener(queryTextListener)
    }

    /**
     * Collects settings and builds the fragment in show. Everything except the listeners and the
     * back callback goes into the arguments Bundle.
     */
    open class Builder {
        private var title: String = ""
        private var btnLabel: String = ""
        private var items: ArrayList<OptionItem> = arrayListOf()
        private var multiChoiceListener: MultiChoiceItemSelectionListener? = null
        private var singleChoiceListener: SingleChoiceItemSelectionListener? = null
        private var chooseOnBackPress: ChooseOnBackPress? = null
        private var isMultiChoice: Boolean = false
        private var selectedItems: ArrayList<OptionItem> = arrayListOf()
        private var navigationButtonStyle = NAVIGATION_BUTTON_STYLE_BACK
        private var enableSearch = false
        private var searchHint = ""

        /**
         * Turns search on; the hint defaults to empty, which leaves the layout's hint in place.
         */
        fun enableSearch(searchHint: String = ""): Builder {
            this.enableSearch = true
            this.searchHint = searchHint
            return this
        }

        /**
         * Set if @param multiChoice is allowed
         */
        fun multiChoice(
            items: ArrayList<OptionItem>,
            multiChoiceListener: MultiChoiceItemSelectionListener?,
            selected: ArrayList<OptionItem>? = null,
            chooseOnBackPress: ChooseOnBackPress? = null,
        ): Builder {
            // Stores a reference to the caller's items list, but copies the selected elements into
            // the Builder's own list. Calling this twice adds to the earlier selection.
            this.items = items
            if (!selected.isNullOrEmpty()) {
                this.selectedItems.addAll(selected)
            }
            this.multiChoiceListener = multiChoiceListener
            this.chooseOnBackPress = chooseOnBackPress
            this.isMultiChoice = true
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun buttonLabel(btnLabel: String): Builder {
            this.btnLabel = btnLabel
            return this
        }


        /**
         * Sets single-choice mode. Whichever of singleChoice and multiChoice is called last
         * decides the mode.
         */
        fun singleChoice(
            items: ArrayList<OptionItem>,
            singleChoiceListener: SingleChoiceItemSelectionListener?,
            item: OptionItem? = null,
            chooseOnBackPress: ChooseOnBackPress? = null
        ): Builder {
            this.items = items
            // A null item leaves any earlier selection as it was; a non-null item replaces it with
            // a one-element list.
            if (item != null) {
                this.selectedItems =
                    arrayListOf(item)
            }
            this.singleChoiceListener = singleChoiceListener
            this.chooseOnBackPress = chooseOnBackPress
            this.isMultiChoice = false
            return this
        }

        /**
         * Values other than the two style constants are ignored, and the previous style is kept.
         */
        fun navigationButtonStyle(@NavigationButtonStyle style: Int): Builder {
            if (style == NAVIGATION_BUTTON_STYLE_BACK ||
                style == NAVIGATION_BUTTON_STYLE_CLOSE
            ) {
                this.navigationButtonStyle = style
            }

            return this
        }

        /**
         * Option @param items is mandatory to Filter from list
         * if empty then it will throw {@link IllegalArgumentException}
         */
        fun show(fragmentManager: FragmentManager) {
            require(!items.isNullOrEmpty()) { "Option items list can not be empty." }
            val options = EditPaymentDetailsDialogFragment()

            // Only the values stored in this Bundle survive when the system recreates the
            // fragment.
            val args = Bundle()
            args.putString(
                EXTRA_TITLE,
                title
            )
            args.putString(
                EXTRA_BUTTON_TITLE,
                btnLabel
            )
            args.putParcelableArrayList(
                EXTRA_ITEMS,
                items
            )
            args.putParcelableArrayList(
                EXTRA_SELECTED_ITEMS,
                selectedItems
            )
            args.putBoolean(
                EXTRA_IS_MULTI_CHOICE,
                isMultiChoice
            )
            args.putInt(
                EXTRA_NAV_BUTTON_STYLE,
                navigationButtonStyle
            )
            args.putBoolean(
                EXTRA_ENABLE_SEARCH,
                enableSearch
            )
            args.putString(
                EXTRA_SEARCH_HINT,
                searchHint
            )
            options.arguments = args
            // Only the listener that matches the chosen mode is attached; the other stays null on
            // the fragment.
            if (isMultiChoice) {
                options.multiChoiceListener = multiChoiceListener
            } else {
                options.singleChoiceListener = singleChoiceListener
            }
            options.chooseOnBackPress = chooseOnBackPress

            // Shown under TAG, so callers can look it up through the same FragmentManager.
            options.show(
                fragmentManager,
                TAG
            )
        }
    }

}

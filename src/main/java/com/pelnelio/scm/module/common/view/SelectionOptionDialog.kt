/*
 * Shows a titled, two-column grid of selectable options with a description line, a toolbar back
 * icon and tap callbacks. Callers fill a serializable builder, which travels in the fragment's
 * arguments under one key. onViewCreated reads the builder back, then builds the toolbar, the grid
 * and the adapter from it. The listener for taps and back presses is held only in a field that
 * showDialog assigns, not in the arguments.
 */
package com.pelnelio.scm.module.common.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.GridSpacingItemDecoration
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMTextView

import java.io.Serializable

class SelectionOptionDialog : BaseDialogFragment() {

    companion object {
        const val TAG: String = "SelectionOptionDialog"
        val BUNDLE_DATA_KEY: String = "BUNDLE_DATA_KEY"

        /**
         * The whole builder, option list included, is stored as one Serializable, so every
         * SelectionOptionItem it holds must serialize as well.
         */
        fun getBundleArguments(builder: SelectionOptionDialogBuilder): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_DATA_KEY, builder)
            return bundle
        }

        /**
         * Without a bundle, builderData stays null: the title is empty and no description or rows
         * are bound. No listener is set on this path, so taps and back presses reach no callback.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle? = null): DialogFragment {
            val dialog = SelectionOptionDialog()
            if (bundle != null) {
                dialog.arguments = bundle
            }
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }

    private var builderData: SelectionOptionDialogBuilder? = null
    private var onItemClickListener: OnItemClickListener? = null
    private val bottomListSpanCount = 2

    /**
     * Each setter returns this so calls can be chained. isDialogDismissItself defaults to true,
     * which closes the dialog on a tap before the listener runs.
     */
    class SelectionOptionDialogBuilder : java.io.Serializable {
        var optionListItem: ArrayList<SelectionOptionItem>? = null
        var dialogTitle: String = ""
        var descriptionMessage: String = ""
        var isDialogDismissItself   = true

        fun setOptionList(optionListItem: ArrayList<SelectionOptionItem>): SelectionOptionDialogBuilder {
            this.optionListItem = optionListItem
            return this
        }

        fun setDialogTitle(dialogTitle: String): SelectionOptionDialogBuilder {
            this.dialogTitle = dialogTitle
            return this
        }

        fun setDescriptionMessage(descriptionMessage: String): SelectionOptionDialogBuilder {
            this.descriptionMessage = descriptionMessage
            return this
        }

        fun setDialogDismissItself(isDialogDismissItself: Boolean): SelectionOptionDialogBuilder {
            this.isDialogDismissItself = isDialogDismissItself
            return this
        }


        fun showDialog(fragmentManager: FragmentManager, listener: OnItemClickListener? = null) {
            val dialog = SelectionOptionDialog()
            dialog.arguments = getBundleArguments(this)
            dialog.onItemClickListener = listener
            dialog.show(fragmentManager, TAG)
        }
    }

    /**
     * The default colours are computed at construction. The theme colour string must be one
     * Color.parseColor accepts, or creating an item throws IllegalArgumentException.
     */
    open class SelectionOptionItem(
        var itemId: String,
        var optionIconText: String,
        var optionIconColor: Int = Color.parseColor(SCMUIUtils.getThemeColor()),
        var optionText: String,
        var optionTextColor: Int = ColorUtils.getColor(R.color.black)
    ) : Serializable

    /**
     * The tapped item comes with the dialog itself, so a handler can dismiss it when
     * self-dismissal is off. onBackPress fires for both the toolbar icon and the hardware back
     * key.
     */
    interface OnItemClickListener {
        fun onItemClickListener(item: SelectionOptionItem, dialogFragment: DialogFragment)
        fun onBackPress()
    }

    /**
     * A missing entry leaves builderData null, and later steps fall back to empty values. A value
     * of another Serializable type under the same key fails the cast with ClassCastException.
     */
    private fun initArguments() {
        if (arguments != null) {
            builderData = if (arguments!!.getSerializable(BUNDLE_DATA_KEY) != null)
                arguments!!.getSerializable(BUNDLE_DATA_KEY) as SelectionOptionDialogBuilder else null
        }
    }

    /**
     * A null option list becomes an empty one, so the adapter reports zero rows.
     */
    private fun setUIData() {
        builderData?.run {
            requireView().findViewById<SCMTextView>(R.id.txtDescription).text = descriptionMessage
            setAdapter(optionListItem ?: arrayListOf())
        }
    }

    /**
     * With two spans, rows fill left to right; five items, for example, give three rows, the last
     * with one cell.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvOptionList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvOptionList).layoutManager =
            GridLayoutManager(activity, bottomListSpanCount, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvOptionList).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvOptionList)
            .addItemDecoration(
                GridSpacingItemDecoration(
                    bottomListSpanCount,
                    SCMUIUtils.getDimen(R.dimen.margin_10dp),
                    false
                )
            )
    }

    /**
     * The toolbar is built only when the context is an Activity. The back icon reports onBackPress
     * first and then dismisses allowing state loss, which avoids an exception when state is
     * already saved.
     */
    private fun setUpToolbar(view: View) {
        val data = ToolbarUtils.ToolbarData().setLeftIconText(GlobalAccess.globalAppContext.getString(R.string.scm_arrow_left), {
            onItemClickListener?.onBackPress()
            dismissAllowingStateLoss()
        }, 1, Utility.getResourceString(R.string.go_back)).setCenterHeaderText(builderData?.dialogTitle ?: "")
            .setToolBarAccessibilityText(builderData?.dialogTitle ?: "").setElevation()
        if (context is Activity) {
            ToolbarUtils.manageToolbarInsideView(context as Activity, data, view)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only ACTION_UP is reported, so one press gives one onBackPress call instead of one for
        // down and one for up. Returning false leaves the key unconsumed, so the dialog's own back
        // handling still runs.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onItemClickListener?.onBackPress()
            }
            false
        }
    }

    /**
     * initArguments must run first, because the toolbar title and setUIData both read builderData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setUpToolbar(view)
        setUpRecycleView()
        setUIData()
    }

    // set recycleview adapter
    private fun setAdapter(list: ArrayList<SelectionOptionItem>) {
        // The adapter is attached only while the fragment has a context.
        if (context != null)
            requireView().findViewById<RecyclerView>(R.id.rcvOptionList).adapter = OptionAdapter(context!!, list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.selection_option_dialog, container, false)
    }

    inner class OptionAdapter(context: Context, var optionListItem: java.util.ArrayList<SelectionOptionItem>) :
        RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

        private var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setUIData(optionListItem[position])
        }

        // inflates the row layout from xml when needed
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflating with a null parent means the row root's layout_* attributes are not
            // applied; RecyclerView supplies default layout params.
            val view = this.mInflater!!.inflate(R.layout.common_selection_cell, null)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return optionListItem.size
        }

        // stores widget for each row.
        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

             var icModuleIcon = itemView.findViewById<TextView>(R.id.icModuleIcon)
             var tvModuleName = itemView.findViewById<TextView>(R.id.tvModuleName)

            /**
             * Built once per holder and reused on every rebind of that holder.
             */
            private val itemDrawable: Drawable by lazy {
                SCMUIUtils.getOptionItemDrawable(itemView.context)
            }

            fun setUIData(optionItem: SelectionOptionItem) {
                icModuleIcon.text = optionItem.optionIconText
                icModuleIcon.setTextColor(optionItem.optionIconColor)
                tvModuleName.text = optionItem.optionText
                tvModuleName.setTextColor(optionItem.optionTextColor)
                itemView.background = itemDrawable

                // The listener is replaced on each bind so it captures the current item. Using !=
                // false makes a null builder count as dismissing. Dismissal happens before the
                // callback, so the handler receives a dialog that is already closing.
                itemView.setOnClickListener {
                    if (builderData?.isDialogDismissItself != false)
                    dismissAllowingStateLoss()

                    onItemClickListener?.onItemClickListener(optionItem, this@SelectionOptionDialog)
                }
            }
        }
    }
}

/*
 * Shows a comparison card made of a heading text and a nested RecyclerView of
 * BillComparisionItemAdapterDelegate rows. onCreateViewHolder inflates the card through one lazily
 * created module that all holders share. onBindViewHolder calls the module's bindData, which finds
 * the views again, configures the nested list, sets the heading from ModuleData.data and installs
 * a new adapter. The nested rows are fixed texts, and isForComparision only chooses which of two
 * pairs is shown. Because the module is shared, its view fields always point at the item view
 * bound last.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder

class LastMonthComparisionAdapterDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    private val module by lazy { MyAdapterDelegateModule() }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var tvLastMonthComparision: SCMTextView? = null
        private var rcvComparision: RecyclerView? = null

        private var inflatedView: View? = null


        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.bill_last_month_comparision_cell_item,
                group,
                false
            )
        }

        override fun cleanUp() {

        }


        /**
         * Runs on every bind; each call sets a fresh layout manager and adds the divider
         * decoration only if none is present yet.
         */
        private fun bindViews(itemView: View) {
            // Overwrites the shared fields on every bind, so they always belong to the row being
            // bound now.
            inflatedView = itemView
            tvLastMonthComparision = inflatedView?.findViewById(R.id.tvLastMonthComparision)
            rcvComparision = inflatedView?.findViewById(R.id.rcvComparision)
            // A new LinearLayoutManager is vertical by default, and its orientation is what the
            // divider below is built for.
            rcvComparision?.layoutManager = LinearLayoutManager(itemView.context)
            // Checking itemDecorationCount stops repeated binds of a reused view from stacking
            // dividers. The divider is a rectangle margin_2dp high, filled with the theme's
            // divider color.
            if (rcvComparision?.itemDecorationCount == 0) rcvComparision?.addItemDecoration(
                DividerItemDecoration(
                    itemView.context,
                    (rcvComparision!!.layoutManager as LinearLayoutManager).orientation
                )
                    .also {
                        it.setDrawable(
                            DrawableBuilder()
                                .rectangle()
                                .height(SCMUIUtils.getDimen(R.dimen.margin_2dp))
                                .baseDrawable(ColorDrawable(ColorUtils.getDividerColor(itemView.context)))
                                .build()
                        )
                    })
        }

        /**
         * The two rows depend only on isForComparision, never on data. For example, true yields
         * the electricity-up and gas-down rows, and false yields the cooling and gas-down rows,
         * each paired with a string resource as the second argument.
         */
        private fun setupAdapter(moduleData: ModuleData) {
            val list = if (moduleData.isForComparision) {
                arrayListOf<AdapterDelegateModuleItem>(
                    BillComparisionItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        "Electricity is up 3% ($3.12)",
                        SCMUIUtils.getString(R.string.scm_usage_up)
                    ),
                    BillComparisionItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        "Gas is down 2% ($1.12)",
                        SCMUIUtils.getString(R.string.scm_usage_down)
                    )
                )
            } else {
                arrayListOf<AdapterDelegateModuleItem>(
                    BillComparisionItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        "You likely used more cooling due to hot weather",
                        SCMUIUtils.getString(R.string.scm_cooling)
                    ),
                    BillComparisionItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        "Gas is down 2% ($8.88)",
                        SCMUIUtils.getString(R.string.scm_usage_down)
                    )
                )
            }
            val alertList: List<AdapterDelegateModuleItem> = list
            // The nested manager has a single delegate, BillComparisionItemAdapterDelegate,
            // registered under key 4.
            val manager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
            manager.addDelegate(
                4,
                BillComparisionItemAdapterDelegate()
            )
            // Each bind sets a fresh BasicRecyclerViewAdapter, which replaces the previous adapter
            // and its list.
            rcvComparision?.adapter = BasicRecyclerViewAdapter(alertList, manager)
        }

        /**
         * bindViews runs first so the heading and the adapter go to this item's views. The safe
         * calls skip quietly when a view is missing.
         */
        fun bindData(itemView: View, moduleData: ModuleData) {
            bindViews(itemView)
            tvLastMonthComparision?.text = moduleData.data
            setupAdapter(moduleData)
        }

        /**
         * isForComparision defaults to true, so ModuleData("...") shows the electricity-up and
         * gas-down pair.
         */
        data class ModuleData(
            var data: String,
            val isForComparision: Boolean = true
        ) : AdapterDelegateModuleItem
    }

    /**
     * Forwards the detach to the module's cleanUp after the base handling. The cast assumes the
     * holder was built by this delegate.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        item: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Claims only this module's ModuleData, which is what keeps the cast in onBindViewHolder
        // valid.
        return item[position] is MyAdapterDelegateModule.ModuleData
    }


    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {
        fun bindData(moduleData: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, moduleData)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }


    /**
     * Payloads are ignored, so every bind rebuilds the nested list from the start.
     */
    override fun onBindViewHolder(
        item: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(
            item[position] as MyAdapterDelegateModule.ModuleData
        )
    }

    /**
     * parent is passed only for the layout params; the inflated card is not attached here.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }
}

/*
 * Renders a RecyclerView row for each ModuleData item as a time-of-use cell with three coloured
 * progress bars. A lazily built module is shared by every view holder this delegate creates. The
 * module inflates the layout, and the holder hands each bind and each detach back to it. Binding
 * sets fixed bar values on the row's view, and the module keeps that view in a field that each
 * later bind overwrites.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class TimeOfUseAdapterDelegate(private var callback: TimeOfUseCallback?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and then reused by all holders, so its view and progress-bar fields
     * belong to no single row.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Only ModuleData positions are claimed here, which is what lets onBindViewHolder cast the
        // item and holder without checking.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val moduleItem = items[position]
        (holder as ModuleViewHolder).bindData(
            moduleItem as MyAdapterDelegateModule.ModuleData,
            callback
        )
    }

    /**
     * Runs for any holder of this delegate leaving the window, and since the module is shared, the
     * cleanup reaches the module and not one row's state.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    interface TimeOfUseCallback {
        fun viewUsage()
    }

    internal class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: TimeOfUseCallback?) {
            module.bindData(itemView, data, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    internal class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(var data: String) : AdapterDelegateModuleItem
        private var inflatedView: View? = null
        private var progressBar: ProgressBar? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            // The parent is passed for layout params only; RecyclerView attaches the returned view
            // itself.
            val inflatedView = layoutInflater.inflate(R.layout.usage_time_of_use_cell, group, false)
            return inflatedView
        }

        // Fills the three peak bars with fixed shares (on-peak, off-peak, super off-peak).
        private fun bindViews(inflatedView: View) {
            // Kept so the lookups below search this row, replacing whichever row was bound before.
            this.inflatedView = inflatedView
            SCMUIUtils.initProgressBar(ColorUtils.getColor(R.color.on_peak), this.inflatedView?.findViewById(R.id.layProgressOnPeak1), 60)
            SCMUIUtils.initProgressBar(ColorUtils.getColor(R.color.off_peak), this.inflatedView?.findViewById(R.id.layProgressOnPeak2), 30)
            SCMUIUtils.initProgressBar(ColorUtils.getColor(R.color.super_off_peak), this.inflatedView?.findViewById(R.id.layProgressOnPeak3), 10)
        }

        fun bindData(itemView: View, data: ModuleData, callback: TimeOfUseCallback?) {
            // Each bind redraws the bars on the given view, so a recycled row gets the same 60, 30
            // and 10 values again.
            bindViews(itemView)
        }

        override fun cleanUp() {}
    }
}

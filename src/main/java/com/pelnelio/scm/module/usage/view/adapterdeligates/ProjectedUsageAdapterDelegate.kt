/*
 * Renders the projected-usage cell for a delegate-driven RecyclerView. isForViewType claims this
 * cell's ModuleData items, and onCreateViewHolder inflates the cell through the module.
 * onBindViewHolder hands the holder's view to that module, which sets up a progress bar in the
 * projected-usage colour. The callback is passed along into binding.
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

class ProjectedUsageAdapterDelegate constructor(
    private var callback: ProjectedUsageCallback?
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    interface ProjectedUsageCallback {
        fun viewUsage()
    }

    /**
     * Created on first use, this one module is shared by every holder this delegate creates, so
     * its fields describe whichever cell was handled last.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }


    /**
     * Matching is by class, and each delegate has its own nested ModuleData type, so the three
     * cells never claim each other's items.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).apply {
            // The cast assumes the holder came from onCreateViewHolder below. Payloads are not
            // read, so every bind redoes the whole setup.
            bindData(items[position] as MyAdapterDelegateModule.ModuleData, callback)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: ProjectedUsageCallback?) {
            module.bindData(itemView, data, callback)

        }

        fun cleanUpUI() {
            module.cleanUp()

        }
    }


    /**
     * Runs the module's cleanUp on each detach. With the empty cleanUp below, nothing is released.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var progressBar: ProgressBar? = null


        /**
         * The string is a placeholder that binding never reads.
         */
        data class ModuleData(var data: String) : AdapterDelegateModuleItem

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.usage_projected_usage_cell,
                parent,
                false
            )

        }

        fun bindData(itemView: View, data: ModuleData, callback: ProjectedUsageCallback?) {
            bindViews(itemView)
        }

        /**
         * Stores the bound view in the shared module and initialises the layProgress bar with the
         * projected-usage colour and the value 10. Because holders share the module, inflatedView
         * always points at the cell bound most recently.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            SCMUIUtils.initProgressBar(
                ColorUtils.getColor(R.color.projected_usage),
                this.inflatedView?.findViewById(R.id.layProgress),
                10
            )
        }

        override fun cleanUp() {}

    }


}

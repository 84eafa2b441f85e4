/*
 * Adapter delegate that claims ModuleData items and shows each one as a load-more row.
 * isForViewType matches positions by that type, and onCreateViewHolder inflates the row through a
 * single lazily created module. Binding and detaching are forwarded through ModuleViewHolder to
 * that same module. Every holder this delegate creates shares the one module instance, so any view
 * the module stores belongs to the most recently bound row.
 */
package com.pelnelio.scm.module.common.view.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class LoadMoreItemAdapterDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {


    /**
     * Created on first use and then shared by every view holder this delegate creates.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * The module inflates the row without attaching it to parent, because the RecyclerView adds
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Both casts rely on isForViewType having matched this position to ModuleData; payloads are
     * ignored, so every bind is a full bind.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    /**
     * Calls the superclass first, then lets the shared module clean up.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }


    class MyAdapterDelegateModule() : AdapterDelegateModule() {

        data class ModuleData(
            val label : String = ""
        ) : AdapterDelegateModuleItem

        private var inflatedView: View? = null

        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
        }

        /**
         * Saves this row's view as the shared module's current inflated view.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            val inflatedView = layoutInflater.inflate(R.layout.load_more_item_view, group, false)
            return inflatedView
        }

        override fun cleanUp() {

        }
    }

}

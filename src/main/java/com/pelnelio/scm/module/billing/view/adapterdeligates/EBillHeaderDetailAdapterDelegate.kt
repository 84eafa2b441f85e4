/*
 * Shows a fixed header row in the e-bill list. isForViewType picks the row for any of this file's
 * ModuleData entries, and the cell_ebill_header_details layout is inflated through a lazily
 * created module shared by all holders. Binding only stores the item view and sets no content, so
 * what the row shows comes from the layout itself.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class EBillHeaderDetailAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    private val moduleLazy = lazy { MyAdapterDelegateModule() }
    private val module: MyAdapterDelegateModule by moduleLazy

    /**
     * Both delegates use the same class names, so entries are told apart only by which nested
     * ModuleData type they are.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * The casts assume isForViewType matched this position; payloads are ignored.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>, position: Int,
        holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * The cleanUp it calls is empty, so nothing is reset when a header row scrolls out of view.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null

        /**
         * Only remembers the root. Because the module is shared, this field holds the view of the
         * header bound last.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
        }

        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)

        }

        override fun cleanUp() {

        }

        /**
         * Passing false for attachToRoot lets RecyclerView attach the view itself while still
         * applying the parent's layout params.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_ebill_header_details, group, false)
        }

        data class ModuleData(
            val value: String

        ) : AdapterDelegateModuleItem
    }
}

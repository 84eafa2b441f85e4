/*
 * Shows review items in a RecyclerView through the project's adapter-delegate scheme.
 * isForViewType claims list entries that are ModuleData, and onCreateViewHolder inflates the cell
 * through one lazily created module. onBindViewHolder hands the entry to the holder, which passes
 * it to that same module to fill in the title, subtitle and icon text. When a view detaches from
 * the window, the module's cleanUp is called.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.success.model.ReviewItem

class ReviewItemAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module instance is shared by every holder this delegate creates, so the view fields it
     * caches refer to whichever row was bound last.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Matches by runtime type, so any other AdapterDelegateModuleItem at this position is left
        // to other delegates.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The parent is used only for layout parameters, because init inflates with attachToRoot
        // false and the RecyclerView adds the view itself.
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    /**
     * The casts assume that isForViewType already accepted this position and that this delegate
     * created the holder; payloads are ignored, so the row is always rebound in full.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(val reviewItem: ReviewItem) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var tvTitle: TextView? = null
        private var tvSubTitle: TextView? = null
        private var tvIcon: IconTextView? = null

        /**
         * Caches the three child views of the given row; a missing id leaves that field null, and
         * the safe calls in bindData then skip that text.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvTitle = this.inflatedView?.findViewById(R.id.lblTitle)
            tvSubTitle = this.inflatedView?.findViewById(R.id.tvSubTitle)
            tvIcon = this.inflatedView?.findViewById(R.id.icon)
        }

        fun bindData(itemView: View, data: ModuleData) {
            // The views are looked up again on every bind because the shared module's fields may
            // still point at another row.
            bindViews(itemView)
            tvTitle?.text = data.reviewItem.title
            tvSubTitle?.text = data.reviewItem.subTitle
            tvIcon?.text = data.reviewItem.icon
        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(
                R.layout.cell_dynamic_form_review_item,
                group,
                false
            )
        }

        override fun cleanUp() {

        }
    }
}

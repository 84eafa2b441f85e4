/*
 * Adapter delegate that shows ReviewItem entries inside a RecyclerView list of mixed module items.
 * It claims positions holding ModuleData and inflates review_item_view through a single lazily
 * created module. On each bind it looks up the title, subtitle and icon views in the row and
 * copies the ReviewItem's title, subTitle and icon into them. All holders share that one module,
 * so its view fields are overwritten on every bind and always point at the last bound row.
 */
package com.pelnelio.scm.module.common.view.adapterdelegate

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

class ReviewItemAdapterDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {


    /**
     * Created on first use and then reused by every holder this delegate creates.
     */
    private val module by lazy { ReviewItemAdapterDelegate.MyAdapterDelegateModule() }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ReviewItemAdapterDelegate.ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }

    /**
     * The casts assume isForViewType returned true for this position; payloads are not used, so
     * every bind rewrites all three texts.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ReviewItemAdapterDelegate.ModuleViewHolder).bindData(items[position] as ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData)
    }

    /**
     * The superclass runs before the module's cleanUp.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ReviewItemAdapterDelegate.ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: ReviewItemAdapterDelegate.MyAdapterDelegateModule
    ) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: ReviewItemAdapterDelegate.MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }


    class MyAdapterDelegateModule() : AdapterDelegateModule() {

        data class ModuleData(
            val reviewItem: ReviewItem
        ) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var tvTitle: TextView? = null
        private var tvSubTitle: TextView? = null
        private var tvIcon: IconTextView? = null

        /**
         * Views are looked up again on every bind because one module serves many rows, so the
         * fields must be refreshed for the row being bound.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvTitle = inflatedView.findViewById(R.id.lblTitle)
            tvSubTitle = inflatedView.findViewById(R.id.tvSubTitle)
            tvIcon = inflatedView.findViewById(R.id.icon)
        }

        /**
         * A view missing from the layout stays null, and the safe calls then skip its text.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            tvTitle?.text = data.reviewItem.title
            tvSubTitle?.text = data.reviewItem.subTitle
            // The icon value is set as the text of an IconTextView, not as an image.
            tvIcon?.text = data.reviewItem.icon
        }

        /**
         * Inflates without attaching to group, because the RecyclerView attaches the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            val inflatedView = layoutInflater.inflate(R.layout.review_item_view, group, false)
            return inflatedView
        }

        override fun cleanUp() {

        }
    }

}

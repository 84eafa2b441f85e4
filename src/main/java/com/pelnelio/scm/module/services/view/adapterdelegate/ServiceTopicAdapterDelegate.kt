/*
 * Shows service topics as rows in a RecyclerView list of mixed items, claiming only entries that
 * wrap a ServiceTopic in ModuleData. The delegate creates one module instance and hands that same
 * instance to every view holder it creates, so the module's view fields always point at the row
 * most recently bound. Binding fills the icon, title and optional subtitle, and wires a tap on the
 * row to the listener passed in at construction.
 */
package com.pelnelio.scm.module.services.view.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.services.model.ServiceTopic
import com.pelnelio.scm.module.services.model.ServiceUtils

class ServiceTopicAdapterDelegate(private val itemClickListener: TopicSelectionListener) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Lazy and shared: each holder from onCreateViewHolder receives this one instance, which is
     * why bindData looks the views up again on every bind instead of keeping them per row.
     */
    private val module by lazy {  MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }


    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int) =
            items[position] is MyAdapterDelegateModule.ModuleData //based on the items list and data at position return whether the viewholder created from onCreateViewHolder is for this type of data or not.

    /**
     * Payloads are not read, so every bind, partial or full, redraws the whole row.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {

        (holder as ModuleViewHolder).bindData((items[position] as MyAdapterDelegateModule.ModuleData),itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup) =
            ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, itemClickListener: TopicSelectionListener) = module.bindData(itemView, data,itemClickListener)
        fun cleanUpUI() = module.cleanUp()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        var containerView : View? = null
        var icon: TextView? = null
        var lblTitle: TextView? = null
        var tvSubTitle: TextView? = null
        var icMore: TextView? = null

        /**
         * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
            return layoutInflater.inflate(R.layout.service_topic_list_item_cell, viewGroup, false) //get your layout inflater and inflate your view here and return its view reference.
        }

        /**
         * Caches the row's child views in the shared fields; it must run before bindData reads any
         * field, because the fields may still hold the views of another row.
         */
        private fun bindViews(containerView: View) {
            this.containerView = containerView
            icon = containerView.findViewById(R.id.icon)
            lblTitle = containerView.findViewById(R.id.lblTitle)
            tvSubTitle = containerView.findViewById(R.id.tvSubTitle)
            icMore = containerView.findViewById(R.id.icMore)
            // Text size comes from an integer resource and is reapplied on every bind.
            icMore?.textSize = Utility.getResourceInt(R.integer.int_12).toFloat()

            containerView.setForegroundRipple()
        }

        fun bindData(itemView: View, data: ModuleData, itemClickListener: TopicSelectionListener) {
            bindViews(itemView)
            val item = data.data
            icon?.setText(ServiceUtils.getIconCodeByTemplateId(item.templateId))
            lblTitle?.text =  item.reasonName
            tvSubTitle?.text  = item.reasonDesc
            // Both branches are needed because rows are recycled: without the else, a row that
            // once showed a description would keep it visible for a topic that has none.
            if(item.reasonDesc.isNonEmptyString()){
                tvSubTitle?.makeVisible()
            }else{
                tvSubTitle?.makeGone()
            }
            // Replaced on each bind so a tap reports the topic now shown, not one from an earlier
            // use of this row.
            containerView?.setOnClickListener {
                itemClickListener.onTopicSelected(item)
            }
        }

        override fun cleanUp() {

        }

        /**
         * Wraps a ServiceTopic so it can sit in the adapter's item list and be recognised by
         * isForViewType.
         */
        data class ModuleData(var data: ServiceTopic) : AdapterDelegateModuleItem
    }
    interface TopicSelectionListener{
        fun onTopicSelected(topic: ServiceTopic)
    }
}

/*
 * Shows enlisted efficiency tips as RecyclerView rows through adapter delegates. The delegate
 * claims each position whose item is a MyAdapterDelegateModule.ModuleData and builds all holders
 * from one lazily created module that they share. Each bind passes the holder's itemView and data
 * into that module. The module finds the row's views again on every bind and writes the title,
 * plus the added, viewed and liked counts as HTML with bold numbers. It also connects the delete
 * and detail buttons to EnlistItemClick with the row's EfficiencyGoalDataSet.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.EfficiencyGoalDataSet

/**
 * clickLis is given to each holder when the holder is created and reaches the module only through
 * the holder's bindData.
 */
class EfficiencyEnlistedTipAdapterDelegate(
    val clickLis: EnlistItemClick
) : AdapterDelegate<List<AdapterDelegateModuleItem>>( ){
    /**
     * Every holder shares this module, so each bind overwrites its view fields.
     */
    private val module : MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        val clickLis: EnlistItemClick
    ) : BasicViewHolder(itemView, module) {
        /**
         * Passes this holder's itemView, so the shared module works on this row.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            return module.bindData(itemView,data,clickLis)
        }
        fun  cleanUpUI(){
            module.cleanUp()
        }
    }

    /**
     * Runs the module's cleanUp as the row detaches; the cast expects only this delegate's
     * holders.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * There are two callbacks, one for each button, and both receive the tip model of the row that
     * was pressed.
     */
    interface EnlistItemClick {
        fun onEnlistItemDeleteClick(data:EfficiencyGoalDataSet)
        fun onEnlistItemDetailClick(data:EfficiencyGoalDataSet)
    }

    /**
     * Matching is by item type only.
     */
    override fun isForViewType(list: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return list.get(position) is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        list: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val advertisementModuleData = list.get(position) as MyAdapterDelegateModule.ModuleData
        vh.bindData(advertisementModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module,
            clickLis
        )
    }

    class MyAdapterDelegateModule : AdapterDelegateModule(){
        private var txtTitle: SCMTextView? = null
        private var txtAdded: SCMTextView? = null
        private var txtLiked: SCMTextView? = null
        private var txtViewed: SCMTextView? = null
        private var btnDelete: IconTextView? = null
        private var btnDetail: SCMTextView? = null
        private var image:ImageView? = null

        /**
         * The view is inflated unattached because RecyclerView attaches item views itself; view
         * lookups happen on each bind in bindViews.
         */
        override fun init(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
            return layoutInflater.inflate(R.layout.enlisted_tips_layout, viewGroup, false)
        }
        override fun cleanUp() {

        }

        /**
         * The lint warning about concatenated text is suppressed because string templates build
         * the labels. With addedCount 3, txtAdded shows "Added:" followed by a bold 3; views and
         * likeCount follow the same pattern.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View,data: ModuleData, clickLis: EnlistItemClick) {
            // The fields must point at this itemView before any text or listener is set.
            bindViews(itemView)
            txtTitle?.text = data.budgetmybillList.title
            txtAdded?.text = Utility.fromHtml("Added:<b>${data.budgetmybillList.addedCount}</b>")
            txtViewed?.text = Utility.fromHtml("Viewed:<b>${data.budgetmybillList.views}</b>")
            txtLiked?.text = Utility.fromHtml("Liked:<b>${data.budgetmybillList.likeCount}</b>")

            // Both listeners capture this bind's data, so a recycled row reports the tip it
            // currently shows.
            btnDelete?.setOnClickListener {
                clickLis.onEnlistItemDeleteClick(data.budgetmybillList)
            }
            btnDetail?.setOnClickListener {
                clickLis.onEnlistItemDetailClick(data.budgetmybillList)
            }
        }

        /**
         * Finds every field by id in the given row; an id missing from the layout leaves that
         * field null, and the safe calls in bindData skip it.
         */
        fun bindViews(itemView: View){
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtAdded = itemView.findViewById(R.id.txtAdded)
            txtViewed = itemView.findViewById(R.id.txtViewed)
            txtLiked = itemView.findViewById(R.id.txtLiked)
            image = itemView.findViewById(R.id.image)
            btnDelete = itemView.findViewById(R.id.btnDelete)
            btnDetail = itemView.findViewById(R.id.btnDetail)

        }

        /**
         * Wraps one EfficiencyGoalDataSet so isForViewType can pick it out by type.
         */
        data class ModuleData(var budgetmybillList: EfficiencyGoalDataSet):AdapterDelegateModuleItem
    }
}

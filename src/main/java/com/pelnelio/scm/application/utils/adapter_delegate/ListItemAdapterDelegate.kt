/*
 * Renders list rows from ModuleData items through one MyAdapterDelegateModule that is shared by
 * every holder this delegate creates. onCreateViewHolder inflates list_item_view through the
 * module and wraps it in a ModuleViewHolder. Binding looks up the row's three text views and
 * copies the icon text, title and subtitle into them. Because the module keeps view references in
 * fields, each bind runs bindViews on the row being bound before it sets any text.
 */
package com.pelnelio.scm.application.utils.adapter_delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R

class ListItemAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created once on first use and then shared by every ModuleViewHolder from this delegate, so
     * its view fields hold the row that was bound most recently.
     */
    private val module : MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }
    /**
     * Claims a position only when its item is ModuleData, which the casts in onBindViewHolder rely
     * on.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var ivItemView: TextView? = null
        private var txtTitleView: TextView? = null
        private var txtSubTitleView: TextView? = null

        /**
         * subTitle defaults to an empty string, so binding an item without one clears the subtitle
         * view's text.
         */
        data class ModuleData(val iconText: String, val title: String, val subTitle: String = "") : AdapterDelegateModuleItem {

        }

        override fun cleanUp() {
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.list_item_view, parent, false)
        }

        fun bindData(data: ModuleData, itemView: View) {
            bindViews(itemView)
            ivItemView?.text = data.iconText
            txtTitleView?.text = data.title
            txtSubTitleView?.text = data.subTitle
        }


        private fun bindViews(viewItem: View) {
            ivItemView = viewItem.findViewById(R.id.iconText)
            txtTitleView = viewItem.findViewById(com.sus.scm_iid.R.id.tvTitle)
            txtSubTitleView = viewItem.findViewById(R.id.tvSubTitle)
        }
    }


    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(data, itemView)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }
}

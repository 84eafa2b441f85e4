/*
 * Supplies the standard menu row, which shows a MyMenuItem's icon text, title and subtitle and
 * reports a tap anywhere on the row to a MenuItemClickListener. Rows are routed here by their
 * ModuleData type and inflated through a single lazily created module. Each bind first finds and
 * restyles the row's views again, then copies the item's fields into them. Because that module is
 * shared by all holders of the delegate, its view fields hold whichever row was bound last.
 */
package com.pelnelio.scm.module.menu.view.adapter_deligate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.menu.model.MyMenuItem

class MenuListItemAdapterDelegate(private val itemClickListener: MenuItemClickListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One instance serves every holder, which is why bindViews runs on each bind instead of once
     * per holder.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }


    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }


    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            itemClickListener
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Only this delegate's own nested ModuleData qualifies, so legal rows that use a class of
        // the same name are left to their own delegate.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, itemClickListener: MenuItemClickListener) {
            module.bindData(itemView, data, itemClickListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }


    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var icon: TextView? = null
        var lblTitle: TextView? = null
        var tvSubTitle: TextView? = null
        var icMore: TextView? = null
        var containerView: View? = null

        data class ModuleData(var data: MyMenuItem) : AdapterDelegateModuleItem

        override fun init(layoutInflater: LayoutInflater, container: ViewGroup): View {
            return layoutInflater.inflate(R.layout.menu_list_item_cell, container, false)
        }

        private fun bindViews(containerView: View) {
            this.containerView = containerView
            icon = containerView.findViewById(R.id.icon)
            lblTitle = containerView.findViewById(R.id.lblTitle)
            tvSubTitle = containerView.findViewById(R.id.tvSubTitle)
            icMore = containerView.findViewById(R.id.icMore)
            // The integer resource is converted to Float and applied through TextView's textSize
            // setter, which reads it as scaled pixels; it is applied again on every bind along
            // with the other view setup.
            icMore?.textSize = Utility.getResourceInt(R.integer.int_12).toFloat()

            // The ripple goes on the whole row, matching the click listener that bindData attaches
            // to containerView.
            containerView.setForegroundRipple()

        }

        fun bindData(itemView: View, data: ModuleData, itemClickListener: MenuItemClickListener) {
            bindViews(itemView)
            data.data.apply {
                icon?.setText(iconStringResource)
                lblTitle?.text = title
                tvSubTitle?.text = subTitle
                containerView?.setOnClickListener {
                    // Inside apply, this is the MyMenuItem, so the listener receives the menu item
                    // itself rather than the module or the ModuleData wrapper.
                    itemClickListener.onItemClick(this)

                }
            }

        }

        override fun cleanUp() {
        }

    }

    interface MenuItemClickListener {
        fun onItemClick(data: MyMenuItem)
    }

}

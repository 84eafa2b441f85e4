/*
 * Supplies popup menu rows to a delegate-based RecyclerView adapter. It claims positions holding
 * ModuleData, inflates the menu_item layout through one lazily created module, and binds each
 * row's icon text, label and click handling through that module. Every ModuleViewHolder made here
 * gets the same module instance, so its view fields point at whichever row was bound last. For
 * that reason, each bind looks the views up again from the row it is binding. Clicks go to the
 * listener passed to the constructor.
 */
package com.pelnelio.scm.application.widget.popup_menu

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple

class MenuItemAdapterDelegate(private var itemClickListener: SCMPopupMenu.OnSCMMenuItemClickListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem?>>() {

    /**
     * Created on the first onCreateViewHolder and then shared by every holder this delegate
     * creates.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The cast assumes the holder came from onCreateViewHolder below; any other holder type
        // throws ClassCastException.
        val viewHolder = holder as ModuleViewHolder
        viewHolder.cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem?>, position: Int): Boolean {
        // Null entries and other AdapterDelegateModuleItem types are not claimed, so those
        // positions fall to another delegate.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem?>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind redraws the whole row.
        val viewHolder = holder as ModuleViewHolder
        viewHolder.bindData(items[position] as MyAdapterDelegateModule.ModuleData, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(itemView, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            listener: SCMPopupMenu.OnSCMMenuItemClickListener?
        ) {
            module.bindData(data, itemView, listener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var ivItemView: TextView? = null
        private var txtTitleView: TextView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.menu_item, group, false)
        }

        override fun cleanUp() {
        }

        private fun bindViews(view: View) {
            ivItemView = view.findViewById(R.id.tvMenuIcon)
            // Both ids must exist in the inflated menu_item layout; otherwise findViewById returns
            // null and the safe calls below skip that view.
            txtTitleView = view.findViewById(com.sus.scm_iid.R.id.tvLabel)
        }

        fun bindData(
            data: ModuleData,
            itemView: View,
            listener: SCMPopupMenu.OnSCMMenuItemClickListener?
        ) {
            // Needed before every bind because the shared module's fields may still hold another
            // row's views.
            bindViews(itemView)
            // When isNonEmptyString accepts iconText, the icon view shows that text; otherwise the
            // icon view is hidden with makeGone.
            if (isNonEmptyString(data.menuItem.iconText)) {
                ivItemView?.text = data.menuItem.iconText
                ivItemView?.let { makeVisible(it) }
                if (data.menuItem.changeIconColor) {
                    // Color.parseColor throws IllegalArgumentException if getButtonColor returns a
                    // string it cannot parse.
                    ivItemView?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
                }
            } else {
                ivItemView?.let { makeGone(it) }
            }
            txtTitleView?.text = data.menuItem.label
            itemView.setForegroundRipple()

            // The listener is replaced on every bind and captures this row's menuItem, so a
            // recycled view reports the item it currently shows.
            itemView.setOnClickListener {
                listener?.onSCMMenuItemClick(data.menuItem)
            }
        }

        data class ModuleData(val menuItem: SCMMenuItem) : AdapterDelegateModuleItem
    }
}

/*
 * Renders clickable rows of an outage list in an adapter-delegate RecyclerView and reports a
 * tapped row's OutageData to an optional callback. The delegate claims positions holding
 * ModuleData and inflates the cell through one lazily created module shared by all its holders. On
 * bind, the holder passes the item and the delegate's callback to that module. The module re-finds
 * the row's views, fills the customer count, title and date, and sets the click listener.
 */
package com.pelnelio.scm.module.outage.view.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.outage.model.OutageData

/**
 * callback may be null; row taps are then still received but reported nowhere.
 */
class OutageListAdapterDelegate(val callback: OutageListItemClick?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    interface OutageListItemClick {
        fun onItemClick(item: OutageData)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, click: OutageListItemClick?) {
            module.bindData(data, itemView, click)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * These fields are public and are overwritten on every bind, so outside a bind call they
         * refer to whichever row was bound last.
         */
        var outageDetail: TextView? = null
        var outageTitle: TextView? = null
        var outageCustomerAffected: TextView? = null
        var clOutageListItem: ConstraintLayout? = null
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.outage_listview_cell, group, false)
        }

        /**
         * Runs at the start of every bind, so the ripple foreground is applied again each time a
         * row is rebound.
         */
        private fun bindViews(view: View) {
            clOutageListItem = view.findViewById(R.id.clOutageListItem)
            outageDetail = view.findViewById(R.id.outageDetail)
            outageTitle = view.findViewById(R.id.outageTitle)
            outageCustomerAffected = view.findViewById(R.id.outageCustomerAffected)
            clOutageListItem?.setForegroundRipple()
        }

        fun bindData(data: ModuleData, itemView: View, click: OutageListItemClick?) {
            bindViews(itemView)
            // A count of zero shows an empty label rather than 0; any other value, for example 12,
            // is shown as the text 12.
            if (data.data.numberOfCustomerAffected == 0) {
                outageCustomerAffected?.text = ""
            } else
                outageCustomerAffected?.text = "${data.data.numberOfCustomerAffected}"
            // String templates turn the title and the date into text whatever their declared
            // types.
            outageTitle?.text = "${data.data.titleName}"
            outageDetail?.text = "${data.data.outagedate}"

            // Setting the listener on each bind replaces the one left by the row's previous item.
            // The lambda captures this bind's data, so a recycled row reports the outage it shows
            // now.
            clOutageListItem?.setOnClickListener {
                click?.onItemClick(data.data)
            }


        }


        /**
         * Empty, so detaching leaves the listener and texts in place until the row is bound again.
         */
        override fun cleanUp() {
        }


        data class ModuleData(var data: OutageData) : AdapterDelegateModuleItem


    }

    /**
     * One instance, built on first use, serves every holder this delegate creates.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }


    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        return items[i] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[i] as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }
}

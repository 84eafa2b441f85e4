/*
 * Shows payment locations in a RecyclerView through an adapter delegate. isForViewType claims only
 * ModuleData items. onCreateViewHolder inflates the cell through one lazily created module, and
 * onBindViewHolder hands each item and the optional callback to that module. The module looks up
 * its views on every bind, fills title, description and snippet text, and sets a click that passes
 * the PaymentLocation to the callback. Every view holder made by one delegate shares that single
 * module, so its view fields point at the cell bound most recently.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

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
import com.pelnelio.scm.module.billing.model.PaymentLocation

class PaymentLocationListAdapterDelegate(val callback: PaymentLocationItemCallback?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * Runs cleanUp on the shared module when a row leaves the window; cleanUp has an empty body
     * here, and the cast expects every holder to come from onCreateViewHolder below.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Returns false for any item that is not wrapped in ModuleData.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Both casts rely on isForViewType having matched this position; payloads are ignored, so
     * every bind is a full rebind.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            callback
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: PaymentLocationItemCallback?) {
            module.bindData(data, itemView, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var clOutageListItem: ConstraintLayout? = null
        var icMore: View? = null
        var description: TextView? = null
        var title: TextView? = null
        var amuText: TextView? = null

        /**
         * findViewById returns null when an id is missing from the inflated cell, and the safe
         * calls in bindData then skip that view.
         */
        private fun bindViews(view: View) {
            clOutageListItem = view.findViewById(R.id.clOutageListItem)
            description = view.findViewById(com.sus.scm_iid.R.id.description)
            title = view.findViewById(com.sus.scm_iid.R.id.title)
            icMore = view.findViewById(R.id.fwIcon)
            amuText = view.findViewById(R.id.amu_text)

        }

        override fun cleanUp() {
        }

        fun bindData(
            data: ModuleData,
            itemView: View,
            callback: PaymentLocationItemCallback?
        ) {
            // Views are looked up again on each bind because the fields belong to the shared
            // module, not to one holder, and this must run before the text assignments below.
            bindViews(itemView)
            title?.text = data.data.locationName
            // The description text comes from PaymentLocation.toString(), so it changes with that
            // class's toString.
            description?.text = data.data.toString()
            amuText?.text = data.data.snippet
            itemView.setForegroundRipple()
            // Replaces the listener from the row's earlier item; with a null callback a click does
            // nothing.
            itemView.setOnClickListener {
                callback?.onItemClick(data.data)
            }
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return layoutInflater.inflate(R.layout.payment_location_listview_cell, parent, false)
        }

        data class ModuleData(var data: PaymentLocation) : AdapterDelegateModuleItem

    }

    interface PaymentLocationItemCallback {
        fun onItemClick(data: PaymentLocation)
    }
}

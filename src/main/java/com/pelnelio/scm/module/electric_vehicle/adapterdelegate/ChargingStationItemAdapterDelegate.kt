/*
 * Shows charging stations as rows in a delegated RecyclerView list. The delegate claims items
 * wrapped in ModuleData and inflates charging_station_cell through one lazily created module. Each
 * bind fills the station's name, address and a type-based indicator color. Every view holder
 * shares that one module, so its view fields point at whichever row was bound last. Row taps go to
 * the optional listener.
 */
package com.pelnelio.scm.module.electric_vehicle.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation
import com.pelnelio.scm.module.electric_vehicle.model.EVUtils
import com.sus.scm_iid.R

/**
 * The callback may be null; rows still bind, but taps then do nothing.
 */
class ChargingStationItemAdapterDelegate(val callback: ChargingStationListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Built on first use; the same instance is handed to every view holder this delegate creates.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * The cast assumes every holder passed here came from this delegate's onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Returns false for every item type other than this module's ModuleData.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so a partial update rebinds every field.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData , callback)
    }

    /**
     * Inflates without attaching to the parent; the holder keeps the shared module.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(v, module)
    }

    interface ChargingStationListener {
        fun onStationClick(station: ChargingStation)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, listener: ChargingStationListener?) {
            module.bindData(data, itemView, listener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var tvTitle: TextView? = null
        var tvDesc: TextView? = null
        var indicatorView: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.charging_station_cell, parent, false)
        }

        private fun bindViews(view: View) {
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDesc = view.findViewById(R.id.tvDescription)
            indicatorView = view.findViewById(com.pelnelio.scm.R.id.indicatorView)

            view.setForegroundRipple()
        }

        /**
         * Views are looked up again on each bind because the module is shared; this points the
         * fields at this row before they are written.
         */
        fun bindData(data: ModuleData, itemView: View, listener: ChargingStationListener?) {
            bindViews(itemView)

            tvTitle?.text = data.data.name
            tvDesc?.text = data.data.address
            // The color is derived by EVUtils from the whole station, not only its name.
            indicatorView?.setBackgroundColor(EVUtils.getChargingStationIconColorByType(data.data))

            // The click listener is replaced on each bind, so a recycled row reports the station
            // it now shows.
            itemView.setOnClickListener {
                listener?.onStationClick(data.data)
            }
        }

        override fun cleanUp() {
        }

        /**
         * Wraps one station; the property is var, so it can be reassigned after the item is built.
         */
        data class ModuleData(var data: ChargingStation) : AdapterDelegateModuleItem
    }
}

/*
 * Shows electric vehicles as list rows. The delegate claims items wrapped in ModuleData and
 * inflates electric_vehicle_cell through one lazily created module that all its view holders
 * share. On each bind the module looks up the row's views again, then fills manufacturer, model,
 * licence plate, battery percent and a battery-level label. The view-usage button reports the
 * vehicle and the position it was bound at to the optional listener. Text colors come from the
 * theme color string, which must be parseable by Color.parseColor because it throws otherwise.
 */
package com.pelnelio.scm.module.electric_vehicle.adapterdelegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.electric_vehicle.model.ElectricVehicle
import com.sus.scm_iid.R

/**
 * The listener may be null; the usage button then does nothing when tapped.
 */
class EVItemAdapterDelegate(private var listener: ElectricVehicleClickListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Built on first use and shared by every view holder, so its fields always refer to the row
     * bound most recently.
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
     * Payloads are ignored; each bind rewrites every field of the row.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(v, module)
    }

    interface ElectricVehicleClickListener {
        fun onShowVehicleUsage(vehicle: ElectricVehicle, position: Int)
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {

        /**
         * adapterPosition is read at bind time and captured by the click listener, so a row that
         * shifts without being rebound reports its old position.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData, listener: ElectricVehicleClickListener?) {
            module.bindData(itemView, data, listener, adapterPosition)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var icBatteryStatus: IconTextView? = null
        private var tvManufacturer: TextView? = null
        private var tvModel: TextView? = null
        private var tvRemainingBattery: TextView? = null
        private var tvLicensePlate: TextView? = null
        private var btnViewUsage: Button? = null
        private var ivVehicle: AppCompatImageView? = null
        /**
         * Holds the row view from the latest bindViews call.
         */
        private var inflatedView: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.electric_vehicle_cell, parent, false)
        }

        /**
         * With a null view every field becomes null, and the safe calls in bindData then skip all
         * writes.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView

            icBatteryStatus = inflatedView?.findViewById(R.id.icBattery)
            tvManufacturer = inflatedView?.findViewById(R.id.tvManufacturer)
            tvModel = inflatedView?.findViewById(R.id.tvModel)
            tvLicensePlate = inflatedView?.findViewById(R.id.tvLicensePlate)
            tvRemainingBattery = inflatedView?.findViewById(R.id.tvRemainingBattery)
            btnViewUsage = inflatedView?.findViewById(com.pelnelio.scm.R.id.btnViewUsage)
            ivVehicle = inflatedView?.findViewById(R.id.ivVehicle)
        }

        /**
         * bindViews must run first so the shared fields point at this row's views before any text
         * or listener is set.
         */
        fun bindData(itemView: View, data: ModuleData, listener: ElectricVehicleClickListener?, adapterPosition: Int) {
            bindViews(itemView)

            icBatteryStatus?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            // toInt truncates rather than rounds; a battery level of 74.9 shows as "74%".
            tvRemainingBattery?.text = data.vehicle.remainingBattery.toInt().toString() + "%"
            tvManufacturer?.text = data.vehicle.manufacturer
            tvModel?.text = data.vehicle.model
            tvLicensePlate?.text = data.vehicle.licensePlateNumber
            btnViewUsage?.text = Utility.getLabelText(com.pelnelio.scm.R.string.ML_View_Your_Usage)
            btnViewUsage?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            // The listener is replaced on each bind, so a recycled row reports the vehicle it now
            // shows.
            btnViewUsage?.setOnClickListener { listener?.onShowVehicleUsage(data.vehicle, adapterPosition) }
            // The same drawable is set for every vehicle, whatever its data.
            ivVehicle?.setImageResource(com.pelnelio.scm.R.drawable.ic_tesla)
            // when takes the first matching range, and the ranges share endpoints: 25.0 gives low,
            // 75.0 gives half and 80.0 gives full. Values below 0, above 100, or NaN fall to else
            // and also show low.
            icBatteryStatus?.text = data.vehicle.remainingBattery.let {
                when (it) {
                    in 0.0..25.0 -> {
                        SCMUIUtils.getString(com.pelnelio.scm.R.string.scm_battery_low)
                    }
                    in 25.0..75.0 -> {
                        SCMUIUtils.getString(com.pelnelio.scm.R.string.scm_battery_half)
                    }
                    in 75.0..100.0 -> {
                        SCMUIUtils.getString(com.pelnelio.scm.R.string.scm_battery_full)
                    }
                    else -> {
                        SCMUIUtils.getString(com.pelnelio.scm.R.string.scm_battery_low)
                    }
                }

            }
        }

        override fun cleanUp() {
        }

        /**
         * Immutable wrapper around one vehicle.
         */
        data class ModuleData(val vehicle: ElectricVehicle) : AdapterDelegateModuleItem
    }
}

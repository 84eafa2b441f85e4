/*
 * Shows one energy-charge row in a RecyclerView whose items are AdapterDelegateModuleItem lists.
 * isForViewType claims positions that hold ModuleData. onCreateViewHolder inflates
 * energy_charge_cell_item through the module, and onBindViewHolder hands the item to the module,
 * which finds six labelled containers and fills each with a title and a value. One lazily created
 * module is shared by every holder this delegate creates, so its view fields are reassigned on
 * each bind and refer to the view bound most recently.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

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
import com.pelnelio.scm.module.billing.model.CurrentBillPopupUsageDetailsData

class EnergyChargeInfoDelegate :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created on first use; the same instance is passed to every ModuleViewHolder built in
     * onCreateViewHolder.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var layTariff: View? = null
        private var layDescription: View? = null
        private var layStep: View? = null
        private var layConsumption: View? = null
        private var layRate: View? = null
        private var layCharge: View? = null

        private var inflatedView: View? = null


        /**
         * attachToRoot is false so the RecyclerView attaches the row itself, while group still
         * supplies the layout params.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.energy_charge_cell_item, group, false)
        }

        override fun cleanUp() {

        }


        /**
         * Looks the six containers up again in the given item view on each call; an id missing
         * from the layout leaves its field null.
         */
        private fun bindViews(itemView: View?) {
            inflatedView = itemView
            layTariff = inflatedView?.findViewById(R.id.layTariff)
            layDescription = inflatedView?.findViewById(R.id.layDescription)
            layStep = inflatedView?.findViewById(R.id.layStep)
            layConsumption = inflatedView?.findViewById(R.id.layConsumption)
            layRate = inflatedView?.findViewById(R.id.layRate)
            layCharge = inflatedView?.findViewById(R.id.layCharge)
        }

        /**
         * Each container must hold its own lblTitle and tvSubTitle views; a null subTitle sets the
         * subtitle TextView to empty text.
         */
        private fun showContent(container: View, title :String, subTitle: String?){
            val lblTitle = container.findViewById<TextView>(R.id.lblTitle)
            val tvSubTitle = container.findViewById<TextView>(R.id.tvSubTitle)
            lblTitle.text = title
            tvSubTitle.text = subTitle
        }

        /**
         * bindViews must run first because showContent reads the fields it sets, and each !!
         * throws NullPointerException if a container was not found. The Step row always shows
         * "First", whatever the data holds.
         */
        fun bindData(itemView: View, moduleData: ModuleData) {
            bindViews(itemView)
            showContent(layTariff!!, "Tariff", moduleData.popupUsageDetailsData.tarrif)
            showContent(layDescription!!, "Description", moduleData.popupUsageDetailsData.description)
            showContent(layStep!!, "Step", "First")
            showContent(layConsumption!!, "Consumption", moduleData.popupUsageDetailsData.consumption)
            showContent(layRate!!, "Rate", moduleData.popupUsageDetailsData.rate)
            showContent(layCharge!!, "Charge", moduleData.popupUsageDetailsData.charge)
        }

        data class ModuleData(
            var popupUsageDetailsData: CurrentBillPopupUsageDetailsData
        ) : AdapterDelegateModuleItem
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        item: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Claims only this module's ModuleData, so other item types at the same position are left
        // to other delegates.
        return item[position] is MyAdapterDelegateModule.ModuleData
    }


    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {
        fun bindData(moduleData: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, moduleData)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }


    /**
     * Payloads are ignored, so every bind refills all six rows; the casts rely on isForViewType
     * having matched this position.
     */
    override fun onBindViewHolder(
        item: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(
            item[position] as MyAdapterDelegateModule.ModuleData
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }
}

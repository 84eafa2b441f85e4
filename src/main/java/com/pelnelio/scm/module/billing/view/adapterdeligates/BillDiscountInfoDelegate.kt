/*
 * Shows one discount record of the current bill in a RecyclerView as four title and subtitle rows
 * labelled Type, Applies To, Description and Amount. The delegate claims items that are its nested
 * ModuleData and binds them through the view holder into one lazily created module shared by all
 * holders. On each bind, bindViews finds the four row containers inside the item view. showContent
 * then finds a title view and a subtitle view inside each container and sets them. The titles are
 * fixed English literals rather than string resources. Detaching calls cleanUp, which does nothing
 * here.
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
import com.pelnelio.scm.module.billing.model.CurrentBillPopupDiscountDetailsData

internal class BillDiscountInfoDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {


    /**
     * Shared by every holder, so the container fields below always belong to the row bound last.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The casts assume isForViewType matched this position; otherwise a ClassCastException is
        // thrown.
        val vh = holder as ModuleViewHolder
        val data = items[position]
        vh.bindData(data as MyAdapterDelegateModule.ModuleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * These fields are overwritten by bindViews on every bind and are only used inside that
         * same bindData call.
         */
        private var inflatedView: View? = null
        private var layCharge: View? = null
        private var layDescription: View? = null
        private var layPeriod: View? = null
        private var layRate: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.service_charge_cell_item, parent, false
            )
        }

        private fun bindViews(inflatedView: View?) {
            with(inflatedView) {
                this@MyAdapterDelegateModule.inflatedView = inflatedView
                layDescription = this?.findViewById(R.id.layDescription)
                layPeriod = this@MyAdapterDelegateModule.inflatedView?.findViewById(R.id.layPeriod)
                layRate = this@MyAdapterDelegateModule.inflatedView?.findViewById(R.id.layRate)
                layCharge = this@MyAdapterDelegateModule.inflatedView?.findViewById(R.id.layCharge)

            }
        }

        /**
         * Each container must hold views with ids lblTitle and tvSubTitle. If one is missing, the
         * cast of null to TextView throws.
         */
        private fun showContent(view: View, title: String, subTitle: String) {
            // Looked up inside the given container rather than the whole cell, so the same ids can
            // repeat across the four rows.
            val lblTitle = view.findViewById<View>(R.id.lblTitle) as TextView
            val tvSubTitle = view.findViewById<View>(R.id.tvSubTitle) as TextView
            lblTitle.text = title
            tvSubTitle.text = subTitle
        }

        fun bindData(itemView: View, data: ModuleData) {
            // Must run first: the !! below throws NullPointerException if a container is still
            // null, which happens if the layout lacks that id.
            bindViews(itemView)
            showContent(layDescription!!, "Type", data.popupUsageDetailsData.description)
            showContent(layPeriod!!, "Applies To", data.popupUsageDetailsData.appliesTo)
            showContent(layRate!!, "Description", data.popupUsageDetailsData.description)
            // Values are passed to String parameters, so each field read here must be a non-null
            // String.
            showContent(layCharge!!, "Amount", data.popupUsageDetailsData.amount)
        }

        override fun cleanUp() {
        }


        /**
         * Wraps a single discount record, and bindData reads its description, appliesTo and amount
         * fields.
         */
        data class ModuleData(var popupUsageDetailsData: CurrentBillPopupDiscountDetailsData) :
            AdapterDelegateModuleItem

    }


    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView,module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }
}

/*
 * Renders tracked requests as RecyclerView rows. Positions holding this class's ModuleData are
 * claimed, rows are inflated from track_request_row through one lazily created module, and binding
 * copies the TrackResponseList fields into the row's text views. Tapping the status button passes
 * that row's TrackResponseList to OnItemClick. When a row is detached from the window, the
 * holder's cleanUpUI forwards to the module's cleanUp.
 */
package com.pelnelio.scm.module.services.adapter_delegates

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
import com.pelnelio.scm.module.services.model.TrackResponseList

class TrackRequestAdapterDelegate (val onItemClick: OnItemClick):
    AdapterDelegate<List<AdapterDelegateModuleItem>>(){

    interface OnItemClick {
        fun onItemClick(trackResponse : TrackResponseList)
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(
                LayoutInflater.from(parent.context),
                parent
            ), module
        )
    }

    /**
     * The casts assume isForViewType accepted the position and that the holder came from this
     * delegate; a mismatch throws ClassCastException. Payloads are not used, so each bind fills
     * every field.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            onItemClick
        )
    }

    /**
     * Shared by all holders of this delegate, so bindData must look up the views again on every
     * call before touching its fields.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * Casts without checking, so it expects only holders made by this delegate's
     * onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView : View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data : MyAdapterDelegateModule.ModuleData, onItemClick: OnItemClick){
            module.bindData(itemView,data,onItemClick)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule: AdapterDelegateModule(){
        data class ModuleData(var data: TrackResponseList) : AdapterDelegateModuleItem


        // Initialize UI
        private var txtRequestId: TextView? = null
        private var txtRequestType: TextView? = null
        private var txtRaisedOn: TextView? = null
        private var btnViewStatus: TextView? = null

        // Bind UI
        private fun bindViews(view: View){
            txtRequestId = view.findViewById(R.id.txtRequestId)
            txtRequestType = view.findViewById(R.id.txtRequestType)
            txtRaisedOn = view.findViewById(R.id.txtRaisedOn)
            btnViewStatus = view.findViewById(R.id.btnViewStatus)
        }

        /**
         * The click listener captures requestd from this call, so a recycled row reports the item
         * it currently shows. Rebinding replaces the previous listener rather than adding a second
         * one.
         */
        fun bindData(itemView: View, data : ModuleData, onItemClick: OnItemClick) {
            bindViews(itemView)
            val requestd = data.data
            txtRequestId?.text = requestd.trasactionID
            txtRequestType?.text  = requestd.reasonName
            txtRaisedOn?.text = requestd.savedDate
            btnViewStatus?.setOnClickListener { onItemClick.onItemClick(requestd) }

        }

        override fun cleanUp() {
        }

        /**
         * attachToRoot is false so RecyclerView can attach the row itself, while parent still
         * supplies the layout params.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.track_request_row,
                parent, false
            )
        }

    }

}

/*
 * Shows an autopay header cell in a RecyclerView for any list item that is this delegate's nested
 * ModuleData, and sets its description from a stored login flag. One lazily created module is
 * shared by the delegate and every view holder it creates. Binding runs from the delegate to the
 * holder, then to module.bindData and bindViews. The item's value is never read, so every row of
 * this type shows the same text. Detaching a row calls cleanUp, which does nothing here.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.sus.scm_iid.R

internal class AutopayHeaderDetailAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {


    /**
     * Created on first use and handed to each new holder, so its inflatedView field always points
     * at whichever row was bound last.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Matches on runtime type; ModuleData nested in other delegates is a different class and
        // does not match.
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
        // Both casts rely on isForViewType having picked this delegate for the position, otherwise
        // a ClassCastException is thrown.
        val vh = holder as ModuleViewHolder
        val data = items[position]
        // Payloads are ignored, so a partial update rebinds the whole cell.
        vh.bindData(data as MyAdapterDelegateModule.ModuleData)


    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                com.pelnelio.scm.R.layout.cell_autopay_details, parent, false
            )
        }

        private fun bindViews(inflatedView: View?) {
            with(inflatedView) {
                this@MyAdapterDelegateModule.inflatedView = inflatedView
                val tvDesc = this?.findViewById<TextView>(R.id.tvTitleDesc)
                // The flag is read at every bind, so a rebind after a login change shows the
                // matching text.
                if (PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
                    tvDesc?.text = Utility.getLabelText(com.pelnelio.scm.R.string.AutoPay_Enrolled)
                } else {
                    // If the view were null this safe-call chain yields null, but tvDesc is then
                    // null too and nothing is written.
                    tvDesc?.text = this@MyAdapterDelegateModule.inflatedView?.context?.resources?.getString(com.pelnelio.scm.R.string.direct_debit_details_pre)
                }
            }
        }


        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
        }

        override fun cleanUp() {
        }


        data class ModuleData(val value: String) : AdapterDelegateModuleItem
    }


    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }
}

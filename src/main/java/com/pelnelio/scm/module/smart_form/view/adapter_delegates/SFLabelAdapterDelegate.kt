/*
 * Shows a smart form's label text as one row of a RecyclerView. isForViewType claims a position
 * only when its item is this file's ModuleData. onCreateViewHolder inflates the label cell through
 * one module that every holder shares. onBindViewHolder hands the row's data through the holder to
 * that module, which first looks up the title view and then sets its text. Detaching a row calls
 * the module's cleanUp, which does nothing here.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFLabelAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and then shared by all holders of this delegate, so its txtLabelTitle
     * field refers to the row bound most recently.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        // Matching is by type alone: the other delegates' ModuleData are separate nested classes,
        // so their items never match here.
        return if (items[i] is MyAdapterDelegateModule.ModuleData)
            true
        else
            false
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        // Both casts rely on isForViewType having matched this position; any other item or holder
        // type throws ClassCastException.
        val moduleData = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(moduleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {

            module.bindData(itemView, data)

        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null

        private var txtLabelTitle: TextView? = null

        override fun init(layoutInflater: LayoutInflater, parentView: ViewGroup): View {

            return layoutInflater.inflate(R.layout.cell_dynamic_form_label, parentView, false)

        }

        override fun cleanUp() {
        }


        fun bindData(inflatedView: View, data: ModuleData) {
            // Views are looked up again on every bind because the shared module's fields would
            // otherwise still point at another row.
            bindViews(inflatedView)

            val fieldData = data.data

            txtLabelTitle?.let {
                // The key is read through null-safe calls, so a missing fieldData reaches clean()
                // as null; the text shown is whatever Utility.getLabelText returns for the cleaned
                // key.
                it.text = Utility.getLabelText(fieldData.fieldData?.labelMLKey.clean())
            }

        }


        private fun setListenerOnWidgets() {

        }

        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView

            txtLabelTitle = inflatedView.findViewById(R.id.txtLabelTitle)

        }
    }

}

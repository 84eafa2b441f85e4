/*
 * Displays a read-only title row in the registration form list. The delegate claims positions
 * holding this file's ModuleData and inflates cell_dynamic_form_label through one lazily created
 * module shared by all of its holders. On bind, the module looks up the title TextView and shows
 * the RegistrationData label in it.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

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
import com.pelnelio.scm.module.registration.model.RegistrationData

class LabelAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * All holders share this one module, so txtLabelTitle always refers to the cell bound most
     * recently.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // The check is by type only, so any item of this nested ModuleData class is drawn as a
        // label, whatever its RegistrationData contains.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflatedView = module.init(LayoutInflater.from(parent.context), parent)
        // Inflation and binding go through the same module instance handed to the holder.
        return ModuleViewHolder(inflatedView, module)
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

        data class ModuleData(
            var data: RegistrationData
        ) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var txtLabelTitle: TextView? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_label, parent, false)
        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)

            val registrationData = data.data

            // A null label leaves the TextView empty. If the layout lacks txtLabelTitle, nothing
            // is set.
            txtLabelTitle?.text = registrationData.label
        }

        private fun setListenerOnWidgets() {

        }

        fun bindViews(itemView: View) {
            inflatedView = itemView
            // The lookup repeats on every bind because the shared module may have been pointing at
            // a different recycled cell.
            txtLabelTitle = inflatedView?.findViewById(R.id.txtLabelTitle)
        }

        override fun cleanUp() {
        }
    }
}

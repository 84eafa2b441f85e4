/*
 * Supplies the menu list row that shows the app version name and two clickable labels, and
 * forwards their clicks to a LegalClick callback. The delegate claims any position that holds its
 * own ModuleData. It inflates the row through one lazily created module, and each bind looks up
 * the row's views again before filling them. The one module instance is shared by every holder
 * this delegate creates, so its view fields refer to the row most recently bound.
 */
package com.pelnelio.scm.module.menu.view.adapter_deligate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.sus.scm_iid.R

class LegalItemAdapterDelegate(private val onLegalListener: LegalClick) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and then reused for every view holder, so bindData finds the views
     * again each time instead of relying on fields set by an earlier bind.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            onLegalListener
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Matches only this nested ModuleData; the menu delegate's class of the same name is a
        // separate type, so each delegate claims its own rows.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, onLegalListener: LegalClick) {
            module.bindData(itemView, data, onLegalListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    //MyAdapterDelegateModule is a AdapterDelegateModule and its for UI implementation
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var txtVersion: TextView? = null
        var txtLegal: TextView? = null
        var txtSignOut: TextView? = null
        data class ModuleData(var data: String) : AdapterDelegateModuleItem

        override fun init(layoutInflater: LayoutInflater, container: ViewGroup): View {
            // Inflated with attachToRoot false because RecyclerView attaches the row to the list
            // itself.
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.menu_legal_list_cell, container, false)
        }

        private fun bindViews(containerView: View) {
            txtLegal = containerView.findViewById(R.id.txtLegal)
            txtSignOut = containerView.findViewById(R.id.txtSignOut)
            txtVersion = containerView.findViewById(com.pelnelio.scm.R.id.txtVersion)

        }

        fun bindData(itemView: View, data: ModuleData, onLegalListener: LegalClick) {
            bindViews(itemView)
            txtVersion?.text = Utility.getVersionName()

            txtLegal?.setOnClickListener {
                onLegalListener.onLegalItemClick()
            }

            txtSignOut?.setOnClickListener {
                onLegalListener.onSignOutClick()
            }

        }

        override fun cleanUp() {

        }
    }

    interface LegalClick {
        fun onLegalItemClick()
        fun onSignOutClick()
    }
}

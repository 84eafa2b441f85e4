/*
 * Shows a RecyclerView row for each ModuleData item, built from the default address layout, with
 * an underlined unlink link that is hidden when the row is the default address. The delegate
 * creates one module lazily and passes it to every view holder it makes. Each bind then looks the
 * row's views up again and wires the link's click to the listener. The module's view fields
 * therefore hold the most recently bound row, not a fixed one.
 */
package com.pelnelio.scm.module.switch_account.adapterdelegate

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
import com.pelnelio.scm.application.utils.makeGone

class DefaultAddressItemAdapterDelegate(
    private val listener: DefaultAddressListener?
) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One instance per delegate, built on the first onCreateViewHolder call and shared by all
     * holders, so its view fields are overwritten on each bind.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * The cast assumes every holder passed here came from onCreateViewHolder. cleanUp has an empty
     * body, so this call changes nothing on screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        // This relies on isForViewType having matched this position. Any other holder or item type
        // makes a cast throw ClassCastException.
        val holder1 = holder as ModuleViewHolder
        val items1 = items[position]
        holder1.bindData((items1 as MyAdapterDelegateModule.ModuleData), listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(
                layoutInflater = LayoutInflater.from(parent.context),
                parent = parent
            ), module
        )
    }


    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, listener: DefaultAddressListener?) {
            module.bindData(itemView, data, listener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        data class ModuleData(var isDefaultAddress: Boolean) : AdapterDelegateModuleItem

        var tvDefault: TextView? = null
        var tvUnlinkAccount: TextView? = null

        /**
         * Runs on every bind because the shared module cannot keep one row's views. tvDefault is
         * hidden on every row, whatever the data says.
         */
        private fun bindViews(view: View) {
            tvDefault = view.findViewById(R.id.tvDefault)
            tvUnlinkAccount = view.findViewById(R.id.tvUnlinkAccount)
            tvDefault?.makeGone()

        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            listener: DefaultAddressListener?
        ) {
            bindViews(itemView)
            // A default address gets no unlink link. A recycled view that was bound as non-default
            // keeps its old click listener, but the view is gone so it cannot be tapped.
            if (data.isDefaultAddress)
                tvUnlinkAccount?.makeGone()
            else {
                tvUnlinkAccount?.visibility = View.VISIBLE
                // This throws NullPointerException if the layout has no tvUnlinkAccount view.
                Utility.makeTextUnderLine(tvUnlinkAccount!!)
                // If listener is null, the tap is ignored.
                tvUnlinkAccount?.setOnClickListener {
                    listener?.unLinkAddress()
                }
            }

        }

        /**
         * attachToRoot is false because the RecyclerView adds the row to the parent itself.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(
                R.layout.default_address_item_view,
                parent,
                false
            )

        override fun cleanUp() {

        }
    }

    interface DefaultAddressListener {
        fun unLinkAddress()
    }

}

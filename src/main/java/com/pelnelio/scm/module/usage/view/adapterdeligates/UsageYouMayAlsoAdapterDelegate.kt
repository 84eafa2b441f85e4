/*
 * Draws a row with a heading and a nested vertical list of option entries. The outer delegate
 * takes ModuleData items and, on bind, passes the row view, the item and the listener to a module
 * shared by all its holders. The module finds the heading and the nested RecyclerView, then sets
 * the heading from ModuleData.data. Next it builds four fixed options and a new adapter whose
 * single delegate, UsageYouMayAlsoItemAdapterDelegate, receives the listener. Every bind replaces
 * the nested adapter.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView

class UsageYouMayAlsoAdapterDelegate(callback: OptionItemSelectedListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Passed down to the nested item delegate, and null passes straight through.
     */
    private var callback = callback
    /**
     * Created lazily, with one instance shared by every holder, so each bind reassigns its view
     * fields.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * The cast throws ClassCastException if a holder from another delegate arrives here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // This bare cast smart-casts holder for the next line, and it throws if the holder has
        // another type.
        holder as ModuleViewHolder
        holder.bindData(items[position] as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(
                LayoutInflater.from(parent.context),
                parent
            ), module
        )
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: OptionItemSelectedListener?) {
            module.bindData(itemView, data,callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    /**
     * Receives an option's title and key, and three of the four options below share the same key.
     */
    interface OptionItemSelectedListener {
        fun onOptionItemSelected(title: String,key: String)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * The module reads only data, which becomes the heading text.
         */
        data class ModuleData(var data: String, val isForComparision: Boolean = true) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var tvYouMayAlso: SCMTextView? = null
        private var rcvOptions: RecyclerView? = null

        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvYouMayAlso = inflatedView.findViewById(R.id.tvYouMayAlso)
            // This id comes from com.sus.scm_iid.R, while the layout and heading id come from
            // com.pelnelio.scm.R.
            rcvOptions = inflatedView.findViewById(com.sus.scm_iid.R.id.rcvOptions)
            // A new layout manager is attached on every bind, replacing the previous one.
            val manager = LinearLayoutManager(inflatedView.context)
            this.rcvOptions?.setLayoutManager(manager)
        }

        /**
         * The list is rebuilt from scratch on each bind, and none of the option entries depend on
         * data.
         */
        private fun setupAdapter(data: ModuleData, callback: OptionItemSelectedListener?) {
            val list = arrayListOf<AdapterDelegateModuleItem>()
            list.add(
                UsageYouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    " Download your energy usage data",
                    "USAGE_ENERGY_USAGE_DATA"
                )
            )
            list.add(
                UsageYouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    "Take a home energy survey",
                    "USAGE_SNAPSHOT"
                )
            )
            // This entry has the same key as the one above, so a listener that needs to tell them
            // apart must use the title.
            list.add(
                UsageYouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    "Learn about energy saving programs",
                    "USAGE_SNAPSHOT"
                )
            )
            list.add(
                UsageYouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    "Learn about time of use rates",
                    "USAGE_SNAPSHOT"
                )
            )

            // Only one delegate is registered, under view type 6, and every entry in the list is
            // that delegate's ModuleData.
            val manager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
            manager.addDelegate(6, UsageYouMayAlsoItemAdapterDelegate(callback))
            // A new adapter per bind discards the nested list's earlier adapter and its state.
            val adapter = BasicRecyclerViewAdapter(list, manager)
            rcvOptions?.setAdapter(adapter)
        }

        fun bindData(itemView: View, data: ModuleData, callback: OptionItemSelectedListener?) {
            // This must run first so that the safe calls below reach this row's views and not the
            // row bound earlier or null.
            bindViews(itemView)
            tvYouMayAlso?.setText(data.data)
            setupAdapter(data, callback = callback)
        }

        /**
         * Nothing is released on detach, and the nested adapter stays attached.
         */
        override fun cleanUp() {
        }

        override fun init(inflater: LayoutInflater, parent: ViewGroup?): View {
            // The layout is inflated with attachToRoot false, so the outer RecyclerView adds the
            // row itself.
            return inflater.inflate(
                R.layout.you_may_also_cell_item,
                parent,
                false
            )
        }
    }
}

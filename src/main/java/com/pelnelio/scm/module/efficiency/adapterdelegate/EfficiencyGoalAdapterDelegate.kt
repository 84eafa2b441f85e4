/*
 * Shows a list item that carries a list of GoalHeader values as a nested list that scrolls
 * sideways. The delegate claims any item that is a ModuleData and builds view holders by inflating
 * the module's layout. On bind, it hands the item to the module, which finds the nested list and
 * gives it a new GoalHeaderAdapter. One module, created lazily, is shared by every view holder, so
 * its header field points at whichever row was bound last.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.view.GoalHeader

class EfficiencyGoalAdapterDelegate() : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created on first use and passed to every ModuleViewHolder, so all rows share this one
     * instance and its header field.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        (holder as ModuleViewHolder).cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, pos: Int): Boolean {
        return items[pos] is MyAdapterDelegateModule.ModuleData

    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        pos: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val itemData = items[pos] as MyAdapterDelegateModule.ModuleData

        vh.bindData(itemData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }


    class MyAdapterDelegateModule() : AdapterDelegateModule() {

        private var header: RecyclerView? = null


        fun bindViews(containerView: View) {
            header = containerView.findViewById(R.id.header)
        }

        /**
         * Looks the nested list up again on every bind, because the shared module may last have
         * pointed at a different row's view.
         */
        fun bindData(containerView: View, moduleData: ModuleData) {
            bindViews(containerView)
            // A new horizontal layout manager and a new adapter are set on each bind, replacing
            // whatever the recycled row held before.
            header?.layoutManager = LinearLayoutManager(GlobalAccess.getInstance(), LinearLayoutManager.HORIZONTAL, false)

            header?.adapter = GoalHeaderAdapter(moduleData.list)

        }

        override fun cleanUp() {
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.efficient_goal_header_recycler, parent, false)
        }

        data class ModuleData(
            var list: ArrayList<GoalHeader>?
        ) : AdapterDelegateModuleItem

    }
}

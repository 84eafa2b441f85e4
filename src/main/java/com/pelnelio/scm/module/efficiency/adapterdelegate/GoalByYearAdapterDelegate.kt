/*
 * Lets a delegating RecyclerView adapter show a paged goal view for any item of type ModuleData.
 * isForViewType claims the position, onCreateViewHolder has the shared module inflate the row, and
 * onBindViewHolder hands the item to the holder, which passes it with the FragmentManager to the
 * module to attach a pager adapter. Detaching a row calls the module's cleanUp.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class GoalByYearAdapterDelegate(val fa: FragmentManager) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created once per delegate on first use and passed to every holder it makes, so the pager
     * field below belongs to whichever row was bound last.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = module.init(layoutInflater, parent)
        return ModuleViewHolder(itemView, module, fa)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as GoalByYearAdapterDelegate.ModuleViewHolder).cleanUpUI()
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        // The cast holds because isForViewType routed this position here; payloads are ignored, so
        // every bind is a full one.
        val vh = holder as GoalByYearAdapterDelegate.ModuleViewHolder
        vh.bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        val fa: FragmentManager
    ) : BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data, fa)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var pager: ViewPager? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            // Passing parent with false gives the view the parent's layout params without
            // attaching it; RecyclerView attaches it itself.
            val view =
                layoutInflater.inflate(R.layout.goal_by_year_view_pager, parent, false)
            return view
        }

        /**
         * The item's value is not read; each bind looks up vpPagerGoal and sets a new
         * ScreenSlidePagerAdapter, replacing any adapter the pager had.
         */
        fun bindData(itemView: View, data: ModuleData, fa: FragmentManager) {
            pager = itemView.findViewById(R.id.vpPagerGoal)
            pager?.adapter =
                ScreenSlidePagerAdapter(
                    fa
                )
        }

        override fun cleanUp() {
        }

        data class ModuleData(val i: Int) : AdapterDelegateModuleItem
    }
}

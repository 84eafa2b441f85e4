/*
 * Shows a saving-tips card in a RecyclerView that previews up to two tips from a filtered list and
 * forwards taps to the two callbacks. The adapter creates a ModuleViewHolder over a layout
 * inflated by one shared SavingTipsAdapterDelegateModule. On each bind, the holder passes its own
 * itemView to the module. The module then points its widget fields at that view, sets listeners
 * and texts, and fills the first two tip slots. Detaching a row calls the module's cleanUp.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.myhomereport.fragments.MyHomeReportFragment
import com.pelnelio.scmimageloadinglib.view.SCMImageView

/**
 * Claims only rows whose item is SavingTipsAdapterDelegateModule.ModuleData and hands both
 * callbacks to every bind.
 */
class PowerSavingTipsAdapterDelegate(val context: Context, private var callback: PowerSavingTipsCallback, private var readMoreCallback: ReadMoreCallback) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    interface PowerSavingTipsCallback {
        fun viewSavingTips()
    }

    interface ReadMoreCallback {
        fun readMore(wayToSave: WaysToSaveData)
    }

    /**
     * One module instance is created lazily and shared by every holder this delegate creates, so
     * its widget fields refer to whichever row was bound last.
     */
    private val module: SavingTipsAdapterDelegateModule by lazy { SavingTipsAdapterDelegateModule() }

    /**
     * The cast assumes every holder reaching this delegate was built by onCreateViewHolder below.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean = items[position] is SavingTipsAdapterDelegateModule.ModuleData

    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ModuleViewHolder).bindData(items[position] as SavingTipsAdapterDelegateModule.ModuleData, context, callback, readMoreCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflation and binding are separate: init only inflates, and the views are looked up
        // later in bindData against the holder's own itemView.
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class SavingTipsAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var tvSavingTips: TextView? = null
        private var tvViewMoreSavingTips: TextView? = null
        private var tvTitle1: TextView? = null
        private var tvTitle2: TextView? = null
        private var tvDescription1: TextView? = null
        private var tvDescription2: TextView? = null
        private var tvReadMore1: TextView? = null
        private var tvReadMore2: TextView? = null
        private var icon1: SCMImageView? = null
        private var icon2: SCMImageView? = null

        /**
         * filteredEfficiencyList supplies the tips, and only indices 0 and 1 are ever shown;
         * selectedTab picks the power or water heading.
         */
        data class ModuleData(var fragmentManager: FragmentManager, val selectedTab: MyHomeReportFragment.Companion.MyHomeTabs, val filteredEfficiencyList: ArrayList<WaysToSaveData>) : AdapterDelegateModuleItem

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            // Passing false leaves attaching the view to the RecyclerView, which adds holder views
            // itself.
            val inflatedView = layoutInflater.inflate(R.layout.home_report_savingtips_adapter_item_cell, group, false)
            return inflatedView
        }

        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvSavingTips = inflatedView.findViewById(R.id.tvSavingTips)
            tvViewMoreSavingTips = inflatedView.findViewById(R.id.tvViewMoreSavingTips)
            tvReadMore1 = inflatedView.findViewById(R.id.tvReadMore1)
            tvReadMore2 = inflatedView.findViewById(R.id.tvReadMore2)
            icon1 = inflatedView.findViewById(R.id.icon1)
            icon2 = inflatedView.findViewById(R.id.icon2)
            tvTitle1 = inflatedView.findViewById(R.id.tvTitle1)
            tvTitle2 = inflatedView.findViewById(R.id.tvTitle2)
            tvDescription1 = inflatedView.findViewById(R.id.tvSubTitle1)
            tvDescription2 = inflatedView.findViewById(R.id.tvSubTitle2)
        }

        /**
         * Each listener captures this bind's list, so a recycled row is rewired on its next bind.
         * The size checks make a tap on a slot without a tip do nothing; for example, with one
         * tip, tvReadMore2 ignores taps.
         */
        private fun setListenerOnWidgets(callback:PowerSavingTipsCallback,readMoreCallback:ReadMoreCallback, filteredEfficiencyList: ArrayList<WaysToSaveData>){
            tvViewMoreSavingTips?.setOnClickListener {
                callback.viewSavingTips()
            }
            tvReadMore1?.setOnClickListener {
                if (filteredEfficiencyList.size > 0) {
                    readMoreCallback.readMore(filteredEfficiencyList[0])
                }
            }
            tvReadMore2?.setOnClickListener {
                if (filteredEfficiencyList.size > 1) {
                    readMoreCallback.readMore(filteredEfficiencyList[1])
                }
            }
        }
        /**
         * An empty list leaves all four texts unchanged. A one-item list sets only the first slot,
         * so the second keeps any text it already had. Descriptions are rendered from HTML.
         */
        private fun setData(context: Context,filteredEfficiencyList: ArrayList<WaysToSaveData>,readMoreCallback:ReadMoreCallback) {

            if (filteredEfficiencyList.size > 0) {
                tvTitle1?.text = filteredEfficiencyList[0].title
                if (filteredEfficiencyList.size > 1) tvTitle2?.text = filteredEfficiencyList[1].title
                tvDescription1?.text =  Utility.fromHtml(filteredEfficiencyList[0].description)
                if (filteredEfficiencyList.size > 1) tvDescription2?.text =  Utility.fromHtml(filteredEfficiencyList[1].description)
            }

        }

        fun bindData(itemView: View, data: ModuleData, context: Context, callback: PowerSavingTipsCallback, readMoreCallback: ReadMoreCallback) {
            // Must run first, because every later step reads the widget fields it assigns.
            bindViews(itemView)
            val filteredEfficiencyList = data.filteredEfficiencyList
            tvReadMore1?.let { Utility.makeTextUnderLine(it) }
            tvReadMore2?.let { Utility.makeTextUnderLine(it) }
            setListenerOnWidgets(callback, readMoreCallback, filteredEfficiencyList)
            tvViewMoreSavingTips?.text = String.format(Utility.getLabelText(R.string.ML_VIEW_MORE_SAVING_TIPS))
            // Any tab other than POWER gets the water-saving heading.
            if (data.selectedTab == MyHomeReportFragment.Companion.MyHomeTabs.POWER) {
                tvSavingTips?.text = Utility.getLabelText(R.string.ML_div_Efficiency_PowerSavingTips)
            } else {
                tvSavingTips?.text = Utility.getLabelText(R.string.ML_div_Efficiency_WaterSavingTips)
            }
            setData(context, filteredEfficiencyList, readMoreCallback)
        }

        override fun cleanUp() {
        }
    }

    class ModuleViewHolder(itemView: View, private val module: SavingTipsAdapterDelegateModule) : BasicViewHolder(itemView) {
        /**
         * Supplies this holder's itemView, so the shared module binds the row actually being
         * shown.
         */
        fun bindData(data: SavingTipsAdapterDelegateModule.ModuleData, context: Context, callback: PowerSavingTipsCallback, readMoreCallback: ReadMoreCallback) = module.bindData(itemView, data, context, callback, readMoreCallback)

        /**
         * Runs on detach, but the module's cleanUp has an empty body.
         */
        fun cleanUpUI() {
            module.cleanUp()
        }

    }
}

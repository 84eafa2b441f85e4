/*
 * Supplies a RecyclerView row that compares the user's rank with the average neighbour's and an
 * efficient rank, shown as read-only seek bars with values beside them. The delegate claims any
 * item that is a ModuleData. It builds holders from the row layout that a single lazily created
 * module inflates, and routes both binding and detach cleanup through the holder to that module.
 * Binding first stores the given row's child views in the module's fields, then sets the
 * tab-dependent information text and the bar values. Because all holders share one module, its
 * view fields refer to whichever row was bound last.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.delegates

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.efficiency.myhomereport.fragments.MyHomeReportFragment

/**
 * The constructor context is passed to every bind, while the parent's context is used only for
 * inflation.
 */
class HowYouRankAdapterDelegate(val context: Context) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created on first holder creation and shared by every holder this delegate makes.
     */
    private val module by lazy { YourRankAdapterDelegateModule() }

    /**
     * Casts without a check, so only this delegate's ModuleViewHolder instances may arrive here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Picks this delegate by the item's type alone, whatever its position or content.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is YourRankAdapterDelegateModule.ModuleData
    }

    /**
     * payloads are ignored, so every bind redoes the full binding.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ModuleViewHolder).bindData(items[position] as YourRankAdapterDelegateModule.ModuleData, context)
    }

    /**
     * The shared module inflates the row and is handed to the holder along with it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Passes its own itemView to the module, so each bind works on this row's views.
     */
    class ModuleViewHolder(itemView: View, private val module: YourRankAdapterDelegateModule) : BasicViewHolder(itemView) {
        fun bindData(data: YourRankAdapterDelegateModule.ModuleData, context: Context) {
            module.bindData(itemView, data, context)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class YourRankAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null
        private var tvRankInformation: TextView? = null
        private var ratingBar: RatingBar? = null
        private var tvYourRank: TextView? = null
        private var yourRankSeekbar: SeekBar? = null
        private var tvYourRankValue: TextView? = null
        private var tvNeighbourRank: TextView? = null
        private var neighbourRankSeekbar: SeekBar? = null
        private var tvNeighbourRankValue: TextView? = null
        private var tvEfficientRank: TextView? = null
        private var efficientRankSeekBar: SeekBar? = null
        private var tvEfficientRankValue: TextView? = null

        /**
         * Each cast to a nullable type leaves a field null when the id is absent, and later safe
         * calls then skip that view.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvRankInformation = inflatedView.findViewById(R.id.tvRankInformation) as TextView?
            ratingBar = inflatedView.findViewById(com.sus.scm_iid.R.id.ratingBar) as RatingBar?
            tvYourRank = inflatedView.findViewById(R.id.tvYourRank) as TextView?
            tvYourRankValue = inflatedView.findViewById(R.id.tvYourRankValue) as TextView?
            yourRankSeekbar = inflatedView.findViewById(R.id.yourRankSeekbar) as SeekBar?
            tvNeighbourRank = inflatedView.findViewById(R.id.tvNeighbourRank) as TextView?
            tvNeighbourRankValue = inflatedView.findViewById(R.id.tvNeighbourRankValue) as TextView?
            neighbourRankSeekbar = inflatedView.findViewById(R.id.neighbourRankSeekbar) as SeekBar?
            tvEfficientRank = inflatedView.findViewById(R.id.tvEfficiencyRank) as TextView?
            tvEfficientRankValue = inflatedView.findViewById(R.id.tvEfficientRankValue) as TextView?
            efficientRankSeekBar = inflatedView.findViewById(R.id.efficientRankSeekBar) as SeekBar?
        }

        /**
         * Inflates without attaching to the parent and without binding; child lookup waits until
         * bindData.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View =
            layoutInflater.inflate(R.layout.your_rank_adapter_item_cell, group, false)

        @SuppressLint("ClickableViewAccessibility")
        fun bindData(itemView: View, data: ModuleData, context: Context) {
            bindViews(itemView)
            // POWER gets the power text; every other tab value gets the water text.
            if (data.selectedTab == MyHomeReportFragment.Companion.MyHomeTabs.POWER){
                tvRankInformation?.text = Utility.getLabelText(R.string.ML_Rank_Info_Power)
            }else{
                tvRankInformation?.text = Utility.getLabelText(R.string.ML_Rank_Info_Water)
            }

             // Hide the thumb on SeekBar
            yourRankSeekbar?.thumb?.mutate()?.alpha = 0 // Hide the thumb on SeekBar
            // Returning true consumes every touch, so the user cannot move the bar.
            yourRankSeekbar?.setOnTouchListener { _, _ -> true }
            // Progress is ten times the shown value, so 28 pairs with 2.8; these numbers are fixed
            // here rather than read from data.
            yourRankSeekbar?.progress = 28
            tvYourRankValue?.text = "2.8"

            efficientRankSeekBar?.thumb?.mutate()?.alpha = 0 // Hide the thumb on SeekBar
            efficientRankSeekBar?.setOnTouchListener { _, _ -> true }
            efficientRankSeekBar?.progress = 32
            tvEfficientRankValue?.text = "3.2"

            neighbourRankSeekbar?.thumb?.mutate()?.alpha = 0 // Hide the thumb on SeekBar
            neighbourRankSeekbar?.setOnTouchListener { _, _ -> true }
            neighbourRankSeekbar?.progress = 25
            tvNeighbourRankValue?.text = "2.5"
            tvYourRank?.text = java.lang.String.format(Utility.getLabelText(R.string.ML_Budget_My_Lbl_You))
            tvNeighbourRank?.text = java.lang.String.format(Utility.getLabelText(R.string.ML_AVERAGE_NEIGHBOUR))

        }

        /**
         * selectedTab chooses the rank information label when the row is bound.
         */
        data class ModuleData(
            var fragmentManager: FragmentManager,
            val selectedTab: MyHomeReportFragment.Companion.MyHomeTabs
        ) :
            AdapterDelegateModuleItem


        /**
         * Reached through cleanUpUI on detach; it leaves the stored view references set.
         */
        override fun cleanUp() {
        }
    }


}

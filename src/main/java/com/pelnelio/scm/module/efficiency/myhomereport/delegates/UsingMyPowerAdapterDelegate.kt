/*
 * Renders one RecyclerView row with a usage title and four read-only progress bars for quarter
 * usage, each with a percentage and a quarter label. The delegate claims list items of type
 * ModuleData, creates a ModuleViewHolder over an inflated cell, and forwards binding to one lazily
 * created module that every holder it makes shares. On each bind the module first looks up all
 * child views inside the given row and stores them in its fields. It then sets the title from the
 * selected tab and fills or clears the four rows from the quarter list. Because the fields are
 * overwritten on every bind, they point at the row bound most recently.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.delegates

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.pelnelio.scm.module.efficiency.myhomereport.models.QuarterUsage

class UsingMyPowerAdapterDelegate(val context: Context) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * by lazy creates the module on first use, so one instance serves every view holder this
     * delegate creates, and its view fields are replaced at each bind.
     */
    private val module: UsingMyPowerkAdapterDelegateModule by lazy {
        UsingMyPowerkAdapterDelegateModule()
    }

    /**
     * Returns true only for ModuleData items; items[position] throws if position lies outside the
     * list.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is UsingMyPowerkAdapterDelegateModule.ModuleData
    }

    /**
     * Both casts assume the adapter routed this item here after isForViewType, and that the holder
     * came from this delegate's onCreateViewHolder; otherwise a ClassCastException is thrown.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as UsingMyPowerkAdapterDelegateModule.ModuleData,
            context
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The module inflates with attachToRoot false: parent only supplies layout params, and
        // RecyclerView attaches the view itself.
        val view = module.init(layoutInflater, parent)
        return ModuleViewHolder(view, module)
    }

    /**
     * Keeps no view references of its own; each call goes through the shared module and passes
     * this holder's itemView, so the module rebinds to this row.
     */
    class ModuleViewHolder(itemView: View, private val module: UsingMyPowerkAdapterDelegateModule) :
        BasicViewHolder(itemView) {
        fun bindData(data: UsingMyPowerkAdapterDelegateModule.ModuleData, context: Context) {
            module.bindData(this.itemView, data, context)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class UsingMyPowerkAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * All view fields are nullable and are filled by bindViews; the ?. calls in bindData skip
         * any view the layout lacks, since findViewById returns null for an id it cannot find.
         */
        private var inflatedView: View? = null
        private var tvUsingPower: TextView? = null
        private var tvUsingPowerInformation: TextView? = null
        private var tvAlarmDuration: TextView? = null
        private var tvAlarmDurationPercentage: TextView? = null
        private var alarmSeekbar: SeekBar? = null
        private var tvOnPeak: TextView? = null
        private var tvOnPeakPercentage: TextView? = null
        private var onPeakSeekbar: SeekBar? = null
        private var tvDuration: TextView? = null
        private var tvDurationPercentage: TextView? = null
        private var durationSeekbar: SeekBar? = null
        private var tvnextDuration: TextView? = null
        private var tvNextDurationPercentage: TextView? = null
        private var nextDurationSeekbar: SeekBar? = null
        private var tvAlarmDurationTime: TextView? = null
        private var tvOnPeakTime: TextView? = null
        private var tvDurationTime: TextView? = null
        private var tvnextDurationTime: TextView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(
                R.layout.using_my_power_adapter_item_cell,
                group,
                false
            )
        }

        /**
         * Must run before any field is used. It replaces every field with the view found in this
         * row, so a recycled row is never written through another row's references.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvUsingPower = inflatedView.findViewById(R.id.tvUsingPower)
            tvUsingPowerInformation = inflatedView.findViewById(R.id.tvUsingPowerInformation)
            tvAlarmDuration = inflatedView.findViewById(R.id.tvAlarmDuration)
            tvAlarmDurationPercentage = inflatedView.findViewById(R.id.tvAlarmDurationPercentage)
            alarmSeekbar = inflatedView.findViewById(R.id.alarmSeekbar)
            tvOnPeak = inflatedView.findViewById(R.id.tvOnPeak)
            tvOnPeakPercentage = inflatedView.findViewById(R.id.tvOnPeakPercentage)
            onPeakSeekbar = inflatedView.findViewById(R.id.onPeakSeekbar)
            tvDuration = inflatedView.findViewById(R.id.tvDuration)
            tvDurationPercentage = inflatedView.findViewById(R.id.tvDurationPercentage)
            durationSeekbar = inflatedView.findViewById(R.id.durationSeekbar)
            tvnextDuration = inflatedView.findViewById(R.id.tvnextDuration)
            tvNextDurationPercentage = inflatedView.findViewById(R.id.tvNextDurationPercentage)
            nextDurationSeekbar = inflatedView.findViewById(R.id.nextDurationSeekbar)
            tvAlarmDurationTime = inflatedView.findViewById(R.id.tvAlarmDurationTime)
            tvOnPeakTime = inflatedView.findViewById(R.id.tvOnPeakTime)
            tvDurationTime = inflatedView.findViewById(R.id.tvDurationTime)
            tvnextDurationTime = inflatedView.findViewById(R.id.tvnextDurationTime)
        }

        override fun cleanUp() {

        }

        @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
        fun bindData(itemView: View, data: ModuleData, context: Context){
            bindViews(itemView)
            // A null list becomes an empty one and so takes the clearing branch below.
            val quarterUsageList: ArrayList<QuarterUsage> = data.quarterUsage ?: ArrayList()
            val tab: MyHomeReportFragment.Companion.MyHomeTabs = data.selectedTab
            // Only POWER selects the power title; every other tab value shows the water title.
            if (tab == MyHomeReportFragment.Companion.MyHomeTabs.POWER) {
                tvUsingPower?.setText(Utility.getLabelText(R.string.ML_Using_My_Power))
            } else {
                tvUsingPower?.setText(Utility.getLabelText(R.string.ML_Using_My_Water))
            }

            // Seek bars are display-only: hide the thumbs and swallow all touches
            alarmSeekbar?.thumb?.mutate()?.alpha = 0
            // Returning true consumes each touch, so the SeekBar never starts a drag and its
            // progress changes only from code.
            alarmSeekbar?.setOnTouchListener { _, _ ->
                true
            }
            // mutate gives this thumb its own drawable state, so setting alpha to 0 does not
            // change other views built from the same thumb resource.
            onPeakSeekbar?.thumb?.mutate()?.alpha = 0
            onPeakSeekbar?.setOnTouchListener { _, _ ->
                true
            }
            durationSeekbar?.thumb?.mutate()?.alpha = 0
            durationSeekbar?.setOnTouchListener { _, _ ->
                true
            }
            nextDurationSeekbar?.thumb?.mutate()?.alpha = 0
            nextDurationSeekbar?.setOnTouchListener { _, _ ->
                true
            }
            // Rows are filled only when there are exactly four entries. Entries 0 to 3 go, in
            // order, to the alarm, on-peak, duration and next-duration rows. With null, empty or
            // any other count, the bars, percentages and quarter labels are cleared instead.
            if (quarterUsageList.size == 4) {
                // SeekBar clamps progress to the range set in the layout, while the percentage
                // text below shows the unclamped toInt() value; for example, with a max of 100, a
                // value of 120 gives a full bar but the text reads 120%.
                alarmSeekbar?.progress = quarterUsageList[0].percentage.toInt()
                onPeakSeekbar?.progress = quarterUsageList[1].percentage.toInt()
                durationSeekbar?.progress = quarterUsageList[2].percentage.toInt()
                nextDurationSeekbar?.progress = quarterUsageList[3].percentage.toInt()
                // The first, third and fourth rows all use the duration label and only the second
                // uses the on-peak label; each title gets " : " appended.
                tvAlarmDuration?.text =
                    String.format(
                        Utility.getLabelText(R.string.ML_DREvent_Lbl_Duration) + " : ")
                tvOnPeak?.text =
                    String.format(Utility.getLabelText(R.string.ML_ON_PEAK) + " : ")
                tvDuration?.text =
                    String.format(Utility.getLabelText(R.string.ML_DREvent_Lbl_Duration) + " : ")
                tvnextDuration?.text =
                    String.format(Utility.getLabelText(R.string.ML_DREvent_Lbl_Duration) + " : ")
                // Uses the same toInt() result as the bar, so a bar at 37 is labelled 37%.
                tvAlarmDurationPercentage?.text = quarterUsageList[0].percentage.toInt()
                    .toString() + "%"
                tvOnPeakPercentage?.text =
                    quarterUsageList[1].percentage.toInt().toString() + "%"
                tvDurationPercentage?.text =
                    quarterUsageList[2].percentage.toInt().toString() + "%"
                tvNextDurationPercentage?.text =
                    quarterUsageList[3].percentage.toInt().toString() + "%"
                // The quarter value is shown as given, with no formatting.
                tvAlarmDurationTime?.text = quarterUsageList[0].quarter
                tvOnPeakTime?.text = quarterUsageList[1].quarter
                tvDurationTime?.text = quarterUsageList[2].quarter
                tvnextDurationTime?.text = quarterUsageList[3].quarter
            } else {
                // Every bar and text is reset because rows are recycled: without this, a row with
                // no data would keep the previous row's values. The row titles set in the other
                // branch are left as they are.
                alarmSeekbar?.progress = 0
                onPeakSeekbar?.progress = 0
                durationSeekbar?.progress = 0
                nextDurationSeekbar?.progress = 0
                tvAlarmDurationPercentage?.text = ""
                tvOnPeakPercentage?.text = ""
                tvDurationPercentage?.text = ""
                tvNextDurationPercentage?.text = ""
                tvAlarmDurationTime?.text = ""
                tvOnPeakTime?.text = ""
                tvDurationTime?.text = ""
                tvnextDurationTime?.text = ""
            }
        }

        /**
         * The item passed to the delegate: selectedTab picks the title and quarterUsage fills the
         * four rows. As a data class, its equality compares all three fields, fragmentManager
         * included.
         */
        data class ModuleData(
            var fragmentManager: FragmentManager,
            val selectedTab: MyHomeReportFragment.Companion.MyHomeTabs,
            val quarterUsage: ArrayList<QuarterUsage>?,
        ) : AdapterDelegateModuleItem
    }
}

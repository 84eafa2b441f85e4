/*
 * Shows past demand-response events as rows in a RecyclerView built from adapter delegates. The
 * delegate claims each list position whose item is a MyAdapterDelegateModule.ModuleData and
 * creates every holder from one lazily built module that all holders share. On bind, the holder
 * hands its row view, the data, the click listener and its adapter position to that module. The
 * module finds the row's views again on each bind, colours the row by the parity of its position,
 * reformats the end date and sends row taps to DREventClickListener.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.setBackgroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.DRParseDate

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The activity is handed to every holder and then on to the module's bindData; eventClickListener
 * receives the DRParseDate of a tapped row.
 */
class DREventPastItemAdapterDelegate(
    private val eventClickListener: DREventClickListener,
    val activity: Activity
) : AdapterDelegate<List<AdapterDelegateModuleItem>>(){

    /**
     * One module instance serves every holder, so its view fields point at whichever row was bound
     * last; bindData resets them before using them.
     */
    private val module : MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

     class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        val activity: Activity
    ) : BasicViewHolder(itemView, module) {
        /**
         * Passes this holder's own itemView, so the shared module fills this row and not a row
         * bound earlier.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData, eventClickListener: DREventClickListener, pos:Int) {
            return module.bindData(itemView,data,eventClickListener,activity,pos)
        }
fun  cleanUpUI(){
    module.cleanUp()
}

    }

    /**
     * The screen implements this to react when a past event row is tapped; it receives the row's
     * DRParseDate as displayed.
     */
    interface DREventClickListener{
        fun onItemClick(data:DRParseDate)
    }

    /**
     * Calls the module's cleanUp as a row leaves the window; the cast expects this delegate to
     * receive only its own ModuleViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Matching is by type alone: a position belongs here whenever its item is a ModuleData,
     * whatever DRParseDate it wraps.
     */
    override fun isForViewType(list: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return list.get(position) is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(list: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val vh = holder as ModuleViewHolder
        val advertisementModuleData = list.get(position) as MyAdapterDelegateModule.ModuleData
        // Row parity for the background colour comes from the holder's adapter position, not from
        // the position argument.
        vh.bindData(advertisementModuleData,eventClickListener,vh.adapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module,activity)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule(){
        private var rowItem: LinearLayout?=null
        private var programName: SCMTextView? = null
        private var curtailment: SCMTextView? = null
        private var endDate: SCMTextView? = null

        /**
         * The view is inflated without attaching it to the parent because RecyclerView attaches
         * item views itself; view lookups happen later, in bindViews.
         */
        override fun init(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
            val view = layoutInflater.inflate(R.layout.dr_event_past_item_cell, viewGroup, false)

            return view

        }

        override fun cleanUp() {

        }
        /**
         * Finds the four views again in the given row and applies the ripple background to that
         * row.
         */
        private fun bindViews(viewGroup: View) {
            programName = viewGroup.findViewById(R.id.programName)
            curtailment = viewGroup.findViewById(R.id.curtailment)
            endDate = viewGroup.findViewById(R.id.endDate)
            rowItem = viewGroup.findViewById(R.id.rowItem)
            setBackgroundRipple(viewGroup)
        }

        /**
         * Each call first points the module's fields at itemView and then fills them. A view that
         * is missing from the layout stays null, and the safe calls skip its step.
         */
        fun bindData(itemView: View,data: ModuleData, eventClickListener: DREventClickListener, activity: Activity, pos: Int) {
            bindViews(itemView)
            // Alternate row background colours
            if (pos % 2 == 0){
                // Even positions (0, 2, 4) take uiBackgroundColor from the theme and odd positions
                // (1, 3) take scmOutageListColor; both are resolved through the row's context.
                rowItem?.let { ColorUtils.getColorFromAttribute(it.context,R.attr.uiBackgroundColor) }?.let {

                    rowItem?.setBackgroundColor(it)
                }
            }else{
                rowItem?.let { ColorUtils.getColorFromAttribute(it.context,R.attr.scmOutageListColor) }?.let {
                    rowItem?.setBackgroundColor(it)
                }
            }
            // Server dates arrive as month/day/year and are parsed with Locale.US.
            // convertDateToString then writes them as the full month name, a two-digit day, a
            // comma and the year. A string in any other form makes parse throw ParseException.
            val dateFormatServer = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            // The OR keeps the existing paint flags and adds underlining to the program name.
            programName?.let { it.paintFlags = it.paintFlags or  Paint.UNDERLINE_TEXT_FLAG}
            endDate?.let {
                it.text = SCMDateUtils.convertDateToString(dateFormatServer.parse(data.data.endDate),
                    "MMMM dd, yyyy")
            }
            programName?.let { it.text = data.data.programName }
            curtailment?.let { it.text = data.data.curtailment }
            // The whole row is the tap target, and it passes back the same DRParseDate the row
            // displays.
            rowItem?.setOnClickListener {
                eventClickListener.onItemClick(data.data)
            }
        }

        /**
         * Wraps one DRParseDate so isForViewType can pick it out by type in the mixed item list.
         */
        data class ModuleData(var data : DRParseDate):AdapterDelegateModuleItem

    }
}

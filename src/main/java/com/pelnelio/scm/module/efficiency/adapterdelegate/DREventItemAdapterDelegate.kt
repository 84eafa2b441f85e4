/*
 * Renders demand-response event rows in a RecyclerView through an adapter delegate that handles
 * only ModuleData items. onCreateViewHolder inflates each row through one lazily created
 * MyAdapterDelegateModule, and every holder this delegate builds shares that module.
 * onBindViewHolder passes the item and the click listener to the holder, which forwards them to
 * the module. The module points its view fields at the row being bound, then fills them by the
 * selected tab: upcoming rows get an opt-in switch gated by access checks, and active rows get a
 * status text. User switch changes go back through DREventClickListener.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.DREventType
import com.pelnelio.scm.module.efficiency.model.DRParseDate

import java.text.SimpleDateFormat
import java.util.Locale

class DREventItemAdapterDelegate(
    private val eventClickListener: DREventClickListener,
    val activity: Activity
) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created once per delegate and handed to every ModuleViewHolder, so its view fields always
     * refer to the row bound most recently; they are only meaningful inside bindData after
     * bindViews has run.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }


    /**
     * The cast assumes the holder came from this delegate's onCreateViewHolder; any other holder
     * type here would throw ClassCastException.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Claims a position purely by the item's runtime type, so any ModuleData in the list is
     * rendered by this delegate whatever its tab.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        // Payloads are ignored, so a partial update still repeats the full bind, including
        // listener reset and view lookups.
        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            eventClickListener
        )
    }

    /**
     * The let blocks only rename values; the row is inflated with attachToRoot false because
     * RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return parent.let {
            module.let { it1 ->
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = it1.init(layoutInflater, parent)
                ModuleViewHolder(view, module, this.activity)
            }
        }
    }

    /**
     * Holds no row state of its own; binding and cleanup both go to the shared module, and the
     * activity is carried for the opt-out dialog.
     */
    class ModuleViewHolder internal constructor(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        val activity: Activity,
    ) : BasicViewHolder(itemView, module) {

        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            eventClickListener: DREventClickListener,
        ) {
            module.bindData(this.itemView, data, eventClickListener, activity)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    /**
     * The view fields are nullable and every update uses a safe call, so a missing id skips that
     * view instead of failing.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

        var lblTitle: SCMTextView? = null
        var switchButton: SCMSwitchButton? = null
        var icMore: SCMTextView? = null
        var tvEventDate: SCMTextView? = null
        var tvCurtailment: SCMTextView? = null
        var tvEventTime: SCMTextView? = null
        var containerView: View? = null
        var txtStatus: SCMTextView? = null

        override fun cleanUp() {
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.dr_event_item_cell, parent, false)
        }

        /**
         * Re-run on every bind because the one module instance serves all rows; skipping it would
         * update whichever row was bound before.
         */
        private fun bindViews(containerView: View) {
            this.containerView = containerView

            lblTitle = containerView.findViewById(R.id.lblTitle)
            switchButton = containerView.findViewById(R.id.switchButton)
            tvEventDate = containerView.findViewById(R.id.tvEventDate)
            tvCurtailment = containerView.findViewById(R.id.tvCurtailment)
            tvEventTime = containerView.findViewById(R.id.tvEventTime)
            icMore = containerView.findViewById(R.id.icMore)
            txtStatus = containerView.findViewById(R.id.txtStatus)
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            eventClickListener: DREventClickListener,
            activity: Activity,
        ) {
            // Must come first so the branches below write to this itemView and not to a recycled
            // or different row.
            bindViews(itemView)
            // A selectedTab other than UPCOMING or ACTIVE sets no text or visibility, so a
            // recycled row keeps whatever its previous bind showed.
            when {
                data.selectedTab == DREventType.UPCOMING -> {
                    with(data.data) {
                        lblTitle?.text = this.programName
                        // The event date must match MM/dd/yyyy; SimpleDateFormat.parse throws
                        // ParseException when the text does not fit, and Locale.US keeps parsing
                        // independent of the device locale.
                        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                        switchButton?.visibility = View.VISIBLE
                        tvCurtailment?.visibility = View.VISIBLE
                        txtStatus?.visibility = View.GONE
                        tvEventDate?.text = SCMDateUtils.convertDateToString(
                            dateFormat.parse(this.eventDate),
                            "MMMM dd, yyyy"
                        )

                        tvCurtailment?.text = this.countDown
                        tvEventTime?.text = this.duration
                        if (this.optStatus.equals("Opt In", true)) {
                            // The old listener is removed before isChecked is set, so this
                            // programmatic change cannot fire a previous row's callback and report
                            // a switch change the user never made.
                            switchButton?.setOnCheckedChangeListener(null)
                            switchButton?.isChecked = true
                            // isChecked was just set to true, so isCheckAccess reduces to the
                            // OptOUT permission: with opt-in allowed but opt-out denied the result
                            // is false and the switch is locked on. The same value drives
                            // clickable, enabled and focusable.
                            switchButton?.isClickable = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!
                            switchButton?.isEnabled = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!
                            switchButton?.isFocusable = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!
                        } else {
                            switchButton?.setOnCheckedChangeListener(null)
                            // Here isChecked is false, so the three flags equal the OptIN
                            // permission: a user without opt-in access sees a locked, unchecked
                            // switch.
                            switchButton?.isChecked = false
                            switchButton?.isClickable = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!

                            switchButton?.isEnabled = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!
                            switchButton?.isFocusable = switchButton?.isChecked?.let {
                                isCheckAccess(
                                    Utility.hasAccess("Efficiency.DemandResponse.OptIN"),
                                    Utility.hasAccess("DemandResponse.OptOUT"),
                                    it
                                )
                            }!!
                        }
                        // Attached only after the checked state and access flags are set, so only
                        // user toggles reach it. Switching on reports "1" at once; switching off
                        // waits for the dialog, reporting "0" on OK or calling onNotify on cancel,
                        // and the switch stays off until the listener's side rebinds it.
                        switchButton?.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                eventClickListener.onSwitchChange("1", this)


                            } else {
                                // Opting out needs confirmation; cancelling lets the listener restore the state
                                SCMAlertDialog.showDialog(
                                    title = Utility.getLabelText(R.string.ML_DR_OPT_OUT),
                                    activity = activity,
                                    OkText = Utility.getLabelText(R.string.ML_Ok),
                                    OkListener = {
                                        eventClickListener.onSwitchChange("0", this)
                                    },
                                    cancelTxt = Utility.getLabelText(R.string.ML_CANCEL), cancelListener = {
                                        eventClickListener.onNotify()
                                    }
                                )
                            }
                        }

                    }
                }
                // Active rows hide the switch and the countdown field and show countDown in
                // txtStatus instead, so these rows offer no opt-in control.
                data.selectedTab == DREventType.ACTIVE -> {
                    data.data.let {
                        lblTitle?.text = it.programName
                        switchButton?.visibility = View.GONE
                        tvCurtailment?.visibility = View.GONE
                        txtStatus?.visibility = View.VISIBLE
                        txtStatus?.text = it.countDown
                        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                        tvEventDate?.text = SCMDateUtils.convertDateToString(
                            dateFormat.parse(it.eventDate),
                            "MMMM dd, yyyy"
                        )
                        tvEventTime?.text = it.duration
                    }
                }
            }

        }

        // The switch is usable only when the user may perform the opposite of its current state
        fun isCheckAccess(
            isOptin: Boolean,
            isOptout: Boolean,
            isChecked: Boolean
        ): Boolean =
            (isChecked && isOptout) || (!isChecked && isOptin)

        /**
         * Both properties decide how a row renders: data supplies the texts and selectedTab picks
         * the branch in bindData.
         */
        data class ModuleData(
            var data: DRParseDate,
            var selectedTab: DREventType
        ) : AdapterDelegateModuleItem
    }

    /**
     * onSwitchChange receives "1" for an opt-in and "0" for a confirmed opt-out, together with the
     * row's DRParseDate; onNotify is called only when the opt-out dialog is cancelled.
     */
    interface DREventClickListener {
        fun onSwitchChange(eventID: String, data: DRParseDate)
        fun onNotify()
    }

}

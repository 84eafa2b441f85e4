/*
 * Renders a recycler row with a title from cellTitle and a nested vertical list of billing
 * options. The delegate claims ModuleData items and builds holders around a layout inflated by one
 * shared, lazily created module. On each bind the module resets its view fields to the current row
 * and sets the title. It then builds a new option list and a new AdapterDelegatesManager holding a
 * YouMayAlsoItemAdapterDelegate with this delegate's callback, so option taps reach that listener.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.view.adapterdeligates.YouMayAlsoAdapterDelegate.MyAdapterDelegateModule.ModuleData

/**
 * The callback may be null; it is passed unchanged on every bind down to the nested option
 * delegate.
 */
class YouMayAlsoAdapterDelegate(private var callback: OptionItemSelectedListener?) :  AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * A single module serves all holders, so its view fields always refer to the last bound row.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        (viewHolder as ModuleViewHolder).cleanUpUI()

    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        val item = items[position]
        return item is ModuleData
    }

    /**
     * Payloads are ignored; each bind rebuilds the whole nested list.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as YouMayAlsoAdapterDelegate.ModuleViewHolder
        val item = items[position]
            viewHolder.bindData(item as ModuleData,callback)

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflatedView = module.init(LayoutInflater.from(parent.context), parent)
        return YouMayAlsoAdapterDelegate.ModuleViewHolder(inflatedView, module)
    }


    class ModuleViewHolder(inflatedView: View, private val module: YouMayAlsoAdapterDelegate.MyAdapterDelegateModule) :
        BasicViewHolder(inflatedView, module) {

        fun bindData(data: ModuleData, callback: OptionItemSelectedListener?) {
            module.bindData(itemView, data, callback)
        }

        fun cleanUpUI()  {
            module.cleanUp()
        }
    }


    /**
     *  Inflates the "you may also" cell: a title and a list of
     *  billing options.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var tvYouMayAlso: SCMTextView? = null
        private var rcvOptions: RecyclerView? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            val rootView = layoutInflater.inflate( R.layout.you_may_also_cell_item, parent, false)
            return rootView
        }

        /**
         * A new LinearLayoutManager is attached on every bind, replacing the one set before.
         */
        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            tvYouMayAlso = this.inflatedView?.findViewById(R.id.tvYouMayAlso)
            rcvOptions = this.inflatedView?.findViewById(com.sus.scm_iid.R.id.rcvOptions)
            rcvOptions?.layoutManager =  LinearLayoutManager(inflatedView.context)
        }

        /**
         * Adds two or three options in fixed order: queries, then level pay if allowed, then
         * payment locations. For example, eStatus "DNP" gives two items, while eStatus null with
         * mStrBillingStatus "ABC" gives three, because null equals none of the listed codes.
         */
        private fun setupAdapter(data: ModuleData, callback: OptionItemSelectedListener?) {
            val modules = arrayListOf<AdapterDelegateModuleItem>()
            modules.add(YouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                Utility.getLabelText(R.string.ML_BILLING_Query), "BILLING_QUERIES"))
            //Hide LevelPlay Option if EStatus is DNP or DONP
            //or mStrBillingStatus is NNEM, VNEM, ANEM, INS or NEM
            if(data.eStatus!="DNP" && data.eStatus!="DONP"
                && data.mStrBillingStatus!="NNEM" && data.mStrBillingStatus!="VNEM"
                && data.mStrBillingStatus!="ANEM"  && data.mStrBillingStatus!="INS"
                && data.mStrBillingStatus!="NEM"){
                // Added only when neither status field equals any code in the condition.
                modules.add(YouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    Utility.getLabelText(R.string.ML_LevelPlay_Heading), "LEVEL_PAY"))
            }

            modules.add(YouMayAlsoItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(Utility.getLabelText(R.string.ML_Default_Msg_ViewPaymentLocations), "BILLING_PAYMENT_LOCATION"))
            // A new manager and adapter are created on each bind; the option delegate is
            // registered under key 6.
            val adapterDelegateManager = AdapterDelegatesManager<AdapterDelegateModuleItem>()
            adapterDelegateManager.addDelegate(6, YouMayAlsoItemAdapterDelegate(callback))
            val adapter = BasicRecyclerViewAdapter(modules, adapterDelegateManager)
            rcvOptions?.adapter = adapter
        }

        /**
         * bindViews runs before the title and adapter are set, so both target the row being bound.
         */
        fun bindData(itemView: View, data: ModuleData, callback: OptionItemSelectedListener?) {
            bindViews(itemView)
            tvYouMayAlso?.text = data.cellTitle
            setupAdapter(data, callback)

        }

        override fun cleanUp() {

        }

         /**
          * mStrBillingStatus and eStatus decide only whether the level-pay option is listed; a
          * null value in either matches no code.
          */
         data class ModuleData(
            var cellTitle: String,
            val isForComparision: Boolean = true,
            var mStrBillingStatus: String?,
            var eStatus: String?
        ) : AdapterDelegateModuleItem
    }
}

/*
 * Builds a footer row that offers the other enrolment option on the direct debit and e-bill
 * sign-up screens. The delegate takes a list position only when its item is this delegate's
 * ModuleData, but the row's content comes from the constructor flag and listener rather than from
 * the item. On each bind the module looks up the two text views and picks one pair of label texts
 * by the flag. It then underlines the action text and wires its click back to the listener with
 * the same flag.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.style.UnderlineSpan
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

class PreLoginDirectDebitEbillFooterDelegate(
    private val isromAutodebit: Boolean,
    private val callBack: DirectDebitorEBillListener,
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module instance serves every holder this delegate creates.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * Assumes the holder was created by this delegate; any other holder type throws
     * ClassCastException.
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
        payloads: MutableList<Any>,
    ) {

        // The item at position is never read, so every footer row binds the same flag and
        // listener.
        with(holder as ModuleViewHolder) {
            bindData(isromAutodebit,callBack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView) {

        fun bindData(isFromAutoDebit: Boolean, callback: DirectDebitorEBillListener) {
            module.bindData(itemView, isFromAutoDebit, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.adapter_prelogion_direct_debit, group, false)
        }

        private fun bindViews(inflatedView: View,
                              isFromAutoDebit: Boolean,
                              listener: DirectDebitorEBillListener) {
            this.inflatedView = inflatedView
            val tvDisclaimer = this.inflatedView?.findViewById<TextView>(R.id.tv_disclaimer)
            val tvEbillOrAutoDebit = this.inflatedView?.findViewById<TextView>(R.id.tv_ebill)

            // True selects the switch-to-e-billing labels, false the set-up-direct-debit labels.
            if (isFromAutoDebit){
                tvDisclaimer?.text=Utility.getLabelText(R.string.ML_DD_Step2_SwitchToEbilling)
                tvEbillOrAutoDebit?.text=Utility.getLabelText(R.string.ML_DD_Step2_RegisterForEbilling)
            }else{
                tvDisclaimer?.text=Utility.getLabelText(R.string.ML_EBill_Step2_Wanttosavetime)
                tvEbillOrAutoDebit?.text=Utility.getLabelText(R.string.ML_EBill_Step2_Setupdirectdebit)

            }
            // Runs after the text is chosen because the underline span covers the current text;
            // the !! throws if the layout has no tv_ebill view.
            makeTextUnderLine(tvEbillOrAutoDebit!!)
            // The click reports the flag captured at bind time, so the listener knows which flow
            // the row was shown for.
            tvEbillOrAutoDebit.setOnClickListener {
                listener.onDirectdebitOrEbillClick(isFromAutoDebit)
            }
        }

        private fun makeTextUnderLine(textView: TextView) {

            val content = SpannableString(textView.getText().toString());
            // The span runs from index 0 to the full text length, so the whole label is
            // underlined.
            content.setSpan(
                UnderlineSpan(),
                0,
                textView.getText().toString().length,
                0
            );
            textView.setText(content);
        }

        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, isromAutodebit: Boolean, callBack: DirectDebitorEBillListener) {
            bindViews(itemView,isromAutodebit,callBack)
        }

        override fun cleanUp() {

        }

        /**
         * Only marks the footer's position in the list; value is not read when binding.
         */
        data class ModuleData(val value: String) : AdapterDelegateModuleItem
    }

    /**
     * Receives the same flag the delegate was constructed with when the action text is tapped.
     */
    interface DirectDebitorEBillListener {
        fun onDirectdebitOrEbillClick(isromAutodebit: Boolean)
    }
}

/*
 * Renders one e-bill detail row in a delegate-based RecyclerView list. isForViewType picks the row
 * for a ModuleData entry, and a view is then inflated through the module. On bind, the module
 * looks up the account, utility, service address and email sections and fills each one's title and
 * subtitle. One lazily created MyAdapterDelegateModule is handed to every view holder, so its
 * cached view fields point at whichever row was bound last. Tapping the underlined edit text sends
 * the row's EBillData and FragmentManager to the EBillDetailCallback given to the delegate.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.billing.model.EBillData

class EBillDetailAdapterDelegate(private val callBack: EBillDetailCallback) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Created on first access to module, which happens in onCreateViewHolder; the same instance
     * then serves every holder this delegate creates.
     */
    private val moduleLazy = lazy { MyAdapterDelegateModule() }
    private val module: MyAdapterDelegateModule by moduleLazy

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Claims a position only for this delegate's ModuleData type, so the casts in
        // onBindViewHolder hold as long as the adapter routes by this check.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Payloads are ignored, so every bind redoes the full view lookup and text setting for the
     * row.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>, position: Int,
        holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData,callBack)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callBack: EBillDetailCallback) {
            module.bindData(itemView, data,callBack)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * Calls the module's cleanUp, which does nothing, so a detached row keeps its texts and click
     * listener until it is bound again.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var inflatedView: View? = null
        private var layEBill: View? = null
        private var layAccount: View? = null
        private var layUtility: View? = null
        private var layServiceAddress: View? = null
        private var layEmail: View? = null
        private var txtEdit: TextView? = null

        /**
         * Caches child lookups from the given root; with a null root every field becomes null, and
         * the !! reads in bindData would then throw.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            layEBill = this.inflatedView?.findViewById(R.id.layEBill)
            layAccount = this.inflatedView?.findViewById(R.id.layAccount)
            layUtility = this.inflatedView?.findViewById(R.id.layUtility)
            layServiceAddress = this.inflatedView?.findViewById(R.id.layServiceAddress)
            layEmail = this.inflatedView?.findViewById(R.id.layEmail)
            txtEdit = this.inflatedView?.findViewById(R.id.txtEdit)
        }

        private fun showContent(
            container: View,
            title: String?,
            subTitle: String?,
            isArrayField: Boolean = false,
            isInfoField: Boolean = false,
            onClickListener: View.OnClickListener? = null,
            moduleData: ModuleData? = null,
            shouldHighlightBackground: Boolean = false
        ) {
            // Each section container must hold its own tvTitle and tvSubtitle children, because
            // the lookups are scoped to the container rather than the whole row.
            val tvTitle = container.findViewById<TextView>(R.id.tvTitle)
            val tvSubtitle = container.findViewById<TextView>(R.id.tvSubtitle)
            tvTitle.text = title
            tvSubtitle.text = subTitle

            // The colour is resolved from the uiBackgroundGrey theme attribute against the
            // section's context; when the flag is false the existing background is left unchanged.
            if (shouldHighlightBackground) container.setBackgroundColor(
                ColorUtils.getColorFromAttribute(
                    container.context,
                    R.attr.uiBackgroundGrey
                )
            )

        }

        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData, callBack: EBillDetailCallback) {
            // Must run before the sections are filled. The fields below are read with !!, so the
            // layout needs every one of these ids or binding throws.
            bindViews(itemView)

            showContent(layAccount!!, "Account", data.eBillData.accountNumberField)
            showContent(layUtility!!, "Utility", data.eBillData.utilityTypeSimplified)
            showContent(
                layServiceAddress!!,
                "Service Address",
                data.eBillData.serviceAddressSimplified
            )
            showContent(layEmail!!, "Email", data.eBillData.primaryEmailField)



            // Each bind sets a new listener in place of the previous one, so a recycled row
            // reports the bill and FragmentManager of the item it now shows.
            Utility.makeTextUnderLine(txtEdit!!)
            txtEdit?.setOnClickListener {
                callBack.editEBillDetail(data.eBillData, data.fragmentManager)
            }
        }

        override fun cleanUp() {

        }

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.ebill_item_detail, group, false)
        }

        /**
         * Entry type that routes a list item to this delegate. Because eBillData is a var it can
         * be replaced, but the row only shows the change after it is rebound.
         */
        data class ModuleData(
            var eBillData: EBillData,
            val fragmentManager: FragmentManager

        ) : AdapterDelegateModuleItem
    }

    /**
     * Implemented by the code that builds the list; it receives the bound row's bill and
     * FragmentManager when the edit text is tapped.
     */
    interface EBillDetailCallback {
        fun editEBillDetail(
            eBillData: EBillData, fragmentManager: FragmentManager
        )
    }
}

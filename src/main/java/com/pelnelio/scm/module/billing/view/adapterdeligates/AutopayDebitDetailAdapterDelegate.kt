/*
 * Supplies a RecyclerView row that shows an enrolled autopay's bank name and account number, with
 * a three-dots menu for removing the enrolment. The delegate claims every list item that is a
 * ModuleData. It inflates the row through one lazily created module and hands every view holder
 * that same module, so all rows share its fields. Binding runs from the holder to the module: the
 * module finds its views again on the given row, writes the two detail sections, and installs the
 * menu listener that reports choices through AutoPayDetailCallback.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.graphics.Typeface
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
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.billing.model.GetAutoPayData

class AutopayDebitDetailAdapterDelegate(private val callBack: AutoPayDetailCallback) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module per delegate; because bindViews rewrites its view fields on every bind, those
     * fields refer to whichever row was bound last, and each bind must call bindViews first.
     */
    private val module: MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * The cast assumes every holder reaching this delegate was made by onCreateViewHolder; the
     * module's cleanUp has an empty body.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Rows are chosen by item class alone, so any ModuleData in the list gets this row layout.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData, callBack
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(
                LayoutInflater.from(parent.context),
                parent
            ), module
        )
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var layAutoPay: View? = null
        private var layBankAccount: View? = null
        private var layPaymentDate: View? = null
        private var layDirectDebitActive: View? = null
        private var threeDotsIcon: IconTextView? = null

        /**
         * Stores the row and its sections; a lookup that finds nothing leaves null, and bindData's
         * !! then throws a NullPointerException for the two detail sections.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            layAutoPay = this.inflatedView?.findViewById(R.id.layAutoPay)
            layBankAccount = this.inflatedView?.findViewById(R.id.layBankAccount)
            layPaymentDate = this.inflatedView?.findViewById(com.sus.scm_iid.R.id.layPaymentDate)
            layDirectDebitActive = this.inflatedView?.findViewById(com.sus.scm_iid.R.id.layDirectDebitActive)
            threeDotsIcon = this.inflatedView?.findViewById(R.id.three_dots)
        }

        /**
         * Fills one detail section: the title is found by an id from com.sus.scm_iid.R and the
         * subtitle by one from the app's R, and the hard casts throw if either is missing. Each
         * true flag only adds styling (grey background, normal title, bold subtitle), and a false
         * flag leaves that property as the layout set it.
         */
        private fun showContent(
            view: View,
            title: String,
            subtitle: String,
            addbackground: Boolean,
            textStyleNormalTitle: Boolean,
            textStyleBoldSubTitle: Boolean
        ) {
            val tvTitle = view.findViewById<View>(com.sus.scm_iid.R.id.tvTitle) as TextView
            val tvSubtitle = view.findViewById<View>(R.id.tvSubtitle) as TextView
            tvTitle.text = title
            tvSubtitle.text = subtitle
            if (addbackground) {
                view.setBackgroundColor(
                    ColorUtils.getColorFromAttribute(
                        view.context,
                        R.attr.uiBackgroundGrey
                    )
                )
            }
            if (textStyleNormalTitle) {
                tvTitle.setTypeface(null, Typeface.NORMAL)
            }
            if (textStyleBoldSubTitle) {
                tvSubtitle.setTypeface(null, Typeface.BOLD)
            }
        }


        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.layout_autopay_enrolled, group, false)

        }

        @SuppressLint("SetTextI18n")
        fun bindData(
            itemView: View,
            data: ModuleData, callBack: AutoPayDetailCallback
        ) {
            bindViews(itemView)
            // The section held in layPaymentDate receives the bank-name label and value; a null
            // bank name or account number shows as an empty string.
            showContent(
                layPaymentDate!!,
                Utility.getLabelText(R.string.ml_account_lbl_bankname),
                data.getAutoPayData.bankeName ?: "",
                false,
                true,
                true
            )
            showContent(
                layBankAccount!!,
                Utility.getLabelText(R.string.ML_BankAccount),
                data.getAutoPayData.bankAccountNumber?:"",
                false,
                true,
                true
            )
            threeDotsIcon?.setText(R.string.scm_three_dots)
            // A new popup is built on every tap and lists only the Delete item, whose id is
            // UNENROLL; choosing it calls deleteAutoPay with an empty string as paymentDueID.
            threeDotsIcon?.setOnClickListener {
                val items: MutableList<SCMMenuItem> = ArrayList()
                items.add(
                    SCMMenuItem(
                        UNENROLL,
                        Utility.getLabelText("ML_Billing_Span_Delete")
                )
                )
                val popupMenu = SCMPopupMenu(it.context, it)
                popupMenu.setMenuItems(items)
                popupMenu.setMenuItemClickListener(object : SCMPopupMenu.OnSCMMenuItemClickListener {
                    override fun onSCMMenuItemClick(item: SCMMenuItem) {
                        when (item.id) {
                            EDIT -> {
                                callBack.editAutoPay()
                            }
                            UNENROLL -> {
                                callBack.deleteAutoPay("")
                            }
                        }

                    }
                })
                popupMenu.show()
            }

        }

        override fun cleanUp() {
        }


        /**
         * One row's data; getAutoPayData is a var, so the model can be replaced without creating a
         * new ModuleData.
         */
        data class ModuleData(
            var getAutoPayData: GetAutoPayData,
            val fragmentManager: FragmentManager
        ) : AdapterDelegateModuleItem


    }

    /**
     * Holds the shared module and passes it this holder's itemView, which is what points the
     * module's views at this row during binding.
     */
    class ModuleViewHolder(
        itemView: View, private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView) {

        fun bindData(
            data: MyAdapterDelegateModule.ModuleData, callBack: AutoPayDetailCallback
        ) {
            module.bindData(
                itemView, data, callBack
            )


        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * Implemented by the list's host to act on menu choices; the row itself only reports the
     * choice.
     */
    interface AutoPayDetailCallback {
        fun editAutoPay()
        fun deleteAutoPay(paymentDueID: String)

    }

    /**
     * Menu ids are plain strings matched in the click handler's when, so an item's id must equal
     * one of these exactly to trigger a callback.
     */
    companion object {
        private const val EDIT = "Edit"
        private const val UNENROLL = "Delete"
    }
}

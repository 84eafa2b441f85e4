/*
 * Renders a dashboard billing card in a RecyclerView from one billing response item.
 * onCreateViewHolder inflates the cell through a single MyAdapterDelegateModule, and every
 * ModuleViewHolder forwards binding to that same module instance. On each bind the module first
 * re-reads its child views from the holder's item view and only then sets labels, visibility and
 * colors from the balance, due date and user settings. Pay and view-bill taps go to the
 * DashboardBillingCallback given to the constructor, and the info icon opens a dialog.
 */
package com.pelnelio.scm.module.home.view.adapterdeligates

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.span.SpanUtils
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse

class HomeBillingAdapterDelegate(
    val activity: Activity,
    private var callback: DashboardBillingCallback?,
    val fragment: Fragment
) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Built once per delegate on first use and passed to every holder, so its view fields always
     * refer to whichever item view was bound last.
     */
    private val module by lazy { MyAdapterDelegateModule(fragment, activity) }


    /**
     * Holds no state of its own; both calls go straight to the shared module.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callback: DashboardBillingCallback?) {
            module.bindData(itemView, data, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule(val fragment: Fragment, val activity: Activity) :
        AdapterDelegateModule() {

        /**
         * These fields are overwritten by bindViews on every bind and describe only the most
         * recently bound row, never a particular holder.
         */
        private var inflatedView: View? = null
        private var txtViewBill: TextView? = null
        private var btnPayBill: Button? = null
        private var txtBalanceAmount: TextView? = null
        private var txtBalanceDue: TextView? = null
        private var txtYourBalance: TextView? = null
        private var layDividerViewBill: View? = null
        private var itvInfoIcon: TextView? = null
        private var txtNoBillData: TextView? = null
        private var llDisclimerInfo: LinearLayout? = null

        /**
         * The view is inflated without being attached; RecyclerView attaches it to the parent
         * itself.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(com.pelnelio.scm.R.layout.dashboard_billing_cell_item, parent, false)
        }

        /**
         * Each lookup is null-safe: an id missing from the layout leaves its field null, and the
         * later ?. calls then skip that view, except txtViewBill, which is dereferenced with !! at
         * the end of bindData.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            txtViewBill = inflatedView?.findViewById(R.id.txtViewBill)
            btnPayBill = inflatedView?.findViewById(com.sus.scm_iid.R.id.btnPayBill)
            txtBalanceAmount = inflatedView?.findViewById(R.id.txtBalanceAmount)
            txtBalanceDue = inflatedView?.findViewById(R.id.txtBalanceDue)
            txtYourBalance = inflatedView?.findViewById(R.id.txtYourBalance)
            layDividerViewBill = inflatedView?.findViewById(R.id.layDividerViewBill)
            itvInfoIcon = inflatedView?.findViewById(R.id.infoIcon)
            txtNoBillData = inflatedView?.findViewById(R.id.txtNoBillData)
            llDisclimerInfo = inflatedView?.findViewById(R.id.llDisclimerInfo)
        }

        @SuppressLint("SetTextI18n")
        fun bindData(
            itemView: View,
            data: ModuleData,
            callback: DashboardBillingCallback?
        ) {
            // This must come first because the shared fields may still point at another row's
            // views.
            bindViews(itemView)
            // The !! below needs a default service address; without one bindData throws before
            // anything is drawn.
            val serviceAddress: ServiceAddress? = Utility.getDefaultServiceAddress()

            // Both results are evaluated but do not decide the flow below.
            data.currentBillData.totalAmountDue
            serviceAddress!!.meterType.equals("E", true)

            // When billing data is present the card shows a balance; otherwise the else branch
            // hides everything and shows only the no-data text.
            if (null != data.currentBillData) {
                // A defaultPaymentType of "0" selects the prepay layout: a remaining-balance
                // label, a recharge button, and no info icon, due text, divider or view-bill link.
                // A missing user compares as not equal and falls to the postpaid layout.
                if (SharedUser.getLogInUser()?.defaultPaymentType.equals("0")) {//prepay meter.
                    txtYourBalance?.text = Utility.getLabelText(R.string.ML_PrepayBill_Msg_RemainingBal)
                    itvInfoIcon?.visibility = View.GONE
                    txtBalanceDue?.visibility = View.GONE
                    layDividerViewBill?.visibility = View.GONE
                    txtViewBill?.visibility = View.GONE
                    btnPayBill?.text =
                        Utility.getLabelText(R.string.ML_PrepayBill_Msg_Recharge)
                } else {
                    txtYourBalance?.text = Utility.getLabelText(R.string.ML_Current_Balance)
                    itvInfoIcon?.visibility = View.VISIBLE
                    txtBalanceDue?.visibility = View.VISIBLE
                    layDividerViewBill?.visibility = View.VISIBLE
                    txtViewBill?.visibility = View.VISIBLE
                    btnPayBill?.text =
                        Utility.getLabelText(R.string.ML_BILLDASHBOARD_Button_PayNow)
                }
                // A cash_only_user preference of "M", in any case, hides the pay button in both
                // layouts. The empty default keeps it shown.
                if ((PreferenceHelper.getPreference("cash_only_user", ""
                        ) as String).equals("M", true)
                ) {
                    btnPayBill?.visibility = View.GONE
                } else {
                    btnPayBill?.visibility = View.VISIBLE
                }
                // These are reset on every bind because recycled rows may have hidden them in an
                // earlier pass.
                txtBalanceAmount?.visibility = View.VISIBLE
                txtNoBillData?.visibility = View.GONE
                // The balance arrives as text, and the literal "null" means there is no value; it
                // then shows as 0.00. The when below may replace this text again.
                if (data.currentBillData.remainingBalanceDue != "null") {
                    txtBalanceAmount?.text =
                        Utility.getCurrencyFormat() + data.currentBillData.remainingBalanceDue
                } else {
                    txtBalanceAmount?.text =
                        Utility.getCurrencyFormat() + "0.00"
                }
                when {
                    // Branches are tried in order and the first match wins, so credit markers are
                    // handled before the zero and due-date checks. Example: "12.50cr" ends with
                    // "cr", so it shows the currency prefix, then "12.50 CR" in green, with the
                    // no-amount-due label.
                    data.currentBillData?.remainingBalanceDue!!.endsWith(
                        "cr", true) -> {
                        txtBalanceDue?.text = Utility.getLabelText(R.string.ML_NO_AMOUNT_DUE)

                        if (data.currentBillData.remainingBalanceDue.contains("cr")) {
                            txtBalanceAmount?.text = Utility.getCurrencyFormat() + (data.currentBillData.remainingBalanceDue?.replace("cr","") + " CR")
                        } else {
                            txtBalanceAmount?.text = Utility.getCurrencyFormat() + (data.currentBillData.remainingBalanceDue?.replace("-","") + " CR")
                        }
                        txtBalanceAmount?.setTextColor(Utility.getResourceInt(R.color.green))
                    }

                    // A trailing minus also marks a credit. Example: "45.00-" contains no "cr", so
                    // the minus is stripped and the amount shows as "45.00 CR" in green.
                    data.currentBillData?.remainingBalanceDue!!.endsWith(
                        "-", true) -> {
                        txtBalanceDue?.text = Utility.getLabelText(R.string.ML_NO_AMOUNT_DUE)

                        if (data.currentBillData.remainingBalanceDue.contains("cr")) {
                            txtBalanceAmount?.text = Utility.getCurrencyFormat() + (data.currentBillData.remainingBalanceDue?.replace("cr","") + " CR")
                        } else {
                            txtBalanceAmount?.text = Utility.getCurrencyFormat() + (data.currentBillData.remainingBalanceDue?.replace("-","") + " CR")
                        }
                        txtBalanceAmount?.setTextColor(Utility.getResourceInt(R.color.green))
                    }

                    // The currency prefix and spaces are removed, and the rest must equal "0.0"
                    // exactly. Example: "0.0" shows "0.0 CR" in green with the no-amount-due
                    // label.
                    data.currentBillData?.remainingBalanceDue!!.replace(Utility.getCurrencyFormat(), "").replace(" ",
                        ""
                    ) == "0.0" -> {
                        txtBalanceDue?.text = Utility.getLabelText(R.string.ML_NO_AMOUNT_DUE)
                        txtBalanceAmount?.text =
                            Utility.getCurrencyFormat() + data.currentBillData.remainingBalanceDue?.replace(
                                "-", ""
                            ) + " CR"
                        txtBalanceAmount?.setTextColor(Utility.getResourceInt(R.color.green))
                    }

                    // This is reached only for a balance that is not a credit and not "0.0". The
                    // due date is turned from its timestamp pattern into MM/dd/yyyy and checked
                    // against the configured date format to see if it has passed.
                    SCMDateUtils.isGivenDatePassed(
                        SCMDateUtils.convertStringToGivenDateFormat(
                            data.currentBillData.dueDate, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy"
                        ), MetricSystemHelper.getMetric("DateFormat")
                    ) -> {
                        // The balance must be the null text or parse as a plain number here. A value
                        // like "0.00" that missed the "0.0" branch lands here and shows the no-dues
                        // label in black.
                        if (data.currentBillData.remainingBalanceDue == "null" || data.currentBillData.remainingBalanceDue.toDouble() == 0.toDouble()) {
                            txtBalanceDue?.text = Utility.getLabelText("ML_NoDues")
                            txtBalanceAmount?.setTextColor(Utility.getResourceInt(R.color.black))
                        } else {
                            // For a past-due balance, [xx] in the label becomes the currency
                            // prefix plus the trimmed balance and [yy] becomes the formatted due
                            // date. The amount turns red.
                            txtBalanceAmount?.setTextColor(Utility.getResourceInt(R.color.red))
                            txtBalanceDue?.text = Utility.getLabelText(R.string.your_next_payment_was).replace(
                                    "[xx]",
                                    Utility.getCurrencyFormat() + data.currentBillData.remainingBalanceDue.trim()
                                ).replace(
                                "[yy]",
                                SCMDateUtils.convertStringToGivenDateFormat(
                                    data.currentBillData.dueDate,
                                    "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy"
                                )
                            )
                            // The label text was just set from a String, and the date portion of
                            // it is then colored red.
                            SpanUtils.colorSpanLabel(
                                itemView.findViewById(R.id.txtBalanceDue), txtBalanceDue?.text as String, SCMDateUtils.convertStringToGivenDateFormat(
                                    data.currentBillData.dueDate, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy"
                                ), activity.getColor(R.color.red)
                            )
                        }
                    }

                    (data.currentBillData?.totalBillThisPeriod != "null") -> {
                        // The due date has not passed, so this shows the upcoming payment using
                        // the period's total bill rather than the remaining balance.
                        txtBalanceDue?.text = Utility.getLabelText(R.string.your_next_payment).replace(
                            "[xx]",
                            Utility.getCurrencyFormat() + data.currentBillData?.totalBillThisPeriod
                        ).replace("[yy]", SCMDateUtils.convertStringToGivenDateFormat(
                            data.currentBillData.dueDate, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy"
                        ))
                    }

                    else -> {
                        // Neither a balance state nor a period total applies, so the actions and
                        // amount are hidden and only the no-bill text stays visible.
                        btnPayBill?.visibility = View.GONE
                        txtViewBill?.visibility = View.GONE
                        layDividerViewBill?.visibility = View.GONE
                        llDisclimerInfo?.visibility = View.GONE
                        txtBalanceAmount?.visibility = View.GONE
                        txtBalanceDue?.text =
                            Utility.getLabelText(R.string.Billing_No_Bill)
                    }
                }
            } else {
                // Without bill data, only the no-data label stays visible, and every balance and
                // action view is hidden.
                itvInfoIcon?.visibility = View.GONE
                btnPayBill?.visibility = View.GONE
                txtBalanceAmount?.visibility = View.GONE
                txtBalanceDue?.visibility = View.GONE
                layDividerViewBill?.visibility = View.GONE
                txtViewBill?.visibility = View.GONE
                txtNoBillData?.visibility = View.VISIBLE
                txtNoBillData?.text =
                    Utility.getLabelText(R.string.ML_Dashboard_Billing_NoData)
            }
            // Listeners are set again on every bind, replacing the previous row's. A null callback
            // makes the tap do nothing.
            btnPayBill?.setOnClickListener {
                callback?.payBill()
            }
            itvInfoIcon?.setOnClickListener {
                // The dialog uses today's date, written as the full month name, day and year, in
                // place of the word "date" in the label text.
                val dueDate = SCMDateUtils.getCurrentDateInGivenFormat("MMMM dd, yyyy")
                val dialogDes = Utility.getLabelText(R.string.ML_BILLING_info).replace(
                    "date", dueDate
                )
                SCMAlertDialog.showDialog(
                    dialogDes,
                    activity
                )
            }

            // The link text and underline are applied on every bind, in both the prepay and
            // postpaid layouts, even when the link is hidden.
            txtViewBill?.text = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_ViewBill)
            Utility.makeTextUnderLine(txtViewBill!!)
            txtViewBill?.setOnClickListener {
                callback?.viewBill()
            }
        }
        /**
         * This is called through cleanUpUI when a row is detached; with an empty body, detaching
         * leaves the views as they are.
         */
        override fun cleanUp() {
        }

        /**
         * This is the item type this delegate claims in isForViewType. Its billing response drives
         * every branch in bindData.
         */
        data class ModuleData(var currentBillData: UtilityBillingResponse, var showViewPdfLink: Boolean = true) :
            AdapterDelegateModuleItem {

        }
    }

    /**
     * The cast assumes that only holders made by this delegate's onCreateViewHolder are passed
     * here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Claims a position only when its item is this module's ModuleData; other item types go to
        // other delegates.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are ignored, so partial updates still rebind the whole card.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            callback
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Each new holder gets a freshly inflated view but the same module instance.
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Both actions are delivered without arguments, so the receiver has to find the bill or
     * payment target on its own.
     */
    interface DashboardBillingCallback {
        fun payBill()
        fun viewBill()
    }
}

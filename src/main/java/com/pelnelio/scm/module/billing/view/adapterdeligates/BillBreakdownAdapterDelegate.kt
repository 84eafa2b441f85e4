/*
 * Shows one bill's breakdown as a RecyclerView row. It is an adapter delegate that claims list
 * items of type ModuleData, and a nested module inflates the row layout and fills it in. When a
 * row is bound, the module looks up every child view again, hides the optional rows, and then
 * shows, fills and formats them from the bill response, the billing status and the e-status. The
 * row's clickable labels and charge rows report back through BillingBreakdownCallback. A single
 * lazily created module instance is shared by every view holder this delegate creates, and its
 * view fields always point at the row bound most recently.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.UtilityBillDataSet
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.view.BillingInfoDialogFragment

import java.util.ArrayList

/**
 * Adapter delegate for bill breakdown rows. The callBack given to the constructor is passed on
 * every bind and becomes the target of all click listeners set on the row.
 */
class BillBreakdownAdapterDelegate(private val callBack: BillingBreakdownCallback) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {


    /**
     * One module per delegate, created on first use. Every ModuleViewHolder gets this same
     * instance, so its view fields are overwritten on each bind and are only meaningful during and
     * after the most recent bindData call.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * Claims a position only when its item is a ModuleData. The cast in onBindViewHolder depends
     * on this check.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Inflates through the module and wraps the view together with the shared module, so binding
     * can go straight to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(binding, module)
    }


    /**
     * The payloads argument is ignored, so partial rebinds still run the full bindData. The holder
     * and item casts are valid only because onCreateViewHolder and isForViewType pair this
     * delegate with ModuleData.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as ModuleViewHolder
        viewHolder.bindData(items[position] as MyAdapterDelegateModule.ModuleData, callBack)
    }

    /**
     * The superclass call comes first, then the holder asks the shared module to clean up.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Thin holder that forwards binding and cleanup to the shared module. It keeps no view
     * references of its own.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, callBack: BillingBreakdownCallback) {
            module.bindData(itemView, data, callBack)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }


    /**
     * Holds references to the row's child views, plus the binding logic that fills them from a
     * ModuleData.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * Root of the row currently being bound. The nullable view fields below are all looked up
         * from it in bindViews.
         */
        private var inflatedView: View? = null
        private var tvBillPeriodValue: SCMTextView? = null
        private var txtViewPDF: SCMTextView? = null
        private var txtPaymentExtension: SCMTextView? = null
        private var llDueDateDisclaimer: LinearLayout? = null
        private var llInstallationDue: LinearLayout? = null
        private var llInstallationDueDate: LinearLayout? = null
        private var llAverageBillAmount: LinearLayout? = null
        private var llServiceCharge: LinearLayout? = null
        private var llServiceDeposite: LinearLayout? = null
        private var llReturnFee: LinearLayout? = null

        private var llDueDate: LinearLayout? = null
        private var tvInstallationDueValue: SCMTextView? = null
        private var tvInstallationDueDateValue: SCMTextView? = null
        private var tvAverageBillAmountValue: SCMTextView? = null
        private var tvServiceChargeValue: SCMTextView? = null
        private var tvServiceDepositeValue: SCMTextView? = null
        private var tvReturnFeeValue: SCMTextView? = null
        private var llAveragePaymentDisclaimer: LinearLayout? = null
        private var lblPowerUsageThisYear: SCMTextView? = null
        private var tvPowerUsageThisYear: SCMTextView? = null
        private var lblLastPaymentReceived: SCMTextView? = null
        private var tvLastPaymentReceivedValue: SCMTextView? = null
        private var lblTotalCurrentChargesThisPeriod: SCMTextView? = null
        private var tvTotalCurrentChargesThisPeriodValue: SCMTextView? = null
        private var lblCurrentChargesDueDate: SCMTextView? = null
        private var tvCurrentChargesDueDate: SCMTextView? = null
        private var tvPowerBill: SCMTextView? = null
        private var lblHeadingBillSummary: SCMTextView? = null
        private var lblCurrentMeterReading: SCMTextView? = null
        private var lblPriorMeterReading: SCMTextView? = null
        private var tvCurrentMeterReadingValue: SCMTextView? = null
        private var tvPriorMeterReadingValue: SCMTextView? = null
        private var lblTotalPowerCharges: SCMTextView? = null
        private var tvTotalPowerChargesValue: SCMTextView? = null
        private var lblRemainingBalance: SCMTextView? = null
        private var tvRemainingBalance: SCMTextView? = null
        private var tvDueDateDisclaimer: SCMTextView? = null
        private var llBillLayout: LinearLayout? = null
        private var paymentExtensionIcon: IconTextView? = null
        private var rlMeterNumber: RelativeLayout? = null
        private var tvMeterNumberValue: SCMTextView? = null
        private var tvBillPeriod: SCMTextView? = null
        private var previousBalanceContainer: View? = null
        private var tvPreviousBalance: SCMTextView? = null
        private var tvPreviousBalanceAmount: SCMTextView? = null
        private var paymentReceivedContainer: View? = null
        private var tvPaymentReceived: SCMTextView? = null
        private var tvPaymentReceivedAmount: SCMTextView? = null
        private var currentElecChargesContainer: View? = null
        private var tvCurrentElecCharges: SCMTextView? = null
        private var tvCurrentElecChargesAmount: SCMTextView? = null
        private var currentWaterChargesContainer: View? = null
        private var tvCurrentWaterCharges: SCMTextView? = null
        private var tvCurrentWaterChargesAmount: SCMTextView? = null
        private var currentGasChargesContainer: View? = null
        private var tvCurrentGasCharges: SCMTextView? = null
        private var tvCurrentGasChargesAmount: SCMTextView? = null
        private var totalAmountDueContainer: View? = null
        private var tvTotalAmountDue: SCMTextView? = null
        private var tvTotalAmountDueValue: SCMTextView? = null

        /**
         * Everything one row needs: the bill response, the e-status (checked against DNP, DONP and
         * PDNP to hide the payment extension link), the billing status (which picks installment,
         * average or NEM display), the remaining-balance string, and a FragmentManager that
         * bindData does not read.
         */
        data class ModuleData(
                var currentBillData: UtilityBillingResponse,
                var eStatus: String,
                var billingStatus: String,
                var minimumAmount: String,
                var fragmentManager: FragmentManager
        ) : AdapterDelegateModuleItem

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the view itself; the
         * parent is passed so the layout params resolve against it.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.bill_breakdown_cell_item, parent, false)
        }

        /**
         * Runs at the start of every bind, so the fields follow whichever recycled view is being
         * bound now. findViewById returns null for ids missing from the layout, and the !! calls
         * below then throw a NullPointerException.
         */
        private fun bindViews(view: View?) {
            inflatedView = view
            rlMeterNumber = inflatedView?.findViewById(R.id.rlMeterNumber)

            llInstallationDue = inflatedView?.findViewById(R.id.llInstallationDue)
            llInstallationDueDate = inflatedView?.findViewById(R.id.llInstallationDueDate)
            llAverageBillAmount = inflatedView?.findViewById(R.id.llAverageBillAmount)
            llServiceCharge = inflatedView?.findViewById(R.id.llServiceCharge)
            llServiceDeposite = inflatedView?.findViewById(R.id.llServiceDeposite)
            llReturnFee = inflatedView?.findViewById(R.id.llReturnFee)
            llAveragePaymentDisclaimer = inflatedView?.findViewById(R.id.llAveragePaymentDisclaimer)
            llDueDate = inflatedView?.findViewById(R.id.llDueDate)
            llDueDateDisclaimer = inflatedView?.findViewById(R.id.llDueDateDisclaimer)

            // Hides the optional rows before each bind. The conditions in bindData only ever make
            // them visible, so without this reset a recycled view could keep rows that were shown
            // for an earlier bill.
            rlMeterNumber!!.makeGone()
            llInstallationDue!!.makeGone()
            llInstallationDueDate!!.makeGone()
            llAverageBillAmount!!.makeGone()
            llServiceCharge!!.makeGone()
            llServiceDeposite!!.makeGone()
            llReturnFee!!.makeGone()
            llAveragePaymentDisclaimer!!.makeGone()


            tvInstallationDueValue = inflatedView?.findViewById(R.id.tvInstallationDueValue)
            tvInstallationDueDateValue = inflatedView?.findViewById(R.id.tvInstallationDueDateValue)
            tvAverageBillAmountValue = inflatedView?.findViewById(R.id.tvAverageBillAmountValue)
            tvServiceChargeValue = inflatedView?.findViewById(R.id.tvServiceChargeValue)
            tvServiceDepositeValue = inflatedView?.findViewById(R.id.tvServiceDepositeValue)
            tvReturnFeeValue = inflatedView?.findViewById(R.id.tvReturnFeeValue)
            tvPowerBill = inflatedView?.findViewById(R.id.tvPowerBill)
            tvMeterNumberValue = inflatedView?.findViewById(R.id.tvMeterNumberValue)
            lblCurrentMeterReading = inflatedView?.findViewById(R.id.lblCurrentMeterReading)
            tvCurrentMeterReadingValue = inflatedView?.findViewById(R.id.tvCurrentMeterReadingValue)
            lblPriorMeterReading = inflatedView?.findViewById(R.id.lblPriorMeterReading)
            tvPriorMeterReadingValue = inflatedView?.findViewById(R.id.tvPriorMeterReadingValue)
            lblPowerUsageThisYear = inflatedView?.findViewById(R.id.lblPowerUsageThisYear)
            tvPowerUsageThisYear = inflatedView?.findViewById(R.id.tvPowerUsageThisYear)
            lblLastPaymentReceived = inflatedView?.findViewById(R.id.lblLastPaymentReceived)
            tvLastPaymentReceivedValue = inflatedView?.findViewById(R.id.tvLastPaymentReceivedValue)
            lblTotalCurrentChargesThisPeriod = inflatedView?.findViewById(R.id.lblTotalCurrentChargesThisPeriod)
            tvTotalCurrentChargesThisPeriodValue = inflatedView?.findViewById(R.id.tvTotalCurrentChargesThisPeriodValue)
            lblCurrentChargesDueDate = inflatedView?.findViewById(R.id.lblCurrentChargesDueDate)
            tvCurrentChargesDueDate = inflatedView?.findViewById(R.id.tvCurrentChargesDueDate)
            lblRemainingBalance = inflatedView?.findViewById(R.id.lblRemainingBalance)
            tvRemainingBalance = inflatedView?.findViewById(R.id.tvRemainingBalance)
            lblHeadingBillSummary = inflatedView?.findViewById(R.id.heading_Bill_Summary)
            lblTotalPowerCharges = inflatedView?.findViewById(R.id.lblTotalPowerCharges)
            tvTotalPowerChargesValue = inflatedView?.findViewById(R.id.tvTotalPowerChargesValue)
            tvDueDateDisclaimer = inflatedView?.findViewById(R.id.tvDueDateDisclaimer)
            llBillLayout = inflatedView?.findViewById(com.sus.scm_iid.R.id.layMainContainerView)
            tvBillPeriod = inflatedView?.findViewById(R.id.tvBillPeriod)
            tvBillPeriodValue = inflatedView?.findViewById(R.id.tvBillPeriodValue)
            previousBalanceContainer = inflatedView?.findViewById(R.id.llPreviousBalance)
            tvPreviousBalance = inflatedView?.findViewById(R.id.tvPreviousBalance)
            tvPreviousBalanceAmount = inflatedView?.findViewById(R.id.tvPreviousBalanceAmount)
            paymentReceivedContainer = inflatedView?.findViewById(R.id.llPaymentReceived)
            tvPaymentReceived = inflatedView?.findViewById(R.id.tvPaymentReceived)
            tvPaymentReceivedAmount = inflatedView?.findViewById(R.id.tvPaymentReceivedAmount)
            currentElecChargesContainer = inflatedView?.findViewById(R.id.llCurrentElectricityCharges)
            tvCurrentElecCharges = inflatedView?.findViewById(R.id.tvCurrentElectricityCharges)
            tvCurrentElecChargesAmount = inflatedView?.findViewById(R.id.tvCurrentElectricityChargesAmount)
            currentWaterChargesContainer = inflatedView?.findViewById(R.id.llCurrentWaterCharges)
            tvCurrentWaterCharges = inflatedView?.findViewById(R.id.tvCurrentWaterCharges)
            tvCurrentWaterChargesAmount = inflatedView?.findViewById(R.id.tvCurrentWaterChargesAmount)
            currentGasChargesContainer = inflatedView?.findViewById(R.id.llCurrentGasCharges)
            tvCurrentGasCharges = inflatedView?.findViewById(R.id.tvCurrentGasCharges)
            tvCurrentGasChargesAmount = inflatedView?.findViewById(R.id.tvCurrentGasChargesAmount)
            totalAmountDueContainer = inflatedView?.findViewById(R.id.llTotalAmountDue)
            tvTotalAmountDue = inflatedView?.findViewById(R.id.tvTotalAmountDue)
            tvTotalAmountDueValue = inflatedView?.findViewById(R.id.tvTotalAmountDueValue)
            txtViewPDF = inflatedView?.findViewById(R.id.txtViewPDF)
            txtPaymentExtension = inflatedView?.findViewById(R.id.txtPaymentExtension)
        }


        /**
         * Fills the row in a fixed order: look up the views, show the rows that depend on billing
         * status and charges, set labels and amounts, format the credit-aware balances, read
         * header values for payments and power, and finally attach the click listeners. All string
         * comparisons against status codes ignore case.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(itemView: View, data: ModuleData, callBack: BillingBreakdownCallback) {
            bindViews(itemView)
            paymentExtensionIcon?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
            // Renders the period as dateFrom, a spaced dash, dateTo and a trailing space. The
            // values are shown as received, with no date parsing.
            tvBillPeriodValue?.text = data.currentBillData.dateFrom + " -  " + data.currentBillData.dateTo + " "
            Utility.makeTextUnderLine(txtViewPDF!!)
            Utility.makeTextUnderLine(txtPaymentExtension!!)
            SLog.e("eStatus ", data.billingStatus)
            // The NEM, ANEM, VNEM and NNEM billing statuses show the due-date disclaimer in
            // addition to whatever the branch below does.
            if (data.billingStatus.equals("NEM", true) || data.billingStatus.equals("ANEM", true) ||
                    data.billingStatus.equals("VNEM", true) || data.billingStatus.equals("NNEM", true)) {
                llDueDateDisclaimer?.makeVisible()
            }
            // INS always shows both installment rows. The NEM family shows them only when a plan
            // amount is present, which is checked further down.
            if (data.billingStatus.equals("INS", true)) {
                llInstallationDue!!.makeVisible()
                llInstallationDueDate!!.makeVisible()
                tvInstallationDueValue!!.text = data.currentBillData.installationPlanAmount
                tvInstallationDueDateValue!!.text = data.currentBillData.installmentPlanDueDate
            } else if (data.billingStatus.equals("AVG", true)) {
                llAverageBillAmount!!.makeVisible()
                tvAverageBillAmountValue!!.text = data.currentBillData.averageBillAmount
            } else if (data.billingStatus.equals("NEM", true) || data.billingStatus.equals("ANEM", true) ||
                    data.billingStatus.equals("VNEM", true) || data.billingStatus.equals("NNEM", true)) {
                if (data.currentBillData.installationPlanAmount != "" && data.currentBillData.installationPlanAmount.toDouble() > 0.00
                        && data.currentBillData.installationPlanAmount.length > 0) {
                    llInstallationDue!!.makeVisible()
                    llInstallationDueDate!!.makeVisible()
                    tvInstallationDueValue!!.text = data.currentBillData.installationPlanAmount
                    tvInstallationDueDateValue!!.text = data.currentBillData.installmentPlanDueDate
                }
            }
            // The AVG status shows its disclaimer and swaps in the average-billing due-date label.
            // Every other status gets the standard due-date label.
            if (data.billingStatus.equals("AVG", true)) {
                llAveragePaymentDisclaimer!!.makeVisible()
                lblCurrentChargesDueDate?.text = Utility.getLabelText(R.string.BILLING_Avg_Lbl_DueDate)
            } else
                lblCurrentChargesDueDate?.text = Utility.getLabelText(R.string.BILLING_DueDate)


            if (data.currentBillData.serviceCharge != "" && data.currentBillData.serviceCharge.length > 0 && data.currentBillData.serviceCharge.toDouble() != 0.00) {
                llServiceCharge!!.makeVisible()
                tvServiceChargeValue!!.text = Utility.getCurrencyFormat() + toDecimalPlaces(data.currentBillData.serviceCharge, 2)
            }


            // Same visibility and formatting rule as the service charge, applied to the security
            // deposit.
            if (data.currentBillData.securityDeposit != "" && data.currentBillData.securityDeposit.length > 0 && data.currentBillData.securityDeposit.toDouble() != 0.00) {
                llServiceDeposite!!.makeVisible()
                tvServiceDepositeValue!!.text = Utility.getCurrencyFormat() + toDecimalPlaces(data.currentBillData.securityDeposit, 2)
            }
            // Same rule again for the return fee. Zero or empty leaves the row hidden from the
            // reset in bindViews.
            if (data.currentBillData.returnFee != "" && data.currentBillData.returnFee.length > 0 && data.currentBillData.returnFee.toDouble() != 0.00) {
                llReturnFee!!.makeVisible()
                tvReturnFeeValue!!.text = Utility.getCurrencyFormat() + toDecimalPlaces(data.currentBillData.returnFee, 2)
            }

            // The payment extension link is hidden for the DNP, DONP and PDNP e-statuses and shown
            // for all others. Because both branches set visibility, a recycled view never keeps
            // the previous state.
            if (data.eStatus.equals("DNP", true) || data.eStatus.equals("DONP", true)||data.eStatus.equals("PDNP", true) ) {
                txtPaymentExtension?.makeGone()
            } else {
                txtPaymentExtension?.makeVisible()
            }
            // The meter row is shown only for a non-empty meter number. The text at the line after
            // the label is set either way.
            if (data.currentBillData.meterNumber1 != "" && data.currentBillData.meterNumber1.length > 0) {
                rlMeterNumber!!.makeVisible()
            }
            tvPowerBill?.text = Utility.getLabelText(R.string.ML_BILLING_Lbl_Power)
            tvMeterNumberValue?.text = data.currentBillData.meterNumber1


            lblCurrentMeterReading?.text = Utility.getLabelText(R.string.ML_ErrMsg_MeterReading)
            tvCurrentMeterReadingValue?.text = data.currentBillData.currentMeterReading

            lblPriorMeterReading?.text = Utility.getLabelText(R.string.ML_ErrMsg_PriorMeterReading)
            tvPriorMeterReadingValue?.text = data.currentBillData.priorMeterReading
            lblPowerUsageThisYear?.text = Utility.getLabelText(R.string.Bill_Cunsumption_This_Period)
            // Usage is shown as received, followed by " kWh", with no number formatting.
            tvPowerUsageThisYear?.text = "${data.currentBillData.powerUsage} kWh"
            lblLastPaymentReceived?.text = Utility.getLabelText(R.string.ML_Pay_Rec)
            // When no payment date is present, the text is only the currency prefix and the amount
            // paid. Otherwise " on " and the date are appended.
            if (data.currentBillData.amountPaidDate == "" && data.currentBillData.amountPaidDate.length == 0)
                tvLastPaymentReceivedValue?.text = Utility.getCurrencyFormat() + data.currentBillData.amountPaid
            else
                tvLastPaymentReceivedValue?.text = Utility.getCurrencyFormat() + data.currentBillData.amountPaid + " on " + data.currentBillData.amountPaidDate
            lblTotalCurrentChargesThisPeriod?.text = Utility.getLabelText(R.string.ML_Total_Current_Charges)

            tvTotalCurrentChargesThisPeriodValue?.text = Utility.getCurrencyFormat() + data.currentBillData.totalBillThisPeriod

            // Treats a balance as a credit when it starts with "cr" or "-" in any case, or when it
            // reads exactly "0.0" once the currency prefix and spaces are removed. Credits show a
            // trailing " CR". For example, "-12.50" becomes the prefix, then "12.50 CR", while
            // "0.0" becomes the prefix, then "0.0 CR".
            if (data.currentBillData.preAmountDue.startsWith("cr", true) || data.currentBillData.preAmountDue.startsWith("-", true) || data.currentBillData.preAmountDue.replace(Utility.getCurrencyFormat(), "").replace(" ", "") == "0.0") {
                // contentEquals matches only the exact string "cr". Any other credit-shaped value
                // takes the else branch, which strips "-" signs.
                if (data.currentBillData.preAmountDue.contentEquals("cr")) {
                    tvPreviousBalanceAmount?.text = Utility.getCurrencyFormat() + data.currentBillData.preAmountDue.replace("cr", "") + " CR"
                } else {
                    tvPreviousBalanceAmount?.text = Utility.getCurrencyFormat() + data.currentBillData.preAmountDue.replace("-", "") + " CR"
                }
            } else {
                // A positive balance is shown as received, after the currency prefix.
                tvPreviousBalanceAmount?.text = Utility.getCurrencyFormat() + data.currentBillData.preAmountDue
            }


            // Reformats the due date from the yyyy-MM-dd'T'HH:mm:ss pattern to MM/dd/yyyy. What
            // comes back for unparsable input depends on SCMDateUtils.
            tvCurrentChargesDueDate?.text = SCMDateUtils.convertStringToGivenDateFormat(data.currentBillData.dueDate, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy")
            // Same credit rule as the previous balance, applied to the total amount due.
            if (data.currentBillData.totalAmountDue.startsWith("cr", true) || data.currentBillData.totalAmountDue.startsWith("-", true) || data.currentBillData.totalAmountDue.replace(Utility.getCurrencyFormat(), "").replace(" ", "") == "0.0") {
                if (data.currentBillData.totalAmountDue.contentEquals("cr")) {
                    tvTotalAmountDueValue?.text = Utility.getCurrencyFormat() + data.currentBillData.totalAmountDue.replace("cr", "") + " CR"
                } else {
                    tvTotalAmountDueValue?.text = Utility.getCurrencyFormat() + data.currentBillData.totalAmountDue.replace("-", "") + " CR"
                }
            } else {
                tvTotalAmountDueValue?.text = Utility.getCurrencyFormat() + data.currentBillData.totalAmountDue
            }

            lblRemainingBalance?.text = Utility.getLabelText(R.string.ML_BILLDASHBOARD_Lbl_RemainingBal)
            // Same credit rule again, applied to the minimumAmount from ModuleData rather than to
            // the bill response.
            if (data.minimumAmount.startsWith("cr", true) || data.minimumAmount.startsWith("-", true) || data.minimumAmount.replace(Utility.getCurrencyFormat(), "").replace(" ", "") == "0.0") {
                if (data.minimumAmount.contentEquals("cr")) {
                    tvRemainingBalance?.text = Utility.getCurrencyFormat() + data.minimumAmount.replace("cr", "") + " CR"
                } else {
                    tvRemainingBalance?.text = Utility.getCurrencyFormat() + data.minimumAmount.replace("-", "") + " CR"
                }
            } else {
                tvRemainingBalance?.text = Utility.getCurrencyFormat() + data.minimumAmount
            }
            lblHeadingBillSummary?.text = Utility.getLabelText(R.string.ML_Bill_summary)
            lblTotalPowerCharges?.text = Utility.getLabelText(R.string.ML_Tol_Char)
            // Uses a looser test than the balances: "-" or lowercase "cr" anywhere in the string.
            // Only "-" is removed, after the currency prefix has been prepended. For example,
            // "-45.00" becomes the prefix, then "45.00 CR".
            if (data.currentBillData.totalBillThisPeriod.contains("-") || data.currentBillData.totalBillThisPeriod.contains("cr")) {
                tvTotalPowerChargesValue?.text = (Utility.getCurrencyFormat() + data.currentBillData.totalBillThisPeriod).replace("-", "") + " CR"
            } else {
                tvTotalPowerChargesValue?.text = Utility.getCurrencyFormat() + data.currentBillData.totalBillThisPeriod
            }

            // Reads the entry with headId "23" from the BillDetails data set list. If the map, the
            // entry or the list is null, the let block is skipped and the text is set to null.
            tvPaymentReceivedAmount?.text = data.currentBillData.onlyShowedItemMapList?.get("BillDetails")?.utilityBillDataSetList?.let {
                getHeaderValue("23",
                        it)
            }
            // Power charges are shown as the value for headId "6" followed by the value for headId
            // "5" in parentheses. When there is no Power entry, a zero amount with the currency
            // prefix is shown instead.
            if (data.currentBillData.onlyShowedItemMapList?.get("Power") != null) {
                tvCurrentElecChargesAmount?.text = "${data.currentBillData.onlyShowedItemMapList?.get("Power")?.utilityBillDataSetList?.let {
                    getHeaderValue("6",
                            it)
                }} (${data.currentBillData.onlyShowedItemMapList?.get("Power")?.utilityBillDataSetList?.let {
                    getHeaderValue("5",
                            it)
                }})"
            } else {
                tvCurrentElecChargesAmount?.text = Utility.getCurrencyFormat() + "0.00"
            }

            // Water and gas amounts are always set to zero with the currency prefix. Nothing in
            // this method reads any water or gas data.
            tvCurrentWaterChargesAmount?.text = Utility.getCurrencyFormat() + "0.00"
            tvCurrentGasChargesAmount?.text = Utility.getCurrencyFormat() + "0.00"
            // Listeners are set again on every bind, which replaces any listener left over from an
            // earlier bill on a recycled view. Each one forwards to the callBack passed into this
            // bind.
            txtViewPDF?.setOnClickListener {
                callBack.viewBill()
            }
            txtPaymentExtension?.setOnClickListener {
                callBack.paymentExtensionCallback()
            }
            // The charge rows open their details: usage charges and recurring service charges.
            currentElecChargesContainer?.setOnClickListener {
                // Asks the host to open the energy charge details, identified by
                // BillingInfoDialogFragment's energy info type constant.
                callBack.chargeDetails(BillingInfoDialogFragment.INFO_TYPE_ENERGY_CHARGE)
            }
            // The service charge row can be clicked even while hidden, but a click only reaches it
            // once the row has been made visible above.
            llServiceCharge?.setOnClickListener {
                callBack.chargeDetails(BillingInfoDialogFragment.INFO_TYPE_SERVICE_CHARGE)
            }
        }

        /**
         * Linear scan that returns the value of the first entry whose headId equals lblName, or an
         * empty string when nothing matches. The return type is nullable, so a matching entry can
         * still yield null.
         */
        private fun getHeaderValue(lblName: String, utilityBillDataSetList: ArrayList<UtilityBillDataSet>): String? {
            for (i in utilityBillDataSetList.indices) {
                if (lblName == utilityBillDataSetList[i].headId) {
                    return utilityBillDataSetList[i].value
                }
            }
            return ""
        }

        /**
         * Called from onViewDetachedFromWindow through the holder for every row that leaves the
         * window.
         */
        override fun cleanUp() {
        }
    }

    /**
     * Implemented by the screen that owns the list. bindData wires each method to one clickable
     * view in the row.
     */
    interface BillingBreakdownCallback {
        fun viewBill()
        fun paymentExtensionCallback()
        /**
         * infoType takes the INFO_TYPE constants from BillingInfoDialogFragment, either the energy
         * charge or the service charge.
         */
        fun chargeDetails(infoType: Int)
    }
}

/*
 * Runs a budget-billing (level pay) screen. Once the view exists it fills the account header and
 * sets a default not-eligible description. It then asks the view model for the current bill and
 * the average-bill data, and wires the buttons. Live-data observers store the bill and pass the
 * average-bill data to hideShowEnrollButton, which picks the enroll or unenroll layout and text.
 * The isAverageBilling flag is shared by the click handlers and the error observer. Enroll and
 * unenroll both call setUnEnrollLevelPlan, and the dialogs that follow reload both requests.
 */
package com.pelnelio.scm.module.billing.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.AverageBillData
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.viewmodel.LevelPayViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LevelPayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
class LevelPayFragment : BaseFragment() {

    /**
     * Set by the current-bill observer; the enroll click reads remainingBalanceDue from it, so the
     * bill must have arrived before enroll is tapped.
     */
    private var currentBillData: UtilityBillingResponse? = null
    private var avgBill = "0"
    private var description: String? = null
    /**
     * Replaced by each average-bill response; its averageAmount is the amount sent when enrolling.
     */
    private var objAverageBillData = AverageBillData()
    private var viewModel: LevelPayViewModel? = null
    /**
     * Rewritten by each method that builds description, as that description's first line.
     */
    private var disclaimerFirstLine = ""
    private var tvLevelPayText: TextView? = null
    private var tvLevelPayTextFull: TextView? = null
    private var tvTnc: TextView? = null
    /**
     * Starts at 100. hideShowEnrollButton sets 1 for the enroll layout or 0 for the unenroll
     * layout. The error observer moves 0 or 1 back to 100 and 100 to 101, and the enroll click
     * refuses while it is 101.
     */
    private var isAverageBilling: Int? = 100
    private var Average_Billing_Enroll = ""
    private var Average_Billing_UnEnroll = ""

    /**
     * Null data returns at once. An empty bbPlanExists with eligibleAvgBilling "X" gives the
     * enroll layout, and "S" with an empty eligibility gives the unenroll layout. Any other pair
     * matches no branch, so views, description and flag stay as they were.
     */
    private fun hideShowEnrollButton(data: AverageBillData?) {
        if (data == null) return

        when {
            // Budget billing not yet enrolled – show Enroll OPT-IN UI
            data.bbPlanExists == "" && data.eligibleAvgBilling == "X" -> {
                isAverageBilling = 1

                requireView().findViewById<LinearLayout>(R.id.llEnrolled).makeGone()
                requireView().findViewById<SCMButton>(R.id.btnEnroll).makeVisible()
                requireView().findViewById<SCMButton>(R.id.btnUnEnroll).makeGone()
                requireView().findViewById<LinearLayout>(R.id.tncContainer).makeVisible()

                // The amount is the currency prefix followed by the trimmed averageAmount.
                requireView().findViewById<SCMTextView>(R.id.tvLevelPayAmount)?.apply {
                    text = Utility.getCurrencyFormat() +
                            data.averageAmount?.trim()
                }

                disclaimerFirstLine = Utility.getLabelText(getString(R.string.ML_avrage_Billing_info_availableIF))

                // Four lines: the available-if sentence, two bulleted label lines, then the ABP
                // info line, each resolved through getLabelText.
                description = disclaimerFirstLine + "\n" +
                        "• " + Utility.getLabelText(getString(R.string.Billing_LevelPay_Electricity)) + "\n" +
                        "• " + Utility.getLabelText(getString(R.string.Billing_LevelPay_ElectricityDiff)) + "\n" +
                        Utility.getLabelText(getString(R.string.ML_RecurringBill_span_ABPInfo))

                tvLevelPayText?.text = description

                requireView().findViewById<SCMTextView>(R.id.tncAgreement).makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvTnC).makeVisible()
            }

            // Budget billing already enrolled – show UNENROLL OPT-OUT UI
            data.bbPlanExists == "S" && data.eligibleAvgBilling == "" -> {
                isAverageBilling = 0

                requireView().findViewById<LinearLayout>(R.id.llEnrolled).makeVisible()
                requireView().findViewById<SCMButton>(R.id.btnEnroll).makeGone()
                requireView().findViewById<SCMButton>(R.id.btnUnEnroll).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.tncContainer).makeVisible()

                // averageAmount is asserted non-null here, so a null amount in this branch throws.
                requireView().findViewById<SCMTextView>(R.id.tvLevelPayAmount)?.apply {
                    text = Utility.getCurrencyFormat() + data.averageAmount!!.trim()
                }

                // The agreement text and terms link are hidden here, while the enroll branch shows
                // them.
                requireView().findViewById<SCMTextView>(R.id.tncAgreement).makeGone()
                requireView().findViewById<SCMTextView>(R.id.tvTnC).makeGone()

                disclaimerFirstLine = Utility.getLabelText(getString(R.string.ML_avrage_Billing_info_enrolled))

                description = disclaimerFirstLine + "\n" +
                        Utility.getLabelText(getString(R.string.ML_RecurringBill_span_ABPInfo))

                tvLevelPayText?.text = description
            }
        }
    }

    /**
     * Caches the text views and fills the header from the default service address. It also builds
     * a "click here" sentence in which only the label opens a PDF document.
     */
    private fun initViews() {
        tvLevelPayText = view?.findViewById(R.id.tvLevelPayText)
        tvLevelPayTextFull = view?.findViewById(R.id.tvLevelPayTextFull)
        tvTnc = view?.findViewById(com.sus.scm_iid.R.id.tvTnC)
        SCMUIUtils.makeTextUnderLine(tvTnc!!)

        val fullText: String = getString(R.string.level_pay_text)

        requireView().findViewById<SCMTextView>(R.id.accountAddressAndAccountNumber).text = Utility.getDefaultServiceAddress()?.headerText
        // Reads as the service-account label, a colon, then the utility account number.
        val serviceAccountLabel = "${Utility.getLabelText(R.string.ML_MAKE_PAYMENT_BILL_Lbl_ServiceAccount)}: ${Utility.getDefaultServiceAddress()?.utilityAccountNumber}"
        requireView().findViewById<SCMTextView>(R.id.accountNumber).text = serviceAccountLabel


        val labelText = Utility.getLabelText(R.string.ML_ClickHere)
        tvLevelPayTextFull?.text = labelText + " " + Utility.getLabelText(getString(R.string.ML_REcurBill_p_Number))

        // The whole sentence is passed as the text and labelText as the clickable part, so only
        // the leading label reacts to taps.
        Utility.makeClickableSpan(tvLevelPayTextFull!!, labelText + " " + Utility.getLabelText(getString(R.string.ML_REcurBill_p_Number))!!, labelText, object : SCMClickableSpan.OnSpanClickListener {
            override fun onSpanClicked(widget: View) {
                activity?.let {
                    PDFViewerActivity.with(it).fromWebUrl("https://www.utility.example/home/showdocument?id=2616").title("Budget Billing").show()
                }
            }
        })

        requireView().findViewById<SCMButton>(R.id.btnUnEnroll).setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
        // On the call from onViewCreated, description is still null; setLevelPayDescription
        // replaces this text right after.
        tvLevelPayText?.text = description
    }

    /**
     * Shows the loader and fires both requests; each observer hides the loader when its own
     * response arrives. Dialog buttons call this again to refresh after enrolling or unenrolling.
     */
    private fun initialApiCalls() {
        showLoader()
        viewModel?.getCurrentBill()
        viewModel?.setGetAvgBilMob()
    }

    /**
     * Shows the short description and hides the full one; removeHalfText does the reverse.
     */
    private fun removeFullText() {
        tvLevelPayTextFull?.makeGone()
        tvLevelPayText?.makeVisible()
    }

    private fun removeHalfText() {
        tvLevelPayTextFull?.makeVisible()
        tvLevelPayText?.makeGone()
    }

    private fun setLevelPayDescription() {
        // The label is looked up by a literal key rather than a string resource. This text stays
        // unless hideShowEnrollButton matches a branch.
        disclaimerFirstLine = Utility.getLabelText("ML_lbl_Budget_Billing_not_eligible")
        description = disclaimerFirstLine + "\n" + Utility.getLabelText(getString(R.string.ML_RecurringBill_span_ABPInfo))
        tvLevelPayText?.text = description
    }

    private fun setListenersOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnEnroll).setOnClickListener {
            // Blocks enrolling when any balance is due (for example "12.50" parses to 12.5, which
            // is above 0) or when the flag is 101. The current bill must be loaded with a numeric
            // remainingBalanceDue, or the assertion or the parse throws.
            if (currentBillData?.remainingBalanceDue!!.toDouble() > 0 || isAverageBilling == 101) {
                val message = getLabelText(R.string.averageBill_DuePayment_Message)
                SCMAlertDialog.showDialog(message, activity!!, positiveListener = {})
                return@setOnClickListener
            }
            showLoader()
            // Enrolling sends the average amount with the current flag, which is 1 in the enroll
            // layout.
            viewModel?.setUnEnrollLevelPlan(objAverageBillData.averageAmount, isAverageBilling!!)
        }
        requireView().findViewById<SCMButton>(R.id.btnUnEnroll).setOnClickListener {
            showLoader()
            // Unenrolling sends "0" as the amount with the flag, which is 0 in the unenroll
            // layout.
            viewModel?.setUnEnrollLevelPlan("0", isAverageBilling!!)
        }
        requireView().findViewById<SCMTextView>(R.id.tvTnC).setOnClickListener {
            // Opens the privacyPolicy address from utility info, or an empty string when it is
            // missing, titled as the terms and conditions.
            val termsAndConditions = UtilityHelper.getUtilityInfo()?.privacyPolicy ?: ""
            SCMBrowserActivity.open(context!!, termsAndConditions, Utility.getLabelText(R.string.ML_CommonTermsAndConditions))
        }
    }

    companion object {
        const val TAG_NAME = "LevelPayFragment"

        private const val EXTRA_TITLE = "com.pelnelio.scm.TITLE"

        /**
         * Copies any given extras into a fresh Bundle, so arguments are set even when bundle is
         * null.
         */
        fun newInstance(bundle: Bundle? = null): LevelPayFragment {
            val levelPayFragment = LevelPayFragment()
            val args = Bundle()
            if (bundle != null) {
                args.putAll(bundle)
            }
            levelPayFragment.arguments = args
            return levelPayFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because the following steps write into the text views it caches.
        initViews()
        setLevelPayDescription()
        initialApiCalls()
        setListenersOnWidgets()
    }

    override fun setObservers() {
        // Every observer uses the fragment as lifecycle owner and hides the loader before handling
        // its value.
        viewModel?.currentBillDataAsLiveData?.observe(this, { response ->
            hideLoader()
            currentBillData = response
            // Asserts the response is non-null before logging the remaining balance.
            SLog.e("Data is ", currentBillData!!.remainingBalanceDue ?: "")
        })
        viewModel?.aVgBillDataAsLiveData?.observe(this, {
            hideLoader()
            // Stored before the layout is chosen, so the enroll click sends the same amount that
            // is shown.
            objAverageBillData = it
            hideShowEnrollButton(it)
        })
        viewModel?.unEnrollLevelPayDataAsLiveData?.observe(this, {
            hideLoader()
            // Shows the server's message; OK reloads both requests so the layout follows the new
            // plan state.
            SCMAlertDialog.showDialog(it.levelPayMessage!!, activity!!, positiveListener = {
                initialApiCalls()
            })
        })
        viewModel?.errorObserver?.observe(this, {
            // What happens depends on the flag. At 0 or 1 it shows a fixed message, resets to 100
            // and reloads on OK. At 100 it leaves only the enroll button visible and moves to 101.
            // At 101 it shows the error's own message.
            hideLoader()
            if (isAverageBilling == 0) {
                isAverageBilling = 100
                SCMAlertDialog.showDialog("UnEnrolment from Budget Billing is successfully done.", activity!!, positiveListener = {
                    initialApiCalls()
                })
            } else if (isAverageBilling == 1) {
                isAverageBilling = 100
                SCMAlertDialog.showDialog("Budget Billing Enrolled Successfully.", activity!!, positiveListener = {
                    initialApiCalls()
                })
            } else if (isAverageBilling == 100) {
                requireView().findViewById<SCMButton>(R.id.btnEnroll)?.makeVisible()
                requireView().findViewById<SCMButton>(R.id.btnUnEnroll)?.makeGone()
                requireView().findViewById<LinearLayout>(R.id.tncContainer)?.makeGone()
                requireView().findViewById<LinearLayout>(R.id.llEnrolled)?.makeGone()
                isAverageBilling = 101
            } else if (isAverageBilling == 101) {
                SCMAlertDialog.showDialog(it.message!!, activity!!, positiveListener = {})
            }
        })
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The toolbar title comes from the level-pay heading label.
        return getCommonToolBar(Utility.getLabelText(R.string.ML_LevelPlay_Heading))
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its live data last as long as the
        // fragment does.
        viewModel = ViewModelProvider(this).get(LevelPayViewModel::class.java)
    }

    /**
     * Inflates without attaching to the container; the fragment manager adds the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_level_pay, container, false)
    }
}

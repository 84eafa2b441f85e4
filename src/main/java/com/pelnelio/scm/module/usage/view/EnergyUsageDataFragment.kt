/*
 * Shows a screen where the user picks a meter and a from/till date range, each through a tappable
 * row built from a title label and a subtitle value. onViewCreated binds the three rows, prepares
 * the meter list, labels the Next button and then wires the click listeners. Choosing a meter goes
 * through a single-choice dialog whose callback stores the item and rewrites the meter subtitle.
 * Each date picker callback stores a new Date and rewrites only its own subtitle.
 */
package com.pelnelio.scm.module.usage.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.SCMButton
import java.util.Date

class EnergyUsageDataFragment : BaseFragment(), IPageTitle {

    private var selectMeterContainer: View? = null
    private var tillDateContainer: View? = null
    private var fromDateContainer: View? = null
    private var lblSelectMeter: TextView? = null
    private var lblTillDate: TextView? = null
    private var lblFromDate: TextView? = null
    private var tvMeterNumber: TextView? = null
    private var tvTillDate: TextView? = null
    private var tvFromDate: TextView? = null
    /**
     * Stays null until a meter is picked, and notifyDataChange shows the fallback text "Select
     * Meter" while it is null.
     */
    private var selectedMeter: OptionItemImpl? = null
    /**
     * Null until initMeterList runs in onViewCreated. showMeterSelectionDialog dereferences it
     * with !!, so the dialog can only open after that call.
     */
    private var meterList: ArrayList<OptionItem>? = null
    /**
     * Both dates start at the moment of creation and change only through the pickers, and the
     * labels show them from the start.
     */
    private var selectedFromDate: Date=Date()
    private var selectedTillDate: Date=Date()

    companion object {
        val TAG_NAME : String = "EnergyUsageDataFragment"

        // A null bundle leaves arguments unset instead of assigning null.
        fun newInstance(bundle: Bundle?) =
            EnergyUsageDataFragment().apply {
                if (bundle != null){
                    arguments = bundle
                }
            }

        // Returns a new, empty Bundle on every call.
        fun getBundleArguments(): Bundle {
            return Bundle()
        }
    }

    /**
     * Acts only when the list is null or empty. The new list is empty, so getOrNull(0) returns
     * null and selectedMeter becomes null.
     */
    private fun initMeterList(){
        if(meterList.isNullOrEmpty()){
            meterList = arrayListOf()
            selectedMeter = meterList!!.getOrNull(0) as? OptionItemImpl
        }
    }

    /**
     * All three rows use the same child ids, lblTitle and tvSubTitle, so each lookup is scoped to
     * its own container. view!! requires onCreateView to have returned a view. The meter subtitle
     * gets fixed text until a meter is chosen.
     */
    private fun initViews(){
        selectMeterContainer = view!!.findViewById(R.id.clSelectMeter)
        lblSelectMeter = selectMeterContainer?.findViewById(R.id.lblTitle)
        tvMeterNumber = selectMeterContainer?.findViewById(R.id.tvSubTitle)
        fromDateContainer = view!!.findViewById(R.id.clFromDate)
        lblFromDate = fromDateContainer?.findViewById(R.id.lblTitle)
        tvFromDate = fromDateContainer?.findViewById(R.id.tvSubTitle)
        tillDateContainer = view!!.findViewById(R.id.clTillDate)
        lblTillDate = tillDateContainer?.findViewById(R.id.lblTitle)
        tvTillDate = tillDateContainer?.findViewById(R.id.tvSubTitle)
        selectMeterContainer?.setForegroundRipple()
        tillDateContainer?.setForegroundRipple()
        fromDateContainer?.setForegroundRipple()
        lblSelectMeter?.text = "Select Meter"
        tvMeterNumber?.text = "Electric 888-888-8888"
        lblTillDate?.text = "Till Date"
        tvTillDate?.text = SCMDateUtils.getUserFriendlyDate(selectedTillDate)
        lblFromDate?.text = "From Date"
        tvFromDate?.text = SCMDateUtils.getUserFriendlyDate(selectedFromDate)
    }

    /**
     * Joins the title and subtitle with a space; for example, title "Electric" and subtitle "123"
     * give "Electric 123". Only the meter row is refreshed.
     */
    private fun notifyDataChange(){
        val meterDetails = if (selectedMeter!=null){
            "${selectedMeter!!.title} ${selectedMeter!!.subtitle}"
        } else {
            "Select Meter"
        }
        tvMeterNumber?.text  = meterDetails

    }

    /**
     * Shows the picker only while a context is attached. The callback turns the picked millisecond
     * value into a Date, and the current from date is passed as the initial selection.
     */
    private fun openFromDatePicker() {
        if (context!=null) {
            SCMDateUtils.showMaterialDatePicker(
                childFragmentManager,
                {
                    SLog.e("DatePicker Activity", "Date String = ${Date(it)}")
                    selectedFromDate = Date(it)
                    tvFromDate?.text = SCMDateUtils.getUserFriendlyDate(selectedFromDate)
                },
                "Choose From Date",
                null,
                null,
                selectedFromDate
            )
        }
    }

    /**
     * Reads selectedFromDate each time the row is tapped, so the latest from choice is passed in
     * the slot where the from picker passes null.
     */
    private fun openTillDatePicker() {
        if (context!=null) {
            SCMDateUtils.showMaterialDatePicker(
                childFragmentManager,
                {
                    SLog.e("DatePicker Activity", "Date String = ${Date(it)}")
                    selectedTillDate = Date(it)
                    tvTillDate?.text = SCMDateUtils.getUserFriendlyDate(selectedTillDate)
                },
                "Choose Till Date",
                selectedFromDate,
                null,
                selectedTillDate
            )
        }
    }

    private fun setListenerOnWidgets(){
        selectMeterContainer?.setOnClickListener {
            showMeterSelectionDialog()
        }

        tillDateContainer?.setOnClickListener {
            openTillDatePicker()
        }

        fromDateContainer?.setOnClickListener {
            openFromDatePicker()
        }
    }
    /**
     * Passes selectedMeter as the current choice and shows the dialog on the activity's fragment
     * manager. A back press runs an empty handler, so the selection stays unchanged.
     */
    private fun showMeterSelectionDialog() {

        val singleChoiceItemListener = object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                showSelectedMeter(item)
            }
        }

        ItemSelectionDialogFragment.Builder()
            .title("Choose Meter")
            .buttonLabel(Utility.getLabelText(R.string.ML_Common_Done))
            .singleChoice(
                meterList!!,
                singleChoiceItemListener,
                selectedMeter,
                object : ChooseOnBackPress {
                    override fun onBackPress() {
                    }

                })
            .show(activity!!.supportFragmentManager)

    }

    /**
     * A null item is ignored. Any other item must be an OptionItemImpl, because the cast is
     * unchecked.
     */
    private fun showSelectedMeter(optionItem: OptionItem?) {
        optionItem?.let {
            selectedMeter = it as OptionItemImpl
            notifyDataChange()
        }
    }
    /**
     * initViews must come first, because setListenerOnWidgets attaches listeners to the containers
     * it finds. initMeterList runs before any tap is possible, so meterList is non-null when the
     * dialog opens.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initMeterList()
        setTextToWidgets()
        setListenerOnWidgets()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun setObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.energy_usage_data_fragment, container, false)
    }

    override fun initViewModel() {
    }

    /**
     * The safe call skips labelling when the layout has no btnNext view.
     */
    private fun setTextToWidgets(){
        view!!.findViewById<SCMButton>(R.id.btnNext)?.setMLKey(R.string.ML_UserRegistration_Btn_Next)
    }

    override fun getPageTitle(): String {
        return "Energy Usage Data"
    }

    /**
     * The toolbar title comes from a module label key, while getPageTitle returns fixed text.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("USAGE_ENERGY_USAGE_DATA"))
    }

}

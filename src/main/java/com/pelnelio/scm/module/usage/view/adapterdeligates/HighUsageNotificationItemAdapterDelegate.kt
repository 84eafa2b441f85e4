/*
 * Renders each high-usage alert row of a RecyclerView list, where each row is one metered service
 * unit with a daily and a monthly alert. HighUsageNotificationItemAdapterDelegate creates
 * ModuleViewHolder instances and forwards every bind to a single shared MyAdapterDelegateModule.
 * On each bind, that module re-points its view fields at the row being bound, fills the
 * checkboxes, limit fields and unit fields from the row's HighUsageServiceUnitData, and attaches
 * listeners. Edits flow straight back into that data object: a text watcher stores typed limits,
 * checkbox listeners store the enabled flags, and the unit chooser dialog stores the picked unit.
 */
package com.pelnelio.scm.module.usage.view.adapterdeligates

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.usage.model.HighUsageServiceTypeData
import com.pelnelio.scm.module.usage.model.HighUsageServiceUnitData
import com.pelnelio.scm.module.usage.model.UsageFilterData

/**
 * Holds the fragment manager, unit types and filter settings that are handed to every row bind, so
 * a change to these properties affects rows bound afterwards.
 */
class HighUsageNotificationItemAdapterDelegate(var fragmentManger: FragmentManager, var unitTypes: ArrayList<HighUsageServiceTypeData>, var usageFilterData: UsageFilterData) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One module instance is created lazily and shared by every view holder this delegate makes,
     * so its view fields always point at whichever row was bound last.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * Forwards detachment to the shared module's cleanUp through the holder; the cast assumes only
     * holders made by onCreateViewHolder reach here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Claims a position only when its item is a ModuleData, so other item types in the same list
     * fall to other delegates.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * Payloads are not read, so every bind, partial or not, redoes the full row setup.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            fragmentManger, unitTypes, usageFilterData
        )
    }

    /**
     * The module inflates the row layout, and that same module instance is passed to each new
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent), module
        )
    }

    /**
     * Keeps no row state of its own; both methods delegate to the shared module.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            fragmentManager: FragmentManager, unitTypes: ArrayList<HighUsageServiceTypeData>,
            usageFilterData: UsageFilterData
        ) {
            module.bindData(itemView, data, fragmentManager, unitTypes, usageFilterData)
        }

        fun cleanUpUI() {
            this.module.cleanUp()
        }
    }


    /**
     * Its view fields are rebound on every bindData call rather than owned per row, so any
     * callback that must target a specific row has to capture values at bind time.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var llDailyLimit: View? = null
        private var cbDailyLimit: CheckBox? = null
        private var cbMonthlyLimit: CheckBox? = null
        private var eltDailyLimit: ExSCMEditText? = null
        private var eltDailyLimitUnit: ExSCMTextView? = null
        private var eltMonthlyLimitUnit: ExSCMTextView? = null
        private var llMonthlyLimit: View? = null
        private var tvMeterNumber: TextView? = null
        private var eltMonthlyLimit: ExSCMEditText? = null
        private var inflatedView: View? = null
        private var icvDailyLimit: ItemContentView? = null
        private var icvMonthlyLimit: ItemContentView? = null
        private var icvDailyLimitUnit: ItemContentView? = null
        private var icvMonthlyLimitUnit: ItemContentView? = null
        /**
         * Looks up each row view and finds or creates the ItemContentView wrapper for each input;
         * the double-bang calls throw if the layout lacks one of these ids.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            llDailyLimit = this.inflatedView?.findViewById(R.id.llDailyAlert)
            llMonthlyLimit = this.inflatedView?.findViewById(R.id.llMonthlyAlert)
            tvMeterNumber = this.inflatedView?.findViewById(R.id.tvMeterNumber)
            cbDailyLimit = this.inflatedView?.findViewById(R.id.cbDailyAlert)
            cbMonthlyLimit = this.inflatedView?.findViewById(R.id.cbMonthlyAlert)
            eltDailyLimit = this.inflatedView?.findViewById(R.id.eltDailyAlert)
            // The wrapper is cached in a view tag, so a recycled row reuses the wrapper made on
            // its first bind instead of building a new one each time.
            icvDailyLimit = eltDailyLimit?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvDailyLimit == null) {
                icvDailyLimit = ItemContentView(inflatedView?.context!!, eltDailyLimit!!)
                eltDailyLimit?.setTag(R.id.tag_item_content_view, icvDailyLimit)
            }

            eltMonthlyLimit = this.inflatedView?.findViewById(R.id.eltMonthlyAlert)
            icvMonthlyLimit = (eltMonthlyLimit?.getTag(R.id.tag_item_content_view) as? ItemContentView)
            if (icvMonthlyLimit == null) {
                icvMonthlyLimit = ItemContentView(inflatedView?.context!!, eltMonthlyLimit!!)
                eltMonthlyLimit?.setTag(R.id.tag_item_content_view, icvMonthlyLimit)
            }

            eltDailyLimitUnit = this.inflatedView?.findViewById(R.id.eltDailyAlertUnit)
            icvDailyLimitUnit = eltDailyLimitUnit?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvDailyLimitUnit == null) {
                icvDailyLimitUnit = ItemContentView(inflatedView?.context!!, eltDailyLimitUnit!!)
                eltDailyLimitUnit?.setTag(R.id.tag_item_content_view, icvDailyLimitUnit)
            }

            eltMonthlyLimitUnit = this.inflatedView?.findViewById(R.id.eltMonthlyAlertUnit)
            icvMonthlyLimitUnit = eltMonthlyLimitUnit?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvMonthlyLimitUnit == null) {
                icvMonthlyLimitUnit = ItemContentView(inflatedView?.context!!, eltMonthlyLimitUnit!!)
                eltMonthlyLimitUnit?.setTag(R.id.tag_item_content_view, icvMonthlyLimitUnit)
            }

        }

        private fun checkAndAddDecimalFilter(
            data: UsageFilterData,
            view: ItemContentView
        ) {
            // A filter is added only for a positive count; with zero places the whole-number input
            // type from getInputType already limits entry.
            if (data.decimalPlaces > 0) {
                view.addDecimalDigitsFilter(data.decimalPlaces)
            }
        }

        // Whole-number input when no decimal places are allowed, decimal input otherwise
        @ItemContentView.TextInputType
        private fun getInputType(data: UsageFilterData): Int {
            return if (data.decimalPlaces == 0) 3 else 4
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            fragmentManager: FragmentManager,
            unitTypes: ArrayList<HighUsageServiceTypeData>,
            usageFilterData: UsageFilterData
        ) {
            // Must run first, since every step below reads the module fields that bindViews sets
            // for this itemView.
            bindViews(itemView)
            val alertData = data.data

            // Section visibility comes from the shared filter settings, so all rows show or hide
            // the same sections.
            if (usageFilterData.isDailyVisible) {
                llDailyLimit?.makeVisible()
            } else {
                llDailyLimit?.makeGone()
            }

            if (usageFilterData.isMonthlyVisible) {
                llMonthlyLimit?.makeVisible()
            } else {
                llMonthlyLimit?.makeGone()
            }

            tvMeterNumber?.text = data.data.meterNumber
            // Listeners are removed before isChecked is set; otherwise the listener left from the
            // row's previous binding would fire and write into that other row's data and clear
            // this field.
            cbDailyLimit?.setOnCheckedChangeListener(null)
            cbMonthlyLimit?.setOnCheckedChangeListener(null)
            cbDailyLimit?.isChecked = alertData.isDailyEnabled
            cbMonthlyLimit?.isChecked = alertData.isMonthlyEnabled

            icvDailyLimit?.apply {
                reset()
                    .setInputType(getInputType(usageFilterData))
                    .setHint(Utility.getLabelText(R.string.ML_DailyAlert))
                    .setText(if (alertData.dailyLimit > 0) alertData.dailyLimit.toString() else "")
                    .setEnabled(alertData.isDailyEnabled)
                    .addValidationRules(alertData.getDailyLimitValidation().baseRules)
                    .addTextChangedListener(DataChangeTextWatcher(true, alertData, this))


                // When the data asks for it, validation runs during bind so errors appear without
                // the user touching the field.
                if (alertData.needValidationCheck) {
                    Validator.with(itemView.context).validate(validation)
                }
                checkAndAddDecimalFilter(usageFilterData, this)

                // The lambda is inside apply, so setEnabled and setText act on this row's daily
                // wrapper captured at bind time, not on whatever the module field points to later.
                cbDailyLimit?.setOnCheckedChangeListener { _, isChecked ->
                    alertData.isDailyEnabled = isChecked
                    setEnabled(isChecked)
                    // Unchecking disables the field and empties it; the stored limit is only
                    // changed through the text watcher attached above.
                    if (!isChecked) setText("")
                }
            }


            icvMonthlyLimit?.apply {
                reset()
                    .setInputType(getInputType(usageFilterData))
                    .setHint(Utility.getLabelText(R.string.ML_MonthlyAlert))
                    .setText(if (alertData.monthlyLimit > 0) alertData.monthlyLimit.toString() else "")
                    .setEnabled(alertData.isMonthlyEnabled)
                    .addValidationRules(alertData.getMonthlyLimitValidation().baseRules)
                    .addTextChangedListener(DataChangeTextWatcher(false, alertData, this))

                // Unlike the daily field, the decimal filter here is added before validation runs.
                checkAndAddDecimalFilter(usageFilterData, this)

                cbMonthlyLimit?.setOnCheckedChangeListener { _, isChecked ->
                    alertData.isMonthlyEnabled = isChecked
                    setEnabled(isChecked)
                    if (!isChecked) setText("")
                }

                if (alertData.needValidationCheck) {
                    Validator.with(itemView.context).validate(validation)
                }
            }
            // Falls back to the first unit type when the row has no unit code; for example, an
            // empty code with types [(5, "A"), (7, "B")] becomes code "A" and id 5.
            var unitText: String = alertData.unitCode
            var unitId: Int = alertData.unitID

            if (unitText.isEmptyString() && unitTypes.isNotEmpty()) {
                unitText = unitTypes.first().unitCode
                unitId = unitTypes.first().unitID
            }

            // The resolved unit is written back, so the data carries a unit even if the chooser is
            // never opened.
            alertData.unitID = unitId
            alertData.unitCode = unitText
            // The row's own unit fields are captured, since the shared module fields are re-pointed on each bind.
            val dailyUnitView = icvDailyLimitUnit
            val monthlyUnitView = icvMonthlyLimitUnit
            icvDailyLimitUnit?.reset()?.setHint(Utility.getLabelText(R.string.ML_Unit))
                ?.setText(unitText)

            icvDailyLimitUnit?.apply {
                // The chooser icon is offered only when there are at least two unit types; with
                // zero or one, the field just shows the text.
                if (unitTypes.size > 1) {
                    setEndIconSCMFont(Utility.getResourceString(R.string.scm_arrow_right), {
                        showUnitSelection(
                            alertData,
                            unitTypes,
                            fragmentManager,
                            this@apply,
                            monthlyUnitView
                        )
                    })
                }
            }

            icvMonthlyLimitUnit?.reset()?.setHint(Utility.getLabelText(R.string.ML_Unit))
                ?.setText(unitText)

            icvMonthlyLimitUnit?.apply {
                if (unitTypes.size > 1) {
                    // Passes the captured daily wrapper, because by the time this is tapped the
                    // module field may belong to another row.
                    setEndIconSCMFont(Utility.getResourceString(R.string.scm_arrow_right), {
                        showUnitSelection(
                            alertData,
                            unitTypes,
                            fragmentManager,
                            dailyUnitView,
                            this@apply,
                        )
                    })
                }
            }

        }

        /**
         * Offers every unit type as a single-choice option and marks the one matching the row's
         * current unitID; both alerts share one unit, so a pick updates both fields.
         */
        private fun showUnitSelection(
            data: HighUsageServiceUnitData,
            unitTypes: ArrayList<HighUsageServiceTypeData>,
            fragmentManager: FragmentManager,
            icvDailyLimitUnit: ItemContentView?,
            icvMonthlyLimitUnit: ItemContentView?
        ) {
            val options = ArrayList<OptionItem>(unitTypes.size)
            var selectedOption: OptionItemImpl? = null
            unitTypes.forEach {
                val item = OptionItemImpl(it.unitID.toString(), it.unitCode)
                options.add(item)
                // If no type matches, selectedOption stays null and the dialog opens with nothing
                // marked; if several share the id, the last one wins.
                if (it.unitID == data.unitID) {
                    selectedOption = item
                }
            }
            ItemSelectionDialogFragment.Builder()
                .title(Utility.getLabelText(R.string.ML_SelectUnitType))
                .singleChoice(options, object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        // The option id was built from unitID.toString(), so parsing it turns,
                        // say, "7" back into 7.
                        data.unitID = item.optionId.parseInt()
                        data.unitCode = item.title
                        icvDailyLimitUnit?.setText(data.unitCode)
                        icvMonthlyLimitUnit?.setText(data.unitCode)
                    }

                }, selectedOption)
                .show(fragmentManager)
        }

        /**
         * attachToRoot is false because the RecyclerView attaches the row itself.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            return layoutInflater.inflate(R.layout.high_usage_alert_item, group, false)
        }

        override fun cleanUp() {

        }

        /**
         * Wraps the row's data object by reference, so edits made by the listeners change the list
         * item itself.
         */
        data class ModuleData(var data: HighUsageServiceUnitData) : AdapterDelegateModuleItem

        /**
         * Writes each text change into the daily or monthly limit of the data object it was built
         * with, chosen once by isDaily.
         */
        class DataChangeTextWatcher(
            private val isDaily: Boolean,
            private var alertData: HighUsageServiceUnitData,
            val itemContentView: ItemContentView
        ) :
            TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                if (isDaily) {
                    // Runs after every keystroke, so typing "12.5" leaves dailyLimit at 12.5 once
                    // the last character is entered.
                    alertData.dailyLimit = editable.toString().parseDouble()
                } else {
                    alertData.monthlyLimit = editable.toString().parseDouble()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }

    }

}

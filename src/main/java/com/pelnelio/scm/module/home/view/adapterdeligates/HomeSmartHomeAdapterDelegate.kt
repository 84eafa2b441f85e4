/*
 * Renders a thermostat card inside a RecyclerView for list entries that are ModuleData wrapping a
 * DeviceData. The delegate creates one MyAdapterDelegateModule and hands that same instance to
 * every view holder it builds, so the module's view fields point at whichever row was bound last.
 * Binding copies temperatures, humidity and device name into the row, then colors the heat, fan,
 * eco and cool icons from the DeviceData flags. Tapping an icon flips its flag on the DeviceData
 * object itself, and choosing a room type stores the choice there too. The adjust-thermostat area
 * passes the DeviceData to the ThermostatClickEvents callback.
 */
package com.pelnelio.scm.module.home.view.adapterdeligates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.smart_home.model.DeviceData

class HomeSmartHomeAdapterDelegate(val callback: ThermostatClickEvents) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Lazily created once per delegate and shared by all holders, which is why handlers re-find
     * views before updating them.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * Assumes every holder reaching this delegate is a ModuleViewHolder; any other holder type
     * fails the cast.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Claims a position only when its item is ModuleData, so the casts in the bind and create
     * paths hold.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int) = items[position] is MyAdapterDelegateModule.ModuleData
    /**
     * Payloads are ignored, so every bind is a full rebind of the row.
     */
    override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val myHolder = holder as ModuleViewHolder
        val moduleData = items[position]
        myHolder.bindData(moduleData as MyAdapterDelegateModule.ModuleData, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, events: ThermostatClickEvents) {
            module.bindData(itemView, data, events)
        }

        fun cleanUpUI() = module.cleanUp()
    }


    /**
     * Implemented by the screen hosting the list, which receives the DeviceData of the tapped
     * card.
     */
    interface ThermostatClickEvents {
        fun onViewThermostat(data: DeviceData)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {


        data class ModuleData(var data: DeviceData) : AdapterDelegateModuleItem

        /**
         * These references are overwritten by each bindViews call, so they describe the most
         * recently bound row, not a fixed one.
         */
        var txtTemperature: TextView? = null
        var txtOutsideTemperature: TextView? = null
        var txtInsideTemperature: TextView? = null
        var txtRoomType: TextView? = null
        var rlRoomType: View? = null
        var icCool: TextView? = null
        var icFan: TextView? = null
        var icHeat: TextView? = null
        var llAdjustThermostat: View? = null
        var icEco: TextView? = null
        var txtDeviceName: TextView? = null


        /**
         * Only inflates the layout; view lookup happens later in bindData, so the fields stay null
         * until the first bind.
         */
        override fun init(layoutInflater: LayoutInflater, container: ViewGroup): View {
            val view = layoutInflater.inflate(R.layout.dashboard_smart_home_cell_item, container, false)
            return view
        }

        /**
         * Repoints the shared fields at this row's children; skipping it before notifyDataChange
         * would recolor a different, last-bound row.
         */
        private fun bindViews(view: View) {
            txtTemperature = view.findViewById(R.id.txtTemperature)
            txtOutsideTemperature = view.findViewById(R.id.txtOutsideTemperature)
            txtInsideTemperature = view.findViewById(R.id.txtInsideTemperature)
            txtRoomType = view.findViewById(com.sus.scm_iid.R.id.txtRoomType)
            rlRoomType = view.findViewById(com.sus.scm_iid.R.id.rlRoomType)
            icHeat = view.findViewById(com.sus.scm_iid.R.id.icHeat)
            icFan = view.findViewById(com.sus.scm_iid.R.id.icFan)
            icEco = view.findViewById(com.sus.scm_iid.R.id.icEco)
            icCool = view.findViewById(com.sus.scm_iid.R.id.icCool)
            llAdjustThermostat = view.findViewById(R.id.llAdjustThermostat)
            txtDeviceName = view.findViewById(R.id.txtDeviceName)

        }

        override fun cleanUp() {
        }

        /**
         * Selected icons take the theme color string parsed by Color.parseColor; unselected ones
         * take the lineDividerColor theme attribute.
         */
        private fun enableDisableView(view: TextView, isSelected: Boolean) {
            if (isSelected) {
                view.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            } else {
                view.setTextColor(ColorUtils.getColorFromAttribute(view.context,R.attr.lineDividerColor))
            }

        }

        /**
         * Requires DeviceData.roomTypeList to be non-null, because !! throws on null, and requires
         * the view's context to be a FragmentActivity for the cast.
         */
        private fun showRoomTypeSelectionDialog(view: View, data: DeviceData) {
            ItemSelectionDialogFragment.Builder().title("Select Area").buttonLabel(Utility.getLabelText(R.string.ML_UserRegistration_Btn_Next))
                .singleChoice(DeviceData.roomTypeList!!, object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        // Stores the pick on the shared DeviceData, so it survives rebinding and
                        // is what the dialog preselects next time.
                        data.selectedRoomType = item as OptionItemImpl
                        bindViews(view)
                        notifyDataChange(data)
                    }

                }, data.selectedRoomType, object : ChooseOnBackPress {
                    override fun onBackPress() {

                    }
                }).show((view.context as FragmentActivity).supportFragmentManager)
        }

        /**
         * Each view is null-checked, so a layout missing one of them is skipped rather than
         * crashing; a null selectedRoomType clears the room text.
         */
        internal fun notifyDataChange(data: DeviceData) {
            icHeat?.let { enableDisableView(it, data.isHeatOn) }
            icFan?.let { enableDisableView(it, data.isFanOn) }
            icEco?.let { enableDisableView(it, data.isEcoOn) }
            icCool?.let { enableDisableView(it, data.isCoolOn) }
            txtRoomType?.text = data.selectedRoomType?.title

        }

        fun bindData(itemView: View, data: ModuleData, events: ThermostatClickEvents) {

            bindViews(itemView)
            val moduleDatum = data.data
            txtTemperature?.text = SCMUIUtils.makeFirstStringWithDoubleSize(moduleDatum.tempValue.toString(), moduleDatum.unit)
            // For outSideTemp 72 and unit "F" this yields "Outside 72", then SCMUIUtils' degree
            // character, then "F".
            txtOutsideTemperature?.text = "Outside " + moduleDatum.outSideTemp + SCMUIUtils.getDegreeCharacter() + moduleDatum.unit
            txtDeviceName?.text = moduleDatum.selectedDevice?.title

            // For insideHumidity 45 this shows "Inside Humidity 45%".
            txtInsideTemperature?.text = "Inside Humidity ".plus(moduleDatum.insideHumidity).plus("%")

            notifyDataChange(moduleDatum)

            // Listeners are reattached on every bind so a recycled row acts on its current item.
            // For example, isHeatOn false becomes true and icHeat turns the theme color.
            icHeat?.setOnClickListener {
                moduleDatum.isHeatOn = !moduleDatum.isHeatOn
                bindViews(itemView)
                notifyDataChange(moduleDatum)
            }

            icFan?.setOnClickListener {
                moduleDatum.isFanOn = !moduleDatum.isFanOn
                bindViews(itemView)
                notifyDataChange(moduleDatum)
            }

            icEco?.setOnClickListener {
                moduleDatum.isEcoOn = !moduleDatum.isEcoOn
                bindViews(itemView)
                notifyDataChange(moduleDatum)
            }
            icCool?.setOnClickListener {
                moduleDatum.isCoolOn = !moduleDatum.isCoolOn
                bindViews(itemView)
                notifyDataChange(moduleDatum)
            }


            // Passes the row's itemView so the dialog result refreshes this row, not the
            // last-bound one.
            rlRoomType?.setOnClickListener {
                showRoomTypeSelectionDialog(itemView, moduleDatum)
            }

            llAdjustThermostat?.setOnClickListener { events.onViewThermostat(moduleDatum) }

        }
    }
}

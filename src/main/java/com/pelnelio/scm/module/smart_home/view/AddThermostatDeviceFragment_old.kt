/*
 * Drives a thermostat device screen: it restores a selected option item and a JSON copy of a
 * DeviceData from the fragment arguments, then lets the user toggle power and four modes, drag a
 * temperature arc and pick a room type. onViewCreated fixes the order: build drawables, read
 * arguments, attach listeners, fill static values, then paint the current state. The mutable
 * deviceData is shared by every handler; each toggle flips a flag on it and calls
 * notifyDataChange, which repaints the power button, arc and mode cards from that object alone.
 * The toolbar's three-dot icon opens a popup menu whose choices only show a snackbar.
 */
package com.pelnelio.scm.module.smart_home.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMArcView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.smart_home.model.DeviceData
import java.util.ArrayList

class AddThermostatDeviceFragment_old : BaseFragment() {

    // region  Properties
    // region  companion object

    companion object {
        /**
         * Name for this fragment; nothing in this class reads it.
         */
        val TAG_NAME: String = "AddThermostatDeviceFragment"
        val SELECTED_THERMOSTATE_KEY: String = "SELECTED_THERMOSTATE_KEY"
        val DEVICE_DETAIL_KEY: String = "DEVICE_DETAIL_KEY"

        /**
         * Keys of the popup menu items built in getMenuList; selecting one only echoes its label.
         */
        val ADD_DEVICE: String = "ADD_DEVICE"
        val EDIT_PREDD: String = "EDIT_PREDD"
        val REMOVE_DEVICE: String = "REMOVE_DEVICE"
        // region  getBundleArguments

        fun getBundleArguments(selectedItem: OptionItem, data: DeviceData? = null): Bundle {
            val bundle: Bundle = Bundle()
            bundle.putParcelable(SELECTED_THERMOSTATE_KEY, selectedItem)
            bundle.putString(DEVICE_DETAIL_KEY, Utility.convertObjectToString(data))
            return bundle
        }

        // endregion

        // region  newInstance

        fun newInstance(bundle: Bundle?): AddThermostatDeviceFragment_old {
            val fragment: AddThermostatDeviceFragment_old = AddThermostatDeviceFragment_old()
            // A null bundle leaves arguments unset, so initArguments assigns nothing and every
            // deviceData-guarded step leaves the screen unfilled.
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }

        // endregion
    }

    // endregion



    private var selectedThermostatItem: OptionItem? = null
    /**
     * Source of truth for what the screen shows; the click handlers mutate it in place and
     * notifyDataChange reads it back.
     */
    private var deviceData: DeviceData? = null

    /**
     * Oval backgrounds for the power button, built once in init and swapped by notifyDataChange.
     */
    private var onButtonBackgroundDrawable: Drawable? = null
    private var offButtonBackgroundDrawable: Drawable? = null

    // endregion


    // region Fragment Overrides

    // region  getToolbarData

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Title falls back to an empty string when no item was passed; the right icon opens the
        // popup menu anchored to the tapped view.
        return getCommonToolBar(selectedThermostatItem?.title ?: "")
            ?.setRightIconText(
                Utility.getResourceString(R.string.scm_three_dots),
                View.OnClickListener(fun(view: View) {
                    showMenuList(view)
                }),
                1, "Menu Option",
                Utility.getResourceInt(R.integer.int_20)
            )
    }

    // endregion

    // region  onViewCreated

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init must come before notifyDataChange so the power button has its drawables, and
        // initArguments must come before the listeners and setUIData, which all read deviceData.
        super.onViewCreated(view, savedInstanceState)
        init()
        initArguments()
        setListenerOnWidgets()
        setUIData()
        notifyDataChange()
    }

    // endregion

    // endregion



    // region Fragment Settings Overrides

    // region  setObservers

    override fun setObservers() {
    }

    // endregion

    // region  initViewModel

    override fun initViewModel() {
    }

    // endregion

    // region  onCreateView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.add_thermostat_device_fragment_old, container, false)
    }

    // endregion

    private fun init() {
        // The null checks keep drawables built on an earlier view creation instead of rebuilding
        // them; activity!! requires the fragment to be attached.
        if (onButtonBackgroundDrawable == null)
            onButtonBackgroundDrawable = DrawableBuilder().solidColor(
                Color.parseColor(SCMUIUtils.getButtonColor())
            ).oval().build()

        if (offButtonBackgroundDrawable == null)
            offButtonBackgroundDrawable = DrawableBuilder().solidColor(
                ColorUtils.getColorFromAttribute(
                    activity!!,
                    R.attr.uiBackgroundGrey
                )
            ).oval().build()
    }

    // endregion

    // region Private Methods

    private fun getMenuList(): ArrayList<SCMMenuItem> {
        return arrayListOf(
            SCMMenuItem(ADD_DEVICE, Utility.getLabelText("ML_Add_New_Device"), null),
            SCMMenuItem(EDIT_PREDD, "Edit Preferences", null),
            SCMMenuItem(REMOVE_DEVICE, "Remove Device", null)
        )
    }

    /**
     * Every item click only shows a snackbar on the container layout with the item label; no
     * device action is taken.
     */
    private fun showMenuList(view: View) {
        SCMPopupMenu(view.context, view).apply {
            setMenuItems(getMenuList())
            setMenuItemClickListener(object : SCMPopupMenu.OnSCMMenuItemClickListener {
                override fun onSCMMenuItemClick(item: SCMMenuItem) {
                    SCMSnackBar.showSnackBar(
                        requireView().findViewById<RelativeLayout>(R.id.container),
                        "Menu Item Selected: ${item.label}"
                    )
                }
            })
        }.show()
    }

    private fun setListenerOnWidgets() {

        // Flips power and repaints; with power off the mode cards below turn grey and their clicks
        // are ignored.
        requireView().findViewById<IconTextView>(R.id.icPowerOnOff).setOnClickListener {
            deviceData?.isPowerOn = !deviceData!!.isPowerOn
            notifyDataChange()
        }

        // Mode toggles only react while the device is powered on
        requireView().findViewById<RelativeLayout>(R.id.rlEco).setOnClickListener {
            if (deviceData?.isPowerOn == true) {
                deviceData?.isEcoOn = !deviceData!!.isEcoOn
                notifyDataChange()
            }

        }
        requireView().findViewById<RelativeLayout>(R.id.rlCool).setOnClickListener {
            if (deviceData?.isPowerOn == true) {
                deviceData?.isCoolOn = !deviceData!!.isCoolOn
                notifyDataChange()
            }

        }
        requireView().findViewById<RelativeLayout>(R.id.rlHeat).setOnClickListener {
            if (deviceData?.isPowerOn == true) {
                deviceData?.isHeatOn = !deviceData!!.isHeatOn
                notifyDataChange()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlFan).setOnClickListener {
            if (deviceData?.isPowerOn == true) {
                deviceData?.isFanOn = !deviceData!!.isFanOn
                notifyDataChange()
            }
        }
        // Opening the room dialog does not need power to be on.
        requireView().findViewById<RelativeLayout>(R.id.rlRoomType).setOnClickListener {
            showRoomTypeSelectionDialog()
        }

        requireView().findViewById<SCMArcView>(R.id.arcView)
            .setOnProgressChangeListener(object : SCMArcView.ProgressChangeListener {
                // The temperature is written straight into deviceData without notifyDataChange,
                // because the arc already shows the value the user dragged to.
                override fun onProgressChange(value: Int) {
                    deviceData?.tempValue = value
                }

                override fun onScrollViewStart() {
                    TODO("Not yet implemented")
                }

                override fun onScrollViewStop() {
                    TODO("Not yet implemented")
                }

                override fun onSecondaryChange(value: Int) {
                    TODO("Not yet implemented")
                }

                override fun onTouchEvent() {
                    TODO("Not yet implemented")
                }

            })

    }

    /**
     * Does nothing while deviceData is null. The arc accepts input only while the device is
     * powered on.
     */
    private fun notifyDataChange() {

        deviceData?.let {
            requireView().findViewById<SCMArcView>(R.id.arcView).isEnabled = it.isPowerOn

            // With power on each card reflects its own flag; with power off all four are greyed,
            // but the flags are left as they were. For example, isEcoOn true, then power off greys
            // Eco, and power on again highlights it with no further tap.
            if (it.isPowerOn) {
                requireView().findViewById<IconTextView>(R.id.icPowerOnOff)
                    .setBackground(onButtonBackgroundDrawable)

                enableDisableBottomView(
                    requireView().findViewById(R.id.ecoCardView),
                    requireView().findViewById(R.id.icEco),
                    requireView().findViewById(R.id.txtEco),
                    it.isEcoOn
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.coolCardView),
                    requireView().findViewById(R.id.icCool),
                    requireView().findViewById(R.id.txtCool),
                    it.isCoolOn
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.heatCardView),
                    requireView().findViewById(R.id.icHeat),
                    requireView().findViewById(R.id.txtHeat),
                    it.isHeatOn
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.fanCardView),
                    requireView().findViewById(R.id.icFan),
                    requireView().findViewById(R.id.txtFan),
                    it.isFanOn
                )
            } else {
                requireView().findViewById<IconTextView>(R.id.icPowerOnOff)
                    .setBackground(offButtonBackgroundDrawable)

                enableDisableBottomView(
                    requireView().findViewById(R.id.ecoCardView),
                    requireView().findViewById(R.id.icEco),
                    requireView().findViewById(R.id.txtEco),
                    false
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.coolCardView),
                    requireView().findViewById(R.id.icCool),
                    requireView().findViewById(R.id.txtCool),
                    false
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.heatCardView),
                    requireView().findViewById(R.id.icHeat),
                    requireView().findViewById(R.id.txtHeat),
                    false
                )

                enableDisableBottomView(
                    requireView().findViewById(R.id.fanCardView),
                    requireView().findViewById(R.id.icFan),
                    requireView().findViewById(R.id.txtFan),
                    false
                )
            }


            // Refreshes the room label on every repaint from the stored selection.
            showSelectedRoomType(it.selectedRoomType)

        }


    }

    /**
     * Enabled cards use the theme colour for icon and title at elevation 5; disabled ones use the
     * divider colour at elevation 0, so the state shows both by colour and by shadow.
     */
    private fun enableDisableBottomView(
        cardView: MaterialCardView, icon: TextView, title: TextView,
        isEnable: Boolean
    ) {

        if (isEnable) {
            icon.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            title.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            cardView.cardElevation = 5f
        } else {
            icon.setTextColor(
                ColorUtils.getColorFromAttribute(
                    activity!!,
                    R.attr.lineDividerColor
                )
            )
            title.setTextColor(
                ColorUtils.getColorFromAttribute(
                    activity!!,
                    R.attr.lineDividerColor
                )
            )
            cardView.cardElevation = 0f
        }

    }

    /**
     * Fills values that the toggles do not change, so it runs once from onViewCreated rather than
     * on each notifyDataChange. The outside temperature is joined with its unit through a helper
     * that enlarges the first string.
     */
    private fun setUIData() {
        deviceData?.let {
            requireView().findViewById<SCMTextView>(R.id.txtOutsideTempValue).text =
                SCMUIUtils.makeFirstStringWithDoubleSize(
                    it.outSideTemp.toString(), it.unit
                )

            setArcViewData()

        }
    }

    /**
     * The maximum is set before the animated progress, so tempValue is drawn against this device's
     * own range; the humidity appears as a label under the arc.
     */
    private fun setArcViewData() {
        deviceData?.let {
            requireView().findViewById<SCMArcView>(R.id.arcView).apply {
                setBottomCenterText("Inside Humidity: ${it.insideHumidity}%")
                setMax(it.maxTempValue)
                setProgressWithAnimation(it.tempValue)
            }

        }

    }

    private fun initArguments() {
        if (arguments != null) {
            // The option item only drives the toolbar title.
            selectedThermostatItem = arguments!!.getParcelable(SELECTED_THERMOSTATE_KEY)

            val value: String? = arguments!!.getString(DEVICE_DETAIL_KEY)
            // A blank string or JSON that Gson rejects both end with null here; the exception is
            // printed and not rethrown.
            deviceData = try {
               if(!value.isEmptyString()) Gson().fromJson(value, DeviceData::class.java)
                else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // When arguments exist, deviceData is never left null, so a missing or broken device
            // string still shows a default DeviceData.
            if (deviceData == null)
                deviceData = DeviceData()
        }
    }

    /**
     * The dialog lists DeviceData.roomTypeList with the current room preselected; pressing back
     * does nothing, and a choice goes through showSelectedRoomType, which both stores and displays
     * it.
     */
    private fun showRoomTypeSelectionDialog() {
        val singleChoiceItemSelectionListener: SingleChoiceItemSelectionListener =
            object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(optionItem: OptionItem) {
                    showSelectedRoomType(optionItem)
                }
            }
        val itemSelectionDialogBuilder: ItemSelectionDialogFragment.Builder =
            ItemSelectionDialogFragment.Builder().title("Select Area")
                .buttonLabel(
                    Utility.getLabelText(
                        R.string.ML_UserRegistration_Btn_Next
                    )
                ).singleChoice(
                    DeviceData.roomTypeList!!, singleChoiceItemSelectionListener,
                    deviceData?.selectedRoomType, object : ChooseOnBackPress {
                        override fun onBackPress() {
                        }
                    })
        itemSelectionDialogBuilder.show(activity!!.supportFragmentManager)
    }

    /**
     * A null item leaves the stored room and label untouched. A non-null item must be an
     * OptionItemImpl, or the cast throws ClassCastException.
     */
    private fun showSelectedRoomType(optionItem: OptionItem?) {

        optionItem?.let {
            deviceData?.selectedRoomType = it as OptionItemImpl
            requireView().findViewById<SCMTextView>(R.id.txtRoomType).text =
                (it as OptionItemImpl).title
        }
    }


// endregion
}

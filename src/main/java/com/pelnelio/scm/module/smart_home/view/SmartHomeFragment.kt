/*
 * Shows a smart-home screen that loads a device catalogue and then the user's own thermostats,
 * switching between an "add a device" layout and an enrolled-device card. Loading is a two-step
 * chain: getSmartDevices fills smartDevices through its LiveData observer, and that observer then
 * calls getUserThermostat, whose observer fills userSmartDeviceData and redraws. Both lists are
 * fragment fields that are cleared and refilled on each response, and updateUI reads them. Button
 * taps open an add-device fragment or a details fragment, each built from the first catalogue
 * entry.
 */
package com.pelnelio.scm.module.smart_home.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.smart_home.model.SmartDeviceData
import com.pelnelio.scm.module.smart_home.model.UserSmartDeviceData
import com.pelnelio.scm.module.smart_home.viewmodel.SmartHomeViewModel

class SmartHomeFragment : BaseFragment() {

    private lateinit var smartHomeViewModel: SmartHomeViewModel
    /**
     * Catalogue of available devices; its first entry is what both the add and details screens
     * receive.
     */
    private val smartDevices = arrayListOf<SmartDeviceData>()
    /**
     * Devices the user has already set up; empty means the unenrolled layout is shown.
     */
    private val userSmartDeviceData = arrayListOf<UserSmartDeviceData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.smart_home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        setTextToWidgets()
        setOnClickListener()
        getSmartDevices()
        // Runs before any response arrives, so with both lists still empty the unenrolled layout
        // is shown until data loads.
        updateUI()
    }

    private fun setTextToWidgets() {
        requireView().findViewById<IconTextView>(R.id.icIcon)?.text =
            getString(R.string.scm_thermostat)
        requireView().findViewById<SCMTextView>(R.id.tvTitle)?.text =
            getLabelText("ML_DeviceNotConnected")
        requireView().findViewById<SCMTextView>(R.id.tvTitleDesc)?.text =
            getLabelText("ML_DeviceBegin")
        requireView().findViewById<SCMButton>(R.id.btnEnroll)?.text =
            getLabelText("ML_Add_New_Device")
        requireView().findViewById<SCMButton>(R.id.btnAddSmart)?.text =
            getLabelText("ML_Add_New_Device")
    }

    private fun getSmartDevices() {
        showLoader()
        smartHomeViewModel.getSmartDevices()
    }

    /**
     * Only called after the catalogue response, so product names can be resolved against
     * smartDevices when the user list arrives.
     */
    private fun getUserThermostat() {
        showLoader()
        smartHomeViewModel.getUserThermostat()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun updateUI() {
        // With no user devices, the enrolled card and list are hidden and the method returns
        // early, so the product name is never looked up.
        if (userSmartDeviceData.isEmpty()) {
            requireView().findViewById<View>(R.id.layAddedThermostat)?.makeGone()
            requireView().findViewById<LinearLayout>(R.id.layEnrolled).makeGone()
            requireView().findViewById<View>(R.id.layUnEnrolled).makeVisible()
            return
        } else {
            requireView().findViewById<LinearLayout>(R.id.layEnrolled).makeVisible()
            requireView().findViewById<View>(R.id.layUnEnrolled).makeGone()

        }
        requireView().findViewById<View>(R.id.layAddedThermostat)?.makeVisible()
        requireView().findViewById<SCMTextView>(R.id.txtProductName)
            ?.let { scmTextView ->
                scmTextView.text = clean(smartDevices.find {
                    // Only the first user device is shown; its ID is matched case-insensitively,
                    // so a user deviceID "abc1" finds a catalogue entry "ABC1", and no match
                    // passes null to clean.
                    it.deviceID.equals(userSmartDeviceData.first().deviceID, ignoreCase = true)
                }?.deviceName)
            }
    }

    override fun setObservers() {
        // Each catalogue response replaces the list and starts the second fetch, so every
        // catalogue load is followed by a user-device load.
        smartHomeViewModel.smartDevicesDataAsLiveData.observe(this) { response ->
            smartDevices.clear()
            smartDevices.addAll(response)
            smartDevices.trimToSize()

            hideLoader()
            getUserThermostat()
        }

        smartHomeViewModel.userThermostatDataAsLiveData.observe(this) { response ->
            userSmartDeviceData.clear()
            userSmartDeviceData.addAll(response)
            userSmartDeviceData.trimToSize()

            hideLoader()
            updateUI()
        }

        smartHomeViewModel.errorObserver.observe(this) {
            hideLoader()
            // A failure tagged "GET_CHECK_USER_THERMOSTAT_IN_DB" shows no dialog and just redraws
            // from the current user list, which leaves the unenrolled layout visible if that list
            // is empty; any other failure shows the error message in a dialog.
            when (it.requestTag) {
                "GET_CHECK_USER_THERMOSTAT_IN_DB" -> {
                    updateUI()
                }

                else -> {
                    SCMAlertDialog.showDialog(
                        it.message,
                        activity!!
                    )
                }
            }
        }
    }

    override fun initViewModel() {
        smartHomeViewModel = ViewModelProvider(this)[SmartHomeViewModel::class.java]
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("SMART_HOME"))
    }

    private fun init() {

    }

    private fun addEcobeeDevice() {
        // Without a catalogue entry there is nothing to pass on, so the tap is ignored.
        if (smartDevices.isEmpty()) return
        Utility.addOrReplaceFragment(
            activity!!.supportFragmentManager,
            R.id.fragmentContainer, AddThermostatDeviceFragment.newInstance(
                AddThermostatDeviceFragment.getBundleArguments(
                    smartDevices.first(),
                )
            ), "AddThermostatDeviceFragment", false, true
        )
    }

    private fun setOnClickListener() {
        requireView().findViewById<SCMButton>(R.id.btnAddSmart)?.setOnClickListener {
            addEcobeeDevice()
        }
        requireView().findViewById<SCMButton>(R.id.btnEnroll)?.setOnClickListener {
            addEcobeeDevice()
        }
        // The whole enrolled card is tappable, and the ripple gives visible touch feedback.
        requireView().findViewById<View>(R.id.layAddedThermostat)?.let { scmTextView ->
            scmTextView.setOnClickListener {
                showThermostatDetails()
            }
            scmTextView.setForegroundRipple()
        }
    }

    /**
     * Requires smartDevices to be non-empty, because the details screen gets smartDevices.first().
     */
    private fun showThermostatDetails() {
        Utility.addOrReplaceFragment(
            activity!!.supportFragmentManager,
            R.id.fragmentContainer, EcobeeSmartHomeFragment.newInstance(
                EcobeeSmartHomeFragmentNew.getBundleArguments(
                    smartDevices.first()
                )
            ), "EcobeeSmartHomeFragmentNew", false, true
        )
    }
    companion object {
        val TAG_NAME: String = SmartHomeFragment::class.java.simpleName
        fun newInstance(bundle: Bundle?) =
            SmartHomeFragment().apply {
                // A null bundle leaves arguments unset, not replaced with an empty Bundle.
                bundle?.let {
                    arguments = bundle
                }
            }

        /**
         * Returns a new empty Bundle; this screen takes no arguments.
         */
        fun getBundleArguments() = Bundle()
    }
}

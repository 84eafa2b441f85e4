/*
 * Shows the title of a thermostat option passed in through its arguments and, when Add is pressed,
 * asks the hosting navigation listener to open the ADD_THERMOSTAT_DEVICE screen with that same
 * option. Callers build the arguments with getBundleArguments and the fragment with newInstance.
 * onViewCreated then reads the option back, binds it and wires the button, in that order, because
 * binding and the click handler both read selectedThermostatItem.
 */
package com.pelnelio.scm.module.smart_home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

class SelectThermostatFragment : BaseFragment() {

    /**
     * Null when the fragment got no arguments or no option under the key; then the title keeps its
     * layout text and Add does nothing.
     */
    private var selectedThermostatItem: OptionItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.select_thermostate_fragment, container, false)
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    private fun initArguments(){
        arguments?.let {
            selectedThermostatItem = it.getParcelable(SELECTED_THERMOSTATE_KEY)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        bindSelectedThermostatData(selectedThermostatItem)
        setListenerOnWidgets()
    }

    private fun bindSelectedThermostatData(selectedItem: OptionItem?){
        selectedItem?.let {
            requireView().findViewById<SCMTextView>(R.id.tvTitle).text = it.title
        }
    }


    private fun setListenerOnWidgets(){
        requireView().findViewById<SCMButton>(R.id.btnAddThermostat).setOnClickListener {
            selectedThermostatItem?.let {
                // The option is wrapped again with the next screen's own argument builder, so that
                // screen does not depend on this fragment's key.
                fragmentNavigationListener?.loadModuleFragment("ADD_THERMOSTAT_DEVICE", AddThermostatDeviceFragment.getBundleArguments(it))
            }
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(SCMModuleUtils.getModuleLabel("SELECT_THERMOSTAT"))

    }

    companion object{
        val TAG_NAME = "SelectThermostatFragment"
        val SELECTED_THERMOSTATE_KEY = "SELECTED_THERMOSTATE_KEY"
        fun getBundleArguments(selectedItem:OptionItem):Bundle{
            return Bundle().apply {
                putParcelable(SELECTED_THERMOSTATE_KEY, selectedItem)
            }
        }
        /**
         * A null bundle leaves arguments unset, which later yields a null option.
         */
        fun newInstance(bundle: Bundle?) = SelectThermostatFragment().apply {
            bundle?.let{
                arguments = it
            }
        }
    }
}

/*
 * Shows the user's electric vehicles as an empty-state panel (with enroll and charging-station
 * buttons) or as a RecyclerView list whose rows are drawn by EVItemAdapterDelegate through an
 * AdapterDelegatesManager. onViewCreated sets texts and panel visibility from hasEVs, wires the
 * buttons, configures the RecyclerView and then attaches the adapter. Adding a vehicle goes
 * through startFragmentForResult with REQUEST_CODE_ADD_EV. A RESULT_OK reply sets hasEVs and
 * rebuilds the toolbar, which then gains a three-dot menu. Tapping a row opens the detail screen
 * with that vehicle in a bundle.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.electric_vehicle.adapterdelegate.EVItemAdapterDelegate
import com.pelnelio.scm.module.electric_vehicle.adapterdelegate.EVItemAdapterDelegate.MyAdapterDelegateModule.ModuleData
import com.pelnelio.scm.module.electric_vehicle.model.ElectricVehicle
import com.pelnelio.scm.module.electric_vehicle.model.ViewType
import com.pelnelio.scm.module.electric_vehicle.viewmodel.EVViewModel

/**
 * Lists the user's electric vehicles. The empty-state panel is shown until the add-vehicle screen
 * returns RESULT_OK; from then on the list is shown, also when the view is created again.
 */
class ElectricVehicleFragment : BaseFragment() {

    /**
     * Starts false and is set true only in onActivityResult. It lives on the fragment instance, so
     * it survives view recreation but not a new instance from newInstance; setTextToWidgets and
     * getToolbarData both read it.
     */
    private var hasEVs: Boolean = false

    /**
     * Row click handler handed to EVItemAdapterDelegate. The position argument is ignored and only
     * the vehicle is bundled; with no fragmentNavigationListener the tap does nothing.
     */
    private val callback = object : EVItemAdapterDelegate.ElectricVehicleClickListener {
        override fun onShowVehicleUsage(vehicle: ElectricVehicle, position: Int) {
            fragmentNavigationListener?.loadModuleFragment(
                    "ELECTRIC_VEHICLE_DETAIL",
                    ElectricVehicleDetailFragment.getBundleArguments(vehicle)
            )
        }

    }

    /**
     * Assigned in initViewModel; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EVViewModel
    /**
     * Builds a new manager on each call with one delegate under ViewType.ELECTRIC_VEHICLE_SMALL,
     * so an item can be drawn only if it maps to that view type.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        manager.addDelegate(ViewType.ELECTRIC_VEHICLE_SMALL, EVItemAdapterDelegate(callback))
        return manager
    }

    /**
     * showMenuList matches on the ADD_NEW_EV id, not the label, so both places must use the same
     * constant.
     */
    private fun getMenuList(): ArrayList<SCMMenuItem> {
        val list = ArrayList<SCMMenuItem>()
        list.add(SCMMenuItem(ADD_NEW_EV, "Add new Vehicle", null))
        return list
    }

    /**
     * The request code is what lets onActivityResult recognise the reply from the add screen.
     */
    private fun openNewEVScreen() {
        startFragmentForResult(REQUEST_CODE_ADD_EV, AddElectricVehicleFragment.newInstance(null))
    }

    /**
     * Needs the view from onCreateView, since requireView throws before it exists; the safe calls
     * skip a button the layout lacks.
     */
    private fun setListenerOnWidgets() {

        requireView().findViewById<SCMButton>(R.id.btnEnroll)?.setOnClickListener {
            openNewEVScreen()
        }
        requireView().findViewById<SCMButton>(R.id.btnViewChargingStations)?.setOnClickListener {
            fragmentNavigationListener?.loadModuleFragment("EV_CHARGING_STATION", null)
        }

    }

    /**
     * With hasEVs false, only clNoElectricVehicles is made visible, and clElectricVehicles keeps
     * whatever visibility the layout gives it.
     */
    private fun setTextToWidgets() {
        requireView().findViewById<IconTextView>(R.id.icIcon)?.text = getString(R.string.scm_electric_vehicle)
        requireView().findViewById<SCMTextView>(R.id.tvTitle)?.text = "Add your vehicle"
        requireView().findViewById<SCMTextView>(R.id.tvTitleDesc)?.text =
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nunc consectetur justo ut metus eleifend semper at quis lorem. Aenean a lobortis quam, id cursus justo."
        requireView().findViewById<SCMButton>(R.id.btnEnroll)?.text = getLabelText(R.string.ML_CommonAdd)
        // The empty-state panel is shown on view creation until a vehicle has been added, and
        // onActivityResult hides it after a vehicle is added.
        if (hasEVs) {
            requireView().findViewById<ConstraintLayout>(R.id.clElectricVehicles)?.makeVisible()
            requireView().findViewById<View>(R.id.clNoElectricVehicles)?.makeGone()
        } else {
            requireView().findViewById<View>(R.id.clNoElectricVehicles)?.makeVisible()
        }
    }

    /**
     * Call once per created view: each call adds another SpaceItemDecorator, and the spacing would
     * stack.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvElectricVehicle)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvElectricVehicle)?.itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvElectricVehicle)?.addItemDecoration(SpaceItemDecorator(topSpacing = SCMUIUtils.getDimen(R.dimen.margin_16dp)))
    }

    /**
     * Fills the list with seven ModuleData rows, each wrapping a default-constructed
     * ElectricVehicle, and binds them through the delegate manager.
     */
    private fun setupAdapter() {
        val listOfItems = ArrayList<AdapterDelegateModuleItem>()
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        listOfItems.add(ModuleData(ElectricVehicle()))
        requireView().findViewById<RecyclerView>(R.id.rcvElectricVehicle)?.adapter = BasicRecyclerViewAdapter(listOfItems,
                getDelegateManagerList())
    }

    /**
     * The popup is anchored to the toolbar view that was tapped. ADD_NEW_EV opens the add screen,
     * and any other item shows a snackbar in R.id.container naming its label.
     */
    private fun showMenuList(view: View) {
        val popupMenu = SCMPopupMenu(view.context, view)
        popupMenu.setMenuItems(getMenuList())
        popupMenu.setMenuItemClickListener(object : SCMPopupMenu.OnSCMMenuItemClickListener {
            override fun onSCMMenuItemClick(item: SCMMenuItem) {
                if (item.id == ADD_NEW_EV)
                    openNewEVScreen()
                else
                    SCMSnackBar.showSnackBar(requireView().findViewById<CoordinatorLayout>(R.id.container),
                            "Menu Item Selected: ${item.label}")
            }
        })
        popupMenu.show()
    }

    companion object {
        const val TAG_NAME = "ElectricVehicleFragment"
        const val REQUEST_CODE_ADD_EV = 1003
        private const val ADD_NEW_EV = "ADD_NEW_EV"
        /**
         * Copies every entry of the given bundle into a new one, so a null bundle still yields a
         * fragment with empty, non-null arguments.
         */
        fun newInstance(bundle: Bundle?): ElectricVehicleFragment {
            val fragment = ElectricVehicleFragment()
            val args = Bundle()
            bundle?.let {
                args.putAll(it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_electric_vehicle, container, false)
    }

    /**
     * Only a RESULT_OK reply to REQUEST_CODE_ADD_EV counts; a cancel or another code leaves the
     * screen unchanged. The live view is switched directly, and hasEVs makes later view creations
     * repeat it. manageToolbar rebuilds the toolbar from getToolbarData so the menu icon appears.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_EV) {
            requireView().findViewById<ConstraintLayout>(R.id.clElectricVehicles)?.makeVisible()
            requireView().findViewById<View>(R.id.clNoElectricVehicles)?.makeGone()
            hasEVs = true
            manageToolbar()
        }
    }

    /**
     * Returns null when nested inside a parent fragment. Otherwise the title comes from the module
     * label until a vehicle is added, then from the label resource with a three-dot right icon
     * that passes the tapped view to showMenuList.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return if (parentFragment == null) {
            if (hasEVs.not()) {
                getCommonToolBar(centerText = SCMModuleUtils.getModuleLabel("ELECTRIC_VEHICLE"))
            } else {
                getCommonToolBar(centerText = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_ElectricVehicle))
                        .setRightIconText(Utility.getResourceString(R.string.scm_three_dots), {
                            showMenuList(it)
                        }, rightIconImportantForAccessibility = 1, rightIconAccessibilityText = "Menu Option", textSize = Utility.getResourceInt(R.integer.int_20))
            }
        } else {
            null
        }
    }

    /**
     * The layout manager is set in setUpRecycleView before setupAdapter attaches the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTextToWidgets()
        setListenerOnWidgets()
        setUpRecycleView()
        setupAdapter()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EVViewModel::class.java)
    }

    override fun setObservers() {

    }


}

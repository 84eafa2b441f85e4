/*
 * Shows one bill's breakdown as a full-screen dialog with a back-arrow toolbar and a list of
 * energy charge, service charge or discount rows. Builder puts the title, the bill data as JSON
 * text and the info type into the arguments bundle. onViewCreated reads them back, builds the
 * toolbar and fills the RecyclerView. setupOptionsView picks one of three lists by info type and
 * wraps each entry in the matching delegate's ModuleData. The adapter's delegate manager then
 * renders each row with view type 8, 9 or 10.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.billing.model.CurrentBillPopupDetailsData
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillDiscountInfoDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.EnergyChargeInfoDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.ServiceChargeInfoDelegate
import org.json.JSONObject

class BillingInfoDialogFragment : BaseDialogFragment() {
    private val moduleItems = ArrayList<AdapterDelegateModuleItem>()
    private var currentBillPopupDetailsData: CurrentBillPopupDetailsData? = null
    private lateinit var itemAdapter: BasicRecyclerViewAdapter
    private var rvOption: RecyclerView? = null
    /**
     * Starts at 1, which is INFO_TYPE_ENERGY_CHARGE, the same default initArguments uses when the
     * bundle lacks the key.
     */
    private var infoType: Int = 1
    private var pageTitle = ""

    /**
     * Limits annotated ints to the three info type constants; with SOURCE retention the check
     * exists only at compile time.
     */
    @IntDef(value = [INFO_TYPE_ENERGY_CHARGE, INFO_TYPE_SERVICE_CHARGE, INFO_TYPE_DISCOUNT])
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class InfoType

    /**
     * Builds a new manager on each call, pairing view type numbers with the delegates that draw
     * each kind of row.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // View types of the energy charge, service charge and discount rows
        delegatesManager.addDelegate(
            8,
            EnergyChargeInfoDelegate()
        )
        delegatesManager.addDelegate(
            9,
            ServiceChargeInfoDelegate()
        )
        delegatesManager.addDelegate(
            10,
            BillDiscountInfoDelegate()
        )
        return delegatesManager
    }

    private fun initArguments() {
        arguments?.let { bundle ->
            pageTitle = bundle.getString(EXTRA_TITLE, "")
            // The bill data arrives as JSON text because Builder stores it with toString(); a
            // missing key falls back to the text of an empty JSON object.
            currentBillPopupDetailsData = CurrentBillPopupDetailsData.mapWithJson(JSONObject(bundle.getString(EXTRA_DATA, "{}")))
            infoType = bundle.getInt(EXTRA_INFO_TYPE, INFO_TYPE_ENERGY_CHARGE)
        }
    }

    private fun initViews(view: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                { dismissAllowingStateLoss() },
                1,
                Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(pageTitle)
            .setToolBarAccessibilityText(pageTitle)
        // Requires the fragment's context to be an Activity, since the cast throws otherwise.
        ToolbarUtils.manageToolbarInsideView(context as Activity, toolbarData, view)
        // rvOption is assigned here, so setupOptionsView must run after this method or its
        // null-safe calls do nothing.
        rvOption = view.findViewById(R.id.rvOptionItem);
    }

    private fun setListenerOnWidgets(view: View) {

    }

    private fun setupOptionsView() {
        // Clearing first keeps rows from being added twice when the view is created again for the
        // same fragment instance.
        moduleItems.clear()
        // A value other than 1, 2 or 3 matches no branch, leaving the list empty so the dialog
        // shows no rows.
        when (infoType) {
            INFO_TYPE_ENERGY_CHARGE -> {
                // Relies on initArguments having parsed the data; if arguments were absent the
                // field is still null and this throws.
                currentBillPopupDetailsData!!.popupUsageDetailsData.forEach {
                    moduleItems.add(EnergyChargeInfoDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
            }
            INFO_TYPE_SERVICE_CHARGE -> {
                currentBillPopupDetailsData!!.popupRecurringDetailsData.forEach {
                    moduleItems.add(ServiceChargeInfoDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
            }
            INFO_TYPE_DISCOUNT -> {
                currentBillPopupDetailsData!!.popupDiscountDetailsData.forEach {
                    moduleItems.add(BillDiscountInfoDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
            }
        }
        rvOption?.layoutManager = LinearLayoutManager(context)
        itemAdapter = BasicRecyclerViewAdapter(moduleItems, getDelegateManagerList())
        // Adds the cell spacing dimension between rows.
        rvOption?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )
        )
        rvOption?.adapter = itemAdapter
    }

    open class Builder(
        private val currentBillPopupDetailsData: CurrentBillPopupDetailsData,
        private val infoType: Int
    ) {
        /**
         * Stays empty unless title() is called before show().
         */
        private var title: String = ""
        /**
         * Returns the same builder through apply, so calls can chain, e.g. Builder(data,
         * INFO_TYPE_DISCOUNT).title(text).show(manager).
         */
        fun title(title: String) = apply {
            this.title = title
        }

        fun show(fragmentManager: FragmentManager) {
            val dialog = BillingInfoDialogFragment()
            val argument = Bundle()
            argument.putString(EXTRA_TITLE, title)
            // Passing the data as a string lets the fragment rebuild it from its arguments after
            // being recreated.
            argument.putString(EXTRA_DATA, currentBillPopupDetailsData.jsonObject.toString())
            argument.putInt(EXTRA_INFO_TYPE, infoType)
            dialog.arguments = argument
            dialog.show(fragmentManager, TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the app theme with the normal dialog style rather than a floating one.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onResume() {
        super.onResume()
        dialog?.run {
            // Returning false leaves every key event unconsumed, so the dialog still handles them
            // itself.
            setOnKeyListener { _, _, _ -> false }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The window is sized here to fill the screen in both directions.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the arguments set pageTitle for the toolbar, and initViews sets rvOption
        // for setupOptionsView.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        setupOptionsView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_billing_info_dialog, container, false)
    }

    companion object {
        private const val EXTRA_TITLE = "extra_page_title"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_INFO_TYPE = "extra_info_type"
        const val TAG = "ItemSelectionDialogFragment"
        /**
         * These values select which list setupOptionsView shows and are passed to Builder as
         * infoType.
         */
        const val INFO_TYPE_ENERGY_CHARGE = 1
        const val INFO_TYPE_SERVICE_CHARGE = 2
        const val INFO_TYPE_DISCOUNT = 3
    }
}

/*
 * Shows a notification preferences list of one alert row followed by billing and outage rows,
 * rendered by a delegate-based RecyclerView adapter. onViewCreated runs the setup in a fixed
 * order: hide Cancel, label the Done button, wire Done to close the host activity, configure the
 * list, then attach the adapter. Rows are routed to the alert or notification delegate by the
 * CELL_ALERT_TYPE and CELL_NOTIFICATION_TYPE keys, and any change a delegate reports makes the
 * whole list rebind. Every helper finds widgets through the fragment's view, so they only work
 * while that view exists.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.notificationpreff.model.PreffAlertItem
import com.pelnelio.scm.module.notificationpreff.model.PreffNotificationItem
import com.pelnelio.scm.module.notificationpreff.view.adapter_delegate.AlertAdapterDelegate
import com.pelnelio.scm.module.notificationpreff.view.adapter_delegate.NotificationAdapterDelegate

class NotificationPreffFragment : BaseFragment() {
    /**
     * Builds a new manager on each call and registers the alert delegate under key 1 and the
     * notification delegate under key 2.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        var adapterDelegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        adapterDelegatesManager.addDelegate(CELL_ALERT_TYPE,
            AlertAdapterDelegate(object :
                AlertAdapterDelegate.NotificationsClickListener {
                // The reported position is ignored, and the whole list is rebound. The list is
                // looked up through the fragment's current view, so this needs the view to still
                // exist when the delegate calls back.
                override fun onDataChange(updatedPosition: Int) {
                    (view!!.findViewById<RecyclerView>(R.id.rcvPrefList)).adapter?.notifyDataSetChanged()
                }
            }))
        adapterDelegatesManager.addDelegate(CELL_NOTIFICATION_TYPE,
            NotificationAdapterDelegate(object :
                NotificationAdapterDelegate.NotificationsClickListener {
                override fun onDataChange(updatedPosition: Int) {
                    (view!!.findViewById<RecyclerView>(R.id.rcvPrefList)).adapter?.notifyDataSetChanged()

                }
            }))
        return adapterDelegatesManager
    }

    /**
     * Insertion order sets the display order: the alert row first, then billing, then outage, for
     * three rows in all.
     */
    private fun getPreffList(): ArrayList<AdapterDelegateModuleItem> {
        val dataList = ArrayList<AdapterDelegateModuleItem>()
        dataList.add(AlertAdapterDelegate.MyAdapterDelegateModule.ModuleData(PreffAlertItem()))
        dataList.add(
            NotificationAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                PreffNotificationItem(
                    PreffNotificationItem.BILLING
                )
            )
        )
        dataList.add(
            NotificationAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                PreffNotificationItem(
                    PreffNotificationItem.OUTAGE
                )
            )
        )
        return dataList
    }

    private fun setUpRecycleView() {
        // The RecyclerView gets a fixed size, a vertical linear layout, the default item animator
        // and a spacing decoration.
        view!!.findViewById<RecyclerView>(R.id.rcvPrefList).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rcvPrefList).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rcvPrefList).itemAnimator =
            DefaultItemAnimator()
        // The same dimension is used for horizontal and vertical spacing between cells.
        val horizontalAndVerticalCellSpacing =
            SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
        view!!.findViewById<RecyclerView>(R.id.rcvPrefList)
            .addItemDecoration(
                SpaceItemDecorator(
                    horizontalAndVerticalCellSpacing
                )
            )
    }

    /**
     * The view passed in is already the fragment's view here, so the helpers' view lookups
     * succeed. The list is configured before the adapter is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHideShowView()
        setTextToWidgets()
        setListenerOnWidgets()
        setUpRecycleView()
        setUpListAdapter(getPreffList())
    }

    private fun setHideShowView() {
        // Only the Done button stays visible at the bottom.
        view!!.findViewById<SCMButton>(R.id.btnCancel).visibility = View.GONE
    }

    private fun setListenerOnWidgets() {

        view!!.findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            // If the fragment is no longer attached, activity is null and the tap does nothing.
            activity?.finish()
        }

    }

    private fun setTextToWidgets() {
        view!!.findViewById<SCMButton>(R.id.btnNext)
            .text = Utility.getLabelText(R.string.ML_Common_Done)
    }

    private fun setUpListAdapter(items: ArrayList<AdapterDelegateModuleItem>?) {
        // A new delegate manager is built for each adapter, so the change callbacks belong to this
        // fragment instance.
        val adapter = BasicRecyclerViewAdapter(items, getDelegateManagerList())
        view!!.findViewById<RecyclerView>(R.id.rcvPrefList).adapter = adapter
    }

    override fun setObservers() {
    }

    override fun initViewModel() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.notification_preff_fragment, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // The title comes from the module label for "NOTIFICATION_PREFF", the same id the host
        // activity falls back to.
        return getCommonToolBar(
            SCMModuleUtils.getModuleLabel(
                "NOTIFICATION_PREFF"
            )
        )
    }

    companion object {
        val TAG_NAME = "NotificationPreffFragment"
        /**
         * These values are the keys the two delegates are registered under in
         * getDelegateManagerList.
         */
        val CELL_ALERT_TYPE = 1
        val CELL_NOTIFICATION_TYPE = 2

        fun newInstance(bundle: Bundle?): NotificationPreffFragment {
            val fragment = NotificationPreffFragment()
            // A null bundle leaves the fragment's arguments unset instead of giving it an empty
            // bundle.
            bundle?.let {
                fragment.arguments = bundle
            }
            return fragment
        }

        /**
         * Returns a new, empty Bundle on each call.
         */
        fun getBundleArguments(): Bundle {
            val bundle = Bundle()
            return bundle
        }
    }
}

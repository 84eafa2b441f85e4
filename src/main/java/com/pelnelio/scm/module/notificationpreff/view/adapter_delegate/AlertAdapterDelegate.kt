/*
 * Renders one alert-preference row in a delegated RecyclerView list, made of a switch and a value
 * label tied to a PreffAlertItem. The delegate claims any list item that is a ModuleData, inflates
 * the cell through one shared module, and binds through ModuleViewHolder, which hands the work to
 * that module. A switch tap flips isAlertEnable on the item itself and passes the row's bind-time
 * position to NotificationsClickListener.
 */
package com.pelnelio.scm.module.notificationpreff.view.adapter_delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.module.notificationpreff.model.PreffAlertItem

class AlertAdapterDelegate(val notifyAdapter: NotificationsClickListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Created once per delegate, so every ModuleViewHolder it builds shares this same module
     * instance and its view fields.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The cast holds only for holders built by this delegate's onCreateViewHolder.
        val myHolder = holder as ModuleViewHolder
        myHolder.cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val myHolder = holder as ModuleViewHolder
        // Payloads are ignored, so every bind is a full rebind of the row from its item.
        myHolder.bindData(items[position] as MyAdapterDelegateModule.ModuleData, notifyAdapter, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * Reassigned by each bindData, so these point at the views of whichever row was bound most
         * recently.
         */
        private var txtDailyAlertValue: TextView? = null
        private var btnDailySwitch: SCMSwitchButton? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            val view = layoutInflater.inflate(R.layout.notif_preff_alert_notification_cell, group, false)
            return view
        }

        private fun bindViews(view: View) {
            btnDailySwitch = view.findViewById(R.id.btnDailySwitch)
            txtDailyAlertValue = view.findViewById(R.id.txtDailyAlertValue)
        }

        fun bindData(
            view: View,
            data: ModuleData,
            notifyAdapter: NotificationsClickListener,
            position: Int
        ) {
            bindViews(view)
            val preffData: PreffAlertItem = data.data
            btnDailySwitch?.setChecked(preffData.isAlertEnable)
            // The label's enabled state mirrors the flag; its text is not set here.
            txtDailyAlertValue?.isEnabled = preffData.isAlertEnable
            btnDailySwitch?.setOnClickListener {
                // Toggles the item object in place, then reports the position captured at bind
                // time; the switch and label only reflect the new flag after the next bind of this
                // row.
                preffData.isAlertEnable = !preffData.isAlertEnable
                notifyAdapter.onDataChange(position)
            }
        }

        /**
         * Left empty, so detaching a row does nothing beyond the base class behaviour.
         */
        override fun cleanUp() {
        }

        data class ModuleData(
            var data: PreffAlertItem
        ) : AdapterDelegateModuleItem
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) :
        BasicViewHolder(itemView, module) {
        fun bindData(
            myData: MyAdapterDelegateModule.ModuleData,
            notifyAdapter: NotificationsClickListener,
            position: Int
        ) {
            module.bindData(itemView, myData, notifyAdapter, position)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    interface NotificationsClickListener {
        fun onDataChange(position: Int)
    }
}

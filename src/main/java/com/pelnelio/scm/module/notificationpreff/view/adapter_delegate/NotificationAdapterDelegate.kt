/*
 * Renders one notification-preference row (a title plus email and text-message fields with their
 * own switches) for a PreffNotificationItem in a delegated RecyclerView list. The delegate claims
 * items that are its ModuleData, inflates the cell through a single lazily made module, and
 * ModuleViewHolder forwards each bind to that module. The module looks up the row's views, fills
 * them from the item, and wires both switches to flip their flag on the item and report the
 * bind-time position to NotificationsClickListener. Because the module is shared, its view fields
 * always refer to the last row bound.
 */
package com.pelnelio.scm.module.notificationpreff.view.adapter_delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.module.notificationpreff.model.PreffNotificationItem

class NotificationAdapterDelegate(
    val notifyAdapter: NotificationsClickListener,
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * Lazily created once per delegate and passed to every holder, so all rows share one module
     * and its fields.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Relies on the holder coming from this delegate's onCreateViewHolder, or the cast throws.
        val myHolder = holder as ModuleViewHolder
        myHolder.cleanUpUI()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        val myHolder = holder as ModuleViewHolder
        // Payloads are not consulted; each bind rewrites all texts, enabled states and listeners
        // of the row.
        myHolder.bindData(items[position] as MyAdapterDelegateModule.ModuleData, notifyAdapter, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        /**
         * These fields are overwritten on each bindData call, so after binding several rows they
         * hold only the last row's views.
         */
        private var txtNotifTitle: TextView? = null
        private var btnEmailSwitch: SCMSwitchButton? = null
        private var btnTextSwitch: SCMSwitchButton? = null
        private var txtEmailTitle: TextView? = null
        private var txtEmailValue: EditText? = null
        private var txtTextValue: EditText? = null

        override fun init(
            layoutInflater: LayoutInflater,
            group: ViewGroup,
        ): View {
            val view = layoutInflater.inflate(R.layout.notif_preff_notification_cell, group, false)
            return view
        }

        private fun bindViews(view: View) {
            txtNotifTitle = view.findViewById(R.id.txtNotifTitle)
            btnEmailSwitch = view.findViewById(R.id.btnEmailSwitch)
            txtEmailTitle = view.findViewById(R.id.txtEmailTitle)
            txtEmailValue = view.findViewById(R.id.txtEmailValue)
            btnTextSwitch = view.findViewById(R.id.btnTextSwitch)
            txtTextValue = view.findViewById(R.id.txtTextValue)
        }

        fun bindData(
            view: View,
            data: ModuleData,
            notifyAdapter: NotificationsClickListener,
            position: Int,
        ) {
            bindViews(view)
            val preffData: PreffNotificationItem = data.data
            // The title comes from viewType: OUTAGE gives the outage heading, BILLING the billing
            // heading, and any other value leaves the title blank.
            txtNotifTitle?.text =
                when {
                    preffData.viewType == PreffNotificationItem.OUTAGE -> {
                        "Outage Notifications"
                    }
                    preffData.viewType == PreffNotificationItem.BILLING -> {
                        "Billing Notifications"
                    }
                    else -> ""
                }
            // The email text is always filled in, but the field is editable only while
            // isEmailEnable is true.
            txtEmailValue?.setText(preffData.email)
            txtEmailValue?.isEnabled = preffData.isEmailEnable
            btnEmailSwitch?.setChecked(preffData.isEmailEnable)
            txtTextValue?.setText(preffData.text)
            txtTextValue?.isEnabled = preffData.isTextEnable
            btnTextSwitch?.setChecked(preffData.isTextEnable)
            // With isEmailEnable true, a tap sets it to false on the item and reports the bound
            // position; the field is disabled only when the row is bound again.
            btnEmailSwitch?.setOnClickListener {
                preffData.isEmailEnable = !preffData.isEmailEnable
                notifyAdapter.onDataChange(position)
            }

            // Works the same way as the email switch but only touches isTextEnable, so the two
            // channels change independently.
            btnTextSwitch?.setOnClickListener {
                preffData.isTextEnable = !preffData.isTextEnable
                notifyAdapter.onDataChange(position)
            }
        }

        override fun getFocusedView(): View? {
            // Returns the email field from the row most recently bound through this shared module,
            // which may be a different row than the one asking.
            return txtEmailValue
        }

        /**
         * Empty, so a detached row keeps its listeners and field values until it is bound again.
         */
        override fun cleanUp() {
        }

        data class ModuleData(
            var data: PreffNotificationItem,
        ) : AdapterDelegateModuleItem
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
    ) : BasicViewHolder(itemView, module) {
        fun bindData(
            myData: MyAdapterDelegateModule.ModuleData,
            notifyAdapter: NotificationsClickListener,
            position: Int,
        ) {
            module.bindData(itemView, myData, notifyAdapter, position)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

        /**
         * Looks the email field up in this holder's itemView, so the result always belongs to
         * this holder's row.
         */
        override fun getFocusView(): View? {
            return itemView.findViewById<EditText>(R.id.txtEmailValue)
        }
    }

    interface NotificationsClickListener {
        fun onDataChange(position: Int)
    }
}

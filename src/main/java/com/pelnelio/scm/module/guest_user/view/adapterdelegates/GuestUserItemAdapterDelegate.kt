/*
 * Renders guest user rows in a RecyclerView using the adapter-delegate pattern. The delegate
 * claims items of its own ModuleData type and inflates guest_user_item_view. On each bind it
 * passes the row view, GuestUser, context and listener to the single shared
 * MyAdapterDelegateModule. That module looks up the child views and fills in role, name and
 * status. It styles the status by its value and makes the row clickable only when the guest user
 * can be edited.
 */
package com.pelnelio.scm.module.guest_user.view.adapterdelegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.makeInvisible
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.guest_user.model.GuestUser

class GuestUserItemAdapterDelegate(var context: Context, private var listener: GuestUserClickListener?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One module, created on first use, serves every holder this delegate makes, so its view
     * fields are reassigned on every bind rather than kept per row.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    /**
     * Matches only this delegate's own nested ModuleData, so other item types in the same list go
     * to other delegates.
     */
    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ) = items[position] is MyAdapterDelegateModule.ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Payloads are ignored and every bind redraws the whole row. The casts rely on the holder
     * coming from onCreateViewHolder and on the item having passed isForViewType.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData,context,listener)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, context: Context, listener: GuestUserClickListener?) {
            module.bindData(itemView, data,context,listener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(val guestUser: GuestUser) : AdapterDelegateModuleItem

        /**
         * These fields point at the most recently bound row until bindViews runs again.
         */
        private var inflatedView: View? = null
        private var tvGuestUserRole: TextView? = null
        private var tvGuestUserName: TextView? = null
        private var tvStatus: TextView? = null
        private var icMore: IconTextView? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            var v = layoutInflater.inflate(R.layout.guest_user_item_view, group, false)
            return v
        }

        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvGuestUserRole = this.inflatedView?.findViewById(R.id.tvGuestUserRole)
            tvGuestUserName=this.inflatedView?.findViewById(R.id.tvGuestUserName)
            // This id comes from com.sus.scm_iid.R, not com.pelnelio.scm.R.
            tvStatus=this.inflatedView?.findViewById(com.sus.scm_iid.R.id.tvStatus)
            icMore=this.inflatedView?.findViewById(R.id.icMore)
        }

        /**
         * Runs on every bind of a recycled view, so each property set here is set in both branches
         * to clear state left over from the previous row.
         */
        fun bindData(itemView: View, data: ModuleData, context: Context, listener: GuestUserClickListener?) {
            bindViews(itemView)
            tvGuestUserRole?.text= data.guestUser.roleName
            tvGuestUserName?.text= data.guestUser.name
            tvStatus?.text= data.guestUser.status
            // The match is exact and case-sensitive. "Accepted" gets the active background and
            // every other value, "Pending" included, gets the yellow one. icMore is made visible
            // only for "Accepted" or "Pending"; for example, "Declined" gives a yellow status, and
            // icMore is passed to makeInvisible.
            if (data.guestUser.status == "Accepted") tvStatus?.background = context.getDrawable(
                R.drawable.service_addresses_active_button)
            else tvStatus?.background = context.getDrawable(R.drawable.service_addresses_yellow_button)
            if (data.guestUser.status != "Accepted" && data.guestUser.status != "Pending") icMore?.let { makeInvisible(it) } else icMore?.let { makeVisible(it) }

            if(data.guestUser.canEdit()){
                inflatedView?.let { setForegroundRipple(it) }
                inflatedView?.setOnClickListener { listener?.onGuestUserClicked(data.guestUser) }
            } else {
                // Clearing only the listener would leave the view clickable if a recycled view had
                // earlier been bound to an editable guest user, so clickability and the ripple
                // foreground are cleared too.
                inflatedView?.setOnClickListener(null)
                inflatedView?.isClickable = false
                inflatedView?.foreground = null
            }
        }

        override fun cleanUp() {
            // unregister listener/destroy/disconnect any objects here
        }
    }

    interface GuestUserClickListener {
        fun onGuestUserClicked(guestUser: GuestUser)
    }

}

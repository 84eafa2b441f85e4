/*
 * Renders the selectable user roles as a radio-style list using the adapter-delegate pattern. The
 * delegate holds the selected role and passes it, together with the listener, to the single shared
 * MyAdapterDelegateModule on each bind. The module fills in label and description, then checks and
 * tints the row whose roleId matches the selected role. Taps on the row container go to the
 * listener. The checked row changes only when selectedRole is reassigned and the rows are bound
 * again.
 */
package com.pelnelio.scm.module.guest_user.view.adapterdelegates

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.guest_user.model.UserRole

/**
 * selectedRole is read at bind time, so a new value shows only on rows bound after it is set.
 */
class UserRoleItemAdapterDelegate(private var listener: UserRoleClickListener?, var selectedRole: UserRole?) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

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
     * Payloads are ignored, and each bind redraws the row with the current selectedRole.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData,listener,selectedRole)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData, listener: UserRoleClickListener?, role: UserRole?) {
            module.bindData(itemView, data,listener,role)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(val userRole: UserRole) : AdapterDelegateModuleItem

        private var inflatedView: View? = null
        private var rbRole: RadioButton? = null
        private var tvRoleDesc: TextView? = null
        private var llRole: View? = null

        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            var v = layoutInflater.inflate(R.layout.user_role_list_cell, group, false)
            return v
        }

        /**
         * Called from every bindData, because the shared module's fields otherwise still point at
         * the last bound row. The ripple goes on llRole, the view that carries the click listener.
         */
        private fun bindViews(inflatedView: View?) {
            this.inflatedView = inflatedView
            tvRoleDesc = this.inflatedView?.findViewById(R.id.tvRoleDesc)
            rbRole=this.inflatedView?.findViewById(R.id.rbRole)
            llRole=this.inflatedView?.findViewById(R.id.llRole)
            llRole?.let { setForegroundRipple(it) }
        }

        fun bindData(itemView: View, data: ModuleData, listener: UserRoleClickListener?, role: UserRole?) {
            bindViews(itemView)
            rbRole?.text= data.userRole.roleLabel
            tvRoleDesc?.text= data.userRole.roleDesc
            // Unchecking and clearing the background first means a recycled view keeps no
            // highlight from its previous row. With a null role, every row stays unchecked.
            rbRole?.isChecked = false
            llRole?.background = null
            // Example: if role.roleId is 3, only the row whose roleId is 3 is checked and filled
            // with SCMUIUtils.themeColor. Color.parseColor throws IllegalArgumentException if that
            // string is not a parsable color.
            if (role != null) {
                rbRole?.isChecked = data.userRole.roleId == role!!.roleId
                if (data.userRole.roleId == role.roleId) llRole?.setBackgroundColor(
                    Color.parseColor(
                        SCMUIUtils.themeColor
                    )
                )
            }

            inflatedView?.let { setForegroundRipple(it) }

            // Taps are reported from llRole rather than from the item root, and they pass this
            // row's UserRole.
            llRole?.setOnClickListener {
                listener?.onUserRoleClicked(data.userRole)
            }
        }

        override fun cleanUp() {
            // unregister listener/destroy/disconnect any objects here
        }
    }

    interface UserRoleClickListener {
        fun onUserRoleClicked(userRole: UserRole)
    }

}

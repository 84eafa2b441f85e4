/*
 * Renders saved forms as RecyclerView rows. isForViewType claims positions that hold this class's
 * ModuleData, onCreateViewHolder inflates saved_form_row through one lazily created module, and
 * onBindViewHolder hands the item to that module. On every bind the module looks up the row's text
 * views, fills them from the SavedForm and gives the status button a popup with edit and delete
 * entries. Choosing an entry calls the matching OnItemClick method with the row's SavedForm and
 * then dismisses the popup.
 */
package com.pelnelio.scm.module.services.adapter_delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.popup_menu.SCMMenuItem
import com.pelnelio.scm.application.widget.popup_menu.SCMPopupMenu
import com.pelnelio.scm.module.services.model.SavedForm

class SavedFormAdapterDelegate(
    val context: Context,
    val onItemClick: OnItemClick
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Menu item ids that the popup's click handler matches on, so each SCMMenuItem must be built
     * with one of these strings for its callback to run.
     */
    companion object{
        private val EDIT = "Edit"
        private val UNENROLL="Delete"
    }

    interface OnItemClick {
        fun onEditItem(savedForm: SavedForm)
        fun onDeleteItem(savedForm: SavedForm)
    }

    /**
     * Matches only this delegate's own nested ModuleData type, so items wrapped for other
     * delegates are left to them, even when those delegates have a nested class of the same name.
     */
    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(
            module.init(
                LayoutInflater.from(parent.context),
                parent
            ), module
        )
    }

    /**
     * Both casts rely on isForViewType having accepted this position and on the holder coming from
     * this delegate's onCreateViewHolder, or they throw ClassCastException. Payloads are ignored,
     * so every bind redraws the whole row.
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            onItemClick
        )
    }

    /**
     * One module instance serves every holder this delegate creates, so its view fields always
     * point at the views of the row bound most recently.
     */
    private val module: SavedFormAdapterDelegate.MyAdapterDelegateModule by lazy {
        MyAdapterDelegateModule(context)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, onItemClick: OnItemClick) {
            module.bindData(itemView, data, onItemClick)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule(val context: Context) : AdapterDelegateModule() {

        data class ModuleData(var data: SavedForm) :
            AdapterDelegateModuleItem

        // Initialize UI
        private var txtRequestId: TextView? = null
        private var txtRequestType: TextView? = null
        private var txtRaisedOn: TextView? = null
        private var btnViewStatus: TextView? = null

        // Bind UI
        private fun bindViews(view: View) {
            txtRequestId = view.findViewById(R.id.txtRequestId)
            txtRequestType = view.findViewById(R.id.txtRequestType)
            txtRaisedOn = view.findViewById(R.id.txtRaisedOn)
            btnViewStatus = view.findViewById(R.id.btnViewStatus)
        }

        /**
         * Views are looked up again first because the shared module's fields may still refer to
         * another row. A fresh popup and listener are built on each bind and capture this call's
         * data, so a recycled row's menu acts on the SavedForm it now shows.
         */
        fun bindData(itemView: View, data: ModuleData, onItemClick: OnItemClick) {
            bindViews(itemView)
            val popupMenuItems: MutableList<SCMMenuItem> = ArrayList()
            popupMenuItems.add(
                SCMMenuItem(
                    EDIT,
                    Utility.getLabelText("ML_MyAccount_Span_Edit")
                )
            )
            popupMenuItems.add(
                SCMMenuItem(
                    UNENROLL,
                    Utility.getLabelText("ML_Billing_Span_Delete")
                )
            )
            val popupMenu = SCMPopupMenu(context, itemView.findViewById(R.id.btnViewStatus))
            popupMenu.setMenuItems(popupMenuItems)
            // An id that matches neither branch falls through without a callback and leaves the
            // popup open.
            popupMenu.menuItemClickListener = object : SCMPopupMenu.OnSCMMenuItemClickListener {
                override fun onSCMMenuItemClick(scmMenuItem: SCMMenuItem) {
                    when (scmMenuItem.id) {
                        EDIT -> {
                            onItemClick.onEditItem(data.data)
                            popupMenu.dismiss()
                        }
                        UNENROLL -> {
                            onItemClick.onDeleteItem(data.data)
                            popupMenu.dismiss()
                        }

                    }
                }
            }

            txtRequestId?.text = data.data.transactionID
            txtRequestType?.text = data.data.reasonName
            txtRaisedOn?.text = data.data.savedDate
            btnViewStatus?.setOnClickListener {
                popupMenu.show()
            }
        }

        override fun cleanUp() {
        }

        /**
         * attachToRoot is false because RecyclerView adds the row itself; parent is still passed
         * so the root's layout params are resolved against it.
         */
        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(
                R.layout.saved_form_row,
                parent, false
            )
        }
    }
}

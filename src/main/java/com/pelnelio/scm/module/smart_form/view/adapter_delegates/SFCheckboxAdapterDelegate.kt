/*
 * Renders one smart-form field as a checkbox row in a RecyclerView list and writes the user's
 * choice back to the field. The delegate claims items that are ModuleData, and every view holder
 * it creates shares one lazily built MyAdapterDelegateModule. On each bind, that module points its
 * widget fields at the row being bound. It then restores the checkbox state, visibility and
 * enabled flag from the field, and only after that attaches listeners. A toggle stores "1" or "0"
 * on the field and notifies the SFResponseChangeListener.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.module.services.view.adapterdelegate.SFResponseChangeListener
import com.pelnelio.scm.module.smart_form.model.FieldData
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFCheckboxAdapterDelegate(var responseChangeListener: SFResponseChangeListener) :
    AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * There is one instance per delegate, so its widget fields always refer to the row bound most
     * recently.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    /**
     * This cast throws if the delegate is handed a holder it did not create.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>, position: Int,
        holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        val viewHolder = holder as ModuleViewHolder
        viewHolder.bindData(
            items[position] as MyAdapterDelegateModule.ModuleData,
            responseChangeListener
        )
    }

    /**
     * Every holder receives the same module, so per-row state must live in view tags and not in
     * module fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val inflateView = module.init(inflater, parent)
        return ModuleViewHolder(inflateView, module)
    }


    class ModuleViewHolder(
        itemView: View, private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData, responseChangeListener: SFResponseChangeListener) {

            module.bindData(itemView, data, responseChangeListener)
        }

        fun cleanUpUI() {
            // The listener stays: bindViews drops it before the checked state is restored, and a
            // row re-attached from the RecyclerView cache is not bound again.
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        /**
         * These fields are overwritten by bindViews on every bind.
         */
        private var chkLabelTitle: CheckBox? = null
        private var txtDynamic: TextView? = null
        private var inflatedView: View? = null
        private var txtInfoIconExternal: TextView? = null

        override fun init(
            layoutInflater: LayoutInflater,
            group: ViewGroup?
        ): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_checkbox, group, false)
        }

        private fun setListenerOnWidgets(listener: SFResponseChangeListener) {
            // The lambda reads the field from the button's tag rather than from module fields, so
            // it updates the row that was tapped even after the module has moved on to another
            // row.
            chkLabelTitle?.setOnCheckedChangeListener { compoundButton, isSelected ->

                val vg = compoundButton.tag as SmartFormFieldData
                // The response is keyed by controlId as a string and stored as "1" when checked
                // and "0" when unchecked, which is the form bindData compares against.
                vg.setSavedResponse(vg.controlId.toString(), if (isSelected) "1" else "0")
                listener.onResponseDataChanged(vg, vg.controlId)
            }

            txtDynamic?.setOnClickListener {
                val vg = it.tag as SmartFormFieldData
            }

            txtInfoIconExternal?.setOnClickListener {
                val vg = it.tag as SmartFormFieldData
                // This requires the view's context to be an Activity, otherwise the cast throws.
                val activity = it.context as Activity
                val labelMSG = Utility.getLabelText(R.string.Common_Message)

                var fieldDataVal: FieldData? = vg.fieldData
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(fieldDataVal?.infoTextMLKey.clean()),
                    activity,
                    labelMSG
                )
            }

        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            responseChangeListener: SFResponseChangeListener
        ) {
            // bindViews must run first, both to retarget the fields at this row and to detach the
            // old listener.
            bindViews(itemView)
            data.data.let { vg ->
                txtInfoIconExternal?.setTag(vg)
                chkLabelTitle?.setTag(vg)
                // Only an exact "1" counts as checked, so "0", an empty value or any other text
                // leaves the box unchecked.
                chkLabelTitle?.isChecked = vg.savedResponse.value.contentEquals("1")
                chkLabelTitle?.text = vg.getHint(isReview = true)
                txtDynamic?.setTag(vg)

                val fieldDataVal: FieldData? = vg.fieldData
                // A null fieldData is treated like false, so the info icon is hidden.
                if (fieldDataVal?.hasInfoCheckbox == true) {
                    txtInfoIconExternal?.makeVisible()
                } else {
                    txtInfoIconExternal?.makeGone()
                }

                // For example, isForReview false, enabled true and isSameAsAddressFieldEnabled
                // false leaves the box disabled. Any review row is always disabled.
                chkLabelTitle?.isEnabled =
                    if (!vg.isForReview) fieldDataVal?.enabled == true && vg.isSameAsAddressFieldEnabled else false
            }

            // Listeners are attached after isChecked is set, so restoring the saved state does not
            // save a response or notify the listener.
            setListenerOnWidgets(responseChangeListener)
        }

        fun bindViews(itemView: View) {
            val chkLabelTitle: CheckBox? = itemView.findViewById(R.id.chkLabelTitle)
            inflatedView = itemView
            txtDynamic = inflatedView?.findViewById(R.id.txtDynamic)
            txtInfoIconExternal = inflatedView?.findViewById(R.id.txtInfoIconExternal)
            this.chkLabelTitle = chkLabelTitle
            // Clearing the listener here keeps the isChecked assignment in bindData from firing
            // the previous binding's callback.
            this.chkLabelTitle?.setOnCheckedChangeListener(null)
        }

        /**
         * This affects only the checkbox the module was last bound to.
         */
        override fun cleanUp() {
            chkLabelTitle?.setOnCheckedChangeListener(null)
        }

        /**
         * A wrapper that marks a field for this delegate; isForViewType matches on this type
         * alone.
         */
        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem
    }
}

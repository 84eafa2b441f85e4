/*
 * Renders a single-choice question in a RecyclerView form: each ModuleData item carries a
 * RegistrationData whose child entries become radio button rows, plus a callback. The delegate
 * claims positions holding ModuleData and creates holders around one lazily built module that all
 * of them share. On bind, the module caches the item's views, rebuilds the rows and pre-checks the
 * row matching the saved response. Its listeners write the chosen child's id and label back into
 * the parent's saved response.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.registration.model.RegistrationData

class RadioGroupAdapterDelegate(): AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * Called from every row's checked-change listener on each change, after a newly checked row
     * has written its value into the saved response.
     */
    interface OnRadioGroupSelectionChanged {
        fun onRadioGroupSelectionChanged()
    }

    /**
     * One module instance serves every holder this delegate creates, so its view fields always
     * refer to the item bound most recently.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var txtGroupTitle: TextView? = null
        private var llRadioPlaceholder: LinearLayout? = null

        /**
         * Only inflates the cell; views are looked up again on each bind because the module is
         * shared by all holders.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup): View {
            val inflatedView = layoutInflater.inflate(
                R.layout.cell_dynamic_form_radio_group, group, false
            )

            return inflatedView
        }

        private fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            this.txtGroupTitle = this.inflatedView?.findViewById(R.id.txtGroupTitle)
            this.llRadioPlaceholder = this.inflatedView?.findViewById(R.id.llRadioPlaceholder)
        }

        override fun cleanUp() {

        }

        private fun setListenerOnWidgets() {

        }

        /**
         * bindViews must run first because updateUI reads the cached fields rather than itemView.
         */
        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            updateUI(data)
        }

        private fun updateUI(data: ModuleData) {
            val registrationData = data.data

            val context = inflatedView?.context
            txtGroupTitle?.text = registrationData.label

            val savedRegistrationResponse = registrationData.savedResponse
            // A recycled cell keeps its earlier rows, so clearing stops options from piling up;
            // rebinding a three-option cell would otherwise show six rows.
            llRadioPlaceholder?.removeAllViews()
            if (registrationData.childRegistrationData != null) {
                for (i in 0 until registrationData.childRegistrationData!!.size) {
                    val itemRadiobutton = registrationData.childRegistrationData!![i]
                    val viewLayout = LayoutInflater.from(inflatedView?.context).inflate(
                        R.layout.cell_dynamic_form_radio_group_item,
                        null
                    )
                    val rbOption = viewLayout.findViewById<RadioButton>(R.id.rbOptionItem)
                    rbOption.text = itemRadiobutton.label
                    // Ids follow the child index, so three children get ids 0, 1 and 2 within this
                    // cell.
                    rbOption.id = i
                    llRadioPlaceholder?.addView(viewLayout)
                    // Pre-select the option matching the saved response
                    if (savedRegistrationResponse.id.equals(
                            itemRadiobutton.id,
                            true
                        )
                    ) {
                        // The row is checked before its listener is attached, so the pre-selection
                        // neither rewrites the saved response nor fires the callback.
                        rbOption.isChecked = true
                    }

                    // The tag lets the listener recover which child this row stands for.
                    rbOption.tag = itemRadiobutton
                    rbOption.setOnCheckedChangeListener { buttonView, isChecked ->
                        val selectedRegisterationItem = buttonView.tag as RegistrationData
                        // Only a newly checked row updates the parent, but the callback below also
                        // runs when a row is unchecked.
                        if (isChecked) {
                            registrationData.setSavedResponse(
                                selectedRegisterationItem.id,
                                selectedRegisterationItem.label
                            )
                        }
                        data.onRadioGroupSelectionChanged.onRadioGroupSelectionChanged()
                    }
                }
            }
        }

        /**
         * List item pairing the question data with the listener to notify; as an
         * AdapterDelegateModuleItem it can sit in the shared item list.
         */
        data class ModuleData(
            var data: RegistrationData,
            var onRadioGroupSelectionChanged: OnRadioGroupSelectionChanged
        ) :
            AdapterDelegateModuleItem
    }

    /**
     * The casts in onBindViewHolder rely on this match to receive only this delegate's items.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean =
        items[position] is MyAdapterDelegateModule.ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = module.init(layoutInflater, parent)
        return ModuleViewHolder(view, module)
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        val item = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(item)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
       (holder as ModuleViewHolder).cleanUpUI()
    }


    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) : BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI(){
            module.cleanUp()
        }
    }
}

/*
 * Renders one disclaimer row in a RecyclerView form: a checkbox labelled from a RegistrationData
 * item, plus a container that holds HTML disclaimer text. The delegate claims positions holding
 * ModuleData and inflates the layout through one lazily created module. It hands each bind to that
 * module through the view holder. Binding looks up the views, installs the checked-change
 * listener, then sets the tag and checked state, so toggling shows or hides the container and
 * writes "1" or "0" back to the item.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.module.registration.model.RegistrationData

class DisclaimerControlAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One module instance serves every holder this delegate creates, so its view fields are
     * overwritten on each bind and only describe the most recently bound row.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI() // When view is recycled clean up the UI
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Only ModuleData items belong to this delegate; any other item type is left for other
        // delegates.
        return when (items[position]) {
            is MyAdapterDelegateModule.ModuleData -> true
            else -> false
        }
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        // Payloads are ignored, so every bind, partial or not, rebinds the whole row.
        vh.bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Initialize UI By passing layout and return ViewHolder
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module
        )
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var txtDisclaimerTitle: TextView? = null
        private var llDisclaimerContainer: View? = null
        private var inflatedView: View? = null
        private var chkLabelTitle: CheckBox? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(
                R.layout.cell_dynamic_form_disclaimer_control,
                parent,
                false
            )
        }

        fun bindData(view: View, data: ModuleData) {
            bindViews(view)
            val item = data.data
            // The tag must be set before isChecked, because changing the checked state fires the
            // listener from bindViews, which casts the tag to RegistrationData.
            chkLabelTitle?.tag = item
            // Only the exact value "1" counts as checked; "0" or any other text leaves the box
            // unchecked.
            chkLabelTitle?.isChecked = item.savedResponse.value.contentEquals("1")
            chkLabelTitle?.text = item.label
            txtDisclaimerTitle?.text = Utility.fromHtml(item.disclaimerContent)
        }

        fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView
            chkLabelTitle = inflatedView.findViewById(R.id.chkLabelTitle)
            txtDisclaimerTitle = this.inflatedView?.findViewById(com.sus.scm_iid.R.id.txtDisclaimerTitle)
            llDisclaimerContainer = this.inflatedView?.findViewById(com.sus.scm_iid.R.id.llDisclaimerContainer)
            setListenerOnWidgets()
        }

        private fun setListenerOnWidgets() {
            // Copied into a local so this row's listener keeps its own container even after a
            // later bind replaces the shared field with another row's view.
            val llDisclaimerContainer = llDisclaimerContainer
            chkLabelTitle?.setOnCheckedChangeListener { compoundButton, isChecked ->
                val item = compoundButton.tag as RegistrationData
                if (isChecked) {
                    llDisclaimerContainer?.makeVisible()
                } else {
                    llDisclaimerContainer?.makeGone()
                }
                // Stores "1" or "0" under the item's id, the same encoding bindData checks when it
                // sets the box.
                item.setSavedResponse(item.id, if (isChecked) "1" else "0")
            }
        }

        override fun cleanUp() {

        }


        /**
         * Module data class, it holds the object which needs to be displayed in the respective ViewHolder.
         * */
        data class ModuleData(
            var data: RegistrationData
        ) : AdapterDelegateModuleItem

    }

    /**
     * ViewHolder that passes binding and clean-up to the module.
     * */
    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule
    ) :
        BasicViewHolder(itemView, module) {
        /**
         * Passes this holder's own itemView, since the shared module keeps no view of its own per
         * holder.
         */
        fun bindData(data: MyAdapterDelegateModule.ModuleData) = module.bindData(itemView, data)
        fun cleanUpUI() = module.cleanUp()
    }
}

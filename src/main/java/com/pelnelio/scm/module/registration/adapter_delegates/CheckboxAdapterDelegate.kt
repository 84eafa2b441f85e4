/*
 * Renders one registration form field as a checkbox row in a RecyclerView built from adapter
 * delegates. The delegate claims rows whose item is ModuleData, inflates the cell through one
 * lazily created module shared by all its holders, and on each bind the module finds the row's
 * widgets, attaches listeners and fills them from the RegistrationData. Each widget's tag carries
 * the bound RegistrationData, so the listeners read the item from the view that fired rather than
 * from captured state. Checking the box stores "1" or "0" as the saved response, and the text
 * views open alert dialogs with terms or help text.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.app.Activity
import android.content.Context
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
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.module.registration.model.RegistrationData

class CheckboxAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One instance is passed to every holder this delegate creates, so the widget fields inside it
     * refer to the views of whichever row was bound most recently.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        data class ModuleData(var data: RegistrationData)      : AdapterDelegateModuleItem
        private var inflatedView            : View? = null
        private var chkLabelTitle           : CheckBox? = null
        private var txtDynamic              : TextView? = null
        private var txtInfoIconExternal     : TextView? = null

        /**
         * attachToRoot is false because RecyclerView adds the returned view to the parent itself.
         */
        override fun init(layoutInflater: LayoutInflater, parentView: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cell_dynamic_form_checkbox, parentView, false)
        }

        override fun cleanUp() {}

        private fun setListenerOnWidgets() {
            //------------------------------------------ Check Box Click Listener -------------------------------------------
            chkLabelTitle?.setOnCheckedChangeListener { buttonView, isChecked ->
                val item = buttonView.tag as RegistrationData
                // Stores "1" when checked and "0" otherwise under the item's own id. This also
                // runs when bindData sets isChecked in code, writing back the value it just read.
                item.setSavedResponse(item.id, if (isChecked) "1" else "0")
            }

            // Shows the item's termsText with its label as the title. txtDynamic only has text
            // when the id is 62, so in other rows there is nothing visible to tap.
            txtDynamic?.setOnClickListener {
                val item = it.tag as RegistrationData
                val activity = it.context as Activity
                SCMAlertDialog.showDialog(
                    Utility.fromHtml(item.termsText).toString(),
                    activity,
                    Utility.fromHtml(item.label).toString())
            }

            // Shows the help text under the common message title. bindData hides this view unless
            // isHelpIcon is set.
            txtInfoIconExternal?.setOnClickListener {
                val item = it.tag as RegistrationData
                val activity = it.context as Activity
                SCMAlertDialog.showDialog(
                    Utility.fromHtml(item.helpIconText).toString(),
                    activity,
                    Utility.getLabelText(R.string.Common_Message))
            }
        }

        /**
         * Called on every bind. Listeners are attached before bindData assigns tags and values,
         * and they read the item from those tags when they fire.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            //--------- Buttons ----------
            chkLabelTitle = inflatedView?.findViewById(R.id.chkLabelTitle)
            //--------- TextView ---------
            txtDynamic = inflatedView?.findViewById(R.id.txtDynamic)
            txtInfoIconExternal = inflatedView?.findViewById(R.id.txtInfoIconExternal)

            //-- calling method for setting click listener to widgets
            setListenerOnWidgets()
        }

        fun bindData(itemView: View, data: ModuleData) {
            bindViews(itemView)
            val item = data.data
            txtInfoIconExternal?.tag = item
            // The tag is set before isChecked so that the change listener, which fires on that
            // assignment, writes to the current item rather than the item a recycled view held
            // before.
            chkLabelTitle?.tag = item
            // Only an exact "1" counts as checked. "0", an empty value or any other text leaves
            // the box unchecked.
            chkLabelTitle?.isChecked = item.savedResponse.value.contentEquals("1")
            chkLabelTitle?.text = Utility.fromHtml(item.label)
            txtDynamic?.tag = item
            // For example, id "62" gives the checkbox the "ML_Msg_IAccept" text and moves the
            // label into txtDynamic. Any other id keeps the label on the checkbox and clears
            // txtDynamic.
            if (item.id.parseInt() == 62) {
                chkLabelTitle?.text = Utility.getLabelText("ML_Msg_IAccept")
                txtDynamic?.text = Utility.fromHtml(item.label)
            } else {
                chkLabelTitle?.text = Utility.fromHtml(item.label)
                txtDynamic?.text = ""
            }
            if (item.isHelpIcon) {
                txtInfoIconExternal?.makeVisible()
            } else {
                txtInfoIconExternal?.makeGone()
            }
        }
    }

    class ModuleViewHolder(itemView: View, module: MyAdapterDelegateModule) : BasicViewHolder(itemView, module) {
        private val module          = module
        fun bindData(data: MyAdapterDelegateModule.ModuleData) = module.bindData(itemView, data)
        fun cleanUpUI() = module.cleanUp()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        // Selects this delegate only for rows whose item is ModuleData; onBindViewHolder relies on
        // this for its casts.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val vh = holder as ModuleViewHolder
        val item = items[position]  as MyAdapterDelegateModule.ModuleData
        vh.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Runs the shared module's cleanUp each time a row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

}

package com.pelnelio.scm.module.home.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class HomeClutterAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One lazily created module is shared by all holders, so its fields refer to the row bound
     * last.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The cast holds only for holders created by this delegate. Other types throw
        // ClassCastException.
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * The type of data in the dataSource, the [RecyclerView] will use this method to determine its corresponding
     * [RecyclerView.ViewHolder] and how it will be presented in the the screen.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        // Only this class's nested ModuleData is claimed, not the same-named types of other
        // delegates.
        return items[i] is MyAdapterDelegateModule.ModuleData
    }

    /**
     * The implementation of how the view presents the data's with the [RecyclerView].
     */
    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as ModuleViewHolder).bindData(items[i] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ModuleViewHolder(module.init(layoutInflater, parent), module)
    }

    /**
     * An implementation of [RecyclerView.ViewHolder] which will wrap a [View].
     * All the UI operations for the view will be bided in the [bindData] function.
     */
    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {

        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }
        fun cleanUpUI(){
            module.cleanUp()
        }
    }

    /**
     * The delegate module, in here you can provide custom [View] for the
     * module and also completely override all the behavior of how
     * the data's are bind with the [View] through the [bindData] function.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {

         var btnSwitchClutter: SwitchCompat? = null
         var txtPaperLessBillStatus: TextView? = null
        /**
         * Resolved once, when the shared module is first created, not on each bind.
         */
        val paperLessMLText: String = Utility.getLabelText(R.string.ML_SETTING_Lbl_Paperless_Bill)
        /**
         * The layout of the module needs to be initialized in here.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            val inflatedView = layoutInflater.inflate(R.layout.dashboard_clutter_cell_item, group, false)
            return inflatedView
        }

        /**
         * All the UI operations for the view will be bided in this function.
         */
        fun bindData(itemView: View, data: ModuleData) {

            // Lookup must come first, otherwise the listener and labels below would go to the
            // previously bound row's switch.
            bindViews(itemView)

            // Replaces any earlier listener. The checked state is not set here, so the status text
            // changes only when the user toggles.
            btnSwitchClutter?.setOnCheckedChangeListener { _, isChecked ->
                Utility.announceForAccessibility(btnSwitchClutter, paperLessMLText)

                // The checked state shows the turn-off label, and the unchecked state shows the
                // turn-on label.
                txtPaperLessBillStatus?.text = if(isChecked) { Utility.getResourceString(R.string.turn_off_paperless_bill)} else { Utility.getResourceString(R.string.turn_on_paperless_bill)}

            }

            setAccessibilityText()
        }

        private fun setAccessibilityText(){
            // Both states use the same label, so the switch text reads the same whether on or off.
            btnSwitchClutter?.textOn = paperLessMLText
            btnSwitchClutter?.textOff = paperLessMLText
        }

        private fun bindViews(itemView: View) {
            btnSwitchClutter = itemView.findViewById(R.id.btnSwitchClutter)
            txtPaperLessBillStatus = itemView.findViewById(R.id.txtPaperLessBillStatus)
        }

        override fun cleanUp() {

        }

        /**
         * Default implementation of the model, any data class which inherits
         * [AdapterDelegateModuleItem] can be used as a model.
         */
        data class ModuleData(var data: String) : AdapterDelegateModuleItem
    }
}

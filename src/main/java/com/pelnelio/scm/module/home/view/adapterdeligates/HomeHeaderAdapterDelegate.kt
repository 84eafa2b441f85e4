package com.pelnelio.scm.module.home.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder

class HomeHeaderAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {
    /**
     * One lazily created module is shared by every holder, so txtSalutationWithName points at the
     * row bound last.
     */
    private val module: MyAdapterDelegateModule by lazy { MyAdapterDelegateModule() }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The cast holds only for holders made by this delegate's onCreateViewHolder. Others throw
        // ClassCastException.
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * The type of data in the dataSource, the [RecyclerView] will use this method to determine its corresponding
     * [RecyclerView.ViewHolder] and how it will be presented in the the screen.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int): Boolean {
        // Only this class's own nested ModuleData is claimed.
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
        // init inflates with attachToRoot false because RecyclerView attaches the view itself.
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

        var txtSalutationWithName: TextView? = null
        /**
         * The layout of the module needs to be initialized in here.
         */
        override fun init(layoutInflater: LayoutInflater, group: ViewGroup?): View {
            val inflatedView = layoutInflater.inflate(R.layout.dashboard_header_view_cell_item, group, false)
            return inflatedView
        }

        /**
         * All the UI operations for the view will be bided in this function.
         */
        fun bindData(itemView: View, data: ModuleData) {

            bindViews(itemView)
            // The salutation is read again on every bind, so a changed name appears on the next
            // rebind. data.data is not used.
            txtSalutationWithName?.text = ToolbarUtils.getSalutationWithUserName()


        }

        /**
         * The view is looked up again on each bind because the shared module may still hold
         * another row's view.
         */
        private fun bindViews(itemView: View) {
            txtSalutationWithName = itemView.findViewById(R.id.txtSalutationWithName)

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

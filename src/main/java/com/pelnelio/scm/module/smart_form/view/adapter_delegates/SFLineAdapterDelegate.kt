/*
 * Draws a horizontal line as one row of a smart form list. The delegate matches items of this
 * file's ModuleData and inflates the cell through one shared module. On each bind the module finds
 * the view with id line and resizes it to full width. The height comes from the field's lineHeight
 * or, when that is missing or 0, from the margin_10dp dimension. Detaching a row calls cleanUp,
 * which does nothing.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFLineAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module serves all holders; lineView is reassigned by every bind, so it refers to the row
     * bound last.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, i: Int) =
        items[i] is MyAdapterDelegateModule.ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val moduleViewHolder = holder as ModuleViewHolder
        // Both casts assume isForViewType matched this position; any other item or holder type
        // throws ClassCastException.
        val moduleData = items[position] as MyAdapterDelegateModule.ModuleData
        moduleViewHolder.bindData(moduleData)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val moduleViewHolder = holder as ModuleViewHolder
        moduleViewHolder.cleanUpUI()
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(data: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, data)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }

    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {

        private var inflatedView: View? = null
        private var lineView: View? = null

        override fun init(layoutInflater: LayoutInflater, parentView: ViewGroup) =
            layoutInflater.inflate(R.layout.cell_dynamic_form_hyperlink, parentView, false)

        override fun cleanUp() {
        }


        fun bindData(inflatedView: View, data: ModuleData) {
            // Must run before resizing, since the shared module's lineView would otherwise still
            // be another row's view.
            bindViews(inflatedView)

            // A null fieldData and a null lineHeight both become 0, and 0 counts as unset, so
            // either one selects the dimension fallback below; a lineHeight of 3 stays 3.
            var lineHeight = data.data.fieldData?.lineHeight ?: 0
            if (lineHeight == 0)
                lineHeight = SCMUIUtils.getDimen(R.dimen.margin_10dp)
            // The height is in pixels and goes into the view's own params (its parent's kind). Any
            // nonzero value passes through unchanged: 4 gives a 4px line, while -1 or -2 act as
            // MATCH_PARENT or WRAP_CONTENT.
            lineView?.layoutParams = lineView?.layoutParams?.apply {
                // The params are changed in place and then assigned back, because setting
                // layoutParams is what makes the view request a new layout with the new size.
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = lineHeight
            }
        }

        data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem

        fun bindViews(inflatedView: View) {
            this.inflatedView = inflatedView

            lineView = inflatedView.findViewById(R.id.line)

        }

    }

}

/*
 * Renders a smart-form hyperlink field as a RecyclerView row. The delegate claims ModuleData items
 * and inflates the hyperlink cell for each view holder, then hands binding to one shared
 * MyAdapterDelegateModule. On each bind, the module looks up the row's views and stores the field
 * data in their tags. It shows the hint as the title and turns the link name into a clickable span
 * that opens the URL in the in-app browser. An info icon is shown or hidden by the field's
 * checkbox flag, and tapping it opens a dialog with the field's info text.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFHyperlinkAdapterDelegate: AdapterDelegate<List<AdapterDelegateModuleItem>>() {
	
	/**
	 * Created on first use and passed to every view holder, so all rows share one module whose
	 * view fields point at the row bound most recently.
	 */
	private val module by lazy { MyAdapterDelegateModule() }
	override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
		// Selection is by item type alone; the position only fetches the item.
		return items[position] is MyAdapterDelegateModule.ModuleData
	}
	
	/**
	 * The cast assumes every holder reaching this delegate is a ModuleViewHolder.
	 */
	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		super.onViewDetachedFromWindow(holder)
		(holder as ModuleViewHolder).cleanUpUI()
	}
	
	class ModuleViewHolder(itemView: View,module: MyAdapterDelegateModule):
		BasicViewHolder(itemView,module){
		
		private val module: MyAdapterDelegateModule = module
		
		fun bindData(data: MyAdapterDelegateModule.ModuleData){
			module.bindData(itemView, data)
		}
		fun cleanUpUI(){
			module.cleanUp()
		}
	}
	
	class MyAdapterDelegateModule: AdapterDelegateModule() {
		
		private var chkLabelTitle: TextView? = null
		private  var txtInfoIconExternal: TextView? = null
		private var txtDynamic: TextView? = null
		private var inflatedView: View? = null
		
		/**
		 * Wraps one field so the delegate can recognise it in the mixed item list.
		 */
		data class ModuleData(var data: SmartFormFieldData) : AdapterDelegateModuleItem
		
		override fun cleanUp() {}
		
		override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
			return layoutInflater.inflate(R.layout.cell_dynamic_form_hyperlink, parent, false)
		}
		
		fun bindViews(itemView: View) {
			// Views are looked up again on every bind because the shared module must point at
			// whichever row is being bound now.
			inflatedView = itemView
			chkLabelTitle = inflatedView?.findViewById(R.id.chkLabelTitle)
			txtDynamic = inflatedView?.findViewById(R.id.txtDynamic)
			txtInfoIconExternal = inflatedView?.findViewById(R.id.txtInfoIconExternal)
			setListenerOnWidgets()
		}
		
		fun bindData(itemView: View, data: ModuleData){
			bindViews(itemView)

			val smartFormFieldData = data.data

			txtInfoIconExternal?.tag = smartFormFieldData
			chkLabelTitle?.tag = smartFormFieldData
			chkLabelTitle?.text = smartFormFieldData.getHint(true)
			txtDynamic?.tag = smartFormFieldData
			val hyperLinkName = smartFormFieldData.fieldData?.hyperlinkName.clean()
			val hyperLinkURL = smartFormFieldData.fieldData?.hyperlinkUrl.clean()
			txtDynamic?.text = hyperLinkName
			txtDynamic?.let {
				// The whole link name is both the shown text and the clickable part. When the URL
				// is empty, a click does nothing.
				Utility.makeClickableSpan(it, hyperLinkName, hyperLinkName,
					object : SCMClickableSpan.OnSpanClickListener {
						override fun onSpanClicked(widget: View) {
							if (hyperLinkURL.isNonEmptyString()) {
								SCMBrowserActivity.open(it.context, hyperLinkURL, hyperLinkName)
							}
						}
					})
			}
			// Only a true flag shows the icon. False or a null fieldData hides it, so a recycled
			// row cannot keep a visible icon from an earlier field.
			if(data.data.fieldData?.hasInfoCheckbox == true){
				txtInfoIconExternal?.let {
					it.makeVisible()
				}
			}else{
				txtInfoIconExternal?.let {
					it.makeGone()
				}
			}
		}
		
		// Each widget's tag holds the SmartFormFieldData set in bindData.
		private fun setListenerOnWidgets() {
			txtDynamic?.setOnClickListener { view ->
				val data = view.tag as SmartFormFieldData
			}
			txtInfoIconExternal?.setOnClickListener { view ->
				val data = view.tag as SmartFormFieldData
				// The tag set in bindData supplies the info key, and the view's context must be an
				// Activity for the cast to succeed.
				SCMAlertDialog.showDialog(
					Utility.getLabelText(data.fieldData?.infoTextMLKey.clean()),
					view.context as Activity,
					Utility.getLabelText(R.string.Common_Message),
				)
			}
		}
	}
	
	/**
	 * Both casts rely on isForViewType having routed only ModuleData items to this delegate.
	 */
	override fun onBindViewHolder(items: List<AdapterDelegateModuleItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
		(holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		// The cell is inflated without attaching it to the parent, leaving RecyclerView to add it.
		return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
	}
}

/*
 * Renders a smart-form field as a labelled switch in a delegate-based RecyclerView and writes the
 * switch state back into the field's saved response. The delegate takes list items of type
 * ModuleData and inflates rows from cell_dynamic_form_switch. On bind, it passes each item to one
 * lazily created module that every holder shares. That module looks up the views of the row being
 * bound, attaches listeners and stores the field object in each widget's tag. The listeners read
 * the row's data from that tag when they fire, not from the module's fields.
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
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData

class SFSwitchAdapterDelegate : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

	/**
	 * A single module serves all holders, so its view fields point only at the last row bound;
	 * per-row data has to live in the view tags.
	 */
	private val module by lazy {
		MyAdapterDelegateModule()
	}

	class MyAdapterDelegateModule : AdapterDelegateModule() {

		private var inflatedView: View? = null

		private var txtInfoIconExternal: TextView? = null

		private var swLabelTitle: SCMSwitchButton? = null


		private fun setListenerOnWidgets() {

			swLabelTitle?.setOnCheckedChangeListener { buttonView, isChecked ->
				val data = buttonView.tag as SmartFormFieldData
				// Stores "1" when on and "0" when off under the field's collection id; bindData
				// reads the same encoding back.
				data.setSavedResponse(data.tCollectionId.toString(), if (isChecked) "1" else "0")
			}

			txtInfoIconExternal?.setOnClickListener { view ->

				val data = view.tag as SmartFormFieldData

				// Resolves the info text key to a label, renders it as HTML and shows the plain
				// text; the cast requires the view's context to be an Activity.
				SCMAlertDialog.showDialog(
					Utility.fromHtml(
						Utility.getLabelText(
							data.fieldData?.infoTextMLKey.clean()
						)
					).toString(),
					view.context as Activity,
					Utility.getLabelText(R.string.Common_Message)
				)

			}

		}


		override fun init(layoutInflater: LayoutInflater, container: ViewGroup): View {
			return layoutInflater.inflate(R.layout.cell_dynamic_form_switch, container, false)

		}


		override fun cleanUp() {
		}

		fun bindData(itemView: View, data: ModuleData) {
			bindViews(itemView)

			val smartFormFieldData = data.data

			// Tags are set before isChecked, so a checked-change callback fired during binding
			// sees this row's field and not the field of a recycled row.
			txtInfoIconExternal?.tag = smartFormFieldData
			swLabelTitle?.tag = smartFormFieldData

			// Only an exact "1" shows the switch on; "0", an empty value or any other saved value
			// shows it off.
			swLabelTitle?.isChecked = smartFormFieldData.savedResponse.value.contentEquals("1")

			swLabelTitle?.text = Utility.getLabelText(smartFormFieldData.fieldData?.labelMLKey.clean())
			// In review mode the stored choice is shown but cannot be changed.
			swLabelTitle?.isEnabled = !smartFormFieldData.isForReview

			// A null fieldData fails the == true test, so the info icon is hidden.
			if (smartFormFieldData.fieldData?.hasInfoCheckbox == true) {
					txtInfoIconExternal?.makeVisible()

			} else {
				txtInfoIconExternal?.makeGone()
			}

		}

		fun bindViews(itemView: View) {
			inflatedView = itemView

			swLabelTitle = inflatedView?.findViewById(R.id.swLabelTitle)
			txtInfoIconExternal = inflatedView?.findViewById(R.id.txtInfoIconExternal)
			// Listeners are set again on every bind and replace the ones left on a recycled row's
			// views.
			setListenerOnWidgets()
		}


		data class ModuleData(var data: SmartFormFieldData) :
			AdapterDelegateModuleItem // Data passed to the Module

	}

	override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
		return items[position] is MyAdapterDelegateModule.ModuleData
	}

	override fun onBindViewHolder(
		items: List<AdapterDelegateModuleItem>,
		position: Int,
		holder: RecyclerView.ViewHolder,
		payloads: MutableList<Any>
	) {
		val vh = holder as ModuleViewHolder
		// Payloads are ignored, so every bind redraws the whole row.
		vh.bindData(items[position] as MyAdapterDelegateModule.ModuleData)
	}

	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		super.onViewDetachedFromWindow(holder)
		(holder as ModuleViewHolder).cleanUpUI()
	}

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		// The shared module inflates every row, and each holder keeps a reference to that same
		// instance.
		val v = module.init(LayoutInflater.from(parent.context), parent)
		return ModuleViewHolder(v, module)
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
}

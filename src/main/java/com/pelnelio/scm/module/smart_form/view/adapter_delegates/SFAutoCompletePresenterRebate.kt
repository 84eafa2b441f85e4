/*
 * Shows an autocomplete popup over a fixed list of rebate application status items passed in at
 * construction, with no network search. Any non-empty query copies the whole list into the cached
 * adapter and refreshes it. An empty query clears the list, and a tapped row goes to
 * dispatchClick.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringDef
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.autocomplete.AutocompletePresenter
import com.pelnelio.scm.application.autocomplete.RecyclerViewPresenter
import com.pelnelio.scm.module.efficiency.model.RebateApplicationStatusData

class SFAutoCompletePresenterRebate<T>(context: Context, @Mode val mode: String = MODE_CITY, arrayData: ArrayList<RebateApplicationStatusData>) :

    RecyclerViewPresenter<RebateApplicationStatusData>(context) {

    private var autoCompleteAdapter: AutoCompleteAdapter? = null
    /**
     * Public and mutable, so the list can be swapped. Only the next non-empty query copies it into
     * the adapter.
     */
    var arrResult : ArrayList<RebateApplicationStatusData>?=arrayData

    // Suggestions come from the local list; the query text is not used for filtering
    private fun fetchSuggestions(text: CharSequence) {
        when (mode) {
            MODE_CITY, MODE_STATE, MODE_ZIP_CODE -> {

                // A null list leaves the adapter's current items but still refreshes. Before
                // instantiateAdapter runs, the adapter is null and nothing is shown.
                arrResult?.let { autoCompleteAdapter?.setData(it) }

                    autoCompleteAdapter?.run {
                        notifyDataSetChanged()
                    }

            }
        }
    }

    override fun instantiateAdapter() = autoCompleteAdapter
        ?: AutoCompleteAdapter().also { autoCompleteAdapter = it }


    @Mode
    @StringDef(value = [MODE_CITY, MODE_STATE, MODE_ZIP_CODE])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    inner class AutoCompleteAdapter : RecyclerView.Adapter<AutoCompleteAdapter.Holder>() {

        val autoCompleteItems = ArrayList<RebateApplicationStatusData>()

        /**
         * Copies the items, so changes to arrResult after this call do not show until the next
         * query.
         */
        fun setData(data: ArrayList<RebateApplicationStatusData>) {
            autoCompleteItems.clear()
            autoCompleteItems.addAll(data)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bindDataToUI(autoCompleteItems[position])
            // The position is captured at bind time. The item is read again from the list at click
            // time.
            holder.root.setOnClickListener { dispatchClick(autoCompleteItems[position]) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.simple_list_item, parent, false)
            return Holder(itemView)
        }

        override fun getItemCount(): Int = autoCompleteItems.size
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val root = itemView
            private val label: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvLabel)

            fun bindDataToUI(data: RebateApplicationStatusData) {
                        label?.text = data.name

            }
        }
    }

    /**
     * The same text rules as the remote presenter apply. Null is ignored, empty clears the list,
     * and anything else shows the full list.
     */
    override fun onQuery(text: CharSequence?) {
        if (text != null) {
            if (text.isNotEmpty()) {
                fetchSuggestions(text)
            } else {
                autoCompleteAdapter?.run {
                    setData(ArrayList())
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getPopupDimensions(): AutocompletePresenter.PopupDimensions {
        return AutocompletePresenter.PopupDimensions()
    }

    /**
     * This class defines no MODE_COUNTRY. The mode values here only decide whether
     * fetchSuggestions fills the list.
     */
    companion object {
        const val MODE_CITY = "0"
        const val MODE_STATE = "1"
        const val MODE_ZIP_CODE = "2"

        const val STATE_TABLE_NAME = "StateMaster"
        const val ZIP_CODE_FILED_TYPE = "ZipCode"
    }
}

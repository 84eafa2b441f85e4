/*
 * Drives an autocomplete popup whose suggestions come from a remote city, state or zip code
 * search. Typing reaches onQuery, which sends a search through the lazily created repository. The
 * response returns to this presenter as a ResponseCallback and replaces the list in the cached
 * adapter. A tapped row is handed to dispatchClick.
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
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.network.SmartFormRepository
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

class SFAutoCompletePresenter(context: Context, @Mode val mode: String = MODE_CITY) :

    RecyclerViewPresenter<AutoCompleteTableItemData>(context), ResponseCallback {

    /**
     * Created on the first instantiateAdapter call and reused after that. A response that arrives
     * before then finds it null and is dropped.
     */
    private var autoCompleteAdapter: AutoCompleteAdapter? = null

    /**
     * Passes this presenter as the callback, so every search result comes back through
     * onAPIResponse.
     */
    private val repository by lazy {
        SmartFormRepository(this);
    }

    private fun fetchSuggestions(text: CharSequence) {
        // MODE_COUNTRY is also "2", so a presenter built with it takes this branch as a zip code
        // search. Any other mode string sends no request.
        when (mode) {
            MODE_CITY, MODE_STATE, MODE_ZIP_CODE -> {
                // The tag is always "SEARCH_CITY_OR_STATE". The mode string is what tells the
                // repository which kind of search to run.
                repository.searchCityOrStates(
                    "SEARCH_CITY_OR_STATE",
                    mode = mode,
                    searchKey = text.toString()
                )
            }
        }
    }

    override fun instantiateAdapter() = autoCompleteAdapter
        ?: AutoCompleteAdapter().also { autoCompleteAdapter = it }

    /**
     * A success with either tag replaces the whole list. Failures and data that is not a List
     * leave the current suggestions on screen.
     */
    override fun onAPIResponse(tag: String?, response: AppData<out Any>?) {
        when (response) {
            is AppData.Success -> when (tag) {
                "SEARCH_CITY_OR_STATE", "SEARCH_ZIP_CODE" -> {
                    val items = response.data
                    if (items is List<*>) {
                        autoCompleteAdapter?.run {
                            setData(items as ArrayList<AutoCompleteTableItemData>)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    @Mode
    @StringDef(value = [MODE_CITY, MODE_STATE, MODE_ZIP_CODE])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    inner class AutoCompleteAdapter : RecyclerView.Adapter<AutoCompleteAdapter.Holder>() {

        val autoCompleteItems = ArrayList<AutoCompleteTableItemData>()

        fun setData(data: ArrayList<AutoCompleteTableItemData>) {
            autoCompleteItems.clear()
            autoCompleteItems.addAll(data)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bindDataToUI(autoCompleteItems[position])
            // The listener captures the position at bind time. It reads the list again when
            // clicked, so it picks up whatever item is at that index then.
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

            // Items without an id are zip code results
            fun bindDataToUI(data: AutoCompleteTableItemData) {
                when (data.id) {
                    0 -> label?.text = data.zipCode
                    else -> label?.text = data.name
                }

            }
        }
    }

    /**
     * Null text does nothing. Empty text clears the suggestions locally without a request, and any
     * non-empty text, even one character, starts a search.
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
     * These strings are the mode values sent to the repository as the search kind.
     */
    companion object {
        const val MODE_CITY = "0";
        const val MODE_STATE = "1";
        const val MODE_ZIP_CODE = "2";
        const val MODE_COUNTRY = "2";

        const val STATE_TABLE_NAME = "StateMaster"
        const val COUNTRY_TABLE_NAME = "CountryMaster"
        const val ZIP_CODE_FILED_TYPE = "ZipCode"
    }
}

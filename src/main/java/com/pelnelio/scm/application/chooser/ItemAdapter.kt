package com.pelnelio.scm.application.chooser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import java.util.Locale

/**
 * The rows of the choice dialogs: one OptionItemViewHolder per option, checked when the option is
 * in [selectedItems]. The filter keeps the options whose title or subtitle holds the search text.
 */
class ItemAdapter(
    private val items: ArrayList<OptionItem>,
    private val selectedItems: ArrayList<OptionItem>,
    private val listener: SingleChoiceItemSelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var filteredItems: List<OptionItem> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OptionItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.option_item_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = filteredItems[position]
        (holder as OptionItemViewHolder).setData(item, selectedItems.contains(item), listener)
    }

    override fun getItemCount(): Int = filteredItems.size

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val term = constraint?.toString()?.lowercase(Locale.getDefault()).orEmpty()
            val result = if (term.isEmpty()) items else items.filter {
                it.title.lowercase(Locale.getDefault()).contains(term) ||
                        it.subtitle?.lowercase(Locale.getDefault())?.contains(term) == true
            }
            return FilterResults().apply { values = result }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            filteredItems = results?.values as? List<OptionItem> ?: items
            notifyDataSetChanged()
        }
    }
}

/*
 * Lists OptionItems as section headers and selectable content rows, with text search.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills a content row with its selection state from selectedItems, or a header
 * with its title. The filter builds a list from items, and publishResults swaps it into
 * filteredItems, which every position-based method reads. Until a filter result arrives,
 * filteredItems is the same list object as items.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.isNonEmptyString
import java.util.Locale

class PaymentMethodItemAdapter(
    private var items: ArrayList<OptionItem>,
    private var selectedItems: ArrayList<OptionItem>,
    private var listener: SingleChoiceItemSelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Same reference as items, so changes to items show here until the first filter result
     * replaces it.
     */
    private var filteredItems: ArrayList<OptionItem> = items

    var VIEW_TYPE_CONTENT = 0
        private set
    val VIEW_TYPE_SECTION = 1


    /**
     * Only an OptionItemImpl can be a header; for example, an item of any other OptionItem type
     * always gets VIEW_TYPE_CONTENT, even if it stands for a section.
     */
    override fun getItemViewType(position: Int): Int {
        return if (filteredItems[position] is OptionItemImpl) {
            if ((filteredItems[position] as OptionItemImpl).isSectionHeader())
                VIEW_TYPE_SECTION
            else
                VIEW_TYPE_CONTENT
        } else
            VIEW_TYPE_CONTENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // Selection is tested with contains, so it depends on how OptionItem defines equals.
        if (type == VIEW_TYPE_CONTENT) {
            (holder as PaymentMethodOptionItemViewHolder).setData(
                filteredItems[position],
                selectedItems.contains(filteredItems[position]),
                listener
            )
        } else if (type == VIEW_TYPE_SECTION) {
            (holder as OptionItemSectionViewHolder).setData(filteredItems[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CONTENT -> {
                PaymentMethodOptionItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_item_view, parent, false)
                )
            }
            VIEW_TYPE_SECTION -> {
                OptionItemSectionViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_item_section_view, parent, false)
                )
            }
            else -> {
                // An unknown view type falls back to a content row.
                PaymentMethodOptionItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_item_view, parent, false)
                )
            }
        }
    }

    // Keeps items whose title or subtitle contains the query, ignoring case
    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val term = constraint?.toString()
            // An empty or null query returns the full, unfiltered list.
            val result = if (term.isNonEmptyString()) {
                val temp = arrayListOf<OptionItem>()
                this@PaymentMethodItemAdapter.items.forEach {
                    // Both sides are lowercased, so the query "Card" matches the title "credit
                    // card". A null subtitle yields null, and "== true" counts that as no match.
                    // Headers are filtered by their title like any other item.
                    if (it.title.lowercase(Locale.getDefault()).contains(
                            term!!.lowercase(Locale.getDefault())
                        ) || it.subtitle?.lowercase(Locale.getDefault())
                            ?.contains(term.lowercase(Locale.getDefault())) == true
                    ) {
                        temp.add(it)
                    }
                }
                temp
            } else {
                // This is the items list itself, not a copy.
                this@PaymentMethodItemAdapter.items
            }
            return FilterResults().apply {
                this.values = result
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            results?.let {
                // Positions can all shift after filtering, so the whole list is redrawn.
                filteredItems = it.values as ArrayList<OptionItem>
                notifyDataSetChanged()
            }

        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getItemCount() = filteredItems.size

    /**
     * Header rows only show the item's title; they have no selection state or click handling.
     */
    class OptionItemSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvOptionTitle)

        fun setData(item: OptionItem) {
            tvTitle?.text = item.title
        }
    }
}

/*
 * Shows OptionParser choices as single-select rows. Tapping a row reports its item to the listener
 * and marks only that row selected. It then redraws every row, so the chosen one gets white text
 * on a solid blue background and the rest get the theme's end icon font color on the survey
 * background. The selection lives in each item's isSelected flag, so the adapter and its caller
 * share that state through the list.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.OptionParser

import androidx.core.content.ContextCompat

class SurveyOptionAdapter(var optionList: List<OptionParser>, val itemClick: OptionItemClickListener) : RecyclerView.Adapter<OptionViewHolder>() {
    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = optionList[holder.adapterPosition]

        // Encoded spaces become real ones before trimming, so "Yes%20please%20" shows as "Yes
        // please".
        holder.itemView.findViewById<SCMTextView>(R.id.option).text =
                item.optionName.replace("%20", " ").trim()
        // The listener is set again on every bind and reads holder.adapterPosition when the tap
        // happens, not when the row was bound.
        holder.itemView.findViewById<LinearLayout>(R.id.optionItemRow).setOnClickListener {
            // The listener runs before the flags change, so it still sees the old selection.
            itemClick.itemClick(item)
            // Every flag is rewritten, so at most one stays true; if the holder has no position at
            // tap time (-1), every flag is cleared.
            for (i in 0 until optionList.size) {
                if (i == holder.adapterPosition)
                    optionList[i].isSelected = true
                else
                    optionList[i].isSelected = false
            }
            // A full refresh is needed because the row that was selected before may be anywhere in
            // the list.
            notifyDataSetChanged()
        }
        // Both branches set the color and background, so a recycled row never keeps the other
        // state's look.
        if (item.isSelected) {
            holder.itemView.findViewById<SCMTextView>(R.id.option).setTextColor(ColorUtils.getColor(R.color.white))
            holder.itemView.findViewById<LinearLayout>(R.id.optionItemRow).background  =
                ContextCompat.getDrawable(holder.itemView.findViewById<LinearLayout>(R.id.optionItemRow).context, R.drawable.solid_blue_color_rectangle)
        } else {
            holder.itemView.findViewById<SCMTextView>(R.id.option).setTextColor(
                    ColorUtils.getColorFromAttribute(
                            holder.itemView.findViewById<SCMTextView>(R.id.option)
                                    .context, R.attr.endIconFontResColor
                    )
            )
            holder.itemView.findViewById<LinearLayout>(R.id.optionItemRow).background  =
                ContextCompat.getDrawable(holder.itemView.findViewById<LinearLayout>(R.id.optionItemRow).context, R.drawable.efficiency_survey_background)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)!!
        // Inflating with a null parent means the row root's layout_ attributes from the XML are
        // not applied.
        val view = inflater.inflate(R.layout.option_row, null)
        return OptionViewHolder(view)
    }

    /**
     * Reassigning optionList does not redraw the list by itself.
     */
    override fun getItemCount(): Int = optionList.size
}

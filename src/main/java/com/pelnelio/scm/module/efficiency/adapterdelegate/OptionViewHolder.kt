/*
 * Bare holder for an option row; SurveyOptionAdapter looks up its views at each bind.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}

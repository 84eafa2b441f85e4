/*
 * Shows one selectable option row. setData copies the given selected flag into the row and its
 * radio button, sets the title, shows or hides the subtitle, and installs a click handler. A click
 * flips the row's selected state locally and reports the item to the listener. Nothing here
 * changes the adapter's selectedItems, so a later rebind applies whatever selected value the
 * adapter passes.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible

class PaymentMethodOptionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rbIndicator = itemView.findViewById<RadioButton>(R.id.rbOption)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvOptionTitle)
    private val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubtitle)

    private var listener: SingleChoiceItemSelectionListener? = null

    fun setData(
        item: OptionItem,
        selected: Boolean,
        listener: SingleChoiceItemSelectionListener?
    ) {
        itemView.isSelected = selected
        rbIndicator?.isChecked = itemView.isSelected
        tvTitle?.text = item.title
        this.listener = listener
        // With no subtitle, the view is made gone so that it takes no space in the row.
        if (item.subtitle.isNonEmptyString()) {
            tvSubTitle?.text = item.subtitle
            tvSubTitle?.makeVisible()
        } else {
            tvSubTitle?.makeGone()
        }
        // The handler is reset on every bind because holders are reused, and the old one would
        // report the previous item.
        itemView.setOnClickListener {
            itemView.isSelected =
                itemView.isSelected.not()
            rbIndicator?.isChecked = itemView.isSelected
            // The title and subtitle selected states change only here, not in setData.
            tvTitle?.isSelected = itemView.isSelected
            tvSubTitle?.isSelected = itemView.isSelected
            listener?.onItemSelected(item)
        }
    }
}

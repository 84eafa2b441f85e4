/*
 * Binds one OptionItem to a row with a radio button, a title and an optional subtitle, and reports
 * taps to a SingleChoiceItemSelectionListener. A tap flips the row's look at once, then the
 * listener decides the real selection; ItemSelectionDialogFragment answers by rebinding every row
 * through setData.
 */
package com.pelnelio.scm.application.chooser

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible

internal class OptionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val rbIndicator: RadioButton? = itemView.findViewById(R.id.rbOption)
    private val tvTitle: TextView? = itemView.findViewById(R.id.tvOptionTitle)
    private val tvSubTitle: TextView? = itemView.findViewById(R.id.tvSubtitle)
    /**
     * Created on this holder's first bind and reused for its later binds.
     */
    private val itemDrawable: Drawable by lazy { SCMUIUtils.getOptionItemDrawable(itemView.context) }

    private var listener: SingleChoiceItemSelectionListener? = null

    fun setData(item: OptionItem, isChecked: Boolean, listener: SingleChoiceItemSelectionListener?) {
        with(itemView) {
            background = itemDrawable
            isSelected = isChecked
            rbIndicator?.isChecked = isSelected
            tvTitle?.text = item.title
            this@OptionItemViewHolder.listener = listener

            // Both branches are needed because holders are reused: without makeGone, a row with no
            // subtitle could still show an earlier item's text.
            if (item.subtitle.isNonEmptyString()) {
                tvSubTitle?.text = item.subtitle
                tvSubTitle?.makeVisible()
            } else {
                tvSubTitle?.makeGone()
            }

            // Example: in single choice, tapping the already selected row unchecks it here, but
            // the fragment keeps it selected and its rebind checks it again.
            itemView.setOnClickListener {
                isSelected = !isSelected
                rbIndicator?.isChecked = isSelected
                tvTitle?.isSelected = isSelected
                tvSubTitle?.isSelected = isSelected

                listener?.onItemSelected(item)
            }
        }
    }
}

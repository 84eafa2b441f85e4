/*
 * Renders a list of application-progress steps as a stepper, one row per ApplicationStatus. Each
 * row has a label, a round icon and a vertical line. The adapter inflates one layout for every row
 * and hands each item, its position and the total count to the view holder. The holder picks
 * colours and icon text from the item's StatusType and hides the line on the last row. CHECKED
 * uses a fixed colour resource throughout, while the other two states take most of their colours
 * from theme attributes.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.efficiency.model.ApplicationStatus

import java.util.ArrayList

/**
 * statusItems is read on every count and bind, so changes to it show only after the adapter is
 * notified.
 */
class ApplicationStatusAdapter(
    private var context: Context,
    private var statusItems: ArrayList<ApplicationStatus>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The three states a step can be in; bindViews has one branch for each.
         */
        enum class StatusType {
            CHECKED, PROCESSING, PENDING
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.application_status_item_view, parent, false)
        return ApplicationStatusViewHolder(view)
    }

    override fun getItemCount(): Int {
        return statusItems.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates ApplicationStatusViewHolder;
     * itemCount is passed so the holder can recognise the last row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ApplicationStatusViewHolder).bindViews(context, statusItems[position], position, itemCount)
    }

    inner class ApplicationStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up as nullable and every use is a safe call, so a layout lacking one
         * of these ids leaves that part unset instead of crashing.
         */
        private val statusIcon: IconTextView? = view.findViewById(R.id.statusIcon)
        private val verticalLine: View? = view.findViewById(R.id.verticalLine)
        private val tvLabel: TextView? = view.findViewById(R.id.tvStatusLabel)

        fun bindViews(context: Context, applicationStatus: ApplicationStatus, position: Int, itemCount: Int) {
            tvLabel?.text = applicationStatus.label
            // Every branch sets the label colour, line colour, icon text and icon background, so a
            // recycled holder never keeps a previous row's styling.
            when (applicationStatus.status) {
                StatusType.CHECKED -> {
                    tvLabel?.setTextColor(context.getColor(R.color.mailing_address_update_color))
                    verticalLine?.setBackgroundColor(context.getColor(R.color.mailing_address_update_color))
                    statusIcon?.text = Utility.getLabelText(R.string.scm_check)
                    statusIcon?.background = getCircleDrawable(context.getColor(R.color.mailing_address_update_color))
                }
                // Differs from CHECKED in label colour, line colour and icon text, while its icon
                // circle keeps the same fixed colour.
                StatusType.PROCESSING -> {
                    tvLabel?.setTextColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmTextColorSecondary
                        )
                    )
                    verticalLine?.setBackgroundColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmStepperBackgroundColor
                        )
                    )
                    statusIcon?.text = Utility.getLabelText(R.string.scm_status_processed)
                    statusIcon?.background = getCircleDrawable(context.getColor(R.color.mailing_address_update_color))

                }
                // Differs from PROCESSING only in the tertiary label colour and an icon circle
                // drawn in the stepper background colour.
                StatusType.PENDING -> {
                    tvLabel?.setTextColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmTextColorTertiary
                        )
                    )
                    verticalLine?.setBackgroundColor(
                        ColorUtils.getColorFromAttribute(
                            context,
                            R.attr.scmStepperBackgroundColor
                        )
                    )
                    statusIcon?.text = Utility.getLabelText(R.string.scm_status_processed)
                    statusIcon?.background =
                        getCircleDrawable(ColorUtils.getColorFromAttribute(context, R.attr.scmStepperBackgroundColor))
                }
            }
            // With 4 items, only position 3 hides the line; the else branch restores it because a
            // holder last bound to the final row may be reused for another position.
            if (position == itemCount - 1) {
                verticalLine?.makeGone()
            } else {
                verticalLine?.makeVisible()
            }
        }

        /**
         * A new drawable is built on every bind, so no two icons share drawable state.
         */
        private fun getCircleDrawable(color: Int): Drawable {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL  // Make it rounded
                setColor(ColorStateList.valueOf(color))  // Set background color
            }
            return drawable
        }

    }
}

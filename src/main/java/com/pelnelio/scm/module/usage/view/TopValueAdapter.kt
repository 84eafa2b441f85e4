/*
 * Binds a list of top usage values into fixed-width cards, each showing a title, a value formatted
 * by its unit type and, when requested, an info button that opens an alert. Each bind resets
 * visibility and listeners, so a recycled card never keeps the previous item's state.
 */
package com.pelnelio.scm.module.usage.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.format
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.module.usage.model.UsageTopValueDataItem

/**
 * width is applied as the card container's width on every bind.
 */
class TopValueAdapter(private val topUsageValues: ArrayList<UsageTopValueDataItem>,val width:Int) :
    RecyclerView.Adapter<TopValueAdapter.TopValueViewHolder>() {

    inner class TopValueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(com.sus.scm_iid.R.id.title)
        val tvSubTitle: TextView? = view.findViewById(R.id.subTitle)
        val tvSubTitle2: TextView? = view.findViewById(R.id.subTitle2)
        val btnInfo:View? = view.findViewById(R.id.btnInfo)
        fun bindData(data: UsageTopValueDataItem) {
            tvTitle?.text = data.title
            // The second subtitle is always hidden, whatever the data holds.
            tvSubTitle2?.visibility = View.GONE
            // Dollar units go before the value, e.g. "$" followed by the formatted value, or "N/A"
            // when isMaxDemandForDoller; other units follow the value, with duration "M" formatted
            // by formatMonthly.
            if (data.usageUnit?.startsWith("$") == true){
                tvSubTitle?.text = if (data.isMaxDemandForDoller) "N/A" else data.usageUnit + data.usageValue.format()
            }else{
                tvSubTitle?.text = if (data.selectedDurationType == "M"){
                    "${UsageValueFormatter.formatMonthly(data.usageValue)} ${data.usageUnit}"
                }else{
                    "${data.usageValue.format()} ${data.usageUnit}"

                }

            }

            if (data.showInfoIcon){
                // The message is stored in the tag, and the listener reads it back at click time;
                // a null, empty or non-String tag shows no dialog. The view's context is cast to
                // Activity.
                btnInfo?.tag = data.informationText
                btnInfo?.makeVisible()
                btnInfo?.setOnClickListener {
                    val alertMessage = it.tag as? String
                    if (alertMessage.isNonEmptyString()){
                        SCMAlertDialog.showDialog(
                            alertMessage!!,
                            it.context as Activity,
                            Utility.getLabelText(R.string.Usage_Projected_Next_Bill)
                        )
                    }
                }
            }else {
                // The listener is removed so a recycled holder cannot keep one from an earlier
                // row.
                btnInfo?.makeGone()
                btnInfo?.setOnClickListener(null)
            }



            // New params are built each time, replacing whatever params the inflated container
            // had, with the fixed width and wrapped height.
            val layoutParams = ConstraintLayout.LayoutParams(width,
                ConstraintLayout.LayoutParams.WRAP_CONTENT)
            itemView.findViewById<View>(com.sus.scm_iid.R.id.container)?.layoutParams = layoutParams
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopValueViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.usage_top_value, parent, false)
        return TopValueViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopValueViewHolder, position: Int) {
        holder.bindData(topUsageValues[position])
    }

    override fun getItemCount(): Int {
        return topUsageValues.size
    }
}

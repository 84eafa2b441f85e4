/*
 * Shows a list of AccountInformation records as account cards in a RecyclerView. Each card reports
 * taps to one shared OnItemClickListener. The adapter inflates the same row layout for every
 * position and wraps it in a ListItemViewHolder, which looks up its child views once. On each
 * bind, bindData fills the texts and colours for the item and re-attaches the click handlers. Each
 * handler passes the item, an action string from the companion object and the bound position to
 * the listener. Because data is a var that getItemCount reads directly, a caller that replaces it
 * must notify the adapter so rows are rebound.
 */
package com.pelnelio.scm.module.accountinfo.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.module.accountinfo.model.AccountInformation

/**
 * mContext is handed to every holder to resolve colours and strings. onItemClickListener is read
 * when each holder is created, so a new listener set later reaches only holders created after
 * that.
 */
class MyProfileInfoListAdapter(
    val mContext: Context,
    var data: List<AccountInformation>,
    public var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<MyProfileInfoListAdapter.ViewHolder>() {


    /**
     * The cast holds because onCreateViewHolder only ever builds ListItemViewHolder instances.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder as ListItemViewHolder).bindData(data[position], position)
    }

    /**
     * viewType is ignored: there is one row type, so every position gets
     * myaccount_account_information_row. Passing false to inflate lets RecyclerView attach the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.myaccount_account_information_row, parent, false)
        return ListItemViewHolder(v, onItemClickListener, mContext)
    }

    /**
     * An empty list gives 0 rows, so onBindViewHolder is never called and data[position] cannot be
     * read out of range.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The open base type is the adapter's declared holder type, and ListItemViewHolder is the only
     * subclass here.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Holds the row's views so lookups happen once per inflated row, not on every bind.
     */
    class ListItemViewHolder(
        itemView: View,
        var onItemClickListener: OnItemClickListener?,
        var context: Context
    ) :
        ViewHolder(itemView) {
        val rb_updateAccount: RadioButton
        val iv_delete: TextView
        val iv_Bill_Delivery: TextView
        val utilityIcon: TextView
        val tv_Customer_name: TextView
        val tv_CUID: TextView
        val tv_Address1: TextView
        val tv_Address2: TextView
        val tv_status: TextView
        val tv_status_date: TextView
        val lbl_concession_status: TextView
        val rl_Concession_Status: RelativeLayout
        val lbl_delivery_destination: TextView
        val lbl_status: TextView
        val lbl_status_date: TextView
        val lbl_CUID: TextView
        val lbl_Utility_Type: TextView
        val tv_Utility_Type: TextView
        val tv_concession_status: TextView
        val tv_view_plan: TextView
        val tv_view_contract_details: TextView
        val tv_BillDeliveryMethod: TextView
        /**
         * Nullable because it is assigned without a cast, unlike the other fields.
         */
        val layCellHeader: View?
        val topCellHeader: LinearLayout

        /**
         * Each cast throws at creation time if the layout is missing an id or uses a different
         * widget type for it.
         */
        init {
            rb_updateAccount = itemView.findViewById<View>(R.id.rb_updateAccount) as RadioButton
            iv_delete = itemView.findViewById<View>(R.id.iv_delete) as TextView
            iv_Bill_Delivery = itemView.findViewById<View>(R.id.iv_Bill_Delivery) as TextView
            utilityIcon = itemView.findViewById<View>(R.id.arrow_myaccount) as TextView
            tv_Customer_name = itemView.findViewById<View>(R.id.tv_Customer_name) as TextView
            tv_CUID = itemView.findViewById<View>(R.id.tv_CUID) as TextView
            tv_Address1 = itemView.findViewById<View>(R.id.tv_Address1) as TextView
            tv_Address2 = itemView.findViewById<View>(R.id.tv_Address2) as TextView
            tv_status = itemView.findViewById<View>(R.id.tv_status) as TextView
            tv_status_date = itemView.findViewById<View>(R.id.tv_status_date) as TextView
            lbl_concession_status = itemView.findViewById<View>(R.id.lbl_concession_status) as TextView
            rl_Concession_Status = itemView.findViewById<View>(R.id.rl_Concession_Status) as RelativeLayout
            lbl_delivery_destination = itemView.findViewById<View>(R.id.lbl_delivery_destination) as TextView
            lbl_status = itemView.findViewById<View>(R.id.lbl_status) as TextView
            lbl_status_date = itemView.findViewById<View>(R.id.lbl_status_date) as TextView
            lbl_CUID = itemView.findViewById<View>(R.id.lbl_CUID) as TextView
            lbl_Utility_Type = itemView.findViewById<View>(R.id.lbl_Utility_Type) as TextView
            tv_Utility_Type = itemView.findViewById<View>(R.id.tv_Utility_Type) as TextView
            tv_concession_status = itemView.findViewById<View>(R.id.tv_concession_status) as TextView
            tv_view_plan = itemView.findViewById<View>(R.id.tv_view_plan) as TextView
            tv_view_contract_details = itemView.findViewById<View>(R.id.tv_view_contract_details) as TextView
            tv_BillDeliveryMethod = itemView.findViewById<View>(R.id.tv_BillDeliveryMethod) as TextView
            layCellHeader = itemView.findViewById(R.id.layCellHeader)
            topCellHeader = itemView.findViewById<View>(R.id.cellheader) as LinearLayout
        }

        /**
         * Every view is set on every bind, including both sides of each if/else. This matters
         * because recycled holders keep whatever the previous item left behind. The parameter i is
         * the adapter position at bind time, and the click handlers capture it.
         */
        fun bindData(
            profileListItem: AccountInformation,
            i: Int
        ) {
            // The end index 9 is the length of "View Plan", so the span covers the whole label.
            // The 13 below matches "View Contract" the same way.
            val spanView = SpannableString("View Plan")
            spanView.setSpan(0, 0, 9, 0)
            tv_view_plan.text = spanView
            tv_view_plan.typeface = Typeface.DEFAULT_BOLD
            val spanView1 = SpannableString("View Contract")
            spanView1.setSpan(0, 0, 13, 0)
            tv_view_contract_details.text = spanView1
            tv_view_contract_details.typeface = Typeface.DEFAULT_BOLD
            rb_updateAccount.typeface = Typeface.DEFAULT_BOLD
            tv_Customer_name.typeface = Typeface.DEFAULT_BOLD
            // Labels come from Utility.getLabelText with a trailing colon, for example "<label
            // text>:".
            lbl_delivery_destination.text =
                Utility.Companion.getLabelText(R.string.MyAccount_Bill_Delivery_Destination) + ":"
            lbl_concession_status.setText(
                Utility.Companion.getLabelText(R.string.MyAccount_Concession_Status) + ":"
            )


            // For utilityAccountNumber 12345 the radio button reads "#12345".
            rb_updateAccount.text = "#" + profileListItem.utilityAccountNumber

            tv_Customer_name.text = profileListItem.accountHolderName
            // The leading space separates the value from the lbl_CUID label next to it.
            // tv_Utility_Type below uses the same spacing.
            tv_CUID.text = " " + profileListItem.customerNo
            // Gas accounts are shown in orange; every other utility type uses the blue power style
            if (profileListItem.utilityTypeField != null && profileListItem.utilityTypeField!!.trim()
                    .equals("gas", true)
            ) {
                // The colour set here must match the icon colour below so the header and glyph
                // agree for gas rows.
                topCellHeader.setBackgroundColor(context.resources.getColor(R.color.orange))
                utilityIcon.text = context.resources.getString(R.string.scm_compare_gas)
                utilityIcon.setTextColor(context.resources.getColor(R.color.orange))
            } else {
                topCellHeader.setBackgroundColor(context.resources.getColor(R.color.blue))
                utilityIcon.text = context.resources.getString(R.string.scm_compare_power)
                utilityIcon.setTextColor(context.resources.getColor(R.color.blue))
            }
            tv_Utility_Type.text = " " + profileListItem.utilityTypeField
            tv_Address1.text = profileListItem.properties
            // Cleared on each bind so a recycled row never shows a second address line from an
            // earlier item.
            tv_Address2.text = ""
            // An absent or empty status shows "N/A". Concession status and bill delivery method
            // below follow the same rule.
            if (isNonEmptyString(profileListItem.accountStatus)) {
                tv_status.text = profileListItem.accountStatus
            } else {
                tv_status.text = "N/A"
            }
            tv_status_date.text = profileListItem.statusDate
            // Only the default account is shown checked. Its delete control turns white and every
            // other row's is black.
            if (profileListItem.defaultFlag) {
                rb_updateAccount.isChecked = true
                iv_delete.setTextColor(context.resources.getColor(R.color.white))
            } else {
                iv_delete.setTextColor(context.resources.getColor(R.color.black))
                rb_updateAccount.isChecked = false
            }
            if (isNonEmptyString(profileListItem.concessionStatus)) {
                tv_concession_status.text = profileListItem.concessionStatus
            } else {
                tv_concession_status.text = "N/A"
            }
            if (isNonEmptyString(profileListItem.billDeliveryMethod)) {
                tv_BillDeliveryMethod.text = profileListItem.billDeliveryMethod
            } else {
                tv_BillDeliveryMethod.text = "N/A"
            }
            // Tapping the header reports account_Switch. Handlers are replaced on each bind, so a
            // recycled row reports its current item and position rather than an old one.
            layCellHeader!!.setOnClickListener { view: View? ->
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(profileListItem, account_Switch, i)
                }
            }


            // The null check lets a holder with no listener ignore taps instead of failing. The
            // same pattern is used for the three controls below.
            iv_delete.setOnClickListener { v: View? ->
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(profileListItem, account_delete, i)
                }
            }
            iv_Bill_Delivery.setOnClickListener { v: View? ->
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(profileListItem, view_ebilling, i)
                }
            }
            tv_view_plan.setOnClickListener { v: View? ->
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(profileListItem, viewPlan_click, i)
                }
            }
            tv_view_contract_details.setOnClickListener { v: View? ->
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(profileListItem, view_contract, i)
                }
            }
        }
    }

    /**
     * type is one of the companion's action strings. This lets a single callback tell apart
     * switch, delete, e-billing, plan and contract taps for the same item.
     */
    interface OnItemClickListener {
        fun onItemClick(data: AccountInformation, type: String, position: Int)
    }

    /**
     * These values are what onItemClick receives as type, so a listener should compare against
     * these constants.
     */
    companion object {
        const val view_ebilling = "view_ebilling"
        const val view_contract = "view_contract"
        const val account_delete = "account_delete"
        const val viewPlan_click = "viewPlan_click"
        const val account_Switch = "account_Switch"
    }
}

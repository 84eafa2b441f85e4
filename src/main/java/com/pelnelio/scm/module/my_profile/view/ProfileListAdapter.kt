/*
 * Shows a profile settings list in a RecyclerView, where each ProfileListItem becomes either a
 * detail row or a sign-out row depending on its viewType. getItemViewType reports that field,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back to
 * the same kind and fills it. The adapter shares the caller's listItem and changes it in place
 * through updateValue, then refreshes every row. Taps on editable detail rows reach the optional
 * OnItemClickListener, while the sign-out row opens a logout dialog from the context.
 */
package com.pelnelio.scm.module.my_profile.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.HideReturnsTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.AsteriskPasswordTransformationMethod
import com.pelnelio.scm.module.my_profile.model.ProfileListItem

/**
 * The listener is handed to each detail holder when that holder is created, so assigning
 * onItemClickListener later only reaches holders created afterwards.
 */
class ProfileListAdapter(val mContext: Context, val listItem: ArrayList<ProfileListItem>, var onItemClickListener: OnItemClickListener? = null) : RecyclerView.Adapter<ProfileListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: ProfileListItem)
    }

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Scans for the first item whose itemId matches and replaces its subtitle and secondary title,
     * then stops. When no item matches, the list is untouched but notifyDataSetChanged still
     * rebinds every row. For example, an id held by the third item changes only that entry and
     * ends the loop there.
     */
    fun updateValue(newValue: String, itemId: Int, secondaryTitle: String) {

        for (i in listItem.indices) {
            if (listItem[i].itemId == itemId) {
                listItem[i].subTitle = newValue
                listItem[i].secondaryTitle = secondaryTitle
                break
            }
        }


        notifyDataSetChanged()
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // View type 1 is a regular profile row, view type 2 is the sign-out row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * Each cast relies on onCreateViewHolder having built the holder for the same viewType. A
         * type that matches neither constant is left unbound here.
         */
        when (listItem[position].viewType) {

            ProfileListItem.LIST_ITEM -> (holder as ListItemViewHolder).bindData(listItem[position])
            ProfileListItem.SIGN_OUT_ITEM -> (holder as SignOutViewHolder).bindData()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ProfileListItem.LIST_ITEM -> {
                val sView = mInflater.inflate(R.layout.profile_list_cell_item, parent, false)
                ListItemViewHolder(sView, onItemClickListener, mContext)
            }
            ProfileListItem.SIGN_OUT_ITEM -> {
                val sView = mInflater.inflate(R.layout.profile_list_sign_out_cell_item, parent, false)
                SignOutViewHolder(sView)
            }
            else -> {
                val sView = mInflater.inflate(R.layout.profile_list_cell_item, parent, false)
                ListItemViewHolder(sView, onItemClickListener, mContext)
            }
        }
    }


    override fun getItemCount() = listItem.size
    override fun getItemViewType(position: Int): Int {
        return listItem[position].viewType
    }


    /**
     * Every view lookup is nullable, so a layout that lacks one of these ids simply skips that
     * part of binding.
     */
    class ListItemViewHolder(itemView: View, var onItemClickListener: OnItemClickListener?, val mContext: Context) : ViewHolder(itemView) {

        val tvTitle: TextView? = itemView.findViewById<TextView>(com.sus.scm_iid.R.id.tvTitle)
        val tvSecondaryTitle: TextView? = itemView.findViewById<TextView>(R.id.tvTitle2)
        val tvSubTitle: TextView? = itemView.findViewById<TextView>(R.id.tvSubTitle)
        val icRightArrow: TextView? = itemView.findViewById<TextView>(R.id.icRightArrow)
        val btnStatus: Button? = itemView.findViewById<Button>(com.sus.scm_iid.R.id.btnStatus)
        fun bindData(profileListItem: ProfileListItem) {
            tvTitle?.text = profileListItem.title

            // The arrow's text size is read from an integer resource on every bind.
            icRightArrow?.textSize = Utility.getResourceInt(R.integer.int_12).toFloat()

            // Items 2 and 3 show their value through the phone formatter mask
            tvSubTitle?.text = when(profileListItem.itemId){
                ProfileListItem.PHONE,
                ProfileListItem.ALT_PHONE -> {
                    // Only non-empty values are formatted; an empty phone value passes through
                    // unchanged.
                    if (profileListItem.subTitle.isNonEmptyString()) {
                        SCMUIUtils.maskText(profileListItem.subTitle, SCMDefaultFiltersUtils.defaultPhoneFormatter)
                    } else {
                        profileListItem.subTitle
                    }
                }

                else -> {
                    profileListItem.subTitle
                }
            }
            // Item 7 hides its value behind asterisks
            tvSubTitle?.transformationMethod = when (profileListItem.itemId) {
                // The transformation method is set on every bind because holders are recycled.
                // Without this reset, a row reused after the password row would keep showing
                // asterisks.
                ProfileListItem.PASS -> AsteriskPasswordTransformationMethod()
                else -> HideReturnsTransformationMethod()
            }

            // Editable rows always show the arrow and a ripple and use the theme colour, and an
            // editable row with an empty value has its shown text cleared. Read-only rows use the
            // secondary text colour and hide the arrow. The status button is hidden in both cases.
            if (profileListItem.isEditable) {
                if (profileListItem.subTitle.isNonEmptyString()) {
                    icRightArrow?.makeVisible()
                    btnStatus?.makeGone()
                    itemView.setForegroundRipple()
                } else {
                    tvSubTitle?.text = ""
                    icRightArrow?.makeVisible()
                    btnStatus?.makeGone()
                    itemView.setForegroundRipple()
                }
                tvSubTitle?.setTextColor(Color.parseColor(SCMUIUtils.getThemeColor()))
            } else {
                tvSubTitle?.setTextColor(ColorUtils.getSecondaryTextColor(itemView.context))
                icRightArrow?.makeGone()
                btnStatus?.makeGone()
            }

            // An empty secondary title is hidden so the row collapses to a single title line.
            if (profileListItem.secondaryTitle.isNonEmptyString()) {
                tvSecondaryTitle?.text = profileListItem.secondaryTitle
                tvSecondaryTitle?.makeVisible()
            } else {
                tvSecondaryTitle?.makeGone()
            }



            // Listeners are reassigned on each bind so they capture the item now shown. Taps on
            // read-only rows are ignored.
            itemView.setOnClickListener {
                if (profileListItem.isEditable) {
                    onItemClickListener?.onItemClick(profileListItem)
                }
            }


            // Unlike the row tap, the button forwards the click without checking isEditable.
            btnStatus?.setOnClickListener {

                onItemClickListener?.onItemClick(profileListItem)

            }
        }
    }

    /**
     * This holder is an inner class so it can reach the adapter's mContext. That context must be
     * an Activity, or the cast throws a ClassCastException when the row is tapped.
     */
    inner class SignOutViewHolder(itemView: View) : ViewHolder(itemView) {
        val tvSignOut: TextView = itemView.findViewById<TextView>(R.id.tvSignOut)
        fun bindData() {
            tvSignOut.setOnClickListener {
                Utility.showLogoutDialog(mContext as Activity)
            }
        }
    }
}

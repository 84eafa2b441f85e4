/*
 * Shows a single-choice list of ReportOutageAddress entries as cards, each with a radio button and
 * an account number. The selection is not held in the adapter; it lives in each entry's isChecked
 * flag. A tap rewrites those flags and redraws every row, and binding recolours each card from its
 * flag. When a checked row is bound, the optional RcvMoveToPosition callback is asked to scroll to
 * it, and getSelectedItem reads the flags back when the choice is submitted.
 */
package com.pelnelio.scm.module.guest_user.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.callback.RcvMoveToPosition
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.module.outage.model.ReportOutageAddress

import java.util.ArrayList

class ChooseAccountAdapter(

    var mContext: Context,

    var addressList: ArrayList<ReportOutageAddress>,

    val moveToPosition: RcvMoveToPosition? = null,

) : RecyclerView.Adapter<ChooseAccountAdapter.MyAddressBaseViewHolder>() {

    private var mInflater: LayoutInflater

    private val selectedItemDrawable: Drawable

    private val unselectedItemDrawable: Drawable

    /**
     * Both drawables are built once and shared by every row, so binding only swaps references
     * instead of creating a drawable on each bind.
     */
    init {
        mInflater = LayoutInflater.from(mContext)
        selectedItemDrawable = SCMUIUtils.getSelectedItemDrawable()
        unselectedItemDrawable = SCMUIUtils.getUnSelectedItemDrawable(mContext)
    }

    /**
     * Returns the first entry whose isChecked is true, or null when the list is empty or nothing
     * is checked; incoming data may have several checked entries, and then the lowest index wins.
     */
    fun getSelectedItem(): ReportOutageAddress? {
        addressList.forEachIndexed { index, addressData ->
            if (addressData.isChecked) {
                return addressList[index]
            }
        }
        return null
    }

    /**
     * Checks exactly the entry at position and unchecks all others, so a position outside
     * 0..size-1 leaves every entry unchecked; nothing is redrawn until the adapter is notified.
     */
    fun setSelectedItem(position: Int) {
        addressList.forEachIndexed { index, addressData ->
            addressData.isChecked = index == position
        }
    }

    /**
     * Both branches set a background, text colour and radio state, so a recycled holder never
     * keeps the look of its previous row; every bind of a checked row scrolls to it again.
     */
    fun setSelectedUnSelectedItem(
        addressData: ReportOutageAddress, baseViewHolder: MyAddressBaseViewHolder, position: Int
    ) {

        baseViewHolder.itemContainer?.background = null
        baseViewHolder.rbOption?.isChecked = addressData.isChecked
        if (addressData.isChecked) {
            baseViewHolder.tvTitle?.setTextColor(ColorUtils.getColor(R.color.white))
            baseViewHolder.itemContainer?.background = selectedItemDrawable
            moveToPosition?.scrollToPosition(position)
        } else {
            baseViewHolder.tvTitle?.setTextColor(
                ColorUtils.getColorFromAttribute(mContext, R.attr.scmTextColorSecondary)
            )
            baseViewHolder.itemContainer?.background = unselectedItemDrawable
        }
    }

    open class MyAddressBaseViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        val rbOption: SCMRadioButton? = itemView.findViewById(R.id.rbOption)

        val tvTitle: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvTitle)

        val tvSubTitle: TextView? = itemView.findViewById(R.id.tvSubTitle)

        val itemContainer: CardView? = itemView.findViewById(R.id.itemContainer)

    }

    /**
     * Every row uses one layout and is always created as a ServiceAddressViewHolder, which is what
     * lets onBindViewHolder cast its holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAddressBaseViewHolder {
        val view: View
        view = mInflater.inflate(R.layout.report_outage_service_address_cell, parent, false)
        return ServiceAddressViewHolder(view)
    }

    override fun onBindViewHolder(
        holderBase: MyAddressBaseViewHolder, position: Int
    ) {
        (holderBase as ServiceAddressViewHolder).bindData(addressList[position], position)
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    inner class ServiceAddressViewHolder(itemView: View) : MyAddressBaseViewHolder(itemView) {
        fun bindData(
            addressData: ReportOutageAddress, position: Int
        ) {
            // Each entry's address is treated as a ServiceAddress; only its utility account number
            // is shown, and the subtitle is hidden on every row.
            val address = addressData.address as ServiceAddress
            tvTitle?.text = address.utilityAccountNumber.toString()
            tvSubTitle?.visibility = View.GONE
            setSelectedUnSelectedItem(addressData, this, position)
            // The listener keeps the position from this bind; a tap on row 2 of 4 checks index 2,
            // clears 0, 1 and 3, then rebinds all rows so the old highlight disappears.
            itemContainer?.setOnClickListener {
                setSelectedItem(position)
                notifyAdapter()
            }

        }
    }

    fun notifyAdapter() {
        notifyDataSetChanged()
    }

}

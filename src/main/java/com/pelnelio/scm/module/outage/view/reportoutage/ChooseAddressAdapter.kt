/*
 * A RecyclerView adapter that shows outage report addresses as single-choice cards. Service
 * addresses show an account line and an address, and the other-address card opens into street,
 * building and zip fields when it is chosen. getItemViewType returns each item's addressType,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder to
 * match and calls its bindData. Which card is chosen is kept only in the isChecked flags of
 * addressList. A click rewrites those flags and redraws every row through notifyAdapter.
 */
package com.pelnelio.scm.module.outage.view.reportoutage

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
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
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.afterTextChanged
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.outage.model.ReportOutageAddress
import com.pelnelio.scm.module.outage.model.ReportOutageOtherAddress

/**
 * When moveToPosition is null, selected rows are styled but nothing scrolls.
 */
class ChooseAddressAdapter(var mContext: Context, var addressList: ArrayList<ReportOutageAddress>, val moveToPosition: RcvMoveToPosition? = null)
    : RecyclerView.Adapter<ChooseAddressAdapter.MyAddressBaseViewHolder>() {
    private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private val selectedItemDrawable: Drawable = SCMUIUtils.selectedItemDrawable
    /**
     * Both drawables are made once per adapter and shared by all rows.
     */
    private val unselectedItemDrawable: Drawable = SCMUIUtils.getUnSelectedItemDrawable(mContext)

    /**
     * Returns the first checked item, so if several flags were set the lowest index wins. Returns
     * null for an empty list or when nothing is checked.
     */
    fun getSelectedItem(): ReportOutageAddress? {
        for (index in 0 until addressList.size) {
            if (addressList[index].isChecked) {
                return addressList[index]
            }
        }
        return null
    }

    /**
     * Same scan as getSelectedItem, but returns the index, or -1 when nothing is checked.
     */
    fun getSelectedItemIndex(): Int {
        for (index in 0 until addressList.size) {
            if (addressList[index].isChecked) {
                return index
            }
        }
        return -1
    }

    /**
     * Every flag is rewritten, so a valid index leaves exactly one item checked. An out-of-range
     * index such as -1 clears them all.
     */
    fun setSelectedItem(selectedIndex: Int) {
        for (index in 0 until addressList.size) {
            addressList[index].isChecked = index == selectedIndex
        }
    }

    /**
     * Styles one row from its isChecked flag, so it must run on every bind to reset recycled
     * views. The checked row asks for a scroll each time it is bound, so the full redraw after a
     * click brings the chosen card into view.
     */
    fun setSelectedUnSelectedItem(addressData: ReportOutageAddress, baseViewHolder: MyAddressBaseViewHolder, position: Int) {
        baseViewHolder.itemContainer?.background = null
        baseViewHolder.rbOption?.isChecked = addressData.isChecked
        if (addressData.isChecked) {
            baseViewHolder.tvTitle?.setTextColor(ColorUtils.getColor(R.color.white))
            baseViewHolder.tvSubTitle?.setTextColor(ColorUtils.getColor(R.color.white))
            baseViewHolder.itemContainer?.background = selectedItemDrawable
            moveToPosition?.scrollToPosition(position)
        } else {
            baseViewHolder.tvTitle?.setTextColor(ColorUtils.getColorFromAttribute(mContext, R.attr.scmTextColorSecondary))
            baseViewHolder.tvSubTitle?.setTextColor(ColorUtils.getColorFromAttribute(mContext, R.attr.scmTextColorSecondary))
            baseViewHolder.itemContainer?.background = unselectedItemDrawable
        }
    }

    /**
     * The casts hold because onCreateViewHolder picked the holder class from the same addressType.
     * An unknown type gets the fallback holder, but no branch here binds it.
     */
    override fun onBindViewHolder(holderBase: MyAddressBaseViewHolder, position: Int) {
        when (addressList[position].addressType) {
            ReportOutageAddress.SERVICE_ADDRESS -> {
                val holder = holderBase as ServiceAddressViewHolder
                holder.bindData(addressList[position], position)
            }
            ReportOutageAddress.OTHER_ADDRESS -> {
                val holder = holderBase as OtherAddressViewHolder
                holder.bindData(addressList[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAddressBaseViewHolder {
        return when (viewType) {
            ReportOutageAddress.SERVICE_ADDRESS -> {
                val layoutView: View = mInflater.inflate(R.layout.report_outage_service_address_cell, parent, false)
                ServiceAddressViewHolder(layoutView)
            }
            ReportOutageAddress.OTHER_ADDRESS -> {
                val layoutView: View = mInflater.inflate(R.layout.report_outage_other_service_address_cell, parent, false)
                OtherAddressViewHolder(layoutView)
            }
            else -> {
                // Any unknown view type falls back to the service-address layout.
                val layoutView: View = mInflater.inflate(R.layout.report_outage_service_address_cell, parent, false)
                ServiceAddressViewHolder(layoutView)
            }
        }
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun getItemViewType(position: Int): Int {
        return addressList[position].addressType
    }

    /**
     * The views are nullable because each layout may lack some of them, so every use goes through
     * a safe call.
     */
    open class MyAddressBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbOption: SCMRadioButton? = itemView.findViewById(R.id.rbOption)
        val tvTitle: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvTitle)
        val tvSubTitle: TextView? = itemView.findViewById(R.id.tvSubTitle)
        val itemContainer: CardView? = itemView.findViewById(R.id.itemContainer)
    }

    inner class OtherAddressViewHolder(itemView: View) : MyAddressBaseViewHolder(itemView) {
        val llOtherAddress: View = itemView.findViewById(R.id.llOtherAddress)
        /**
         * Input wrappers are made once per holder and reused each time a recycled row is rebound.
         */
        val icvStreet = ItemContentView(mContext, itemView.findViewById(R.id.eltStreetAddress)).setInputType(InputType.TYPE_CLASS_TEXT)
        val icvBuilding = ItemContentView(mContext, itemView.findViewById(R.id.eltBuildingNumber)).setHint(Utility.getResourceString(R.string.apt_suit_building)).setInputType(InputType.TYPE_CLASS_TEXT)
        val icvZipCode = ItemContentView(mContext, itemView.findViewById(com.sus.scm_iid.R.id.eltZipCode)).setInputType(InputType.TYPE_CLASS_PHONE, 6).addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultZipMaxLength())

        fun bindData(addressData: ReportOutageAddress, position: Int) {
            tvTitle?.text = Utility.getResourceString(R.string.other_address)
            val address : ReportOutageOtherAddress = if (addressData.address != null && addressData.address is ReportOutageOtherAddress) {
                addressData.address as ReportOutageOtherAddress
            } else ReportOutageOtherAddress()

            // Show the address only if it contains more than blanks and separators
            if(address.toString().replace(" ","").replace(",","").isNonEmptyString()){
                tvSubTitle?.text = address.toString()
            }
            else {
                tvSubTitle?.text = Utility.getResourceString(R.string.enter_address)
            }
            icvStreet.setText(address.street)
            icvBuilding.setText(address.building)
            icvZipCode.setText(address.zipCode)

            icvStreet.addValidationRules(address.getStreetAddedValidationRules())
            icvZipCode.addValidationRules(address.getZipCodeValidationRules())

            // Validation runs only when the address's forValidation flag is set, using the street
            // and zip validators.
            if (address.forValidation) {
                address.validate(itemView.context, icvStreet.validation, icvZipCode.validation)
            }

            // Typed text is written straight into the same address object that is kept in
            // addressList. getSelectedItem therefore returns the edited values with no separate
            // save step.
            icvStreet.inputEditText.afterTextChanged { text -> address.street = text }
            icvBuilding.inputEditText.afterTextChanged { text -> address.building = text }
            icvZipCode.inputEditText.afterTextChanged { text -> address.zipCode = text }

            setSelectedUnSelectedItem(addressData, this, position)
            // The entry fields are shown only while this card is the selected one.
            llOtherAddress.setVisibility(if (!addressData.isChecked) View.GONE else View.VISIBLE)
            // The listener captures the position at bind time. That stays correct because
            // notifyAdapter rebinds every row after each change.
            itemContainer?.setOnClickListener {
                setSelectedItem(position)
                notifyAdapter()
            }
            addressList[position].address = address
        }
    }

    inner class ServiceAddressViewHolder(itemView: View) : MyAddressBaseViewHolder(itemView) {

        fun bindData(addressData: ReportOutageAddress, position: Int) {
            // Unchecked cast: a SERVICE_ADDRESS item must carry a ServiceAddress, or this throws
            // ClassCastException.
            val address : ServiceAddress = addressData.address as ServiceAddress
            // The label and the account number are joined by one space, e.g. the label followed by
            // " 12345".
            tvTitle?.text = Utility.getLabelText(R.string.ML_Account) + " " + address.accountNumber
            tvSubTitle?.text = address.toString()
            setSelectedUnSelectedItem(addressData, this, position)
            itemContainer?.setOnClickListener {
                setSelectedItem(position)
                notifyAdapter()
            }
        }
    }

    /**
     * A full refresh is used because one click can change two rows, the old choice and the new
     * one, along with their colours, radio state and expansion.
     */
    fun notifyAdapter() {
        notifyDataSetChanged()
    }
}

/*
 * Feeds a RecyclerView with one row per service account, followed by a single trailing row that
 * offers to link another account. Address rows show the account number, address, status, role,
 * paperless billing and a mailing address chosen from the shared mailingCommunicationInfo list.
 * They also either mark the default account or offer a make-default link. Taps are reported
 * through two public listener fields: serviceAddressListener for address rows, read at each bind,
 * and linkAccountListener for the trailing row, read only when that row's holder is created.
 */
package com.pelnelio.scm.module.switch_account.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.switch_account.listener.OnLinkAccountListener
import com.pelnelio.scm.module.switch_account.listener.ServiceAddressListener

class ServiceAccountListAdapter(
        mContext: Context,
        serviceAccountList: ArrayList<AccountInformation>, private var mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val serviceAccountList: ArrayList<AccountInformation> = serviceAccountList
    private var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var linkAccountListener: OnLinkAccountListener? = null
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; any type other
     * than VIEW_TYPE_ADDRESS gets the link-row layout.
     */
    private val VIEW_TYPE_ADDRESS = 1
    private val VIEW_TYPE_LINK_ADDRESS = 2
    var serviceAddressListener: ServiceAddressListener? = null
    /**
     * Fixed at true, so getItemCount and getItemViewType always include the trailing link row.
     */
    private val hasLinkAccountFeature = true

    override fun getItemViewType(position: Int): Int {
        // The last position is the link row. With three accounts itemCount is 4, positions 0 to 2
        // are addresses and position 3 is the link. With no accounts the only position, 0, is the
        // link row.
        return if (hasLinkAccountFeature && position == itemCount - 1)
            VIEW_TYPE_LINK_ADDRESS
        else
            VIEW_TYPE_ADDRESS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Indexing is in range because only positions before the trailing link row get a
            // MyViewHolder, so position is below serviceAccountList.size.
            val serviceAccountList = this.serviceAccountList[position]
            holder.bindData(serviceAccountList, mailingCommunicationInfo, position, serviceAddressListener)
        } else if (holder is LinkAccountViewHolder) {
            holder.bindData()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_ADDRESS) {
            val view = mInflater.inflate(R.layout.service_account_list_cell, parent, false)
            holder = MyViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.simple_list_item_1, parent, false)
            // The listener is copied into the holder here. linkAccountListener must therefore be
            // set before the RecyclerView creates its holders, since setting it later does not
            // reach holders that already exist.
            holder = LinkAccountViewHolder(view, linkAccountListener)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // An empty list still yields 1, so the link row is shown alone; otherwise there is one row
        // per account plus the link row.
        return if (hasLinkAccountFeature && serviceAccountList.isNotEmpty())
            serviceAccountList.size + 1//+1 for Link account
        else
            1
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var isType: Boolean = false
        /**
         * Each lookup is nullable, and the bind code mostly uses safe calls, so a view missing
         * from the inflated layout is skipped.
         */
        private val rbAccountDetail: TextView? = itemView.findViewById(R.id.rbAccountDetail)
        private val tvTitle: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvTitle)
        private val tvHeaderAccountNumber: TextView? = itemView.findViewById(R.id.tvHeaderAccountNumber)
        private val tvRoleTitle: TextView? = itemView.findViewById(R.id.tvRoleTitle)
        private val tvRoleName: TextView? = itemView.findViewById(R.id.tvRoleName)
        private val tvAccountAddress: TextView? = itemView.findViewById(R.id.tvAccountAddress)
        private val tvAccountNumber: TextView? = itemView.findViewById(R.id.tvAccountNumber)
        private val tvAccountStatus: TextView? = itemView.findViewById(R.id.tvAccountStatus)
        private val tvBalanceStatus: TextView? = itemView.findViewById(R.id.tvBalanceStatus)
        private val tvCity: TextView? = itemView.findViewById(R.id.tvCity)
        private val tvZipCode: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvZipCode)
        private val lblRole: TextView? = itemView.findViewById(R.id.lblRole)
        private val tvRole: TextView? = itemView.findViewById(R.id.tvRole)
        private val tvDefault: TextView? = itemView.findViewById(R.id.tvDefault)
        private val icMore: TextView? = itemView.findViewById(R.id.icMore)
        private val container: View? = itemView.findViewById(com.sus.scm_iid.R.id.container)
        private val tvMailingAddressTitle: TextView? = itemView.findViewById(R.id.tvMailingAddressTitle)
        private val tvMailingAddress: TextView? = itemView.findViewById(R.id.tvMailingAddress)
        private val tvPaperlessBillingTitle: TextView? = itemView.findViewById(R.id.tvPaperlessBillingTitle)
        private val tvPaperlessBillingStatus: TextView? = itemView.findViewById(R.id.tvPaperlessBillingStatus)
        private val setActive: View? = itemView.findViewById(R.id.setActive)
        private val llAccountDetail: View? = itemView.findViewById(R.id.llAccountDetail)
        private val tvSwitchAccount: TextView? = itemView.findViewById(R.id.tvSwitchAccount)


        /**
         * Fills the row from serviceAddress. Holders are recycled between accounts, so each branch
         * below sets the visibility of both the default badge and the make-default link, and
         * nothing carries over from the previously bound account.
         */
        fun bindData(serviceAddress: AccountInformation, mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>?, position: Int, listener: ServiceAddressListener?) {
            icMore?.textSize = Utility.getResourceInt(R.integer.int_12).toFloat()
            val nickName = serviceAddress.nickName
            rbAccountDetail?.text = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_MyAccount)
            tvAccountStatus?.text = Utility.getLabelText(R.string.Account_Status) + " " + serviceAddress.accountStatus
            tvBalanceStatus?.text = Utility.getLabelText(R.string.Balance_Status) + " " + serviceAddress.balanceStatus
            tvCity?.text = serviceAddress.cityName + " " + Utility.getLabelText(R.string.ML_Register_Lbl_City) + " "
            tvZipCode?.text = Utility.getLabelText(R.string.ML_ZipCode) + " " + serviceAddress.zipCode
            tvRoleTitle?.text = Utility.getLabelText(R.string.ML_Role)
            tvRoleName?.text = serviceAddress.userRole
            if (serviceAddress.defaultFlag) {
                // The default account gets a badge with rounded corners, filled with
                // SCMUIUtils.buttonColor, and no make-default link.
                setActive?.background = DrawableBuilder()
                        .shape(GradientDrawable.RECTANGLE)
                        .cornerRadius(100)
                        .solidColor(Color.parseColor(SCMUIUtils.buttonColor))
                        .build()
                setActive?.makeVisible()
                tvSwitchAccount?.makeGone()
                tvDefault?.text = Utility.getLabelText(R.string.ML_MYACCOUNT_Lbl_Default)
                container?.foreground = ColorDrawable(Color.TRANSPARENT)
                tvDefault?.setOnClickListener(null)
            } else {
                setActive?.makeGone()
                tvSwitchAccount?.makeVisible()
                container?.foreground = ColorDrawable(Color.TRANSPARENT)
                tvSwitchAccount?.text = Utility.getLabelText("ML_Make_Default")
                tvSwitchAccount?.setTextColor(Color.parseColor(SCMUIUtils.buttonColor))
                Utility.makeTextUnderLine(tvSwitchAccount!!)
                // Only non-default accounts can be sent to the listener as the new default,
                // passing the tapped account object.
                tvSwitchAccount?.setOnClickListener {
                    listener?.onAddressSelectedForDefault(serviceAddress)
                }
            }
            tvTitle?.text = Utility.getLabelText(R.string.Servicce_Address)
            tvHeaderAccountNumber?.text = "#" + serviceAddress.utilityAccountNumber
            tvAccountNumber?.text = "#" + serviceAddress.utilityAccountNumber
            tvAccountNumber?.makeGone()
            tvAccountAddress?.text = serviceAddress.properties
            tvRole?.makeGone()
            lblRole?.makeGone()
            itemView.setForegroundRipple()
            // Tapping anywhere on the row opens the detail through the listener, passing the whole
            // mailingCommunicationInfo list rather than a single entry.
            itemView.setOnClickListener {
                listener?.showAddressDetail(serviceAddress, mailingCommunicationInfo)
            }
            // Prefers a type 2 entry whose expiry date passes isNonEmptyString, and otherwise
            // falls back to the first type 1 entry. For entries [type 1 A, type 2 B whose expiry
            // fails the check, type 2 C whose expiry passes it] this picks C, and without C it
            // picks A. The same list is passed for every row, so every row shows the same mailing
            // address.
            var selectedMailingAddress = mailingCommunicationInfo?.firstOrNull {
                it.mailAddressType == 2 && it.expiryDate.isNonEmptyString()
            }
            if (selectedMailingAddress == null) {
                selectedMailingAddress = mailingCommunicationInfo?.firstOrNull {
                    it.mailAddressType == 1
                }
            }
            tvMailingAddress?.text = selectedMailingAddress?.communicationAddress.clean()
            // Binding also writes the shown text back into the model, so an account's
            // mailingAddress is only filled in once its row has been bound.
            serviceAddress.mailingAddress = tvMailingAddress?.text.toString()
            tvMailingAddressTitle?.text = Utility.getLabelText(R.string.ML_SrvcRqust_div_MailAdd)
            tvPaperlessBillingTitle?.text = Utility.getLabelText(R.string.ML_PAPERLESS_BILLING)
            if (serviceAddress.paperlessBillingStatus) {
                tvPaperlessBillingStatus?.text = Utility.getLabelText(R.string.ML_ADDRESS_DETAIL_ITEM_ENROLLED)
            } else {
                tvPaperlessBillingStatus?.text = Utility.getLabelText(R.string.ML_ADDRESS_DETAIL_ITEM_NOT_ENROLLED)
            }
        }
    }

    /**
     * Holds the trailing link row. It keeps the listener it was built with and reports a tap on
     * the label as a request to link a new account.
     */
    inner class LinkAccountViewHolder(
            itemView: View, private val listener: OnLinkAccountListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val tvLabel: TextView? = itemView.findViewById(com.sus.scm_iid.R.id.tvLabel)

        fun bindData() {
            tvLabel?.makeVisible()
            tvLabel?.text = Utility.getLabelText(R.string.ML_PLUS_LINK_ACCOUNT)
            tvLabel?.setOnClickListener {
                listener?.onLinkNewAccount()
            }
        }
    }

}

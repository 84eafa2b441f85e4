/*
 * Renders RecyclerView rows for account address details, each an AddressItem wrapped in
 * ModuleData, and adds a default badge, a more icon and a paperless billing enroll pill depending
 * on the item type. The adapter delegate claims ModuleData items, and onCreateViewHolder inflates
 * the cell. Every ModuleViewHolder shares the one lazily built MyAdapterDelegateModule, which
 * reassigns its view fields to the row being bound and then sets text, colors and visibility.
 * Clicks on clickable rows can update the paperless labels and then go to OnItemClickListener.
 */
package com.pelnelio.scm.module.switch_account.adapterdelegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setForegroundRipple
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.switch_account.model.AddressItem
import com.pelnelio.scm.module.switch_account.model.ViewType

import java.util.ArrayList

class AddressDetailItemAdapterDelegate(
    private val context: Context,
    private val serviceAddress: AccountInformation,
    list: ArrayList<MailingCommunicationInfo>,
    private val itemClickListener: OnItemClickListener
) : AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module instance is created on first use and handed to every view holder, so its view
     * fields always point at the most recently bound row.
     */
    private val module by lazy { MyAdapterDelegateModule() }

    /**
     * The cast assumes every holder passed here was built by onCreateViewHolder below; the
     * module's cleanUp does nothing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    /**
     * Any other item type at this position is left for another delegate.
     */
    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean {
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(
            context,
            items[position] as MyAdapterDelegateModule.ModuleData,
            itemClickListener,
            serviceAddress
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The inflated cell is not attached to the parent, as RecyclerView expects, and the shared
        // module goes with it into the holder.
        return ModuleViewHolder(module.init(LayoutInflater.from(parent.context), parent), module)
    }

    /**
     * Holds no view references of its own and forwards binding and cleanup to the shared module.
     */
    class ModuleViewHolder(view: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(view, module) {
        fun bindData(
            context: Context,
            moduleData: MyAdapterDelegateModule.ModuleData,
            listener: OnItemClickListener,
            serviceAddress: AccountInformation
        ) {
            module.bindData(itemView, moduleData, listener, serviceAddress, context)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * Receives the AddressItem of the row that was tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(item: AddressItem)
    }

    /**
     * The view fields are nullable and are filled in again by bindViews at the start of every
     * bindData call.
     */
    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var containerView: View? = null
        var icon: TextView? = null
        var lblTitle: TextView? = null
        var tvSubTitle: TextView? = null
        var icMore: TextView? = null
        var tvDefault: TextView? = null
        var icUtilityType: TextView? = null
        var llPaperlessEnrollUnEnroll: View? = null
        var tvPaperlessStatus: TextView? = null

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View {
            return layoutInflater.inflate(R.layout.address_detail_item_cell, parent, false)
        }

        /**
         * Looks up every child view of the given cell and stores it in the shared fields,
         * replacing the previous row's references.
         */
        private fun bindViews(view: View) {
            containerView = view
            icon = view.findViewById(R.id.icon) as TextView?
            lblTitle = view.findViewById(R.id.lblTitle) as TextView?
            tvSubTitle = view.findViewById(R.id.tvSubTitle) as TextView?
            icMore = view.findViewById(R.id.icMore) as TextView?
            tvDefault = view.findViewById(R.id.tvDefault) as TextView?
            icUtilityType = view.findViewById(R.id.icUtilityType) as TextView?
            llPaperlessEnrollUnEnroll = view.findViewById(R.id.llPaperlessEnrollUnEnroll)
            tvPaperlessStatus = view.findViewById(R.id.tvPaperlessStatus)
            // The utility type icon is hidden on every bind and nothing in this class shows it.
            icUtilityType?.makeGone()
        }

        /**
         * Later steps overwrite earlier ones, so the order matters. Title and subtitle come first,
         * then the badge and the click handling. Type-specific colors, the paperless pill and the
         * more icon follow, and the mailing address text comes last.
         */
        fun bindData(
            view: View,
            d: ModuleData,
            listener: OnItemClickListener,
            serviceAddress: AccountInformation,
            context: Context
        ) {
            bindViews(view)
            val data = d.data
            lblTitle?.text = data.title
            tvSubTitle?.text = data.subTitle
            // Both flags must be true: for example, showDefault true with isDefault false hides
            // the badge, which clears any badge left on a recycled cell.
            if (d.data.showDefault && d.data.isDefault) {
                tvDefault?.makeVisible()
                // A corner radius of 100 gives the badge rounded pill ends at normal badge
                // heights.
                tvDefault?.background = DrawableBuilder()
                    .shape(GradientDrawable.RECTANGLE)
                    .cornerRadius(100)
                    .solidColor(view.context.getColor(R.color.huc_color))
                    .build()
                tvDefault?.text = Utility.getLabelText(R.string.ML_Default)
            } else {
                tvDefault?.makeGone()
            }
            if (data.clickable) {
                containerView?.setForegroundRipple()
                // The handler reads the module fields when the tap happens, not when the listener
                // is set, so it writes to whichever views were bound last.
                containerView?.setOnClickListener {
                    // Only paperless billing items change the display before the callback; every
                    // other type goes straight to the listener.
                    when (d.data.itemType) {
                        ViewType.PAPERLESS_BILLING -> {
                            // The status is read from serviceAddress at tap time and picks the
                            // same enrolled or unenrolled labels and background that the bind step
                            // below uses.
                            if (serviceAddress.paperlessBillingStatus) {
                                tvSubTitle?.text =
                                    Utility.getLabelText(R.string.ML_Msg_UnEnroll)
                                tvPaperlessStatus?.text =
                                    Utility.getLabelText(R.string.ML_BILLDASHBOARD_Navigation_Enrolled)
                                llPaperlessEnrollUnEnroll?.background = DrawableBuilder()
                                    .shape(GradientDrawable.RECTANGLE)
                                    .cornerRadius(100)
                                    .solidColor(Color.parseColor(SCMUIUtils.getButtonColor()))
                                    .build()
                            } else {
                                Utility.getLabelText(R.string.ML_Enroll)
                                tvSubTitle?.text =
                                    Utility.getLabelText(R.string.ML_LevelPayEnerollBtn)
                                tvPaperlessStatus?.text =
                                    Utility.getLabelText(R.string.ML_ADDRESS_DETAIL_ITEM_UNENROLLED)
                                llPaperlessEnrollUnEnroll?.background =
                                    context.getDrawable(R.drawable.service_addresses_yellow_button)
                            }
                        }

                    }
                    // Runs for every clickable row after any label updates, passing the row's
                    // AddressItem.
                    listener.onItemClick(data)
                }
                // The more icon starts out hidden for clickable rows; it is shown again further
                // down only for nickname and mailing address rows.
                icMore?.makeGone()
                tvSubTitle?.setTextColor(
                    context.getColor(R.color.switch_account_text_color)
                )
            } else {
                icMore?.makeGone()
                tvSubTitle?.setTextColor(ColorUtils.getPrimaryTextColor(view.context))
            }
            // These type checks run after the clickable branch, so the button color replaces the
            // subtitle color set there.
            if (d.data.itemType == ViewType.ACCOUNT_NICK_NAME) {
                tvSubTitle?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
            }
            if (d.data.itemType == ViewType.ACCOUNT_MAILING_ADDRESS) {
                tvSubTitle?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
            }
            if (d.data.itemType == ViewType.PAPERLESS_BILLING) {
                // setup color
                tvSubTitle?.setTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
                // Paperless rows show the enroll pill and never the more icon, whether or not they
                // are clickable.
                llPaperlessEnrollUnEnroll?.makeVisible()
                icMore?.makeGone()
                if (serviceAddress.paperlessBillingStatus) {
                    tvSubTitle?.text =
                        Utility.getLabelText(R.string.ML_Msg_UnEnroll)
                    tvPaperlessStatus?.text =
                        Utility.getLabelText(R.string.ML_BILLDASHBOARD_Navigation_Enrolled)
                    llPaperlessEnrollUnEnroll?.background = DrawableBuilder()
                        .shape(GradientDrawable.RECTANGLE)
                        .cornerRadius(100)
                        .solidColor(Color.parseColor(SCMUIUtils.getButtonColor()))
                        .build()
                } else {
                    tvSubTitle?.text = Utility.getLabelText(R.string.ML_LevelPayEnerollBtn)
                    tvPaperlessStatus?.text =
                        Utility.getLabelText(R.string.ML_ADDRESS_DETAIL_ITEM_UNENROLLED)
                    // The unenrolled state uses a fixed drawable, while the enrolled state builds
                    // a pill in the button color.
                    llPaperlessEnrollUnEnroll?.background =
                        context.getDrawable(R.drawable.service_addresses_yellow_button)
                }
            } else {
                // The pill is hidden explicitly because a recycled cell may still show it from an
                // earlier paperless row.
                llPaperlessEnrollUnEnroll?.makeGone()
                if (d.data.itemType == ViewType.ACCOUNT_NICK_NAME ||
                    d.data.itemType == ViewType.ACCOUNT_MAILING_ADDRESS
                ) {
                    // A nickname or mailing address row that is not clickable keeps the more icon
                    // hidden from the earlier branch.
                    if (d.data.clickable) {
                        icMore?.makeVisible()
                    }
                } else {
                    icMore?.makeGone()
                    icUtilityType?.makeGone()
                }
            }

            // For mailing address rows this replaces the subtitle set from the item, so the
            // address from serviceAddress is what is shown.
            if (d.data.itemType == ViewType.ACCOUNT_MAILING_ADDRESS) {
                tvSubTitle?.setText(serviceAddress.mailingAddress)
            }
        }

        /**
         * Nothing is released, so the holder's cleanUpUI on detach has no effect.
         */
        override fun cleanUp() {}

        /**
         * Marker item that isForViewType matches; data is mutable, so the wrapped AddressItem can
         * be replaced in place.
         */
        data class ModuleData(var data: AddressItem) : AdapterDelegateModuleItem
    }

    companion object {
        private const val ENROLL = "Enroll"
        private const val UNENROLL = "Unenroll"
        private const val ENROLLED = "Enrolled"
        private const val UNENROLLED = "Unenrolled"
        private const val DEFAULT = "Default"
    }
}

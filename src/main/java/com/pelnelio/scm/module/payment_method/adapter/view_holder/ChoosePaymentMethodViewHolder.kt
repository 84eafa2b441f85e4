/*
 * Binds one saved payment method into a RecyclerView row and reports user actions through
 * PaymentMethodAdapter.PaymentMethodSelectedListener. bindData sets the row background and shows a
 * "Default" badge for the default method. It then fills the icon, title, subtitle and expiry text
 * depending on whether payyMethod is "CARD" or "BANK"; for any other value those views keep what
 * an earlier bind put there. The three-dot view opens a popup whose choices are passed to the
 * listener as one of the companion string codes, and tapping the row reports PAYMENT_CARD_CLICK.
 * Every call to bindData installs new click listeners that capture the item being bound.
 */
package com.pelnelio.scm.module.payment_method.adapter.view_holder

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.card_validator.CardCompany
import com.pelnelio.scm.application.widget.drawabletoolbox.DrawableBuilder
import com.pelnelio.scm.module.payment_method.adapter.PaymentMethodAdapter
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData

class ChoosePaymentMethodViewHolder(itemView: View, context: Context) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Used only as the host context for the PopupMenu.
     */
    var context: Context = context
    /**
     * Action codes sent as the second argument of onPaymentMethodSelected, so the listener can
     * tell which action the user chose.
     */
    companion object {
        const val PAYMENT_DEFAULT = "PAYMENT_DEFAULT"
        const val PAYMENT_DELETE = "PAYMENT_DELETE"
        const val PAYMENT_EDIT = "PAYMENT_EDIT"
        const val PAYMENT_CARD_CLICK = "PAYMENT_CARD_CLICK"
    }
    /**
     * The lazy delegate builds this drawable on first use and reuses it when the holder is
     * rebound.
     */
    private val itemDrawable by lazy { SCMUIUtils.getOptionItemDrawable(itemView.context) }

    private val itemDefaultDrawable by lazy { SCMUIUtils.getOptionItemDefaultDrawable(itemView.context) }

    /**
     * selected hides the three-dot menu and enables the row tap; isMakePayment is only logged.
     */
    fun bindData(paymentMethod: AllPaymentMethodData,  listener: PaymentMethodAdapter.PaymentMethodSelectedListener?,selected:Boolean=false,isMakePayment: Boolean) {



        // The cast is nullable, so a layout without this view simply gets no menu.
        val threeDot = itemView.findViewById<View>(R.id.iv_threedot) as TextView?

       
        itemView.background = itemDrawable
        // The badge is drawn as a pill (corner radius 100) filled with the configured button
        // color.
        if (paymentMethod.isDefaultPayment){
            itemView.findViewById<TextView>(R.id.tvDefault)?.makeVisible()
            itemView.findViewById<TextView>(R.id.tvDefault)?.background = DrawableBuilder()
                .shape(0)
                .cornerRadius(100)
                .solidColor(Color.parseColor(SCMUIUtils.getButtonColor()))
                .build()
            itemView.findViewById<TextView>(R.id.tvDefault)?.text="Default"
        }
        else{
            itemView.findViewById<TextView>(R.id.tvDefault)?.makeGone()
        }

        if (selected){
            threeDot?.makeGone()
        }

        Log.e("isAutoPay",isMakePayment.toString())

        if(paymentMethod.payyMethod=="CARD") {
            // The expiry line is shown only when a month is present; otherwise it is hidden even
            // though its text is still set below.
            if (isNonEmptyString(paymentMethod.cardExpiryMonth)) {
                itemView.findViewById<TextView>(R.id.tvexpiry_date)?.makeVisible()
            }
            else
                itemView.findViewById<TextView>(R.id.tvexpiry_date)?.makeGone()

            itemView.findViewById<TextView>(R.id.tvbankname)?.text = paymentMethod.displaylabel
            // The title view is looked up through a different R class from the other views.
            itemView.findViewById<TextView>(com.sus.scm_iid.R.id.tvTitle)?.text = paymentMethod.cardType
            itemView.findViewById<TextView>(R.id.tvexpiry_date)?.text =
                Utility.getLabelText(R.string.ml_expirydate)+ ": " +paymentMethod.cardExpiryMonth + "/" +
                        paymentMethod.cardExpiryYear
            SLog.e(
                "paymentMethod.CardType --",
                paymentMethod.cardType
            )
            itemView.findViewById<AppCompatImageView>(R.id.ivIcon)
                ?.setImageResource(
                    when (paymentMethod.cardType.uppercase(java.util.Locale.ROOT)) {
                        CardCompany.VISA.issuerName -> R.drawable.visa_dark_new
                        CardCompany.MASTERCARD.issuerName -> R.drawable.mastercard_light_new
                        CardCompany.DINERS.issuerName -> R.drawable.diners_club_dark_new
                        CardCompany.DISCOVER.issuerName -> R.drawable.discover_dark_new
                        CardCompany.AMEX.issuerName -> R.drawable.american_express_dark_new
                        "PAYPAL ACCOUNT" -> R.drawable.pay_pal
                        "PAYPAL CREDIT" -> R.drawable.pay_pal_credit
                        "GOOGLE PAY" -> R.drawable.gpay
                        "APPLE PAY" -> R.drawable.apple_pay
                        "VENMO" -> R.drawable.venmo
                        else -> R.drawable.mastercard_dark_new
                    })
        }
        else if(paymentMethod.payyMethod=="BANK"){
            // Bank rows use a fixed icon, hide the expiry line, and put the holder name in the
            // subtitle and the label in the title.
            itemView.findViewById<AppCompatImageView>(R.id.ivIcon)
                ?.setImageResource(
                        R.drawable.bank_acc_icon)
            itemView.findViewById<TextView>(R.id.tvexpiry_date)?.makeGone()
            itemView.findViewById<TextView>(R.id.tvbankname)?.text =  paymentMethod.accountHolderName
            itemView.findViewById<TextView>(com.sus.scm_iid.R.id.tvTitle)?.text = paymentMethod.displaylabel

        }

        threeDot?.setOnClickListener {
            val popupMenu = PopupMenu(context, threeDot)
            popupMenu.inflate(R.menu.menu_payment_method)


            popupMenu.menu.findItem(R.id.makeDefault).title=Utility.getLabelText(R.string.ML_Set_as_Default)
            popupMenu.menu.findItem(R.id.delete).title=Utility.getLabelText(R.string.ML_Billing_lbl_Remove)
            SLog.e(
                "paymentMethod.payyMethod--",
                paymentMethod.paymentType
            )
            // Edit is hidden when paymentType is exactly "6", "7", "8", "9" or "10"; since these
            // are string comparisons, "5" or "07" leaves Edit visible.
            popupMenu.menu.findItem(R.id.edit).isVisible =
                !(paymentMethod.paymentType=="6"||paymentMethod.paymentType=="7"||paymentMethod.paymentType=="8"||paymentMethod.paymentType=="9"||paymentMethod.paymentType=="10")
            popupMenu.menu.findItem(R.id.edit).title=Utility.getLabelText(R.string.ML_MyAccount_Span_Edit)

                // Remove is visible in both cases; only "Set as Default" depends on whether the
                // method is already the default.
                if (paymentMethod.isDefaultPayment) {
                popupMenu.menu.findItem(R.id.makeDefault).isVisible = false
                popupMenu.menu.findItem(R.id.delete).isVisible = true
            } else {
                popupMenu.menu.findItem(R.id.makeDefault).isVisible = true
                popupMenu.menu.findItem(R.id.delete).isVisible = true
            }


            // Each menu choice forwards the same paymentMethod captured at bind time, paired with
            // its action code.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.makeDefault -> {
                       listener?.onPaymentMethodSelected(
                           paymentMethod,
                           PAYMENT_DEFAULT
                       )

                    }
                    R.id.delete -> {
                            listener?.onPaymentMethodSelected(
                                paymentMethod,
                                PAYMENT_DELETE
                            )
                    }
                    R.id.edit -> {
                        listener?.onPaymentMethodSelected(
                            paymentMethod,
                            PAYMENT_EDIT
                        )
                    }
                }
                // Returning false tells PopupMenu the click was not consumed, but the listener has
                // already been called.
                false
            }


            popupMenu.show()

        }

        // Row taps are ignored unless the row was bound with selected set to true.
        itemView.setOnClickListener {
            if (selected) {
                listener?.onPaymentMethodSelected(
                    paymentMethod,
                    PAYMENT_CARD_CLICK
                )
            }
        }
    }
}

/*
 * Shows one payment-method row per entry in items, each built from adapter_payment_method and
 * bound by ChoosePaymentMethodViewHolder with the shared selection listener and the
 * isChoosePayment and isAutoPay flags. getItemCount equals items.size, so an empty list shows no
 * rows. The inner holder underlines its add-card text and forwards button clicks to the
 * OnNewAddPaymentListener it is given.
 */
package com.pelnelio.scm.module.payment_method.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.module.payment_method.OnNewAddPaymentListener
import com.pelnelio.scm.module.payment_method.adapter.view_holder.ChoosePaymentMethodViewHolder
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData

class ChoosePaymentMethodAdapter(
    val items: List<AllPaymentMethodData>,
    val listener: PaymentMethodAdapter.PaymentMethodSelectedListener?,
    val addcardListener: OnNewAddPaymentListener?,
    val isChoosePayment: Boolean,
    val isAutoPay: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChoosePaymentMethodViewHolder) {
            // position indexes items directly, which holds because the item count equals
            // items.size.
            holder.bindData(items[position], listener, isChoosePayment, isAutoPay)
        } else if (holder is AddnewcardListener) {
            holder.bindData()
        }
    }

    /**
     * No getItemViewType override exists, so every row uses this one holder type whatever viewType
     * holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChoosePaymentMethodViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_payment_method,
                parent,
                false
            ),
            parent.context
        )
    }

    inner class AddnewcardListener internal constructor(
        itemView: View,
        private val listener: OnNewAddPaymentListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val tv_addnewcard: TextView? = itemView.findViewById(R.id.ic_addcard)
        private val btnAddNewPaymentMethod: RelativeLayout? =
            itemView.findViewById(com.sus.scm_iid.R.id.btnAddNewPaymentMethod)

        /**
         * The underline spans from 0 to the full text length; if view is null, nothing is
         * assigned.
         */
        private fun makeTextUnderLine(view: TextView?) {
            val content = SpannableString(view?.text.toString())
            content.setSpan(UnderlineSpan(), 0, view?.text.toString().length, 0)
            view?.text = content
        }

        fun bindData() {
            makeTextUnderLine(tv_addnewcard)
            // Clicks do nothing when either the button or the listener is null.
            btnAddNewPaymentMethod?.setOnClickListener {
                listener?.newCardAdd()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

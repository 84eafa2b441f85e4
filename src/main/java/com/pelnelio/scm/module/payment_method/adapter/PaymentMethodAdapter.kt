/*
 * Lists saved payment methods followed by one trailing add-card row. getItemViewType marks only
 * the last position as the add-card type, and onCreateViewHolder inflates a different layout for
 * each type. onBindViewHolder then binds by holder class: payment rows go through
 * ChoosePaymentMethodViewHolder with both flags false, and the add-card row goes through the inner
 * holder, which calls newCardAdd on click.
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

class PaymentMethodAdapter(val items: List<AllPaymentMethodData>,
                           val listener: PaymentMethodSelectedListener?,
                           val addcardListener: OnNewAddPaymentListener?,
                           ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val VIEW_CREDITCARD_DETAILS = 1
    private val VIEW_ADD_CREDIT_CARD = 2

    override fun getItemViewType(position: Int): Int {
        // With 2 items itemCount is 3, so positions 0 and 1 show cards and position 2 shows the
        // add row; with no items, position 0 is the add row.
        return if (position == itemCount - 1) VIEW_ADD_CREDIT_CARD
        else VIEW_CREDITCARD_DETAILS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChoosePaymentMethodViewHolder -> {
                // Only positions below items.size reach here, since the last position always gets
                // the add-card holder.
                holder.bindData(items[position], listener, false,false)
            }
            is AddnewcardListener -> {
                holder.bindData()
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_CREDITCARD_DETAILS) {
            ChoosePaymentMethodViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_payment_method,
                    parent,
                    false
                ), parent.context
            )
        } else {
            AddnewcardListener(LayoutInflater.from(parent.context).inflate(R.layout.adapter_add_newcard, parent, false), addcardListener)
        }
    }

    override fun getItemCount(): Int {
        // Both branches equal items.size plus 1; the empty case still yields one row, the add-card
        // entry.
        return if (items.isEmpty()) {
            1
        } else
            1 + items.size
    }

    /**
     * Implemented by the caller and passed to each payment row's holder in bindData.
     */
    interface PaymentMethodSelectedListener {
        fun onPaymentMethodSelected(item: AllPaymentMethodData, id: String)
    }

    inner class AddnewcardListener internal constructor(itemView: View, private val listener: OnNewAddPaymentListener?) : RecyclerView.ViewHolder(itemView){
        private val tv_addnewcard: TextView? = itemView.findViewById(R.id.ic_addcard)
        private val btnAddNewPaymentMethod: RelativeLayout? =
            itemView.findViewById(com.sus.scm_iid.R.id.btnAddNewPaymentMethod)

        /**
         * Rebuilds the text as a SpannableString underlined across its whole length.
         */
        private fun makeTextUnderLine(view: TextView?) {
            val content = SpannableString(view?.text.toString())
            content.setSpan(UnderlineSpan(), 0, view?.text.toString().length, 0)
            view?.text = content
        }
        fun bindData() {
            makeTextUnderLine(tv_addnewcard)

            btnAddNewPaymentMethod?.setOnClickListener {
                listener?.newCardAdd()
            }

        }
    }
}

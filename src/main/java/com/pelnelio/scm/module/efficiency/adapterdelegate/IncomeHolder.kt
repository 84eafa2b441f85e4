/*
 * Holds one income row's input fields and delete button, found once when the holder is created. It
 * also wraps each input in an ItemContentView made with the row's context.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView

class IncomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val edtNameOfPersonWorking: ExSCMEditText
    /**
     * Unlike the other inputs this is an ExSCMTextView, not an edit text.
     */
    val edtHowOftenPaid: ExSCMTextView
    val edtEmployer: ExSCMEditText
    val edtDateOfHire: ExSCMEditText
    val edtTypeOfWork: ExSCMEditText
    val edtGrossPay: ExSCMEditText
    val btnDelete: SCMTextView

    /**
     * These wrappers pair one-to-one with the input fields above and are built once per holder.
     */
    val itemNameOfPersonWorking: ItemContentView
    val itemHowOftenPaid: ItemContentView
    val itemEmployer: ItemContentView
    val itemDateOfHire: ItemContentView
    val itemTypeOfWork: ItemContentView
    val itemGrossPay: ItemContentView

    /**
     * Each id must exist in the inflated row layout for its field to be found.
     */
    init {
        edtNameOfPersonWorking = itemView.findViewById(R.id.edtNameOfPersonWorking)
        edtHowOftenPaid = itemView.findViewById(R.id.edtHowOftenPaid)
        edtEmployer = itemView.findViewById(R.id.edtEmployer)
        edtDateOfHire = itemView.findViewById(R.id.edtDateOfHire)
        edtTypeOfWork = itemView.findViewById(R.id.edtTypeOfWork)
        edtGrossPay = itemView.findViewById(R.id.edtGrossPay)
        btnDelete = itemView.findViewById(R.id.btnDelete)
        // These must follow the lookups, because each wrapper takes a field that has already been
        // found.
        itemNameOfPersonWorking = ItemContentView(itemView.context, edtNameOfPersonWorking)
        itemHowOftenPaid = ItemContentView(itemView.context, edtHowOftenPaid)
        itemEmployer = ItemContentView(itemView.context, edtEmployer)
        itemDateOfHire = ItemContentView(itemView.context, edtDateOfHire)
        itemTypeOfWork = ItemContentView(itemView.context, edtTypeOfWork)
        itemGrossPay = ItemContentView(itemView.context, edtGrossPay)
    }

}

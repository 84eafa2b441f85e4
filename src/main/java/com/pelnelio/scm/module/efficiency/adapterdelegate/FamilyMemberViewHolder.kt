/*
 * Holds the views of one family member row: five edit fields, a date text view and a delete button
 * are looked up once when the holder is built, and each input is wrapped in an ItemContentView for
 * binding code to use.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView

class FamilyMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val edtFirstName: ExSCMEditText = itemView.findViewById(R.id.edtFirstName)
    val edtMiddleName: ExSCMEditText = itemView.findViewById(R.id.edtMiddleName)
    val edtLastName: ExSCMEditText = itemView.findViewById(R.id.edtLastName)
    val edtRelation: ExSCMEditText = itemView.findViewById(R.id.edtRelation)
    val edtSocialSecurity: ExSCMEditText = itemView.findViewById(R.id.edtSocialSecurity)
    val edtDob: ExSCMTextView = itemView.findViewById(R.id.edtDob)
    val btnDeleteMember: SCMTextView = itemView.findViewById(R.id.btnDeleteMember)
    /**
     * Kotlin runs property initializers in declaration order, so these wrappers must stay below
     * the lookups they take; each lookup also needs its id to exist in the row layout.
     */
    val itemEditFirst = ItemContentView(itemView.context, edtFirstName)
    val itemEditMiddleName = ItemContentView(itemView.context, edtMiddleName)
    val itemEditLastName = ItemContentView(itemView.context, edtLastName)
    val itemEditRelation = ItemContentView(itemView.context, edtRelation)
    val itemEditSocialSecurity = ItemContentView(itemView.context, edtSocialSecurity)
    val edtDobInput = ItemContentView(itemView.context, edtDob)
}

/*
 * Binds a list of family-member rows to form cards, one card per TempRow, and writes every edit
 * straight back into that row's items, so the list itself holds the form state. Text fields copy
 * each keystroke into their item through a TextWatcher. The date field is filled only from a date
 * picker, and three radio groups store short string codes. An item with showValidate set runs its
 * validation once, the next time its row is bound, and then clears the flag, so errors appear when
 * that row is next bound. The caller reads the edited data back through getList.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.Utility.Companion.getLabelText
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.model.TempData
import com.pelnelio.scm.module.efficiency.model.TempRow
import java.util.Calendar
import java.util.Date

// Each row's items: first name, middle name, last name, relation, social security number,
// date of birth, gender, US citizen, physical answer.
class AddFamilyMemberAdapter(
    var tempList: ArrayList<TempRow>,
    val context: Activity,
    var childFragmentManager: FragmentManager
) : RecyclerView.Adapter<FamilyMemberViewHolder>() {

    /**
     * Built once for the adapter's Activity; the per-field checks in onBindViewHolder each create
     * their own Validator instead.
     */
    val validator = Validator.with(context)

    /**
     * Returns the adapter's own list, not a copy, so it reflects every value the listeners wrote
     * and every row the delete button removed.
     */
    fun getList(): ArrayList<TempRow> {
        return tempList
    }

    /**
     * Every lookup uses holder.adapterPosition rather than position, and the listeners read it
     * again when they fire, so after a row above is deleted a card still writes into the TempRow
     * it now shows.
     */
    override fun onBindViewHolder(holder: FamilyMemberViewHolder, position: Int) {
        try {
            // Only the first row hides its delete button, so the first member can't be removed
            // from the card; every later row shows one.
            if (holder.adapterPosition == 0) {
                holder.btnDeleteMember.visibility = View.GONE
            } else {
                holder.btnDeleteMember.visibility = View.VISIBLE
            }
            holder.btnDeleteMember.setOnClickListener {
                val pos = holder.adapterPosition
                // Guards against a click that arrives while the holder is being removed;
                // removeAt(NO_POSITION), which is -1, would throw.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                tempList.removeAt(pos)
                notifyItemRemoved(pos)
            }

            // In each chain setText runs before addTextChangedListener, so loading the stored
            // value is not reported to this new watcher; only later typing is copied into the
            // item.
            holder.itemEditFirst
                .reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_FirstName))
                .setText(tempList[holder.adapterPosition].items[0].value)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_CONNECTME_Txt_FName)))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {

                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        // A null sequence is stored as an empty string, so typing never leaves
                        // items[0].value null.
                        tempList[holder.adapterPosition].items[0].value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })
            holder.itemEditFirst
                .setText(tempList[holder.adapterPosition].items[0].value)
            // showValidate is a one-shot request: it is cleared before validating, so the error is
            // shown on this bind only and not every time the row scrolls back into view.
            if (tempList[holder.adapterPosition].items[0].showValidate) {
                tempList[holder.adapterPosition].items[0].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.itemEditFirst.getValidation())
            }


            holder.itemEditMiddleName
                .reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_MiddleName))
                .setText(tempList[holder.adapterPosition].items[1].value)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_Please_Enter_Middle_Name)))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {

                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        tempList[holder.adapterPosition].items[1].value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })
            // Same one-shot validation as the first name, here for items[1].
            if (tempList[holder.adapterPosition].items[1].showValidate) {
                tempList[holder.adapterPosition].items[1].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.itemEditMiddleName.getValidation())
            }

            holder.itemEditLastName
                .reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_LastName))
                .setText(tempList[holder.adapterPosition].items[2].value)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_CONNECTME_Lbl_LNameVal)))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        tempList[holder.adapterPosition].items[2].value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                })
            if (tempList[holder.adapterPosition].items[2].showValidate) {
                tempList[holder.adapterPosition].items[2].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.itemEditLastName.getValidation())
            }

            holder.itemEditRelation
                .reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(getLabelText(R.string.ML_LWINCReg_lblRelationship))
                .setText(tempList[holder.adapterPosition].items[3].value)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.ML_Please_Enter_Relationship)))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        tempList[holder.adapterPosition].items[3].value = p0?.toString() ?: ""

                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }
                })
            if (tempList[holder.adapterPosition].items[3].showValidate) {
                tempList[holder.adapterPosition].items[3].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.itemEditRelation.getValidation())
            }

            // The social security number follows the same pattern as the text fields above,
            // storing its raw text in items[4].
            holder.itemEditSocialSecurity
                .reset()
                .setInputType(ItemContentView.NUMBER_PASSWORD)
                .setHint(getLabelText(R.string.ML_lowincome_Social_Security_number))
                .setText(tempList[holder.adapterPosition].items[4].value)
                .addValidationRule(
                    NotEmptyRule(
                        getLabelText(
                            R.string.ML_Please_Enter_Social_Security
                        )
                    )
                )
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        tempList[holder.adapterPosition].items[4].value = p0?.toString() ?: ""
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }

                })
            if (tempList[holder.adapterPosition].items[4].showValidate) {
                tempList[holder.adapterPosition].items[4].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.itemEditSocialSecurity.getValidation())
            }

            // Unlike the fields above, the date of birth gets no TextWatcher, so items[5] changes
            // only when a date is confirmed in the picker below.
            holder.edtDobInput
                .reset()
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHint(getLabelText(R.string.ML_lowincome_Date_of_Birth))
                .setText(tempList[holder.adapterPosition].items[5].value)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    color = ContextCompat.getColor(context, R.color.textColorBlack1),
                    size = FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .addValidationRule(
                    NotEmptyRule(
                        getLabelText(
                            R.string.ML_Please_Enter_Date_of_Birth
                        )
                    )
                )

            if (tempList[holder.adapterPosition].items[5].showValidate) {
                tempList[holder.adapterPosition].items[5].showValidate = false
                Validator
                    .with(context)
                    .validate(holder.edtDobInput.getValidation())
            }

            // The picker returns the chosen day as epoch milliseconds; it is formatted with the
            // same Utility.dateFormat for the field and for items[5], so both hold the same
            // string, and today is passed as maxDate.
            holder.edtDobInput.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    SCMDateUtils.showMaterialDatePicker(
                        childFragmentManager,
                        MaterialPickerOnPositiveButtonClickListener<Long> {
                            holder.edtDobInput.setText(
                                SCMDateUtils.convertDateToString(
                                    Date(it),
                                    Utility.dateFormat
                                )
                            )
                            // holder.adapterPosition is read when the date is confirmed, not when
                            // the picker opened, so the row's current index is used.
                            tempList[holder.adapterPosition].items[5].value =
                                SCMDateUtils.convertDateToString(
                                    Date(it),
                                    Utility.dateFormat
                                )

                        },
                        maxDate = Calendar.getInstance().time
                    )

                }

            })

            // Gender is stored as "M" or "F"; any other value, including an empty string for a new
            // row, shows neither button checked.
            val gender = tempList[holder.adapterPosition].items[6].value
            if (gender == "M")
                holder.itemView.findViewById<RadioGroup>(R.id.radioGander)
                    .check(R.id.radioMale)
            else if (gender == "F")
                holder.itemView.findViewById<RadioGroup>(R.id.radioGander)
                    .check(R.id.radioFemale)
            else
                holder.itemView.findViewById<RadioGroup>(R.id.radioGander)
                    .clearCheck()

            // The listener is attached after the checked state is restored from the row, so this
            // bind's own restore is not reported to it.
            holder.itemView.findViewById<RadioGroup>(R.id.radioGander)
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                        // clearCheck reports an id of -1, which matches neither branch, so a
                        // cleared group leaves the stored value as it was.
                        when (p1) {
                            R.id.radioMale -> {
                                tempList[holder.adapterPosition].items[6].value = "M"
                            }
                            R.id.radioFemale -> {
                                tempList[holder.adapterPosition].items[6].value = "F"

                            }
                        }
                    }
                })

            // Citizenship uses "Yes" and "No" instead of the single-letter codes; anything else
            // clears the group.
            val usCitizens = tempList[holder.adapterPosition].items[7].value
            if (usCitizens == "Yes")
                holder.itemView.findViewById<RadioGroup>(R.id.radioUSCitizens)
                    .check(R.id.radioUsYes)
            else if (usCitizens == "No")
                holder.itemView.findViewById<RadioGroup>(R.id.radioUSCitizens)
                    .check(R.id.radioUsNo)
            else
                holder.itemView.findViewById<RadioGroup>(R.id.radioUSCitizens)
                    .clearCheck()

            holder.itemView.findViewById<RadioGroup>(R.id.radioUSCitizens)
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                        when (p1) {
                            R.id.radioUsYes -> {
                                tempList[holder.adapterPosition].items[7].value = "Yes"

                            }
                            R.id.radioUsNo -> {
                                tempList[holder.adapterPosition].items[7].value = "No"
                            }
                        }
                    }
                })

            // The physical answer uses the same "Yes"/"No" codes and restore-then-listen order,
            // stored in items[8].
            val physical = tempList[holder.adapterPosition].items[8].value
            if (physical == "Yes")
                holder.itemView.findViewById<RadioGroup>(R.id.radioPhysical)
                    .check(R.id.radioPhysicalYes)
            else if (physical == "No")
                holder.itemView.findViewById<RadioGroup>(R.id.radioPhysical)
                    .check(R.id.radioPhysicalNo)
            else
                holder.itemView.findViewById<RadioGroup>(R.id.radioPhysical)
                    .clearCheck()

            holder.itemView.findViewById<RadioGroup>(R.id.radioPhysical)
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                        // As with gender, a cleared group reports -1 and changes nothing in
                        // items[8].
                        when (p1) {
                            R.id.radioPhysicalYes -> {
                                tempList[holder.adapterPosition].items[8].value = "Yes"

                            }
                            R.id.radioPhysicalNo -> {
                                tempList[holder.adapterPosition].items[8].value = "No"
                            }
                        }
                    }
                })


        } catch (e: Exception) {
            // Any exception during binding is only printed, and the steps after the failing one
            // are skipped; for example, a row with five items fails at items[5], leaving the date
            // field and the radio groups without this row's values.
            e.printStackTrace()
        }
    }

    /**
     * Inflating with a null root means the row layout's own layout_ attributes are not applied
     * against the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyMemberViewHolder {
        val view =
            LayoutInflater.from(parent.context)!!
                .inflate(R.layout.energy_assistance_family_row, null)
        return FamilyMemberViewHolder(view)
    }

    /**
     * Reads the live list size, so a deletion through the button shrinks the count at once.
     */
    override fun getItemCount(): Int {
        return tempList.size
    }
}

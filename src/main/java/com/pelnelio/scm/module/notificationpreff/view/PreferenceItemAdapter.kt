/*
 * Adapts a list of contact entries (email or phone values) for one preference type to editable
 * rows. Each row binds a PreferenceItem into an ExSCMEditText through an ItemContentView wrapper
 * that is cached on the edit text's tag. Typed text flows back into the item through
 * DataChangeTextWatcher. Add and remove taps are only forwarded to PreferenceItemCallback, so
 * whoever owns the list must change items and refresh the adapter. isCheck decides whether email
 * and phone fields show their value and accept input, and maxAllowedItems limits when the first
 * row offers adding.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.notificationpreff.model.PreferenceItem

/**
 * items is held by reference, so the callback's owner can change it and then notify this adapter.
 * maxAllowedItems defaults to 2.
 */
class PreferenceItemAdapter(
    val items: ArrayList<PreferenceItem>,
    private var isCheck: Int,
    private val type: Int,
    var maxAllowedItems: Int = 2
) : RecyclerView.Adapter<PreferenceItemAdapter.PreferenceItemViewHolder>() {

    /**
     * While this is null, add and remove taps do nothing.
     */
    var callback: PreferenceItemCallback? = null

    /**
     * canAdd holds only for row 0 while the count is below the maximum. With the default 2, a
     * single item gives row 0 canAdd true, and two items make it false. canRemove holds for every
     * row after the first, and hasMultiple means the maximum is above 1.
     */
    override fun onBindViewHolder(holder: PreferenceItemViewHolder, position: Int) {
        holder.bindData(
            items[position],
            isCheck,
            type,
            callback,
            position == 0 && (itemCount < maxAllowedItems),
            position != 0,
            maxAllowedItems > 1
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferenceItemViewHolder {
        return PreferenceItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.preference_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PreferenceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var eltTextField: ExSCMEditText? = null
        private var icAddRemove: IconTextView? = null
        private var itemContentView: ItemContentView? = null

        /**
         * This runs on every bind. Caching the wrapper in the edit text's tag lets a recycled row
         * reuse its ItemContentView instead of creating a new one each time. The layout must
         * contain eltInput, because the wrapper is built with eltTextField!!.
         */
        private fun bindView() {
            eltTextField = itemView.findViewById(R.id.eltInput)
            icAddRemove = itemView.findViewById(R.id.icAddRemove)
            itemContentView = eltTextField?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (itemContentView == null) {
                itemContentView = ItemContentView(itemView.context!!, eltTextField!!)
                eltTextField?.setTag(R.id.tag_item_content_view, itemContentView)
            }
        }

        fun bindData(
            preferenceItem: PreferenceItem,
            isCheck: Int,
            type: Int,
            callback: PreferenceItemCallback?,
            canAdd: Boolean,
            canRemove: Boolean,
            hasMultiple: Boolean
        ) {
            bindView()
            itemContentView?.apply {
                // The wrapper is reset first because it is reused for whatever item the recycled
                // row now shows.
                reset()
                setInputType(PreferenceItem.getInputType(type))
                setInputMask(PreferenceItem.getInputMask(type))
                setHint(preferenceItem.hint)
                // The when below sets the text again. For types other than email and phone the
                // field is cleared, and its enabled state is not touched.
                setText(preferenceItem.value)
                // Type 1 is email, type 2 is phone; both are editable only when checked
                when (type) {
                    PreferenceItem.TYPE_EMAIL -> {
                        // When unchecked, the field is shown empty and disabled. This bind's
                        // watcher is attached only afterwards, so it does not see these set calls.
                        if (isCheck == 1) {
                            setText(preferenceItem.value)
                            setEnabled(true)
                        } else {
                            setText("")
                            setEnabled(false)
                        }
                    }

                    PreferenceItem.TYPE_PHONE -> {
                        if (isCheck == 1) {
                            setText(preferenceItem.value)
                            setEnabled(true)

                        } else {
                            setText("")
                            setEnabled(false)
                        }
                    }

                    else -> {
                        setText("")
                    }
                }

                // A new watcher is attached on each bind and writes into the item bound this time.
                addTextChangedListener(
                    DataChangeTextWatcher(
                        preferenceItem,
                        this
                    )
                )
                // Any type other than email is configured as a phone number field.
                if (type == PreferenceItem.TYPE_EMAIL) {
                    configure(ItemContentView.ICVConfigType.EMAIL)
                } else {
                    configure(ItemContentView.ICVConfigType.PHONE_NUMBER)
                }

                if (type == PreferenceItem.TYPE_EMAIL) {
                    // Only email rows get an email-format rule, with its error text taken from the
                    // alternate email label.
                    addValidationRule(
                        EmailRule(
                            Utility.getErrorText(
                                R.string.MyAccount_Profile_AlternateEmailId
                            )
                        )
                    )
                }

            }
            if (canAdd) {
                icAddRemove?.setText(R.string.scm_cross_icon)

            } else if (canRemove) {
                icAddRemove?.setText(R.string.scm_cross_icon)
            } else {
                icAddRemove?.setText(R.string.scm_cross_icon)
            }
            // The icon accepts taps only when the row can add or remove.
            icAddRemove?.isEnabled = canAdd || canRemove

            if (hasMultiple) {
                icAddRemove?.makeGone()
            } else {
                icAddRemove?.makeGone()
            }
            // Add is checked first. Row 0 can never remove, so the two never compete. Add sends
            // only the type, while remove also sends the item itself.
            icAddRemove?.setOnClickListener {
                if (canAdd){
                    callback?.addPreferenceItem(type)
                }
                else if (canRemove && callback != null) {
                    callback.removePreferenceItem(
                        preferenceItem, type
                    )
                }
            }
            // Validation runs on each bind, but only for items flagged forValidation, and uses the
            // wrapper's validation object.
            if (itemContentView != null && preferenceItem.forValidation) {
                preferenceItem.validate(itemView.context, itemContentView!!.validation)
            }
        }
    }

    /**
     * Copies edits from the field back into the PreferenceItem it was created for.
     */
    class DataChangeTextWatcher(
        private val preferenceItem: PreferenceItem,
        val itemContentView: ItemContentView
    ) :
        TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        /**
         * Non-blank text is stored as typed, without trimming. Blank text is stored only when the
         * item's value was exactly one character long. Deleting the last letter of "a" stores the
         * new text, while clearing "ab" all at once leaves "ab" in the item.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (editable.toString().trim() != "") {
                preferenceItem.updateValue(editable.toString())
            } else if (editable.toString()
                    .trim() == "" && preferenceItem.value.length == 1
            ) {
                preferenceItem.updateValue(editable.toString())
            }

        }
    }

    /**
     * Put in place by the list's owner, which should add or remove entries of the given type and
     * then refresh the adapter.
     */
    interface PreferenceItemCallback {
        fun addPreferenceItem(type: Int)
        fun removePreferenceItem(preferenceItem: PreferenceItem, type: Int)
    }
}

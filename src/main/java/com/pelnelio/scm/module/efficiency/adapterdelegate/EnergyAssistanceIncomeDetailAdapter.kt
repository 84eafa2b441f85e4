/*
 * Shows an editable list of income rows, one per TempRow, and writes each edit straight back into
 * the shared tempList. onCreateViewHolder inflates a row, onBindViewHolder fills six fields from
 * items[0] to items[5] of that row and attaches listeners, and getItemCount follows the list size.
 * Text watchers and click handlers read holder.adapterPosition when they fire, not the position
 * passed at bind time, so after a row is deleted they still update the row that holder now shows.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.efficiency.model.TempData
import com.pelnelio.scm.module.efficiency.model.TempRow
import java.util.ArrayList

class EnergyAssistanceIncomeDetailAdapter(
    var tempList: ArrayList<TempRow>,
    val context: Activity,
    var childFragmentManager: FragmentManager
) : RecyclerView.Adapter<IncomeHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A new row view is inflated only when RecyclerView needs another holder; reused holders
        // skip this and go straight to onBindViewHolder.
        return IncomeHolder(inflater.inflate(R.layout.income_detail_row, null))
    }

    /**
     * Each row's items must hold at least six entries whose first six are TempData, since indices
     * 0 to 5 are cast directly; a shorter list or another type throws. Because holders are reused,
     * every field is set up again here for the row now bound.
     */
    override fun onBindViewHolder(holder: IncomeHolder, position: Int) {
        holder.itemNameOfPersonWorking.reset()
            .setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_lblPersonName))
            .setText((tempList[holder.adapterPosition].items[0] as TempData).value)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                // Runs on each keystroke; a null sequence is stored as an empty string, so these
                // watchers never write null into items.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (tempList[holder.adapterPosition].items[0] as TempData).value = s?.toString() ?: ""
                }
            })
        // Unlike the other fields, this one gets no text watcher, so its value in items[1] is
        // written only by the click handler below.
        holder.itemHowOftenPaid.reset().setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_OftenPaid))
            .setText((tempList[holder.adapterPosition].items[1] as TempData).value)
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_arrow_right),
                null,
                ContextCompat.getColor(context, R.color.textColorBlack1),
                FontIconDrawable.ICON_SIZE_DEFAULT
            )
        // A tap shows the Weekly label and stores it in items[1].
        holder.itemHowOftenPaid.setOnClickListener {
            holder.itemHowOftenPaid.setText(Utility.getLabelText(R.string.ML_Weekly))
            (tempList[holder.adapterPosition].items[1] as TempData).value = Utility.getLabelText(R.string.ML_Weekly)
        }
        holder.itemEmployer.reset().setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_Empolyer))
            .setText((tempList[holder.adapterPosition].items[2] as TempData).value)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (tempList[holder.adapterPosition].items[2] as TempData).value = s?.toString() ?: ""
                }
            })
        holder.itemDateOfHire.reset().setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_Doh))
            .setText((tempList[holder.adapterPosition].items[3] as TempData).value)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (tempList[holder.adapterPosition].items[3] as TempData).value = s?.toString() ?: ""
                }
            })
        holder.itemTypeOfWork.reset().setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_TypeWork))
            .setText((tempList[holder.adapterPosition].items[4] as TempData).value)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (tempList[holder.adapterPosition].items[4] as TempData).value = s?.toString() ?: ""
                }
            })
        holder.itemGrossPay.reset().setInputType(ItemContentView.TEXT)
            .setHint(Utility.getLabelText(R.string.ML_lowincomeReg_grosspay))
            .setText((tempList[holder.adapterPosition].items[5] as TempData).value)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (tempList[holder.adapterPosition].items[5] as TempData).value = s?.toString() ?: ""
                }
            })
        // Visibility is decided at bind time: the first row has no delete button and every later
        // row shows one. With rows 0, 1 and 2, only rows 1 and 2 show it.
        if (holder.adapterPosition == 0) {
            holder.btnDelete.visibility = View.GONE
        } else {
            holder.btnDelete.visibility = View.VISIBLE
        }
        holder.btnDelete.setOnClickListener {
            val removePosition = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to a row, for example while its own
            // removal is animating, so a second quick tap is ignored instead of removing a wrong
            // index.
            if (removePosition != RecyclerView.NO_POSITION) {
                tempList.removeAt(removePosition)
                // The list shrinks before the notify call, so getItemCount already matches the
                // change. With three rows, deleting index 1 leaves two, and the old row 2 becomes
                // row 1, its listeners writing to index 1 from then on.
                notifyItemRemoved(removePosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return tempList.size
    }
}

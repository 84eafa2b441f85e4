/*
 * Collects the values for a success screen through chained setters, and build writes them into a
 * Bundle under the keys that SuccessFragment and SuccessDialogFragment read back. Every setter
 * returns this same builder, so calls may come in any order, and a later call overwrites an
 * earlier one. The result is meant for SuccessActivity.createIntent or the dialog's show.
 */
package com.pelnelio.scm.module.success.view

import android.graphics.Color
import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.success.model.ReviewItem

class SuccessExtrasBuilder {

    /**
     * Set only by statusColor(). When it stays false, build omits the color key and the readers
     * keep their green resource color instead of this Color.GREEN.
     */
    private var hasColor = false
    private var statusColor: Int = Color.GREEN
    private var transactionStatusLabel: String = ""
    private var transactionID: String = ""
    private var transactionMessage: String = ""
    private var note: String = ""
    /**
     * Unlike the color, the icon code and action label defaults are always written, so readers
     * always receive a value for them.
     */
    private var actionLabel: String = Utility.getLabelText(R.string.ML_Ok)
    private var statusIconCode: String =
        GlobalAccess.getGlobalAppContext().getString(R.string.scm_check)
    private var items: ArrayList<ReviewItem> = arrayListOf()

    fun statusColor(statusColor: Int): SuccessExtrasBuilder {
        this.statusColor = statusColor
        hasColor = true
        return this
    }

    fun statusIconCode(statusIconCode: String): SuccessExtrasBuilder {
        this.statusIconCode = statusIconCode
        return this
    }

    fun transactionStatusLabel(transactionStatusLabel: String): SuccessExtrasBuilder {
        this.transactionStatusLabel = transactionStatusLabel
        return this
    }

    fun transactionID(transactionID: String): SuccessExtrasBuilder {
        this.transactionID = transactionID
        return this
    }

    fun transactionMessage(transactionMessage: String): SuccessExtrasBuilder {
        this.transactionMessage = transactionMessage
        return this
    }

    fun setNote(note : String): SuccessExtrasBuilder {
        this.note = note
        return this
    }

    fun actionLabel(actionLabel: String): SuccessExtrasBuilder {
        this.actionLabel = actionLabel
        return this
    }

    /**
     * The list is stored by reference, so changes made to it before build still appear in the
     * JSON.
     */
    fun items(items: ArrayList<ReviewItem>): SuccessExtrasBuilder {
        this.items = items
        return this
    }

    fun build(): Bundle {

        return Bundle().apply {

            if (hasColor) {
                putInt("com.pelnelio.scm_STATUS_COLOR", statusColor)
            }
            putString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)
            putString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", transactionStatusLabel)
            putString("com.pelnelio.scm_TRANSACTION_ID", transactionID)
            putString("com.pelnelio.scm_TRANSACTION_MESSAGE", transactionMessage)
            putString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            putString("com.pelnelio.scm_KEY_NOTE", note)
            // The items travel as one JSON string, and the readers turn it back into ReviewItems
            // with getItemsFromJSONString.
            putString("com.pelnelio.scm_ITEMS", ReviewItem.getJSONString(items))
        }
    }
}

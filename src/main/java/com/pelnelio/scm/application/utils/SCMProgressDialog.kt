/*
 * Keeps at most one progress dialog at a time, in a single shared field. Each showProgressDialog
 * call builds a fresh non-cancelable dialog with a transparent window and the given text,
 * dismissing any one still showing first. hideProgressDialog dismisses it and clears the field, so
 * any caller's hide closes whichever dialog was shown last.
 */
package com.pelnelio.scm.application.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.pelnelio.scm.R

object SCMProgressDialog {


    /** The dialog.  */
    private var dialog: Dialog? = null


    /**
     * Create a Progress dialog
     *
     * @param context        The application context
     * @param loadingMessage loadingMessage
     * @return Dialog The dialog instance
     */

    private fun createProgressDialog(context: Context, loadingMessage: String): Dialog {
        val dialogObject = Dialog(context, R.style.progress_dialog)
        dialogObject.setContentView(R.layout.custom_progress_dialog)
        val txtLoadingMsg = dialogObject
            .findViewById<View>(R.id.id_tv_loadingmsg) as TextView?
        txtLoadingMsg?.text = loadingMessage
        // Back presses and outside touches cannot cancel it, so it stays up until
        // hideProgressDialog runs.
        dialogObject.setCancelable(false)
        val window = dialogObject.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        return dialogObject
    }


    /**
     * Hide dialog.
     */
    private fun hideDialog() {
        // With no dialog this does nothing; the field is cleared even if the dialog was no longer
        // showing.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }
    }

    /**
     * Show a progress dialog
     *
     * @param loadingMessage The loading message
     * @param context        The application context
     */
    private fun showDialog(context: Context, loadingMessage: String = "") {
        try {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog?.dismiss()
                    dialog = null
                }
            }

            // A stored dialog that is not showing is replaced here without being dismissed.
            dialog = createProgressDialog(context, loadingMessage)
            dialog?.show()

        } catch (e: Exception) {
            // Failures in creating or showing the dialog are only logged, so the caller carries
            // on.
            e.printStackTrace()

        }

    }

    fun showProgressDialog(context: Context) {
        val message: String = context.resources.getString(R.string.ML_Common_Lbl_Loading)
        val text: String
        // If the label lookup for the resource text is not a non-empty string, the fixed text
        // "Loading" is used.
        text = if (Utility.getLabelText(message).isNonEmptyString()) {
            Utility.getLabelText(context.resources.getString(R.string.ML_Common_Lbl_Loading))
        } else {
            "Loading"
        }

        showDialog(context, text)
    }

    fun showProgressDialog(context: Context, message: String) {
        showDialog(context, message)
    }
    /**
     * Hide the progress dialog
     */
    fun hideProgressDialog() {
        hideDialog()
    }
}

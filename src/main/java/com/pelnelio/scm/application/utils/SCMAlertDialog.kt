/*
 * Builds and shows an alert dialog drawn from a custom layout instead of the platform's default
 * look. SCMAlertDialogBuilder gathers settings into an SCMAlertController. create() makes an
 * SCMAlertDialog and hands it that controller through apply(), which inflates the views, hides
 * every empty part and wires the buttons. show() then displays the result. The view fields are
 * lateinit and only apply() sets them, so apply() must run before show(). The companion helpers
 * chain the builder in one call, and showLogoutMessage uses them to send the user back to the
 * login screen.
 */
package com.pelnelio.scm.application.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity

/**
 * The private constructor means instances come only from SCMAlertDialogBuilder.create(), which
 * calls apply() right away, so show() always finds the fields set.
 */
class SCMAlertDialog private constructor() {

    /**
     * Every lateinit field below is assigned inside apply(). Reading one before apply() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scmAlertController: SCMAlertController
    lateinit var alertDialog: AlertDialog
    lateinit var title_template: View
    lateinit var alertTitle: TextView
    lateinit var contentPanel: View
    lateinit var message: TextView
    lateinit var buttonPanel: View
    lateinit var btn_neutral: TextView
    lateinit var btn_negative: TextView
    lateinit var btn_positive: TextView

    /**
     * Turns the controller's plain values into a ready AlertDialog, using the controller's
     * activity to get both the builder and the inflater. It keeps the controller so the click
     * listeners can read its callbacks later.
     */
    fun apply(scmAlertController: SCMAlertController) {
        this.scmAlertController = scmAlertController
        val alertBuilder = AlertDialog.Builder(scmAlertController.activity)
          val inflater = scmAlertController.activity.layoutInflater;
          // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
          // later.
          val layout = inflater.inflate(R.layout.scm_alert_dialog_with_text, null)
        title_template = layout.findViewById(R.id.title_template)
        alertTitle = layout.findViewById(R.id.alertTitle)
        contentPanel = layout.findViewById(R.id.contentPanel)
        message = layout.findViewById(R.id.message)
        buttonPanel = layout.findViewById(R.id.buttonPanel)
        btn_neutral = layout.findViewById(R.id.btn_neutral)
        btn_negative = layout.findViewById(R.id.btn_negative)
        btn_positive = layout.findViewById(R.id.btn_positive)

        // With links on, every pattern Linkify knows is auto-linked and tinted in the app's button
        // colour. Otherwise links can't be clicked and any link text is drawn black.
        if (scmAlertController.linkClickable) {
            message.autoLinkMask = Linkify.ALL
            message.linksClickable = true
            message.setLinkTextColor(Color.parseColor(SCMUIUtils.getButtonColor()))
        } else {
            message.linksClickable = false
            message.setLinkTextColor(Utility.getResourceInt(R.color.black))
        }

        // Despite their names, these flags are true when the text is null or empty, which means
        // the view is hidden. For example, a null negativeButtonTitle gives true, so btn_negative
        // becomes GONE and its text is never set.
        val isNeutralVisible = TextUtils.isEmpty(scmAlertController.neutralButtonTitle)
        val isNegativeVisible = TextUtils.isEmpty(scmAlertController.negativeButtonTitle)
        val isPositiveVisible = TextUtils.isEmpty(scmAlertController.positiveButtonTitle)
        val isTitleVisible = TextUtils.isEmpty(scmAlertController.title)
        val isMessageVisible = TextUtils.isEmpty(scmAlertController.message)

        btn_neutral.visibility = if (isNeutralVisible) View.GONE else View.VISIBLE
        btn_negative.visibility = if (isNegativeVisible) View.GONE else View.VISIBLE
        btn_positive.visibility = if (isPositiveVisible) View.GONE else View.VISIBLE

        title_template.visibility = if (isTitleVisible) View.GONE else View.VISIBLE
        contentPanel.visibility = if (isMessageVisible) View.GONE else View.VISIBLE
        // The whole button row is hidden only when all three button titles are empty. A dialog
        // built with just a positive title shows the row with one button.
        buttonPanel.visibility = if (isNeutralVisible && isNegativeVisible && isPositiveVisible) View.GONE else View.VISIBLE
        message.text = scmAlertController.message
        alertTitle.text = scmAlertController.title
        // The title is checked a second time on the TextView itself, on top of hiding
        // title_template above.
        if (isEmptyString(scmAlertController.title)) {
            makeGone(alertTitle);
        }
        // Labels are assigned only to visible buttons, so a hidden button keeps whatever text the
        // layout gives it.
        if (!isNeutralVisible) {
            btn_neutral.text = scmAlertController.neutralButtonTitle
        }

        if (!isNegativeVisible) {
            btn_negative.text = scmAlertController.negativeButtonTitle
        }

        if (!isPositiveVisible) {
            btn_positive.text = scmAlertController.positiveButtonTitle
        }

        alertBuilder.setView(layout)
        // When this is false, back presses and taps outside the dialog leave it open, and only the
        // buttons close it.
        alertBuilder.setCancelable(this.scmAlertController.cancelable)
        alertDialog = alertBuilder.create()
        // A transparent window background means only the inflated layout is drawn, with no default
        // dialog frame behind it.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Each button closes the dialog before running its callback and passes the tapped view
        // along. With a null listener, the tap just closes the dialog.
        btn_positive.setOnClickListener { v: View? ->
            alertDialog.dismiss()
            scmAlertController.positiveButtonClick?.onClick(v)
        }

        btn_negative.setOnClickListener { v: View? ->
            alertDialog.dismiss()
            scmAlertController.negativeButtonClick?.onClick(v)
        }

        btn_neutral.setOnClickListener { v: View? ->
            alertDialog.dismiss()
            scmAlertController.neutralButtonClick?.onClick(v)
        }
    }

    /**
     * Wraps the ArrayAdapter constructor. If it throws, the stack trace is printed and null is
     * returned, so callers must handle null. Nothing in this class uses the adapter.
     */
    fun getChoiceAdapter(
        context: Context,
        dailogItems: Array<CharSequence>,
        resource: Int
    ): ArrayAdapter<CharSequence>? {
        return try {
            ArrayAdapter<CharSequence>(
                context,
                resource, dailogItems
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Depends on apply() having created alertDialog. Calling it on each show reuses the same
     * dialog and views.
     */
    fun show() {
        alertDialog.show()
    }

    /**
     * Each builder owns a fresh controller. Every setter writes one value into it and returns the
     * builder so calls can be chained.
     */
    class SCMAlertDialogBuilder(activity: Activity) {

        var scmAlertController: SCMAlertController = SCMAlertController(activity)

        fun setCancelable(isCancelable: Boolean): SCMAlertDialogBuilder {
            scmAlertController.cancelable = isCancelable
            return this
        }

        fun setIsHTML(isHTML: Boolean): SCMAlertDialogBuilder {
            scmAlertController.isHTML = isHTML
            return this
        }

        fun setLinkMesageClickable(isLinkClickable: Boolean): SCMAlertDialogBuilder {
            scmAlertController.linkClickable = isLinkClickable
            return this
        }

        fun setTitle(title: String): SCMAlertDialogBuilder {
            scmAlertController.title = title
            return this
        }

        /**
         * Trimming means a message of only whitespace ends up empty, so apply() hides the content
         * panel.
         */
        fun setMesage(message: String): SCMAlertDialogBuilder {
            scmAlertController.message = message.trim()
            return this
        }

        fun setPositiveButton(
            buttonTitle: CharSequence?,
            buttonClick: View.OnClickListener?
        ): SCMAlertDialogBuilder {
            scmAlertController.setPositiveButton(buttonTitle, buttonClick)
            return this
        }

        fun setNegativeButton(
            buttonTitle: CharSequence?,
            buttonClick: View.OnClickListener?
        ): SCMAlertDialogBuilder {
            scmAlertController.setNegativeButton(buttonTitle, buttonClick)
            return this
        }

        fun setNeutralButton(
            buttonTitle: CharSequence?,
            buttonClick: View.OnClickListener?
        ): SCMAlertDialogBuilder {
            scmAlertController.setNeutralButton(buttonTitle, buttonClick)
            return this
        }

        /**
         * Each call makes a new dialog from the same controller, so changes made after an earlier
         * create() carry into later ones.
         */
        fun create(): SCMAlertDialog {
            val alertDialog = SCMAlertDialog()
            alertDialog.apply(scmAlertController)
            return alertDialog
        }
    }

    /**
     * Holds the values apply() reads. By default links are clickable, the dialog can't be
     * cancelled, and every button title is empty, so a button appears only once a title is set.
     */
    class SCMAlertController(matchActivity: Activity) {
        var activity: Activity = matchActivity
        var isHTML: Boolean = false
        var linkClickable: Boolean = true
        var title: String = ""
        var message: String = ""
        var positiveButtonTitle: CharSequence? = ""
        var positiveButtonClick: View.OnClickListener? = null
        var negativeButtonTitle: CharSequence? = ""
        var negativeButtonClick: View.OnClickListener? = null
        var neutralButtonTitle: CharSequence? = ""
        var neutralButtonClick: View.OnClickListener? = null
        var cancelable = false;
        fun asSingleChoice(contentView: List<String>, checkedItem: Int) {

        }

        fun setIsHTML(isHTML: Boolean) {
            this.isHTML = isHTML
        }

        fun setPositiveButton(buttonTitle: CharSequence?, buttonClick: View.OnClickListener?) {
            positiveButtonTitle = buttonTitle
            positiveButtonClick = buttonClick
        }

        fun setNegativeButton(buttonTitle: CharSequence?, buttonClick: View.OnClickListener?) {
            negativeButtonTitle = buttonTitle
            negativeButtonClick = buttonClick
        }

        fun setNeutralButton(buttonTitle: CharSequence?, buttonClick: View.OnClickListener?) {
            neutralButtonTitle = buttonTitle
            neutralButtonClick = buttonClick
        }
    }

    companion object {


        /**
         * Unlike showDialog, this defaults to cancelable and to no buttons at all. Null button
         * texts count as empty, so those buttons stay hidden.
         */
        private fun showSimpleDialog(
            message: String = "",
            activity: Activity,
            title: String = "", cancelable: Boolean = true,
            positiveText: CharSequence? = null, positiveListener: View.OnClickListener? = null,
            negativeText: CharSequence? = null, negativeListener: View.OnClickListener? = null,
            neutralText: CharSequence? = null, neutralListener: View.OnClickListener? = null,
            linkClickable: Boolean = true

        ) {
            val scmAlertDialog =
                SCMAlertDialogBuilder(activity).setTitle(title).setMesage(message)
                    .setLinkMesageClickable(linkClickable)
                    .setCancelable(cancelable)
                    .setPositiveButton(
                        positiveText,
                        positiveListener
                    )
                    .setNegativeButton(
                        negativeText,
                        negativeListener
                    )
                    .setNeutralButton(neutralText, neutralListener).create()
            scmAlertDialog.show()
        }

        /**
         * Each alias parameter defaults to the one before it, so the value nearest the end of a
         * chain wins. For example, passing only txtOk = "Yes" carries through positiveButtonText
         * and btnPositiveLabel into btnLeft. Passing both OkText and btnLeft makes btnLeft win. By
         * default the title is the common message label, the dialog can't be cancelled, and there
         * is one OK button.
         */
        fun showDialog(
            message: String? = "",
            activity: Activity? = null,
            title: String? = Utility.getLabelText(R.string.ML_Common_spn_Message),
            cancelable: Boolean = false,
            positiveText: CharSequence? = Utility.getLabelText(R.string.ML_Others_Span_OK),
            positiveListener: View.OnClickListener? = null,
            negativeText: CharSequence? = null,
            negativeListener: View.OnClickListener? = null,
            neutralText: CharSequence? = null, neutralListener: View.OnClickListener? = null,
            linkClickable: Boolean = true,
            // The names under which callers pass the same things: the screen, the title, whether a
            // tap outside closes the dialog, the positive (OK / left) button and the negative one.
            context: Activity? = activity, buttonMessage: String? = title, actionOnDismiss: Boolean = cancelable,
            OkText: CharSequence? = positiveText, txtOk: CharSequence? = OkText, positiveButtonText: CharSequence? = txtOk,
            btnPositiveLabel: CharSequence? = positiveButtonText, btnLeft: CharSequence? = btnPositiveLabel,
            OkListener: View.OnClickListener? = positiveListener, onPositiveClick: View.OnClickListener? = OkListener,
            onPositiveButtonClicked: View.OnClickListener? = onPositiveClick, positiveButtonListener: View.OnClickListener? = onPositiveButtonClicked,
            positiveClick: View.OnClickListener? = positiveButtonListener, positiveButtonClickListener: View.OnClickListener? = positiveClick,
            doOnOkClicked: View.OnClickListener? = positiveButtonClickListener, positiveClickListener: View.OnClickListener? = doOnOkClicked,
            onOkPressed: View.OnClickListener? = positiveClickListener, clickLeft: View.OnClickListener? = onOkPressed,
            positiveClicked: View.OnClickListener? = clickLeft, onLeftBtnClickWithPos: View.OnClickListener? = positiveClicked,
            onPositiveClickListener: View.OnClickListener? = onLeftBtnClickWithPos, okButtonClick: View.OnClickListener? = onPositiveClickListener,
            dialogBtnListener: View.OnClickListener? = okButtonClick, listener: View.OnClickListener? = dialogBtnListener,
            onClickListener: View.OnClickListener? = listener, onDismissed: View.OnClickListener? = onClickListener,
            cancelTxt: CharSequence? = negativeText, txtCancel: CharSequence? = cancelTxt, negativeButtonText: CharSequence? = txtCancel,
            btnNegativeLabel: CharSequence? = negativeButtonText, btnRight: CharSequence? = btnNegativeLabel,
            cancelListener: View.OnClickListener? = negativeListener
        ) {

            // Only the last name in each chain reaches the dialog: btnLeft, onDismissed, btnRight
            // and cancelListener. context!! throws NullPointerException when neither activity nor
            // context is given. A null message or title becomes empty, which hides that part.
            showSimpleDialog(
                message ?: "",
                context!!,
                buttonMessage ?: "",
                actionOnDismiss,
                btnLeft,
                onDismissed,
                btnRight,
                cancelListener,
                neutralText,
                neutralListener,
                linkClickable
            )
        }

        /**
         * Shows one positive button with the given text and listener and no other buttons.
         * cancelable defaults to true here, while showDialog defaults it to false.
         */
        fun showDialogWithCallback(
            message: String = "",
            activity: Activity,
            title: String = "", cancelable: Boolean = true,
            buttonText: CharSequence,
            listener: View.OnClickListener?
        ) {
            showSimpleDialog(
                message,
                activity,
                title,
                cancelable,
                buttonText,
                listener
            )
        }

        /**
         * The dialog can't be cancelled and has only the default OK button. Tapping it closes the
         * dialog and then opens the login screen. CLEAR_TASK together with NEW_TASK clears the
         * existing task so back can't return to the old screens, and the current activity is
         * finished as well.
         */
        fun showLogoutMessage(context: Activity) {
            showDialog(
                message = Utility.getLabelText(R.string.Login_SessionExpired),
                activity = context,
                cancelable = false,
                positiveListener = { view ->
                    val intent = LoginActivity.createIntent(context);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    context.finish()
                })
        }
    }
}

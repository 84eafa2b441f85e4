/*
 * Builds and shows Material Snackbars whose default content is replaced by an inflated custom
 * layout with a message and up to two buttons. Callers either chain setters on SCMSnackBarBuilder
 * and call create(), or use the companion showSnackBar and showLoginSnackBar helpers, which do
 * that for them. create() makes a bar and runs apply(), which reads the builder's values into the
 * views. show() or showOnTop() then displays it. Colors are stored as resolved ARGB ints, and 0
 * means "leave the layout's default".
 */
package com.pelnelio.scm.application.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IntDef
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R

/**
 * The private constructor means instances only come from SCMSnackBarBuilder.create(), which always
 * runs apply() before returning.
 */
class SCMSnackBar private constructor() {
    /**
     * Stays null until apply() runs; show() and showOnTop() do nothing while it is null.
     */
    private var snackBar: Snackbar? = null

    class SCMSnackBarBuilder constructor(
        private var parent: View,
        private var duration: Int = Snackbar.LENGTH_LONG
    ) {
        private var position = BOTTOM
        /**
         * Each color field holds a resolved ARGB int. apply() skips 0, so a fully transparent
         * color (0x00000000) is treated the same as never set.
         */
        private var positiveButtonColor: Int = 0
        private var negativeButtonColor: Int = 0
        private var messageColor: Int = 0
        private var backgroundColor: Int = 0
        var isNegativeButton: Boolean = false
            private set
        var negativeButtonText: String? = null
            private set
        var negativeButtonListener: View.OnClickListener? = null
            private set
        var isPositiveButton: Boolean = false
            private set
        var positiveButtonText: String? = null
            private set
        var positiveButtonListener: View.OnClickListener? = null
            private set
        private var message = ""

        fun setMessage(message: String): SCMSnackBarBuilder = apply {
            this.message = message
        }

        /**
         * Text and colors are copied into the views here. The click handlers read
         * positiveButtonListener and negativeButtonListener from the builder when clicked, so
         * setting a button again after create() changes only the listener, not the label.
         */
        fun create(): SCMSnackBar {
            val bar = SCMSnackBar()
            bar.apply(this)
            return bar
        }

        /**
         * Returns Unit, so it cannot be chained. Colors already set from resources stay resolved
         * against the earlier parent's context.
         */
        fun setParent(parent: View) {
            this.parent = parent
        }

        fun setDuration(@Duration duration: Int) {
            this.duration = duration
        }

        /**
         * A null listener still gives a working button: apply()'s click handler dismisses the bar
         * either way.
         */
        fun setPositiveButton(
            text: String,
            listener: View.OnClickListener?
        ): SCMSnackBarBuilder =
            apply {
                isPositiveButton = true
                positiveButtonText = text
                positiveButtonListener = listener
            }

        fun setNegativeButton(
            text: String,
            listener: View.OnClickListener?
        ): SCMSnackBarBuilder =
            apply {
                isNegativeButton = true
                negativeButtonText = text
                negativeButtonListener = listener
            }

        /**
         * The resource is resolved now, against the parent's context, not when the bar is created.
         */
        fun setBackground(@ColorRes color: Int): SCMSnackBarBuilder = apply {
            backgroundColor = ContextCompat.getColor(parent.context, color)
        }

        /**
         * On an unparsable string the color becomes -1. That is non-zero, so apply() still uses
         * it, as the ARGB value 0xFFFFFFFF.
         */
        fun setBackground(color: String): SCMSnackBarBuilder = apply {
            try {
                backgroundColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                backgroundColor = -1
            }
        }

        fun setMessageColor(@ColorRes color: Int): SCMSnackBarBuilder = apply {
            messageColor = ContextCompat.getColor(parent.context, color)
        }

        fun setMessageColor(color: String): SCMSnackBarBuilder = apply {
            try {
                messageColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                messageColor = -1
            }
        }

        /**
         * apply() gives this color to both buttons; a non-zero negative button color then
         * overrides it on the negative one.
         */
        fun setActionButtonColor(@ColorRes color: Int): SCMSnackBarBuilder = apply {
            this.positiveButtonColor = ContextCompat.getColor(parent.context, color)
        }

        fun setActionButtonColor(color: String): SCMSnackBarBuilder = apply {
            try {
                this.positiveButtonColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                positiveButtonColor = -1
            }
        }

        fun setNegativeButtonColor(@ColorRes color: Int): SCMSnackBarBuilder = apply {
            this.negativeButtonColor = ContextCompat.getColor(parent.context, color)
        }

        fun setNegativeButtonColor(color: String): SCMSnackBarBuilder =
            apply {
                try {
                    this.negativeButtonColor = Color.parseColor(color)
                } catch (e: IllegalArgumentException) {
                    negativeButtonColor = -1
                }
            }

        @Position
        fun getPosition(): Int {
            return position
        }

        /**
         * Any value other than TOP or BOTTOM is ignored and the previous position is kept.
         */
        fun setPosition(@Position position: Int): SCMSnackBarBuilder = apply {
            if (position == TOP || position == BOTTOM) {
                this.position = position
            }
        }

        fun getDuration(): Int {
            return duration
        }

        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        fun getMessageColor(): Int {
            return messageColor
        }

        fun getPositiveButtonColor(): Int {
            return positiveButtonColor
        }

        fun getNegativeButtonColor(): Int {
            return negativeButtonColor
        }

        fun getParent(): View {
            return parent
        }

        fun getMessage(): String {
            return message
        }
    }

    @IntDef(LENGTH_LONG, LENGTH_SHORT, LENGTH_INDEFINITE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Duration

    @IntDef(TOP, BOTTOM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Position

    /* UI Methods*/

    private fun apply(builder: SCMSnackBarBuilder) {
        // The message is passed to make() as well, but the Snackbar's own text view is hidden just
        // below and the custom layout shows the message instead.
        snackBar = Snackbar.make(builder.getParent(), builder.getMessage(), builder.getDuration())
        val snackView: Snackbar.SnackbarLayout = snackBar!!.view as Snackbar.SnackbarLayout
        val textView: TextView =
            snackView.findViewById(R.id.snackbar_text) as TextView
        // post() defers the hiding until the text view's message queue runs, rather than doing it
        // immediately.
        textView.post { textView.visibility = View.GONE }
        val view =
            LayoutInflater.from(builder.getParent().context)
                .inflate(R.layout.snack_bar_layout, null)
        val tvMessage: TextView? = view.findViewById(R.id.txtMessage)
        tvMessage?.text = builder.getMessage()
        val btnPositiveButton: Button? = view.findViewById(R.id.btnPositiveButton)
        if (builder.isPositiveButton) {
            btnPositiveButton?.visibility = View.VISIBLE
            btnPositiveButton?.text = builder.positiveButtonText
            // Dismisses first, then forwards the click to whatever listener the builder holds at
            // that moment.
            btnPositiveButton?.setOnClickListener {
                snackBar?.dismiss()
                builder.positiveButtonListener?.onClick(it)
            }
        } else {
            btnPositiveButton?.visibility = View.GONE
        }

        val btnNegativeButton: Button? = view.findViewById(R.id.btnNegativeButton)

        if (builder.isNegativeButton) {
            btnNegativeButton?.visibility = View.VISIBLE
            btnNegativeButton?.text = builder.negativeButtonText
            btnNegativeButton?.setOnClickListener {
                snackBar?.dismiss()
                builder.negativeButtonListener?.onClick(it)
            }
        } else {
            btnNegativeButton?.visibility = View.GONE
        }

        // The background color only takes effect when the inflated root is a CardView; otherwise
        // it is silently dropped.
        if (builder.getBackgroundColor() != 0) {
            if (view is CardView) {
                view.setCardBackgroundColor(builder.getBackgroundColor())
            }
        }
        if (builder.getMessageColor() != 0) {
            tvMessage?.setTextColor(builder.getMessageColor())
        }
        // Order matters here. With only an action color of red, both buttons turn red. Adding a
        // negative color of blue leaves the positive button red and makes the negative one blue.
        if (builder.getPositiveButtonColor() != 0) {
            btnPositiveButton?.setTextColor(builder.getPositiveButtonColor())
            btnNegativeButton?.setTextColor(builder.getPositiveButtonColor())
        }
        if (builder.getNegativeButtonColor() != 0) {
            btnNegativeButton?.setTextColor(builder.getNegativeButtonColor())
        }
        // Padding and background are cleared and the default children are removed, so only the
        // custom layout added at index 0 is shown.
        snackView.setPadding(0, 0, 0, 0)
        snackView.setBackground(ColorDrawable(Color.TRANSPARENT))
        snackView.removeAllViews()
        snackView.addView(view, 0)
    }

    /* Actions */

    fun show() {
        snackBar?.show()
    }

    /**
     * Casts the Snackbar view's layout params to FrameLayout.LayoutParams and sets TOP gravity
     * before showing. Does nothing when no bar was built.
     */
    fun showOnTop() {
        if (snackBar != null) {
            val params: FrameLayout.LayoutParams =
                snackBar!!.view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            snackBar!!.view.layoutParams = params
            snackBar!!.show()
        }
    }

    companion object {
        const val LENGTH_LONG = Snackbar.LENGTH_LONG

        const val LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE

        const val LENGTH_SHORT = Snackbar.LENGTH_SHORT

        /**
         * TOP and BOTTOM are this class's own codes, not Gravity constants.
         */
        const val TOP = 1

        const val BOTTOM = 2

        /**
         * Uses the activity's android.R.id.content view as the Snackbar parent.
         */
        fun showSnackBar(
            activity: Activity,
            message: String,
            @Duration duration: Int = LENGTH_LONG,
            positiveButtonText: String? = null,
            positiveButtonListener: View.OnClickListener? = null,
            negativeButtonText: String? = null,
            negativeButtonListener: View.OnClickListener? = null,
            @Position position: Int = BOTTOM
        ) {
            val root = activity.findViewById<View>(android.R.id.content)
            showSnackBar(
                root,
                message,
                duration,
                positiveButtonText,
                positiveButtonListener,
                negativeButtonText,
                negativeButtonListener,
                position
            )
        }

        fun showSnackBar(
            view: View,
            message: String,
            @Duration duration: Int = LENGTH_LONG,
            positiveButtonText: String? = null,
            positiveButtonListener: View.OnClickListener? = null,
            negativeButtonText: String? = null,
            negativeButtonListener: View.OnClickListener? = null,
            @Position position: Int = BOTTOM
        ) {
            val builder =
                SCMSnackBarBuilder(
                    view,
                    duration
                ).setMessage(message)
            // A button is only added when its text is non-null; a listener passed without text is
            // dropped.
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, positiveButtonListener)
            }

            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, negativeButtonListener)
            }
            val snackBar = builder.create()
            // Any position other than TOP, including invalid values, shows at the bottom.
            if (position == TOP) {
                snackBar.showOnTop()
            } else {
                snackBar.show()
            }
        }

        fun showLoginSnackBar(
            activity: Activity,
            message: String,
            @Duration duration: Int = LENGTH_LONG,
            positiveButtonText: String? = null,
            positiveButtonListener: View.OnClickListener? = null,
            negativeButtonText: String? = null,
            negativeButtonListener: View.OnClickListener? = null,
            @Position position: Int = BOTTOM
        ) {
            val root = activity.findViewById<View>(android.R.id.content)
            showLoginSnackBar(
                root,
                message,
                duration,
                positiveButtonText,
                positiveButtonListener,
                negativeButtonText,
                negativeButtonListener,
                position
            )
        }

        /**
         * Same flow as showSnackBar, but with fixed colors: a white background, and
         * textColorBlack1 for the message and, through the action color, both buttons.
         */
        fun showLoginSnackBar(
            view: View,
            message: String,
            @Duration duration: Int = LENGTH_LONG,
            positiveButtonText: String? = null,
            positiveButtonListener: View.OnClickListener? = null,
            negativeButtonText: String? = null,
            negativeButtonListener: View.OnClickListener? = null,
            @Position position: Int = BOTTOM
        ) {
            val builder =
                SCMSnackBarBuilder(
                    view,
                    duration
                ).setMessage(message)
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, positiveButtonListener)
            }

            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, negativeButtonListener)
            }
            builder.setBackground(R.color.white)
            builder.setMessageColor(R.color.textColorBlack1)
            builder.setActionButtonColor(R.color.textColorBlack1)
            val snackBar = builder.create()
            if (position == TOP) {
                snackBar.showOnTop()
            } else {
                snackBar.show()
            }
        }
    }
}

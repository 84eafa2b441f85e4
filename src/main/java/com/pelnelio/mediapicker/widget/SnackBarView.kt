/*
 * A bottom bar with a message and one action button that slides in and out through ViewCompat
 * property animations. show() sets the message from a string resource, labels the button with the
 * OK string and animates up to full opacity over 200 ms. Tapping the button first runs hide() and
 * calls the caller's listener only when that animation has ended. The views are bound in init, so
 * show() can run only when initViews got past its edit-mode check.
 */
package com.pelnelio.mediapicker.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.pelnelio.mediapicker.R

class SnackBarView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private lateinit var messageText: TextView
    private lateinit var actionButton: Button

    /**
     * Flips as soon as show or hide is called, not when the animation finishes, and only this
     * class can change it.
     */
    var isShowing: Boolean = false
        private set

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        inflate(context, R.layout.snackbar_layout, this)
        // In edit mode the method returns right after inflating, so messageText and actionButton
        // stay uninitialised and show() would throw UninitializedPropertyAccessException.
        if (isInEditMode) {
            return
        }

        setBackgroundColor(Color.parseColor("#323232"))
        // Starts shifted down by its own height and fully transparent, which is the state show()
        // animates away from.
        translationY = height.toFloat()
        alpha = 0f
        isShowing = false

        // Gives 24dp horizontal and 14dp vertical padding, for example 48 px and 28 px at density
        // 2.0.
        val p = dpToPx(context, 24f)
        val p2 = dpToPx(context, 14f)
        setPadding(p, p2, p, p2)

        messageText = findViewById(R.id.text_snackbar_message)
        actionButton = findViewById(R.id.button_snackbar_action)
    }

    private fun configureAction(text: String, onClickListener: View.OnClickListener) {
        actionButton.text = text
        // Inside the lambda, this is the SnackBarView and it is the clicked button, so the
        // caller's listener later receives the button as its view.
        actionButton.setOnClickListener { onActionClicked(this, onClickListener, it) }
    }

    // Hides the bar first and forwards the click once the animation has ended
    private fun onActionClicked(snackBar: SnackBarView, listener: View.OnClickListener, view: View) {
        snackBar.hide { dispatchClick(listener, view) }
    }

    private fun dispatchClick(listener: View.OnClickListener, view: View) {
        listener.onClick(view)
    }

    /**
     * Animates down by the bar's height and to alpha 0.5 over 200 ms. A non-null runnable is
     * attached with withEndAction so it runs after the animation; null just hides.
     */
    fun hide(runnable: Runnable?) {
        ViewCompat.animate(this).translationY(height.toFloat()).setDuration(200L).alpha(0.5f).also { animator ->
            runnable?.let { animator.withEndAction(it) }
        }
        isShowing = false
    }

    fun show(resId: Int, onClickListener: View.OnClickListener) {
        setText(resId)
        configureAction(context.getString(R.string.imagepicker_action_ok), onClickListener)
        ViewCompat.animate(this).translationY(0f).setDuration(200L).setInterpolator(interpolator).alpha(1f)
        isShowing = true
    }

    companion object {
        private val interpolator: Interpolator = FastOutSlowInInterpolator()

        /**
         * toInt truncates rather than rounds, so 14dp at density 1.33 gives 18.62, which becomes
         * 18 px.
         */
        private fun dpToPx(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
            ).toInt()
        }
    }

    private fun setText(resId: Int) {
        messageText.setText(resId)
    }
}

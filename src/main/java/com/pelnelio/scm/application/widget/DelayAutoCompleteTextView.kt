/*
 * Auto-complete field that delays filtering: each text change cancels any pending filter request
 * and schedules a new one after a delay, so only the text present after a quiet period is
 * filtered. An optional progress bar is shown when a request is queued and hidden when the base
 * class reports that filtering has finished.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.pelnelio.scm.application.utils.SCMUIUtils

class DelayAutoCompleteTextView : AppCompatAutoCompleteTextView {

    private val MESSAGE_TEXT_CHANGED = 100
    private val DEFAULT_AUTOCOMPLETE_DELAY = 750

    private var mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY
    private var mLoadingIndicator: ProgressBar? = null

    /**
     * Bound to the thread that builds the view, so delayed messages return on that thread; it
     * calls the base performFiltering and skips the override below.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super@DelayAutoCompleteTextView.performFiltering(msg.obj as CharSequence, msg.arg1)
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The cursor takes the current text colour.
        SCMUIUtils.setCursorColor(this, currentTextColor)
    }

    fun setLoadingIndicator(progressBar: ProgressBar) {
        mLoadingIndicator = progressBar
    }

    /**
     * The value is in milliseconds and applies from the next scheduled request.
     */
    fun setAutoCompleteDelay(mAutoCompleteDelay: Int) {
        this.mAutoCompleteDelay = mAutoCompleteDelay
    }

    override fun performFiltering(text: CharSequence, keyCode: Int) {
        mLoadingIndicator?.visibility = View.VISIBLE
        // Example: typing "a", "ab" and "abc" 200 ms apart with the 750 ms default gives one
        // filter for "abc", 750 ms after the last key.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED)
        mHandler.sendMessageDelayed(
            mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text),
            mAutoCompleteDelay.toLong()
        )
    }

    override fun onFilterComplete(i: Int) {
        mLoadingIndicator?.visibility = View.GONE
        super.onFilterComplete(i)
    }
}

package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import com.pelnelio.scm.R

/**
 * An ExSCMBaseEditText that only shows its value; screens open a chooser when it is clicked.
 */
class ExSCMTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ExSCMBaseEditText(context, attrs, defStyleAttr, R.layout.ex_scm_text_view) {

    init {
        convertToTextView()
    }
}

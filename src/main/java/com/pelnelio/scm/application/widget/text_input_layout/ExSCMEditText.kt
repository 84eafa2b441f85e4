package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import com.pelnelio.scm.R

/**
 * An ExSCMBaseEditText the user types into.
 */
class ExSCMEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ExSCMBaseEditText(context, attrs, defStyleAttr, R.layout.ex_scm_edit_text)

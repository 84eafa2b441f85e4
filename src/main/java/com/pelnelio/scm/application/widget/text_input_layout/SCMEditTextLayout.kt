/*
 * A concrete SCMBaseInputTextLayout whose inputView inflates cell_input_edit_text, using this
 * layout as the parent for layout params without attaching it, and creates a fresh view on every
 * read.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import com.pelnelio.scm.R

class SCMEditTextLayout : SCMBaseInputTextLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyle: Int) : super(
        context, attrs, defStyle
    )

    override val inputView: View
        get() = LayoutInflater.from(context).inflate(R.layout.cell_input_edit_text, this, false)


}

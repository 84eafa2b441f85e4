/*
 * A concrete SCMBaseInputTextLayout whose inputView inflates cell_input_text_view with no parent.
 * A fresh, unattached view is created on each read, and the layout attributes of the XML root are
 * not applied.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.pelnelio.scm.R

class SCMTextViewLayout : SCMBaseInputTextLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override val inputView: View
        get() = LayoutInflater.from(context).inflate(R.layout.cell_input_text_view, null)
}

package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.checkAndSetRequiredFont

/**
 * A labelled input field: an SCMBaseInputTextLayout (`scm_til`) holding the edit text
 * (`edNormalEditText`), and an info icon beside it (`txtInfoIconExternal`). Screens wrap it in an
 * ItemContentView. The hint comes from the label key in `scmMLKey`; the styleable's index 0 is
 * android:textStyle and index 2 android:fontFamily, as checkAndSetRequiredFont reads them.
 */
abstract class ExSCMBaseEditText(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    @LayoutRes layoutRes: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    var mlKey: String? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        val values = context.obtainStyledAttributes(attrs, R.styleable.ExSCMBaseEditText)
        mlKey = values.getString(R.styleable.ExSCMBaseEditText_scmMLKey)
        if (!isInEditMode) {
            checkAndSetRequiredFont(values)
        }
        values.recycle()
        mlKey?.let { findViewById<SCMBaseInputTextLayout>(R.id.scm_til).setMLKey(it) }
    }

    /** The edit text of `scm_til`: ItemContentView offsets its id by the host's id, so it is not looked up by id. */
    fun getInputEditText(): SCMInputEditText = findViewById<SCMBaseInputTextLayout>(R.id.scm_til).editText as SCMInputEditText

    fun convertToEditText() {
        getInputEditText().convertToEditText()
    }

    fun convertToTextView() {
        getInputEditText().convertToTextView()
    }
}

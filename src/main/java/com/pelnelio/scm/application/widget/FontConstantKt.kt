/*
 * Extension helpers that pick a font resource from styled attributes and apply it to text widgets.
 * Most read a style integer at index 0 and take an explicit font resource from a widget-specific
 * index if one is present. Otherwise they use the default bold font for bold or bold-italic styles
 * and the default font for any other style. The chosen resource is applied only when it is one of
 * fontMap's values, so any other font resource leaves the typeface unchanged.
 */
@file:JvmName("FontConstantKt")

package com.pelnelio.scm.application.widget

import android.content.res.TypedArray
import android.graphics.Typeface
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMBaseEditText
import com.pelnelio.scm.application.widget.text_input_layout.SCMBaseInputTextLayout
import com.pelnelio.scm.application.widget.text_input_layout.SCMInputEditText
import com.sus.scm_iid.R

import androidx.core.content.res.ResourcesCompat

fun TextView.checkAndSetRequiredFont(values: TypedArray) {
    // Index 0 is treated as a Typeface style constant and passed on as the style. For BOLD with no
    // index 1, the font is opensans_semibold.
    val typeFace = values.getInt(0, 0)
    val font =
        if (values.hasValue(1)) values.getResourceId(
            1,
            FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
        ) else {
            if (typeFace == Typeface.BOLD || typeFace == Typeface.BOLD_ITALIC) {
                FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]!!
            } else {
                FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
            }
        }
    // A font resource from index 1 that is not in fontMap is skipped here.
    if (FontConstant.fontMap.containsValue(font)) {
        setTypeface(ResourcesCompat.getFont(context, font), typeFace)
    }
}

/**
 * The wrapper and the extension would share the JVM signature checkAndSetRequiredFont(TextView,
 * TypedArray), so the rename removes the clash and gives Java callers checkAndSetRequiredFontOf.
 */
@JvmName("checkAndSetRequiredFontOf")
fun checkAndSetRequiredFont(view: TextView, values: TypedArray) = view.checkAndSetRequiredFont(values)

fun TextView.checkAndSetRequiredFontButton(values: TypedArray) {
    val style = values.getInt(0, 0)
    // The font is OpenSans bold whatever the attributes hold, and only the style from index 0 is
    // used; the containsValue check passes because the value comes from the map.
    val font = FontConstant.fontMap[FontConstant.OPENSANS_BOLD]!!
    if (FontConstant.fontMap.containsValue(font)) {
        setTypeface(ResourcesCompat.getFont(context, font), style)
    }
}

fun SCMBaseInputTextLayout.checkAndSetRequiredFont(values: TypedArray) {
    val typeFace = values.getInt(0, 0)
    // Reads the font from index 3. The style only chooses the fallback and is not passed to
    // setTypeface.
    val font =
        if (values.hasValue(3)) values.getResourceId(
            3,
            FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
        ) else {
            if (typeFace == Typeface.BOLD || typeFace == Typeface.BOLD_ITALIC) {
                FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]!!
            } else {
                FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
            }
        }
    if (FontConstant.fontMap.containsValue(font)) {
        setTypeface(ResourcesCompat.getFont(context, font))
    }
}

fun ExSCMBaseEditText.checkAndSetRequiredFont(values: TypedArray) {
    val typeFace = values.getInt(0, 0)
    // Reads the font from index 2 and applies it to two children looked up by id, the inner edit
    // text and the text input layout, whose ids come from two different R classes.
    val font =
        if (values.hasValue(2)) values.getResourceId(
            2,
            FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
        ) else {
            if (typeFace == Typeface.BOLD || typeFace == Typeface.BOLD_ITALIC) {
                FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]!!
            } else {
                FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
            }
        }
    if (FontConstant.fontMap.containsValue(font)) {
        findViewById<EditText>(R.id.edNormalEditText).setTypeface(ResourcesCompat.getFont(context, font))
        findViewById<TextInputLayout>(com.pelnelio.scm.R.id.scm_til).setTypeface(ResourcesCompat.getFont(context, font))
    }
}

fun SCMInputEditText.checkAndSetRequiredFont(values: TypedArray) {
    val typeFace = values.getInt(0, 0)
    // Same as the TextView version, but with the font at index 3 and the style passed on.
    val font =
        if (values.hasValue(3)) values.getResourceId(
            3,
            FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
        ) else {
            if (typeFace == Typeface.BOLD || typeFace == Typeface.BOLD_ITALIC) {
                FontConstant.fontMap[FontConstant.DEFAULT_BOLD_FONT]!!
            } else {
                FontConstant.fontMap[FontConstant.DEFAULT_FONT]!!
            }
        }
    if (FontConstant.fontMap.containsValue(font)) {
        setTypeface(ResourcesCompat.getFont(context, font), typeFace)
    }
}

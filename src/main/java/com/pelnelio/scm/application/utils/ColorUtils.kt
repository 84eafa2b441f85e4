/*
 * Turns theme attributes into ARGB colour ints for a given context, with one wrapper per UI
 * colour, plus a checked/selected ColorStateList builder and plain resource lookup through the
 * application context.
 */
package com.pelnelio.scm.application.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess

object ColorUtils {

    fun getColorFromAttribute(context: Context, attribute: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attribute, typedValue, true)
        // Only a colour literal, after references are resolved, counts; a state-list resource or
        // unset attribute gives -1, which as ARGB is 0xFFFFFFFF, opaque white, so a miss looks the
        // same as white.
        return if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            typedValue.data
        } else -1
    }

    fun createColorStateList(selectedColor: Int, defaultColor: Int): ColorStateList {
        // ColorStateList uses the first matching state set and the empty set matches any view, so
        // it must stay last; a checked or selected view gets selectedColor, any other gets
        // defaultColor.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        ) // Default state
        val colors = intArrayOf(selectedColor, selectedColor, defaultColor)
        return ColorStateList(states, colors)
    }

    fun getAlertBackgroundColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.uiAlertBackgroundColor)
    }

    fun getBackgroundColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.uiBackgroundColor)
    }

    fun getBackgroundColorGray(context: Context): Int {
        return getColorFromAttribute(context, R.attr.uiBackgroundGrey)
    }

    fun getColor(res_id:Int):Int {
        return ContextCompat.getColor(GlobalAccess.getGlobalAppContext(), res_id)
    }

    fun getDividerColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.lineDividerColor)
    }

    fun getNavBarColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.appBarColor)
    }
    fun getNormalTabColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.tabUnSelectedColor)
    }

    fun getPrimaryTextColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.scmTextColorPrimary)
    }

    fun getSecondaryTextColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.scmTextColorSecondary)
    }

    fun getSelectedTabColor(context: Context): Int {
        // Ignores context; Color.parseColor throws IllegalArgumentException when the stored theme
        // colour is not a parseable colour string.
        return Color.parseColor(SCMUIUtils.getThemeColor())
    }

    fun getTertiaryTextColor(context: Context): Int {
        return getColorFromAttribute(context, R.attr.scmTextColorTertiary)
    }
}

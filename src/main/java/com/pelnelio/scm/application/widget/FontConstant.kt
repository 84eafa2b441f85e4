/*
 * Maps integer font codes to bundled font resources and loads typefaces from them, falling back to
 * DEFAULT_FONT for any code absent from the map. DIODRUM_SEMIBOLD and DIODRUM_MEDIUM, the default
 * bold and default codes, resolve to OpenSans resources.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Typeface


import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess


import androidx.core.content.res.ResourcesCompat

object FontConstant {
    const val INTERSTATE = 5
    const val INTERSTATE_REGULAR = 0
    const val INTERSTATE_BOLD = 1
    const val INTERSTATE_LIGHT = 6
    const val INTERSTATE_EXTRA_LIGHT = 7
    const val DIODRUM_BOLD = 8
    const val DIODRUM_REGULAR = 9
    const val DIODRUM_SEMIBOLD = 10
    const val DIODRUM_MEDIUM = 12
    const val OPENSANS_BOLD = 20
    const val SCM_ICON_FONT = 2
    const val SMART_HOME_FONT = 3
    const val DEFAULT_FONT = DIODRUM_MEDIUM
    const val DEFAULT_BOLD_FONT = DIODRUM_SEMIBOLD

    /**
     * INTERSTATE and INTERSTATE_REGULAR point at the same resource. Every lookup here that uses !!
     * needs its key to stay in this map.
     */
    val fontMap = mapOf(Pair(INTERSTATE, R.font.interstate_regular),
        Pair(INTERSTATE_REGULAR, R.font.interstate_regular),
        Pair(INTERSTATE_BOLD, R.font.interstate_bold),
        Pair(INTERSTATE_LIGHT, R.font.interstate_light),
        Pair(INTERSTATE_EXTRA_LIGHT, R.font.interstate_extralight),
        Pair(DIODRUM_BOLD, R.font.diodrum_bold),
        Pair(DIODRUM_REGULAR, R.font.diodrum_regular),
        Pair(DIODRUM_SEMIBOLD, R.font.opensans_semibold),
        Pair(SCM_ICON_FONT, R.font.scmfonts_10),
        Pair(SMART_HOME_FONT, R.font.smarthome),
        Pair(DIODRUM_MEDIUM, R.font.opensans_regular),
        Pair(OPENSANS_BOLD, R.font.opensans_bold))

    fun getDefaultIconFontRes(): Int {
        return R.font.scmfonts_10
    }
    /**
     * Property form of getDefaultIconFontRes; the JVM name avoids a clash with that function's
     * signature.
     */
    val defaultIconFontRes @JvmName("defaultIconFontRes") get() = getDefaultIconFontRes()

    fun getDefaultTypeface(): Typeface? {
        // Loads with the application-wide context, so no caller context is needed; the result may
        // be null if the font cannot be loaded.
        return ResourcesCompat.getFont(
            GlobalAccess.globalAppContext,
            fontMap[DEFAULT_FONT]!!
        )
    }

    fun getDefaultBoldTypeface(): Typeface? {
        return ResourcesCompat.getFont(
            GlobalAccess.globalAppContext,
            fontMap[DEFAULT_BOLD_FONT]!!
        )
    }

    fun getFont(fontType: Int, context: Context): Typeface {
        return if (fontMap.containsKey(fontType)) {
            // Example: code 4 is not a key, so the else branch loads opensans_regular through
            // DEFAULT_FONT; a null font throws at !!.
            ResourcesCompat.getFont(context, fontMap[fontType]!!)!!
        } else {
            ResourcesCompat.getFont(context, fontMap[DEFAULT_FONT]!!)!!
        }
    }
}

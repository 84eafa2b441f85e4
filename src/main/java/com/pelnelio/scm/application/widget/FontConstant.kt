package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Typeface

import cb.k_2

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess

import db.a0_2

import x.b_2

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
    /**
     * Key 12 maps to the opensans_regular resource, not a diodrum one.
     */
    const val DEFAULT_FONT = DIODRUM_MEDIUM
    const val DEFAULT_BOLD_FONT = DIODRUM_SEMIBOLD

    /**
     * INTERSTATE and INTERSTATE_REGULAR share one resource. Every lookup below depends on
     * DEFAULT_FONT and DEFAULT_BOLD_FONT being present here.
     */
    val fontMap = a0_2.e(k_2(INTERSTATE, R.font.interstate_regular),
        k_2(INTERSTATE_REGULAR, R.font.interstate_regular),
        k_2(INTERSTATE_BOLD, R.font.interstate_bold),
        k_2(INTERSTATE_LIGHT, R.font.interstate_light),
        k_2(INTERSTATE_EXTRA_LIGHT, R.font.interstate_extralight),
        k_2(DIODRUM_BOLD, R.font.diodrum_bold),
        k_2(DIODRUM_REGULAR, R.font.diodrum_regular),
        k_2(DIODRUM_SEMIBOLD, R.font.opensans_semibold),
        k_2(SCM_ICON_FONT, R.font.scmfonts_10),
        k_2(SMART_HOME_FONT, R.font.smarthome),
        k_2(DIODRUM_MEDIUM, R.font.opensans_regular),
        k_2(OPENSANS_BOLD, R.font.opensans_bold))

    fun getDefaultIconFontRes(): Int {
        return R.font.scmfonts_10
    }

    fun getDefaultTypeface(): Typeface? {
        return b_2.b(
            GlobalAccess.globalAppContext,
            fontMap[DEFAULT_FONT]!!
        )
    }

    fun getDefaultBoldTypeface(): Typeface? {
        return b_2.b(
            GlobalAccess.globalAppContext,
            fontMap[DEFAULT_BOLD_FONT]!!
        )
    }

    /**
     * Unknown keys fall back to DEFAULT_FONT. The !! throws if no Typeface comes back for the
     * resource.
     */
    fun getFont(fontType: Int, context: Context): Typeface {
        return if (fontMap.containsKey(fontType)) {
            b_2.b(context, fontMap[fontType]!!)!!
        } else {
            b_2.b(context, fontMap[DEFAULT_FONT]!!)!!
        }
    }
}

/*
 * Maps a template id to a string resource used as an icon code, for example 310 gives
 * scm_move_out, while an id missing from the table, such as 999, falls back to scm_service_other.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.R
import java.util.ArrayList

object ServiceUtils {

    var holidayList = ArrayList<String>()

    fun getIconCodeByTemplateId(templateId: Int): Int {
        return iconsMap[templateId] ?: R.string.scm_service_other
    }

    private val iconsMap = mapOf(
        Pair(TemplateTypes.MOVE_IN, R.string.scm_move_in),
        Pair(310, R.string.scm_move_out),
        Pair(309, R.string.scm_service_transfer),
        Pair(307, R.string.scm_move_in),
        Pair(384, R.string.scm_move_out),
        Pair(385, R.string.scm_service_transfer))

    interface TemplateTypes {
        companion object {
            const val MOVE_IN = 262
        }
    }
}

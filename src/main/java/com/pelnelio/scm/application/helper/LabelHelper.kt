/*
 * Looks up label and error text for control ids in the current language from label rows in the app
 * database. Each lookup fills its SCMCache map the first time the map is empty, replacing
 * [UTILITYNAME] with the app name. Saving labels empties both maps.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.data.database.entities.LabelData
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.application.utils.isEmptyString
import java.util.Locale
import java.util.concurrent.Callable

object LabelHelper {

    //region Other
    private fun getAllErrorMessageByLanguageCode(languageCode: String): List<LabelData> {
        val callable = Callable<List<LabelData>> {
            val labelList = GlobalAccess.getInstance()!!.sCMDatabase.labelDAO.getAllLabelsByLanguageCode(languageCode)
            // Each row is stored under its controlId; a later row with the same controlId
            // overwrites an earlier one.
            for (i in labelList.indices) {
                SCMCache.errorTextCache[labelList[i].controlId] = labelList[i].errorMessage.replace("[UTILITYNAME]", GlobalAccess.getGlobalAppContext().resources.getString(R.string.app_name))
            }

            labelList
        }

        // If the query fails, the cache stays empty and the next lookup tries again.
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList(1))
    }


    private fun getAllLabelsByLanguageCode(languageCode: String): List<LabelData> {
        val callable = Callable<List<LabelData>> {
            val labelList = GlobalAccess.getInstance()!!.sCMDatabase.labelDAO.getAllLabelsByLanguageCode(languageCode)
            for (i in labelList.indices) {
                SCMCache.labelTextCache[labelList[i].controlId] = labelList[i].controlText.replace("[UTILITYNAME]", GlobalAccess.getGlobalAppContext().resources.getString(R.string.app_name))
            }

            labelList
        }

        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList(1))
    }

    //endregion

    //region Public

    fun getErrorText(resId: Int): String {
        return getErrorText(GlobalAccess.getGlobalAppContext().getString(resId))
    }

    fun getLabelText(resId: Int): String {
        return getLabelText(GlobalAccess.getGlobalAppContext().getString(resId))
    }

    fun insertOrUpdateMLs(labelData: ArrayList<LabelData>) {
        SCMCache.labelTextCache.clear()
        SCMCache.errorTextCache.clear()

        val callable = Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.labelDAO.insertOrUpdateLabels(labelData)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun getErrorText(controlID: String): String {
        val languageCode = SCMLanguageUtils.getLanguageCode()

        if (SCMCache.errorTextCache.isNullOrEmpty()) {
            getAllErrorMessageByLanguageCode(languageCode)
        }

        // A missing id, or text that isEmptyString rejects, yields an empty string.
        val errorText = SCMCache.errorTextCache[controlID].takeIf { it.isEmptyString().not() }

        return errorText.orEmpty()
    }

    fun getLabelText(controlID: String): String {
        val valueToCheck = controlID.lowercase(Locale.getDefault())
        // Ids that do not start with "ml" in any letter case are returned unchanged as literal
        // text, so "MLTitle" is looked up while "Title" comes back as is.
        if (!valueToCheck.startsWith("ml")) {
            return controlID
        }

        val languageCode = SCMLanguageUtils.getLanguageCode()

        // The cache is keyed only by controlId, so a language change shows up only after the cache
        // is cleared.
        if (SCMCache.labelTextCache.isNullOrEmpty()) {
            getAllLabelsByLanguageCode(languageCode)
        }

        // The also block always returns, giving the cached text or an empty string.
        SCMCache.labelTextCache[controlID].takeIf { it.isEmptyString().not() }.also {
            return it.orEmpty()
        }
    }

    //endregion
}

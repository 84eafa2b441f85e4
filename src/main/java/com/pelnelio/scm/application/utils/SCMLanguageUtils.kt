package com.pelnelio.scm.application.utils

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.module.notificationpreff.OnUpdateLangauge
import com.pelnelio.scm.module.notificationpreff.view.NotificationfPreffActivity
import com.pelnelio.scm.module.splash.network.SplashRepository
import java.util.ArrayList

/**
 * Language helpers. The chosen code is stored in preferences under "com.pelnelio.scm.language_code" and
 * defaults to "EN".
 */
object SCMLanguageUtils {

    var languageName = ""
    /**
     * Provide chosen language code for the current user
     */
    val languageCode @JvmName("languageCode") get() = getLanguageCode()

    fun getLanguageCode(): String {
        return PreferenceHelper.getPreference("com.pelnelio.scm.language_code", "EN")
    }

    /**
     * Provide selected language name by searching all provided languages
     */
    fun getSelectedLanguageName(): String {
        // The list is rebuilt on each call, so names come from the label text of the current
        // language.
        val languageDetails = getLanguageList()
        val languageCode = getLanguageCode()
        for (i in languageDetails.indices) {
            // The match ignores case, so a stored "en" still finds the "EN" entry.
            if (languageCode?.equals(languageDetails[i].languageCode, true) == true) {
                return languageDetails[i].languageName
            }
        }
        // An empty string is returned when the stored code matches no entry in the list.
        return ""
    }

    /**
     * Provide list of language details for the application
     */
    val languageList @JvmName("languageList") get() = getLanguageList()

    fun getLanguageList(): ArrayList<LanguageDetail> {
        val details = ArrayList<LanguageDetail>()
        details.add(LanguageDetail(Utility.getLabelText(R.string.ML_Settings_Lbl_LanguageEnglish), "EN"))
        details.add(LanguageDetail(Utility.getLabelText(R.string.ML_Spanish), "ES"))
        return details
    }



    /**
     * Provide display language name either by language label or vice versa
     *
     * @param languageCodeOrName Language code or language name
     * @param showlabel true to look up the name for a code, false to look up the code for a name
     */
    fun getLanguageCodeORName(languageCodeOrName: String, showlabel: Boolean): String {
        val languageDetails = getLanguageList()
        for (i in languageDetails.indices) {
            if (showlabel) {
                if (languageCodeOrName?.equals(languageDetails[i].languageCode, true) == true) {
                    return languageDetails[i].languageName
                }
            } else {
                if (languageCodeOrName?.equals(languageDetails[i].languageName, true) == true) {
                    return languageDetails[i].languageCode
                }
            }
        }
        // When nothing matches, in either direction, the value of languageName is returned. It
        // starts as an empty string.
        return languageName
    }

    /**
     * update the provided language to the shared preference
     *
     * @param languageCode New Language Code
     * @param onLabelsLoaded called once the new language's labels are stored (or failed to load)
     */
    fun updateLanguageCode(languageCode: String, onLabelsLoaded: () -> Unit = {}) {
        // This check is case-sensitive, unlike the lookups. When the code changes, both text
        // caches are cleared and the new language's labels are downloaded, as the splash
        // downloads only the labels of the language chosen at its start.
        if (getLanguageCode() != languageCode) {
            PreferenceHelper.setPreference("com.pelnelio.scm.language_code", languageCode)
            SCMCache.labelTextCache.clear()
            SCMCache.errorTextCache.clear()
            SplashRepository { _, _ -> onLabelsLoaded() }.loadMultilingual("GET_MULTILINGUAL_TAG")
        } else {
            onLabelsLoaded()
        }
    }

    fun showChangeLanguageDialog(activity: AppCompatActivity, chooseOnBackPress: ChooseOnBackPress? = null) {
        val languages = SharedUser.getSupportedLanguages()
        // With no supported languages, no dialog is shown.
        if (languages.isNullOrEmpty()) {
            return
        } else {
            val currentLanguageCode = getLanguageCode()
            val stringItems = Array<String?>(languages.size) { null }
            var chosenItem: OptionItem? = null
            val systemItems = ArrayList<OptionItem>()
            for (index in languages.indices) {
                stringItems[index] = languages[index].toString()
                val systemItem =
                    OptionItemImpl(languages[index].languageCode, languages[index].languageName)
                systemItems.add(systemItem)
                if (languages[index].languageCode.equals(currentLanguageCode, true)) {
                    chosenItem = systemItem
                }
            }
            ItemSelectionDialogFragment.Builder()
                .title(Utility.getLabelText(R.string.ML_Settings_Lbl_Languages))
                .singleChoice(systemItems, object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        // Navigation happens even when the current language is picked again,
                        // though no preference is written then.
                        updateLanguageCode(item.optionId) {
                            if (SharedUser.isLoggedIn()) {
                                NavigationUtils.navigateToDashboard(activity)
                            } else {
                                NavigationUtils.navigateToLogin(activity)
                            }
                        }
                    }
                },
                    chosenItem,chooseOnBackPress
                )
                .show(activity.getSupportFragmentManager())

        }
    }

    fun showNotificationPrefChangeLanguageDialog(activity: AppCompatActivity,chooseOnBackPress: ChooseOnBackPress?=null, languageCode:String,tvlanguage:TextView,onUpdateLangauge:OnUpdateLangauge) {
        val languages = getLanguageList()
        val currentLanguageCode = languageCode
        val stringItems = Array<String?>(languages.size) { null }
        var chosenItem: OptionItem? = null
        val systemItems = ArrayList<OptionItem>()
        for (index in languages.indices) {
            stringItems[index] = languages[index].toString()
            val systemItem =
                OptionItemImpl(languages[index].languageName, languages[index].languageName)
            systemItems.add(systemItem)
            // The current item is found by code. If no code matches, no item is preselected.
            if (languages[index].languageCode.equals(currentLanguageCode, true)) {
                chosenItem = systemItem
            }
        }
        ItemSelectionDialogFragment.Builder()
            .title(Utility.getLabelText(R.string.ML_Settings_Lbl_Languages))
            .singleChoice(systemItems, object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                   // The label and the callback are updated only when the host is
                   // NotificationfPreffActivity. Otherwise the selection does nothing.
                   if(activity is NotificationfPreffActivity){
                       tvlanguage.text = item.title
                       onUpdateLangauge.onUpdateLan()
                   }
                }
            },
                chosenItem,chooseOnBackPress
            )
            .show(activity.getSupportFragmentManager())
    }

    /**
     * Class related to language data like name and code
     */
    class LanguageDetail(var languageName: String, var languageCode: String) {

        override fun toString(): String {
            return languageName
        }
    }
}

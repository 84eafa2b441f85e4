/*
 * Holds one utility's settings, parsed from JSON: contact details, social and service links, map
 * coordinates, chart, budget and decimal options, feature flags and credentials. There are two
 * ways to fill it. Gson can match keys to fields through each @SerializedName, or mapWithJson can
 * copy values one key at a time out of an org.json JSONObject. Both start from a
 * default-constructed instance, so a key the input lacks leaves a fallback value. For Double
 * fields that fallback differs between the two ways: 0.0 after Gson, NaN after mapWithJson.
 * Neither way validates values or checks one field against another.
 */
package com.pelnelio.scm.application.data.database.entities

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Has only the implicit no-argument constructor, and every property is a mutable var with an
 * initializer. So Gson can construct it normally and keeps the initializer for any key the JSON
 * omits, and mapWithJson can overwrite each field after construction.
 */
class GetUtilityData {
    /**
     * The three IsExternal*RateLink flags are separate keys from the ExternalPowerRateLink,
     * ExternalWaterRateLink and ExternalGasRateLink strings further down. Nothing here ties a true
     * flag to a non-empty link, so code that uses one should check the other.
     */
    @SerializedName("IsExternalPowerRateLink")
    var isExternalPowerRateLink :Boolean=false

    @SerializedName("IsExternalWaterRateLink")
    var isExternalWaterRateLink :Boolean=false

    @SerializedName("IsExternalGasRateLink")
    var isExternalGasRateLink :Boolean=false

    /**
     * Kept as a raw integer code with no range check. An absent key leaves 0 both under Gson and
     * through optInt in mapWithJson.
     */
    @SerializedName("ChartOrientation")
    var chartOrientation :Int=0


    @SerializedName("MapId")
    var mapId:Int=0

    @SerializedName("UtilityId")
    var utilityId:Int=0

    @SerializedName("Logo")
    var logo:String=""

    @SerializedName("CopyRight")
    var copyRight:String=""

    @SerializedName("CustomerServiceNumber")
    var customerServiceNumber:String=""

    @SerializedName("CustomerServiceEmail")
    var customerServiceEmail:String=""

    @SerializedName("BillingEnquiriesNumber")
    var billingEnquiriesNumber:String=""

    @SerializedName("BillingEnquiriesEmail")
    var billingEnquiriesEmail:String=""

    @SerializedName("Facebook")
    var facebook:String=""

    @SerializedName("Twitter")
    var twitter:String=""

    @SerializedName("Youtube")
    var youtube:String=""

    @SerializedName("LinkedIn")
    var linkedIn:String=""

    @SerializedName("IsExternalCrashLog")
    var isExternalCrashLog:Boolean=false

    @SerializedName("IsModernStyle")
    var isModernStyle:Boolean=false

    @SerializedName("EmailOption")
    var emailOption:Int=0

    @SerializedName("TwitterWidgetId")
    var twitterWidgetId:String=""

    /**
     * Gson leaves 0.0 here when "Latitude" is absent. Longitude, DefaultLatitude and
     * DefaultLongitude are separate keys and fields, each filled independently of the others.
     */
    @SerializedName("Latitude")
    var latitude:Double=0.0


    @SerializedName("RegistrationTermCond")
    var registrationTermCond:String=""

    @SerializedName("RegistrationPrivacyPol")
    var registrationPrivacyPol:String=""

    @SerializedName("DefaultLoginPage")
    var defaultLoginPage:String=""

    @SerializedName("MonthlyBudgetMaxLimit")
    var monthlyBudgetMaxLimit:Int=0

    @SerializedName("NetUsageInversion")
    var netUsageInversion:Boolean=false

    @SerializedName("CompareChartType")
    var compareChartType:String=""

    @SerializedName("ExternalPowerRateLink")
    var externalPowerRateLink:String=""

    @SerializedName("ExternalWaterRateLink")
    var externalWaterRateLink:String=""

    @SerializedName("ExternalGasRateLink")
    var externalGasRateLink:String=""

    @SerializedName("WaterAllocationUnit")
    var waterAllocationUnit:String=""

    /**
     * MonthlyBudgetMaxLimit and IMonthlyBudgetMaxLimit are distinct keys stored in distinct
     * fields, and neither is derived from the other.
     */
    @SerializedName("IMonthlyBudgetMaxLimit")
    var iMonthlyBudgetMaxLimit:Int=0

    @SerializedName("DefaultLongitude")
    var defaultLongitude:Double=0.0

    @SerializedName("DefaultLatitude")
    var defaultLatitude:Double=0.0

    @SerializedName("CalendarOrBilling")
    var calendarOrBilling:Int=0

    @SerializedName("CopyRightES")
    var copyRightES:String=""

    @SerializedName("UtilityName")
    var utilityName:String=""

    @SerializedName("TwillioSID")
    var twillioSID:String=""

    @SerializedName("TwillioToken")
    var twillioToken:String=""

    @SerializedName("FacebookClientID")
    var facebookClientID:String=""

    @SerializedName("FacebookClientSecret")
    var facebookClientSecret:String=""

    @SerializedName("TwitterConsumerKey")
    var twitterConsumerKey:String=""

    @SerializedName("TwitterConSumerSecret")
    var twitterConSumerSecret:String=""

    @SerializedName("FacebookPageName")
    var facebookPageName:String=""

    @SerializedName("TwitterScreenName")
    var twitterScreenName:String=""

    @SerializedName("InstagramUserId")
    var instagramUserId:String=""

    @SerializedName("InstagramToken")
    var instagramToken:String=""

    @SerializedName("InstagramURL")
    var instagramURL:String=""




    @SerializedName("TwillioPhoneNo")
    var twillioPhoneNo:String=""

    @SerializedName("TwillioAppSid")
    var twillioAppSid:String=""

    @SerializedName("Longitude")
    var longitude:Double=0.0

    @SerializedName("TemplateMasterID")
    var templateMasterID:Int=0

    @SerializedName("AMHTemplateTypeID")
    var aMHTemplateTypeID:Int=0

    @SerializedName("AMHTemplateTypeName")
    var aMHTemplateTypeName:String=""

    @SerializedName("AMBTemplateTypeID")
    var aMBTemplateTypeID:Int=0

    @SerializedName("AMBTemplateTypeName")
    var aMBTemplateTypeName:String=""

    @SerializedName("SolarDays")
    var solarDays:Int=0

    @SerializedName("YoutubeKey")
    var youtubeKey:String=""

    @SerializedName("Captcha")
    var captcha:String=""

    @SerializedName("UptoDecimalPlaces")
    var uptoDecimalPlaces:Int=0

    @SerializedName("ExternalPaymentLink")
    var externalPaymentLink:String=""

    @SerializedName("IsExternalPaymentLink")
    var isExternalPaymentLink:Boolean=false

    @SerializedName("ShowDecimal")
    var showDecimal:Boolean=false

    @SerializedName("UploadURL")
    var uploadURL:String=""

    @SerializedName("DownloadURL")
    var downloadURL:String=""

    @SerializedName("PdfBillUrl")
    var pdfBillUrl:String=""

    @SerializedName("FAQ")
    var fAQ:String=""
    /**
     * A read-only alias with no backing field, so Gson neither reads nor writes it. It always
     * returns the current fAQ. On the JVM it compiles to getFaq(), which is distinct from fAQ's
     * own getFAQ() and setFAQ().
     */
    val faq get() = fAQ

    @SerializedName("HelpUrl")
    var helpUrl:String=""

    @SerializedName("CompanyUrl")
    var companyUrl:String=""

    @SerializedName("TermsAndCondition")
    var termsAndCondition:String=""

    @SerializedName("PrivacyPolicy")
    var privacyPolicy:String=""

    @SerializedName("GreenButtonUrl")
    var greenButtonUrl:String=""

    /**
     * The JvmName annotation renames this property's generated getter to timeOffset(). That frees
     * the JVM signature getTimeOffset() for the explicit function below; without the annotation
     * the two would clash and the class would not compile.
     */
    @SerializedName("TimeOffset")
    @get:JvmName("timeOffset")
    var timeOffset:String=""
    /**
     * Returns the same string as the property. Java callers see it as an ordinary getter, while
     * Kotlin callers can use either the property or this function. The offset stays raw text and
     * is never parsed in this class.
     */
    fun getTimeOffset() = timeOffset

    /**
     * The two onboarding flags are independent booleans. A missing key leaves false, and nothing
     * stops both from being true at once.
     */
    @SerializedName("OnboardingPostLogin")
    var onboardingPostLogin: Boolean = false

    @SerializedName("OnboardingNone")
    var onboardingNone: Boolean = false

    companion object {
        /**
         * Builds a new instance by copying each key with the opt getter that matches the field's
         * type. Opt getters return a fallback instead of throwing on a missing or mismatched key,
         * so this method returns an object even for an empty JSONObject. Example: for
         * {"UtilityId":5}, utilityId becomes 5, every String field becomes "", other Int fields 0,
         * Boolean fields false and Double fields NaN.
         */
        fun mapWithJson(jsonObject: JSONObject): GetUtilityData {
            // Each assignment below writes a different field from a different key, so their order
            // has no effect on the result. Any field not reached keeps its initializer.
            val dbValue = GetUtilityData()

            dbValue.utilityId = jsonObject.optInt("UtilityId")

            dbValue.logo = jsonObject.optString("Logo")

            dbValue.copyRight = jsonObject.optString("Copyright")

            dbValue.customerServiceNumber = jsonObject.optString("CustomerServiceNumber")

            dbValue.customerServiceEmail = jsonObject.optString("CustomerServiceEmail")

            dbValue.billingEnquiriesNumber = jsonObject.optString("BillingEnquiriesNumber")

            dbValue.billingEnquiriesEmail = jsonObject.optString("BillingEnquiriesEmail")

            dbValue.facebook = jsonObject.optString("Facebook")

            dbValue.twitter = jsonObject.optString("Twitter")

            dbValue.youtube = jsonObject.optString("Youtube")

            dbValue.linkedIn = jsonObject.optString("LinkedIn")

            dbValue.mapId = jsonObject.optInt("MapId")

            dbValue.twitterWidgetId = jsonObject.optString("TwitterWidgetId")

            dbValue.registrationTermCond = jsonObject.optString("RegistrationTermCond")

            dbValue.registrationPrivacyPol = jsonObject.optString("RegistrationPrivacyPol")

            dbValue.defaultLoginPage = jsonObject.optString("DefaultLoginPage")

            dbValue.compareChartType = jsonObject.optString("CompareChartType")

            dbValue.chartOrientation = jsonObject.optInt("ChartOrientation")

            // optBoolean accepts a JSON boolean or the strings "true" and "false" in any letter
            // case. Anything else, including 1 or 0, yields false.
            dbValue.isExternalPowerRateLink = jsonObject.optBoolean("IsExternalPowerRateLink")

            dbValue.externalPowerRateLink = jsonObject.optString("ExternalPowerRateLink")

            dbValue.isExternalWaterRateLink = jsonObject.optBoolean("IsExternalWaterRateLink")

            dbValue.externalWaterRateLink = jsonObject.optString("ExternalWaterRateLink")

            dbValue.isExternalGasRateLink = jsonObject.optBoolean("IsExternalGasRateLink")

            dbValue.externalGasRateLink = jsonObject.optString("ExternalGasRateLink")

            dbValue.isExternalCrashLog = jsonObject.optBoolean("IsExternalCrashLog")

            dbValue.emailOption = jsonObject.optInt("EmailOption")

            dbValue.isModernStyle = jsonObject.optBoolean("IsModernStyle")

            // optInt truncates a fractional number toward zero. For example, a limit sent as
            // 150.75 is stored as 150, and a numeric string such as "200" is read as 200.
            dbValue.monthlyBudgetMaxLimit = jsonObject.optInt("MonthlyBudgetMaxLimit")

            dbValue.netUsageInversion = jsonObject.optBoolean("NetUsageInversion")

            dbValue.iMonthlyBudgetMaxLimit = jsonObject.optInt("IMonthlyBudgetMaxLimit")

            dbValue.showDecimal = jsonObject.optBoolean("ShowDecimal")

            dbValue.uptoDecimalPlaces = jsonObject.optInt("UptoDecimalPlaces")

            dbValue.waterAllocationUnit = jsonObject.optString("WaterAllocationUnit")

            dbValue.solarDays = jsonObject.optInt("SolarDays")

            dbValue.calendarOrBilling = jsonObject.optInt("CalendarOrBilling")

            dbValue.copyRightES = jsonObject.optString("CopyRightES")

            dbValue.utilityName = jsonObject.optString("UtilityName")

            dbValue.twillioSID = jsonObject.optString("TwillioSID")

            dbValue.twillioToken = jsonObject.optString("TwillioToken")

            dbValue.facebookClientID = jsonObject.optString("FacebookClientID")

            dbValue.facebookClientSecret = jsonObject.optString("FacebookClientSecret")

            dbValue.twitterConsumerKey = jsonObject.optString("TwitterConsumerKey")

            dbValue.twitterConSumerSecret = jsonObject.optString("TwitterConSumerSecret")

            dbValue.facebookPageName = jsonObject.optString("FacebookPageName")

            dbValue.twitterScreenName = jsonObject.optString("TwitterScreenName")

            dbValue.instagramUserId = jsonObject.optString("InstagramUserId")

            dbValue.instagramToken = jsonObject.optString("InstagramToken")

            dbValue.instagramURL = jsonObject.optString("InstagramURL")

            // optDouble falls back to NaN, not 0.0, when the key is missing or unreadable. So a
            // missing "DefaultLatitude" stores NaN here but 0.0 after Gson. Because NaN == 0.0 is
            // false, a zero check alone cannot detect an absent coordinate from this path.
            dbValue.defaultLatitude = jsonObject.optDouble("DefaultLatitude")

            dbValue.defaultLongitude = jsonObject.optDouble("DefaultLongitude")

            dbValue.twillioPhoneNo = jsonObject.optString("TwillioPhoneNo")

            dbValue.twillioAppSid = jsonObject.optString("TwillioAppSid")

            // Latitude and Longitude follow the same NaN fallback as the default coordinates
            // above.
            dbValue.latitude = jsonObject.optDouble("Latitude")

            dbValue.longitude = jsonObject.optDouble("Longitude")

            dbValue.templateMasterID = jsonObject.optInt("TemplateMasterID")

            dbValue.aMHTemplateTypeID = jsonObject.optInt("AMHTemplateTypeID")

            dbValue.aMHTemplateTypeName = jsonObject.optString("AMHTemplateTypeName")

            dbValue.aMBTemplateTypeID = jsonObject.optInt("AMBTemplateTypeID")

            dbValue.aMBTemplateTypeName = jsonObject.optString("AMBTemplateTypeName")

            dbValue.youtubeKey = jsonObject.optString("YoutubeKey")

            dbValue.captcha = jsonObject.optString("Captcha")

            dbValue.isExternalPaymentLink = jsonObject.optBoolean("IsExternalPaymentLink")

            dbValue.externalPaymentLink = jsonObject.optString("ExternalPaymentLink")

            dbValue.uploadURL = jsonObject.optString("UploadURL")

            dbValue.downloadURL = jsonObject.optString("DownloadURL")

            dbValue.pdfBillUrl = jsonObject.optString("PdfBillUrl")

            dbValue.fAQ = jsonObject.optString("FAQ")

            dbValue.helpUrl = jsonObject.optString("HelpUrl")

            dbValue.companyUrl = jsonObject.optString("CompanyUrl")

            dbValue.termsAndCondition = jsonObject.optString("TermsAndCondition")

            dbValue.privacyPolicy = jsonObject.optString("PrivacyPolicy")

            dbValue.greenButtonUrl = jsonObject.optString("GreenButtonUrl")

            // optString turns a non-string value into its text form, so -5 is stored as "-5" and
            // -5.5 as "-5.5". A missing key stores "".
            dbValue.timeOffset = jsonObject.optString("TimeOffset")

            dbValue.onboardingPostLogin = jsonObject.optBoolean("OnboardingPostLogin")

            dbValue.onboardingNone = jsonObject.optBoolean("OnboardingNone")

            // Returns the freshly built object. Nothing is cached or shared between calls, so each
            // call yields an independent instance that the caller may mutate freely.
            return dbValue
        }
    }




}

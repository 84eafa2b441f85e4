/*
 * Builds the module lists that the pre-login bar, dashboard, menu, messaging, billing, usage,
 * service and efficiency screens show, and maps each module id string to a display label and a
 * font-glyph icon. Every list method creates a new ArrayList of SCMModule on each call, so callers
 * may change the result without affecting later calls. The lists are filtered at call time by
 * HideShowHelper feature flags, Utility access rights, the customer type and a stored
 * "cash_only_user" preference. The same id strings feed getModuleLabel and getModuleIcon, and they
 * are matched case-sensitively. The only shared state is the read-only moduleIconMap.
 */
package com.pelnelio.scm.application.utils

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.HideShowHelper
import com.pelnelio.scm.application.widget.FontConstant
import com.pelnelio.scm.application.widget.FontIconDrawable

/**
 * Utility class for managing SCM modules, icons, labels, and sub-module lists
 * across pre-login, dashboard, menu, messaging, billing, and service features.
 */
object SCMModuleUtils {

    /**
     * Returns the same map instance as the property below. Kotlin callers can use either form, and
     * Java callers reach the map through this function.
     */
    fun getModuleIconMap() = moduleIconMap

    /**
     * Without the JvmName, the property getter would compile to getModuleIconMap() and clash with
     * the function above. Renaming it to moduleIconMap() removes the clash. Keys must match module
     * ids exactly, so "Pay_Bill" and "PAY_BILL_PRELOGIN" are separate entries that happen to share
     * the pay_bill glyph. Ids that have no entry, such as the MESSAGE_ and USAGE_ submodules, get
     * no icon from getModuleIcon.
     */
    @get:JvmName("moduleIconMap")
    val moduleIconMap: Map<String, Int> = mapOf(
        "HOME" to R.string.scm_home_two,
        "MENU" to R.string.scm_home_menu,
        "MY_ACCOUNT" to R.string.scm_my_account,
        "BILLING" to R.string.pay_bill,
        "USAGE" to R.string.scm_icon_usage_two,
        "CONNECT_ME" to R.string.scm_connect_me,
        "OUTAGE" to R.string.scm_outage,
        "NOTIFICATION" to R.string.scm_notification,
        "SERVICES" to R.string.scm_services,
        "COMPARE" to R.string.scm_compare_new,
        "SMART_HOME" to R.string.scm_smart_home,
        "ELECTRIC_VEHICLE" to R.string.scm_electric_vehicle,
        "EFFICIENCY" to R.string.scm_efficiency_icon,
        "FOOTPRINT" to R.string.scm_footprint,
        "PAY_BILL_PRELOGIN" to R.string.pay_bill,
        "MY_PROFILE" to R.string.scm_profile,
        "PAYMENT_METHODS" to R.string.scm_payment_info,
        "INBOX" to R.string.scm_mail,
        // A later entry for the same key replaces the earlier icon
        "SMART_HOME" to R.string.scm_home_icon,
        "NOTIFICATION_PREFF" to R.string.scm_setting,
        "GUEST_USER" to R.string.scm_guest_users,
        "CONTACT_SUPPORT" to R.string.scm_contact_support,
        "APP_SETTING" to R.string.scm_setting,
        "Pay_Bill" to R.string.pay_bill,
        "Direct_Debit" to R.string.scm_recurring_bill,
        "E_BILL" to R.string.scm_ebill,
        "FAQ" to R.string.scm_faq,
        "REGISTRATION" to R.string.scm_icon_register_account,
        "ACCOUNT_INFO" to R.string.scm_profile,
        "ABOUT_MY_HOME" to R.string.scm_profile,
        "ABOUT_MY_BUSINESS" to R.string.scm_profile,
        "BILLING_PAYMENT_LOCATION" to R.string.scm_location_pin,
        "DEMAND_RESPONSE_PRELOGIN" to R.string.scm_usage_down
    )

    /**
     * Returns a list of all modules visible during pre-login state
     * based on HideShowHelper feature visibility.
     */
    private fun getAllPreLoginModules(): ArrayList<SCMModule> {

        // The order of the add calls sets the display order. Efficiency is the only entry added
        // without a flag check, so with every flag off the result is just [EFFICIENCY].
        val tempList = ArrayList<SCMModule>().apply {
            with (HideShowHelper) {
                /**
                 *  Pay Bill
                 */
                if (isShowFeature("Billing.PayBill"))
                    // The pre-login pay entry uses the id "PAY_BILL_PRELOGIN", not "Pay_Bill".
                    // getModuleLabel therefore resolves it through ML_BILLING_BTN_PayBill with the
                    // fallback "Pay Bill".
                    add(SCMModule("PAY_BILL_PRELOGIN"))

                /**
                 *  Outage
                 */
                if (isShowFeature("Outages"))
                    // The "Outages" flag also gates OUTAGE in getAllVisibleModules, so hiding it
                    // removes outages both before and after login.
                    add(SCMModule("OUTAGE"))

                /**
                 *  Efficiency
                 */
                add(SCMModule("EFFICIENCY"))

                /**
                 *  Payment Locations
                 */
                if (isShowFeature("Billing.PaymentLocation"))
                    // BILLING_PAYMENT_LOCATION gets the location-pin icon, and its label is split
                    // onto several lines in getModuleLabel.
                    add(SCMModule("BILLING_PAYMENT_LOCATION"))

                /**
                 *  Service Turn On/Off
                 */
                if (isShowFeature("Services"))
                    add(SCMModule("SERVICES"))


            }
        }
        // The result is passed unchanged to callers of getLoginBottomModuleList.
        return tempList
    }

    /**
     * Returns a list of all visible modules based on dynamic visibility from HideShowHelper.
     */
    private fun getAllVisibleModules(): ArrayList<SCMModule> {
        // Every feature flag is checked on each call, so the result always reflects the current
        // HideShowHelper state. Each id appears at most once.
        val list = ArrayList<SCMModule>()

        with(HideShowHelper) {
            // Each flag key is a dotted feature path, and the id that is added is the constant the
            // other methods switch on. A hidden feature leaves no placeholder in the list.
            if (isShowFeature("MyAccount"))
                list.add(SCMModule("MY_ACCOUNT"))

            if (isShowFeature("Billing"))
                list.add(SCMModule("BILLING"))

            if (isShowFeature("Usage"))
                list.add(SCMModule("USAGE"))

            if (isShowFeature("ConnectMe"))
                list.add(SCMModule("CONNECT_ME"))

            if (isShowFeature("Outages"))
                list.add(SCMModule("OUTAGE"))

            if (isShowFeature("Notification"))
                list.add(SCMModule("NOTIFICATION"))

            if (isShowFeature("Services"))
                list.add(SCMModule("SERVICES"))

            if (isShowFeature("Compare"))
                list.add(SCMModule("COMPARE"))

            if (isShowFeature("SmartHome"))
                list.add(SCMModule("SMART_HOME"))

            if (isShowFeature("EV"))
                list.add(SCMModule("ELECTRIC_VEHICLE"))

            if (isShowFeature("Efficiency"))
                list.add(SCMModule("EFFICIENCY"))

            if (isShowFeature("FootPrint"))
                list.add(SCMModule("FOOTPRINT"))

            // This adds the post-login "Pay_Bill" id, whose label is the fixed text "Pay my bill"
            // and not a looked-up label.
            if (isShowFeature("Billing.PayBill"))
                list.add(SCMModule("Pay_Bill"))
        }

        // getDashboardModuleList is the only caller shown, and it keeps just BILLING, USAGE and
        // OUTAGE from this list.
        return list
    }

    /**
     * Returns the first module in the list with the given id, or null if none matches.
     */
    private fun getVisibleModuleById(moduleId: String, list: ArrayList<SCMModule>): SCMModule? {
        // The search is a linear scan by exact, case-sensitive id. It returns null when the id is
        // absent, and callers treat null as "not visible".
        return list.firstOrNull { moduleId == it.moduleId }
    }

    /**
     * Returns the font typeface used for icon font resources.
     */
    val iconFont @JvmName("iconFont") get() = getIconFont()

    /**
     * The property getter above calls this method, and its JVM name is changed to iconFont() so it
     * does not clash with this getIconFont(). A new font lookup runs on each call, and nothing is
     * cached here.
     */
    fun getIconFont(): Typeface {
        // If FontConstant.fontMap has no entry for SCM_ICON_FONT, the default icon font resource
        // is used, so a missing map entry does not fail by itself.
        val fontRes = FontConstant.fontMap[FontConstant.SCM_ICON_FONT] ?: FontConstant.defaultIconFontRes
        // The !! turns a null typeface from ResourcesCompat.getFont into a NullPointerException,
        // so callers always receive a non-null Typeface or an exception.
        return ResourcesCompat.getFont(
            GlobalAccess.getGlobalAppContext(),
            fontRes
        )!!
    }

    /**
     * Returns the list of efficiency-related modules.
     */
    fun getEfficiencyModuleList(): ArrayList<SCMModule> {
        // The list is fixed with no flag checks: Ways to save, then My Applications. Neither id is
        // in moduleIconMap, so getModuleIcon returns null for both.
        val list = ArrayList<SCMModule>().apply {
            add(SCMModule("WAYS_TO_SAVE"))
            add(SCMModule("EFFICIENCY_MY_APPLICATION"))
        }
        return list
    }

    /**
     * Returns an icon drawable associated with a given module ID using the font map.
     */
    fun getModuleIcon(moduleID: String): Drawable? {
        // The font is loaded before the key check, so even an unknown id costs one font lookup.
        val fontFile = getIconFont()
        var iconFontDrawable: Drawable? = null
        // Check & get module font icon
        if (moduleIconMap.containsKey(moduleID)) {
            // Only ids present in the map reach this point, so the ?: fallback to scm_home_icon
            // does not apply here. The glyph is the string resource text, drawn with the icon
            // typeface by FontIconDrawable.
            val context = GlobalAccess.getGlobalAppContext()
            val iconString = GlobalAccess.getGlobalAppContext().getString(
                moduleIconMap[moduleID] ?: R.string.scm_home_icon
            )
            iconFontDrawable = FontIconDrawable(
                context,
                iconString,
                fontFile
            )
        }
        // Returns null for any id missing from moduleIconMap, and callers must handle that. For
        // example, "MESSAGE_INBOX" yields null, while "INBOX" yields a drawable from the scm_mail
        // glyph.
        return iconFontDrawable
    }

    /**
     * Returns a label for the given module ID.
     */
    fun getModuleLabel(moduleID: String): String {
        // Most branches follow one pattern: fetch the label text for a resource id, then fall back
        // to a fixed English string when the result is null or blank according to
        // isNonEmptyString. An id with no branch keeps this empty string.
        var strLabel = ""
        // Matching is exact and case-sensitive, so "pay_bill" falls through to "" while "Pay_Bill"
        // returns "Pay my bill". Several ids share a label, for example NOTIFICATION and INBOX
        // both give the Notifications text.
        when (moduleID) {
            "HOME" -> {
                strLabel = Utility.getLabelText(R.string.ML_Home)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Home"
            }
            "MENU" -> {
                strLabel = Utility.getLabelText(R.string.ML_More)
                if (!strLabel.isNonEmptyString())
                    strLabel = "More"
            }
            "MY_ACCOUNT" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_MyAccount)
                if (!strLabel.isNonEmptyString())
                    strLabel = "My Account"
            }
            "BILLING" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_Billing)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Billing"
            }
            "BILLING_UTILITY_BILL" -> {
                strLabel = Utility.getLabelText(R.string.ML_BILLING_Navigation_BillDashboard)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Current Bill"
            }
            "BILLING_HISTORY" -> {
                strLabel = Utility.getLabelText(R.string.ML_BILLING_Navigation_BillingHistory)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "History"
                }
            }
            "BILLING_QUERIES" -> {
                strLabel = Utility.getLabelText(R.string.ML_BILLING_Navigation_ConnectMe)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Billing Queries"
                }
            }
            "BILLING_SET_BILL_ALERTS" -> {
                strLabel = Utility.getLabelText(R.string.ML_SetBillAlert)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Set Bill Alerts"
                }
            }
            "BILLING_RATE_ANALYSIS" -> {
                strLabel = Utility.getLabelText(R.string.ML_Billing_lbl_RateAnalysis)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Rate Analysis"
                }
            }
            "USAGE" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_Usage)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Usage"
            }
            "OUTAGE" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Outages)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Outages"
            }
            "CONNECT_ME" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_ConnectMe)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Connect Me"
                }
            }
            "NOTIFICATION" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_Notifications)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Notifications"
            }
            "SERVICES" -> {
                // The SERVICES label depends on login state. Logged-in users see the Services
                // label, while the pre-login bar, which also adds SERVICES, shows "Service Turn
                // On/Off" or its localized text.
                if (SharedUser.isLoggedIn()) {
                    strLabel = Utility.getLabelText(R.string.ML_Notification_Cell_Label_Service)
                    if (!strLabel.isNonEmptyString()) {
                        strLabel = "Services"
                    }
                }else {
                    strLabel = Utility.getLabelText(R.string.ServiceTurnOnOff)
                    if (!strLabel.isNonEmptyString()) {
                        strLabel = "Service Turn On/Off"
                    }
                }
            }
            "TRACK_SERVICE_REQUEST" -> {
                strLabel = Utility.getLabelText(R.string.ML_Track_Request)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Track Request"
                }
            }
            "COMPARE" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_CompareSpending)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Compare"
                }
            }
            "SMART_HOME" -> {
                strLabel = "Smart Home"
                if (Utility.getCustomerType() == 1) {
                    if (!strLabel.isNonEmptyString()) {
                        strLabel = "Smart Home"
                    }
                } else {
                    if (!strLabel.isNonEmptyString()) {
                        strLabel = "Smart Building"
                    }
                }
            }
            "ELECTRIC_VEHICLE" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_ElectricVehicle)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Electric Vehicle"
                }
            }
            "EV_CHARGING_STATION" -> {
                strLabel = Utility.getLabelText(R.string.ML_ChargingStations)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Charging Stations"
                }
            }
            "EFFICIENCY" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Efficiency)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Efficiency"
                }
            }
            "FOOTPRINT" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_GreenFootprint)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Footprint"
                }
            }
            "PAY_BILL_PRELOGIN" -> {
                strLabel = Utility.getLabelText(R.string.ML_BILLING_BTN_PayBill)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Pay Bill"
                }
            }
            "Pay_Bill" -> strLabel = "Pay my bill"
            "MY_PROFILE" -> {
                strLabel = Utility.getLabelText(R.string.my_profile)
                if (!strLabel.isNonEmptyString()) strLabel = "Profile"
            }
            "ACCOUNT_INFO" ->  {
                strLabel = "Account information"
            }
            "PAYMENT_METHODS" -> {
                strLabel = Utility.getLabelText(R.string.ML_MYACCOUNT_Lbl_PaymentMode)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Payment information"
            }
            "INBOX" -> {
                strLabel = Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_Notifications)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Notifications"
            }
            "NOTIFICATION_PREFF" -> {
                strLabel = Utility.getLabelText(R.string.ML_Settings)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Settings"
            }
            "CONTACT_SUPPORT" -> {
                strLabel = Utility.getLabelText(R.string.ML_ContactSupport)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Contact and Support"
            }
            "ABOUT_MY_HOME" -> {
                strLabel = Utility.getLabelText(R.string.ML_AboutMyHome)
                if (!strLabel.isNonEmptyString())
                    strLabel = "About My Home"
            }
            "FAQ" -> {
                strLabel = Utility.getLabelText(R.string.ML_SideMenu_FAQ)
                if (!strLabel.isNonEmptyString())
                    strLabel = "FAQs"
            }
            "MY_APPLICATIONS" -> {
                strLabel = Utility.getLabelText(R.string.ML_MY_APPLICATIONS)
                if (!strLabel.isNonEmptyString())
                    strLabel = "My Applications"
            }
            "GUEST_USER" -> {
                strLabel = Utility.getLabelText(R.string.ML_MYACCOUNT_InviteGuestUser)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Guest User"
                }
            }
            "DEMAND_RESPONSE_PRELOGIN" -> {
                strLabel = Utility.getLabelText(R.string.ML_DemandResponse)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Demand Response"
                }
            }
            "DEMAND_RESPONSE" -> {
                strLabel = Utility.getLabelText(R.string.ML_DemandResponse)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Demand Response"
                }
            }
            "BILLING_PAYMENT_PLAN"-> strLabel = "Payment Plan"
            "BILLING_BUDGET_MY_BILL" -> {
                strLabel = Utility.getLabelText(R.string.ML_Title_Budget_My_Bill)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Budget My Bill"
            }
            "ABOUT_MY_BUSINESS" -> {
                strLabel = Utility.getLabelText(R.string.ML_AboutMyBusiness)
                if (!strLabel.isNonEmptyString())
                    strLabel = "About My Business"
            }
            "Direct_Debit"-> strLabel = "Direct debit"
            "LEGAL"-> strLabel = "Legal"
            "BILLING_PAPERLESS" -> {
                strLabel = Utility.getLabelText(R.string.ML_PaperlessBilling)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Paperless Billing"
            }
            "E_BILL" -> {
                strLabel = Utility.getLabelText(R.string.ML_PreLogin_EBill)
                if (!strLabel.isNonEmptyString())
                    strLabel = "E-Bill"
            }

            "BILLING_PAYMENT_LOCATION" -> {
                strLabel = Utility.getLabelText(R.string.ML_PayLocation_PayLocation)
                // Spaces become line breaks so the label wraps under its icon. For example, a
                // fetched "Payment Locations" becomes "Payment\nLocations".
                strLabel = strLabel.replace(" ", "\n")
                if (!strLabel.isNonEmptyString())
                    strLabel = "Payment Locations"
                // The replace runs again so that the English fallback is also split, giving
                // "Payment\nLocations" when the lookup is blank.
                strLabel = strLabel.replace(" ", "\n")
            }
            "BILLING_AUTO_PAY" -> {
                strLabel = Utility.getLabelText(R.string.ML_Billing_RecurringBill_Title)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Auto Pay"
            }
            "APP_SETTING" -> {
                // APP_SETTING reads a plain app string resource through getResourceString and not
                // getLabelText, as SELECT_THERMOSTAT does further down.
                strLabel = Utility.getResourceString(R.string.app_settings)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "App Settings"
                }
            }
            "REGISTRATION" -> {
                strLabel = "Register"
            }
            "BILLING_TEXT_TO_PAY" -> {
                strLabel = Utility.getLabelText(R.string.ML_BILLING_TextToPay)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Text to Pay"
                }
            }
            "CONTACT_US"-> {
                strLabel = Utility.getLabelText(R.string.ML_ConnectMe_dropdn_txt_ContactUs)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Contact Us"
                }
            }
            "HELP_SUPPORT" -> {
                strLabel = Utility.getLabelText(R.string.ML_Help_Support)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Help & Support"
                }
            }
            "EFFICIENCY_RANK" -> {
                strLabel = Utility.getLabelText(R.string.ML_EFFICIENCY_RANK)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Efficiency Rank"
                }
            }
            "WAYS_TO_SAVE_DETAIL" -> {
                strLabel = Utility.getLabelText(R.string.ML_WAYS_TO_SAVE)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Ways to save"
                }
            }
            "WAYS_TO_SAVE" -> {
                strLabel = Utility.getLabelText(R.string.ML_WAYS_TO_SAVE)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Ways to save"
                }
            }
            "EFFICIENCY_MY_APPLICATION" -> {
                strLabel = Utility.getLabelText(R.string.ML_MY_APPLICATIONS)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "My Applications"
                }
            }
            "EDUCATION_TIPS" -> {
                strLabel = Utility.getLabelText(R.string.ML_EducationTips)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Education Tips"
                }
            }
            "SAVING_TIPS" -> {
                strLabel = Utility.getLabelText(R.string.ML_SavingTips)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Saving Tips & Goals"
                }
            }
            "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS" -> {
                strLabel = "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS"
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS"
                }
            }
            "EFFICIENCY_MY_APPLICATION_STATUS" -> {
                strLabel = "application Number"
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "application Number"
                }
            }
            "ENERGY_ASSISTANCE" -> {
                strLabel = Utility.getLabelText(R.string.ML_ENERGY_ASSISTANCE)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Energy Assistance"
                }
            }
            "ANNUAL_GOAL"-> {
                strLabel = Utility.getLabelText(R.string.ML_ANNUAL_GOAL)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Annual Goals"
                }
            }
            "MARKETPLACE" -> {
                strLabel = Utility.getLabelText(R.string.ML_MARKET_PLACE)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Market Place"
                }
            }
            "USAGE_SNAPSHOT" -> {
                strLabel = Utility.getLabelText(R.string.select_thermostat)
                if (!strLabel.isNonEmptyString()) strLabel = "Snapshot"
            }
            "USAGE_HISTORY" -> {
                strLabel = Utility.getLabelText(R.string.select_thermostat)
                if (!strLabel.isNonEmptyString()) strLabel = "Usage History"
            }
            "USAGE_COMPARE" -> {
                strLabel = Utility.getLabelText(R.string.select_thermostat)
                if (!strLabel.isNonEmptyString()) strLabel = "Compare"
            }
            "USAGE_ENERGY_USAGE_DATA" -> {
                strLabel = Utility.getLabelText(R.string.select_thermostat)
                if (!strLabel.isNonEmptyString()) strLabel = "Energy Usage Data"
            }
            "PREF_BILLING_PAYMENT"-> {
                strLabel = Utility.getLabelText(R.string.ML_BillingPayments)
                if (!strLabel.isNonEmptyString())
                    strLabel = "Billing & Payments"
            }
            "PREF_OUTAGE_NOTIFICATION" ->{
                strLabel = Utility.getLabelText(R.string.ML_OutageNotifications)
                if (!strLabel.isNonEmptyString()){
                    strLabel = "Outage Notifications"
                }
            }

            "PREF_SERVICES" ->{
                strLabel = Utility.getLabelText(R.string.ML_ServiceNotifications)
                if (!strLabel.isNonEmptyString()){
                    strLabel = "Services"
                }
            }
            "PREF_CONNECT_ME" ->{
                strLabel = Utility.getLabelText(R.string.ML_ConnectMeNotifications)
                if (!strLabel.isNonEmptyString()){
                    strLabel = "Connect Me"
                }
            }
            "PREF_PROGRAM_PRODUCT_INFO" ->{
                strLabel = Utility.getLabelText(R.string.ML_ProgramProductInfo)
                if (!strLabel.isNonEmptyString()){
                    strLabel = "Programs & Product Information"
                }
            }
            "PREF_QUIET_HOURS" ->{
                strLabel = Utility.getLabelText(R.string.ML_QuietHours)
                if (!strLabel.isNonEmptyString()){
                    strLabel = "Quiet Hours"
                }
            }
            "SELECT_THERMOSTAT" -> {
                strLabel = Utility.getResourceString(R.string.select_thermostat)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Select Thermostate"
                }
            }

            "NEW_SERVICE_REQUEST" -> {
                strLabel = Utility.getLabelText(R.string.ML_New_Request)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "New Request"
                }
            }
            "SAVED_SERVICE_REQUEST" -> {
                strLabel = Utility.getLabelText(R.string.ML_Saved_Forms)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Saved Forms"
                }
            }
            "TRACK_DETAILS" -> {
                strLabel = Utility.getLabelText(R.string.ML_Track_Detail)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Details"
                }
            }

            "MESSAGE_INBOX", "MESSAGE_ALL" -> {
                strLabel = Utility.getLabelText(R.string.ML_Notification_lbl_Inbox)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Inbox"
                }
            }
            "MESSAGE_NEW" -> {
                strLabel = Utility.getLabelText(R.string.ML_NewMessage)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "New Message"
                }
            }
            "MESSAGE_SENT" -> {
                strLabel = Utility.getLabelText(R.string.ML_Sent)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Sent"
                }
            }
            "MESSAGE_TRASH" -> {
                strLabel = Utility.getLabelText(R.string.Notification_Cell_Label_Trash)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Trash"
                }
            }
            "MESSAGE_STARRED" -> {
                strLabel = Utility.getLabelText(R.string.ML_Starred)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Starred"
                }
            }

            "MY_HOME_REPORT" -> {
                strLabel = Utility.getLabelText(R.string.ML_MY_HOME_REPORT)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "My Home Report"
                }
            }
            "REBATE_PROGRAMS" -> {
                strLabel = Utility.getLabelText(R.string.ML_Rebates_Program)
                if (!strLabel.isNonEmptyString()) {
                    strLabel = "Rebates & Programs"
                }
            }

        }
        // Callers get "" for unknown ids, never null.
        return strLabel
    }

    /**
     * Returns list of submodules within the service module.
     */
    fun getServiceSubModuleList(): ArrayList<SCMModule> {
        // The service submodules are fixed and ordered new, track, saved, with no feature checks.
        // The order sets how they appear.
        val list = ArrayList<SCMModule>().apply {
            add(SCMModule("NEW_SERVICE_REQUEST"))
            add(SCMModule("TRACK_SERVICE_REQUEST"))
            add(SCMModule("SAVED_SERVICE_REQUEST"))
        }

        return list
    }

    /**
     * Returns the dashboard module list: Billing, Usage and Outage, where visible.
     */
    fun getDashboardModuleList(): ArrayList<SCMModule> {
        // The full visibility list is built first, so every dashboard flag is checked even though
        // only three ids are kept.
        val visibleModules = getAllVisibleModules()
        val list = ArrayList<SCMModule>().apply {
            // The lookups run in a fixed order, so the dashboard always shows Billing, Usage,
            // Outage in that sequence whatever the source order. A hidden module is skipped. For
            // example, with Usage hidden the result is [BILLING, OUTAGE].
            getVisibleModuleById("BILLING", visibleModules)?.let { add(it) }
            getVisibleModuleById("USAGE", visibleModules)?.let { add(it) }
            getVisibleModuleById("OUTAGE", visibleModules)?.let { add(it) }
        }

        return list
    }

    /**
     * Returns the list of submodules inside the messaging module.
     */
    fun getMessagingSubModules(): ArrayList<SCMModule> {
        val list = ArrayList<SCMModule>().apply {
            // Inbox is always present and always first. The Sent, Starred and Trash tabs each
            // depend on their own flag, and Starred is gated by the "Notification.Saved" key.
            add(SCMModule("MESSAGE_INBOX"))
            if (HideShowHelper.isShowFeature("Notification.Sent"))
                add(SCMModule("MESSAGE_SENT"))
            if (HideShowHelper.isShowFeature("Notification.Saved"))
                add(SCMModule("MESSAGE_STARRED"))
            if (HideShowHelper.isShowFeature("Notification.Trash"))
                add(SCMModule("MESSAGE_TRASH"))
        }

        return list
    }

    /**
     * Returns the list of submodules inside the menu module.
     */
    fun getMenuModuleList(): ArrayList<SCMModule> {
        val list = ArrayList<SCMModule>().apply {
            // The menu combines Utility.hasAccess permission checks with HideShowHelper feature
            // flags. Profile and account info both depend on the single profile access right.
            if (Utility.hasAccess("MyAccount.Profile.Access")) {
                add(SCMModule("MY_PROFILE"))
                // The service accounts (NavigationUtils "ACCOUNT_INFO") open from the menu too.
                add(SCMModule("ACCOUNT_INFO"))
            }
            // About My Home needs three conditions together: the feature flag, the access right,
            // and a customer type of 1 or 8. Any other customer type leaves it out even when both
            // checks pass.
            if (HideShowHelper.isShowFeature("MyAccount.AboutMyHome")) {
                if (Utility.hasAccess("MyAccount.AboutMyHome.Access")) {
                    // The customer type is read only after the flag and access checks pass, so it
                    // is not queried for users without the feature.
                    val customerType = Utility.getCustomerType()
                    if(customerType == 1 || customerType == 8){
                        add(SCMModule("ABOUT_MY_HOME"))
                    }
                }
            }
            if (Utility.hasAccess("MyAccount.GuestUser.Access")) {
                add(SCMModule("GUEST_USER"))
            }
            // this is for cash user...
            val isSingleCashOnlyUser = PreferenceHelper.getPreference("cash_only_user","")
            // Payment methods are hidden only when the stored preference equals "M" in any letter
            // case. With the default "" or any other value, for example "S", the entry is added.
            if (!isSingleCashOnlyUser.equals("M",ignoreCase = true)){
                add(SCMModule("PAYMENT_METHODS"))
            }
            // The entries from Inbox onward are added without conditions, except Notification
            // preferences (access right) and Services (feature flag), so the menu is never empty.
            add(SCMModule("INBOX"))
            if (Utility.hasAccess("MyAccount.NotificationPrefrence.Access")) {
                add(SCMModule("NOTIFICATION_PREFF"))
            }
            // App settings (CommonActivity "APP_SETTING") open from the menu too.
            add(SCMModule("APP_SETTING"))
            add(SCMModule("EFFICIENCY"))

            // This check goes through Utility.isShowFeature and not HideShowHelper, unlike the
            // other feature checks in this object.
            if (Utility.isShowFeature("Services")){
                add(SCMModule("SERVICES"))
            }

            add(SCMModule("CONTACT_SUPPORT"))
            add(SCMModule("SMART_HOME"))

        }
        return list
    }

    /**
     * Returns the default login bottom module list.
     */
    fun getLoginBottomModuleList(): ArrayList<SCMModule> {
        // The pre-login list is returned as built. Each call re-evaluates the flags and returns a
        // new list.
        val tempList = getAllPreLoginModules()
        return  tempList
    }

    /**
     * Returns the usage submodules list.
     */
    fun getUsageSubModules(): ArrayList<SCMModule> {
        // Usage submodules are fixed to Snapshot, History and Compare, in that order, with no
        // feature checks.
        val list = ArrayList<SCMModule>().apply {
            add(SCMModule("USAGE_SNAPSHOT"))
            add(SCMModule("USAGE_HISTORY"))
            add(SCMModule("USAGE_COMPARE"))
        }
        return list
    }

    /**
     * Returns the billing submodules list.
     */
    fun getBillingSubModules(): ArrayList<SCMModule> {
        val list = ArrayList<SCMModule>().apply {
            // Each billing tab has its own flag, and the order is utility bill, auto pay, history.
            if (HideShowHelper.isShowFeature("Billing.UtilityBill"))
                add(SCMModule("BILLING_UTILITY_BILL"))
            if (HideShowHelper.isShowFeature("Billing.RecurringBill")){
                // this is for cash user...
                val isSingleCashOnlyUser = PreferenceHelper.getPreference("cash_only_user","")
                // Auto pay needs the RecurringBill flag and a cash_only_user preference other than
                // "M", the same cash-only rule the menu applies to payment methods. For example,
                // flag on with preference "m" leaves auto pay out.
                if (!isSingleCashOnlyUser.equals("M",ignoreCase = true)){
                    add(SCMModule("BILLING_AUTO_PAY"))
                }
            }
            if (HideShowHelper.isShowFeature("Billing.History"))
                add(SCMModule("BILLING_HISTORY"))
        }
        return list
    }

    /**
     * Returns whether app rating is enabled.
     */
    fun isRatingEnable(): Boolean {
        // Rating depends only on the "AppRating" feature flag and is read at call time, so it can
        // change between calls.
        return HideShowHelper.isShowFeature("AppRating")
    }

}

/*
 * Describes one app module, identified by a string id, together with its display label and icon.
 * The constructor takes the id, and init asks SCMModuleUtils for the label, the icon drawable and
 * the icon string resource, storing each in a read-only field. The getters and toString then
 * return those stored values without repeating the lookup. The companion object holds the id
 * strings meant to be passed to the constructor, and every lookup is keyed by those exact strings.
 */
package com.pelnelio.scm.application.constants

import android.graphics.drawable.Drawable
import com.pelnelio.scm.application.utils.SCMModuleUtils

class SCMModule(moduleId: String) {

    // Read both as properties and through getModuleName()/getModuleId(); the property getters get
    // other JVM names so the two forms don't clash.
    @get:JvmName("moduleNameValue")
    val moduleName: String
    @get:JvmName("moduleIdValue")
    val moduleId: String
    private val moduleIconDrawable: Drawable?
    private val moduleIconStringRes: Int

    /**
     * Runs once per instance, and because the four properties are vals without initializers, each
     * must be assigned here exactly once or the class does not compile.
     */
    init {
        // The explicit this is needed because the constructor parameter has the same name as the
        // property and would otherwise shadow it.
        this.moduleId = moduleId
        moduleName = SCMModuleUtils.getModuleLabel(moduleId)
        // The field is nullable, so a null icon from the lookup is kept as it is and handed back
        // unchanged by getModuleIconDrawable.
        moduleIconDrawable = SCMModuleUtils.getModuleIcon(moduleId)
        // For an id with no entry in the icon map, get returns null and the elvis stores -1; for
        // example, SCMModule("UNKNOWN_ID") ends up with moduleIconStringRes equal to -1, which
        // getModuleIconStringRes returns, so callers can test for that value.
        moduleIconStringRes = SCMModuleUtils.getModuleIconMap().get(moduleId) ?: -1
    }

    /**
     * Returns the label rather than the id, so string templates or any code that converts a module
     * with toString show the label.
     */
    override fun toString(): String {
        return moduleName
    }
    
    fun getModuleName(): String {
        return moduleName
    }

    fun getModuleId(): String {
        return moduleId
    }

    fun getModuleIconDrawable(): Drawable? {
        return this.moduleIconDrawable
    }

    fun getModuleIconStringRes(): Int {
        return this.moduleIconStringRes
    }

    /**
     * Module ids for the constructor. Most values equal their constant names, but DIRECT_DEBIT,
     * PAY_BILL and TRACK_DETAIL_REQUEST do not, so code that compares ids must use the constants
     * rather than assume a string matches the constant name.
     */
    companion object {
        const val HOME = "HOME"
        const val NEW_SERVICE_REQUEST = "NEW_SERVICE_REQUEST"
        const val SAVED_SERVICE_REQUEST = "SAVED_SERVICE_REQUEST"
        const val INBOX = "INBOX"
        const val EV_CHARGING_STATION = "EV_CHARGING_STATION"
        const val EV_CHARGING_STATION_LIST = "EV_CHARGING_STATION_LIST"
        const val EV_CHARGING_STATION_MAP = "EV_CHARGING_STATION_MAP"
        const val EV_CHARGING_STATION_DETAIL = "EV_CHARGING_STATION_DETAIL"
        const val DEMAND_RESPONSE = "DEMAND_RESPONSE"
        const val DR_EVENT_DETAIL = "DR_EVENT_DETAIL"
        const val DR_DETAIL = "DR_DETAIL"
        const val SIGN_OUT = "SIGN_OUT"
        const val MENU = "MENU"
        const val MY_APPLICATIONS = "MY_APPLICATIONS"
        /**
         * This value and PAY_BILL's are mixed case, unlike most ids here, and a case-sensitive
         * comparison or map lookup only matches "Direct_Debit" written exactly this way.
         */
        const val DIRECT_DEBIT = "Direct_Debit"
        const val PAY_BILL = "Pay_Bill"
        const val E_BILL = "E_BILL"
        const val E_BILL_STEP_1 = "E_BILL_STEP_1"
        const val E_BILL_STEP_2 = "E_BILL_STEP_2"
        const val NOTIFICATION = "NOTIFICATION"
        const val ACCOUNT_INFO = "ACCOUNT_INFO"
        const val ENERGY_ASSISTANCE = "ENERGY_ASSISTANCE"
        const val SMART_HOME = "SMART_HOME"
        const val HELP_SUPPORT = "HELP_SUPPORT"
        const val SERVICES = "SERVICES"
        const val BILLING = "BILLING"
        const val MY_ACCOUNT = "MY_ACCOUNT"
        const val CONTACT_SUPPORT = "CONTACT_SUPPORT"
        const val USAGE = "USAGE"
        const val BILLING_UTILITY_BILL = "BILLING_UTILITY_BILL"
        const val BILLING_RATE_ANALYSIS = "BILLING_RATE_ANALYSIS"
        const val BILLING_AUTO_PAY = "BILLING_AUTO_PAY"
        const val BILLING_HISTORY = "BILLING_HISTORY"
        const val BILLING_PAYMENT_LOCATION = "BILLING_PAYMENT_LOCATION"
        const val PAYMENT_METHODS = "PAYMENT_METHODS"
        const val BILLING_PAPERLESS = "BILLING_PAPERLESS"
        const val BILLING_QUERIES = "BILLING_QUERIES"
        const val BILLING_PAYMENT_PLAN = "BILLING_PAYMENT_PLAN"
        const val SERVICE_MAILING_ADDRESS = "SERVICE_MAILING_ADDRESS"
        const val BILLING_SET_BILL_ALERTS = "BILLING_SET_BILL_ALERTS"
        const val BILLING_BUDGET_MY_BILL = "BILLING_BUDGET_MY_BILL"
        const val BILLING_TEXT_TO_PAY = "BILLING_TEXT_TO_PAY"
        const val GUEST_USER = "GUEST_USER"
        const val USAGE_SNAPSHOT = "USAGE_SNAPSHOT"
        const val USAGE_HISTORY = "USAGE_HISTORY"
        const val USAGE_COMPARE = "USAGE_COMPARE"
        /**
         * COMPARE and USAGE_COMPARE are different strings, so each gets its own label and icon
         * lookup in the constructor.
         */
        const val COMPARE = "COMPARE"
        const val USAGE_ENERGY_USAGE_DATA = "USAGE_ENERGY_USAGE_DATA"
        const val MY_HOME_REPORT = "MY_HOME_REPORT"
        const val EFFICIENCY = "EFFICIENCY"
        const val EFFICIENCY_RANK = "EFFICIENCY_RANK"
        const val EFFICIENCY_TIP_DETAIL = "EFFICIENCY_TIP_DETAIL"
        const val WAYS_TO_SAVE = "WAYS_TO_SAVE"
        const val WAYS_TO_SAVE_DETAIL = "WAYS_TO_SAVE_DETAIL"
        const val FOOTPRINT = "FOOTPRINT"
        const val FOOTPRINT_DETAIL = "FOOTPRINT_DETAIL"
        const val ANNUAL_GOAL = "ANNUAL_GOAL"
        const val ELECTRIC_VEHICLE = "ELECTRIC_VEHICLE"
        const val ELECTRIC_VEHICLE_DETAIL = "ELECTRIC_VEHICLE_DETAIL"
        const val LEVEL_PAY = "LEVEL_PAY"
        const val ENROLL_AUTO_PAY = "ENROLL_AUTO_PAY"
        const val MANAGE_PAYMENT_METHOD = "MANAGE_PAYMENT_METHOD"
        const val NEW_PAYMENT_METHOD = "NEW_PAYMENT_METHOD"
        const val ENROLL_PAPERLESS_BILLING = "ENROLL_PAPERLESS_BILLING"
        const val ENROLL_TEXT_TO_PAY = "ENROLL_TEXT_TO_PAY"
        const val ENROLL_PAYMENT_PLAN = "ENROLL_PAYMENT_PLAN"
        const val GUEST_USER_INVITE = "GUEST_USER_INVITE"
        const val GUEST_USER_ROLE = "GUEST_USER_ROLE"
        const val OUTAGE = "OUTAGE"
        const val OUTAGE_MAP = "OUTAGE_MAP"
        const val OUTAGE_LIST = "OUTAGE_LIST"
        const val OUTAGE_DETAIL = "OUTAGE_DETAIL"
        const val OUTAGE_REPORT = "OUTAGE_REPORT"
        const val OUTAGE_REPORT_CHOOSE_ADDRESS = "OUTAGE_REPORT_CHOOSE_ADDRESS"
        const val REGISTRATION = "REGISTRATION"
        const val ABOUT_MY_HOME = "ABOUT_MY_HOME"
        const val ABOUT_MY_BUSINESS = "ABOUT_MY_BUSINESS"
        const val PUSH_NOTIFICATION = "PUSH_NOTIFICATION"
        const val REG_STEP_ONE = "REG_STEP_ONE"
        const val REG_STEP_TWO = "REG_STEP_TWO"
        const val TRACK_SERVICE_REQUEST = "TRACK_SERVICE_REQUEST"
        const val SERVICE_ACCOUNT_DETAIL = "SERVICE_ACCOUNT_DETAIL"
        const val SERVICE_ACCOUNT_NEW = "SERVICE_ACCOUNT_NEW"
        const val SERVICE_ACCOUNTS = "SERVICE_ACCOUNTS"
        const val MESSAGE_STARRED = "MESSAGE_STARRED"
        const val MESSAGE_TRASH = "MESSAGE_TRASH"
        const val MESSAGE_SENT = "MESSAGE_SENT"
        const val MESSAGE_INBOX = "MESSAGE_INBOX"
        const val MESSAGE_ALL = "MESSAGE_ALL"
        const val MESSAGE_NEW = "MESSAGE_NEW"
        const val MESSAGE_FILTER = "MESSAGE_FILTER"
        const val MESSAGE_DETAIL = "MESSAGE_DETAIL"
        const val FEEDBACK = "FEEDBACK"
        const val APP_SETTING = "APP_SETTING"
        const val SELECT_THERMOSTAT = "SELECT_THERMOSTAT"
        const val ADD_THERMOSTAT_DEVICE = "ADD_THERMOSTAT_DEVICE"
        const val DYNAMIC_FORM_CONNECT_ME = "DYNAMIC_FORM_CONNECT_ME"
        const val DYNAMIC_FORM_SERVICE = "DYNAMIC_FORM_SERVICE"
        /**
         * The value is "TRACK_DETAILS", not the constant name, so an id string equal to
         * "TRACK_DETAIL_REQUEST" would not match this constant.
         */
        const val TRACK_DETAIL_REQUEST = "TRACK_DETAILS"
        const val MARKETPLACE = "MARKETPLACE"
        const val CONTACT_US = "CONTACT_US"
        const val LEGAL = "LEGAL"
        const val FAQ = "FAQ"
        const val MULTI_FACTOR_AUTH = "MULTI_FACTOR_AUTH"
        const val MULTI_FACTOR_AUTH_OTP = "MULTI_FACTOR_AUTH_OTP"
        const val MULTI_AUTH_FAILED = "MULTI_AUTH_FAILED"
        const val CONNECT_ME = "CONNECT_ME"
        const val MY_PROFILE = "MY_PROFILE"
        const val REBATE_PROGRAMS = "REBATE_PROGRAMS"
        const val EFFICIENCY_MY_APPLICATION = "EFFICIENCY_MY_APPLICATION"
        const val EFFICIENCY_MY_APPLICATION_STATUS = "EFFICIENCY_MY_APPLICATION_STATUS"
        const val EFFICIENCY_MY_APPLICATION_STATUS_DETAILS =
            "EFFICIENCY_MY_APPLICATION_STATUS_DETAILS"
        const val EFFICIENCY_MY_APPLICATION_DETAIL = "EFFICIENCY_MY_APPLICATION_DETAIL"
        const val EFFICIENCY_REBATE_APPLY = "EFFICIENCY_REBATE_APPLY"
        const val CHOOSE_PAYMENT_METHOD = "CHOOSE_PAYMENT_METHOD"
        const val EDUCATION_TIPS = "EDUCATION_TIPS"
        /**
         * PREF_DETAIL and the PREF_ ids below are separate keys, each resolved to its own label
         * and icon when passed to the constructor.
         */
        const val PREF_DETAIL = "PREF_DETAIL"
        const val PREF_HIGH_USAGES = "PREF_HIGH_USAGES"
        const val PREF_QUIET_HOURS = "PREF_QUIET_HOURS"
        const val PREF_OUTAGE_NOTIFICATION = "PREF_OUTAGE_NOTIFICATION"
        const val PREF_PROGRAM_PRODUCT_INFO = "PREF_PROGRAM_PRODUCT_INFO"
        const val PREF_SERVICES = "PREF_SERVICES"
        const val PREF_BILLING_PAYMENT = "PREF_BILLING_PAYMENT"
        const val PREF_CONNECT_ME = "PREF_CONNECT_ME"
        const val DIRECT_DEBIT_STEP_1 = "DIRECT_DEBIT_STEP_1"
        const val DIRECT_DEBIT_STEP_2 = "DIRECT_DEBIT_STEP_2"
        /**
         * The PRELOGIN ids are distinct from PAY_BILL and DEMAND_RESPONSE, so a module built from
         * one of them has its own label and icon lookup.
         */
        const val PAY_BILL_PRELOGIN = "PAY_BILL_PRELOGIN"
        const val DEMAND_RESPONSE_PRELOGIN = "DEMAND_RESPONSE_PRELOGIN"
        const val SAVING_TIPS = "SAVING_TIPS"
        /**
         * Kept as a separate id from NOTIFICATION and the PREF_ ids, and lookups keyed by it must
         * use this exact string.
         */
        const val NOTIFICATION_PREFF = "NOTIFICATION_PREFF"

    }
}

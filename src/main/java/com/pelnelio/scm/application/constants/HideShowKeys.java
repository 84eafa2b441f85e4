/*
 * Holds the string keys that name app features and their sub-features, so callers can use a Java
 * constant instead of repeating a literal. The outer class carries one undotted key per feature
 * area. Each nested interface holds the dotted keys for one area, most of them of the form
 * Area.Item. Every nested interface declares its keys twice, once as interface fields and once in
 * a nested Companion class with the same values, and exposes that class's single instance through
 * COMPANION. All values are string literals in static final fields, so they are compile-time
 * constants; there is no mutable state and no logic beyond empty private constructors.
 */
package com.pelnelio.scm.application.constants;

/**
 * The class is final and its constructor is private, so no subclass can exist and INSTANCE is the
 * only instance this code makes. Its fields name feature areas; the nested interfaces hold finer
 * keys, whose prefixes usually repeat these values but not in every case.
 */
public final class HideShowKeys {

    /**
     * Top-level keys are single words with no dot, which keeps them apart from the dotted keys
     * below. Some areas, such as this one, CHAT, FAQ and SOLAR, have no nested group here, so
     * their key appears only in this list.
     */
    public static final String APP_RATING                   = "AppRating";
    public static final String BILLING                      = "Billing";
    public static final String CHAT                         = "Chat";
    public static final String COMPARE                      = "Compare";
    public static final String CONNECT_ME                   = "ConnectMe";
    public static final String CONSTRUCTION_TRACKER         = "ConstructionTracker";
    public static final String DEMAND_RESPONSE              = "DemandResponse";
    public static final String EFFICIENCY                   = "Efficiency";
    /**
     * The constant name and the value differ. The value is "EV", which is also the prefix of every
     * key in the ElectricVehicle interface, for example "EV.Vehicle", so renaming the constant
     * leaves the key unchanged.
     */
    public static final String ELECTRIC_VEHICLE             = "EV";
    public static final String FAQ                          = "FAQ";
    /**
     * The capital P in "FootPrint" matches the prefix used by the FootPrint interface.
     * String.equals is case-sensitive, so "Footprint" would be a different value.
     */
    public static final String FOOTPRINT                    = "FootPrint";
    public static final String GAS                          = "Gas";
    public static final String MY_ACCOUNT                   = "MyAccount";
    public static final String NOTIFICATION                 = "Notification";
    /**
     * The value is plural, "Outages", although the constant and the nested interface are named in
     * the singular. The Outage keys below use "Outages." as their prefix, matching this value
     * rather than the Java names.
     */
    public static final String OUTAGE                       = "Outages";
    public static final String POWER                        = "Power";
    /**
     * The value is "Services", but the Service interface's only key begins with "Service." without
     * the s. That child key therefore does not start with this value followed by a dot.
     */
    public static final String SERVICES                     = "Services";
    public static final String SMART_HOME                   = "SmartHome";
    public static final String SOLAR                        = "Solar";
    public static final String USAGE                        = "Usage";
    public static final String WATER                        = "Water";

    /**
     * The shared instance is created when the class is initialized. Reading a String constant such
     * as CHAT does not trigger that initialization, because constant variables are copied into the
     * reading code at compile time; reading INSTANCE does. The object has no instance state, so it
     * only offers another path to the same static fields.
     */
    public static final HideShowKeys INSTANCE = new HideShowKeys();

    /**
     * The constructor is empty and private, so only code inside this class can call it; in the
     * code shown, INSTANCE is its only caller.
     */
    private HideShowKeys() {}

    //====================================================================
    //#region Compare
    //====================================================================

    public interface Compare {

        /**
         * Fields declared in an interface are implicitly public, static and final, so COMPANION is
         * public even without the modifier, while Companion.INSTANCE has only package access. Code
         * outside this package can reach the Companion instance only through this field. It is not
         * a compile-time constant, so reading it initializes Compare and, through its initializer,
         * Companion.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * These interface fields are public by default. Each one must keep the same value as the
         * field of the same name in Companion. The two are separate literals and nothing links
         * them, so an edit to one copy leaves the other unchanged.
         */
        static final String ALL                         = "Compare.All";
        static final String DISCLAIMER                  = "Compare.Disclaimer";
        static final String ME                          = "Compare.Me";
        static final String MONTH                       = "Compare.Month";
        /**
         * The value "ProjectUsage" has no dot and no Compare prefix. It equals
         * Usage.PROJECT_USAGE, so these two constants, despite their different names, hold one
         * key.
         */
        static final String PROJECTED_USAGE                     = "ProjectUsage";
        /**
         * This value, "Usage.SoFar", differs from Usage.SO_FAR_THIS_MONTH, which is
         * "Usage.SoFarThisMonth". The two constants share a name but not a value, so one cannot
         * replace the other.
         */
        static final String SO_FAR_THIS_MONTH                   = "Usage.SoFar";
        static final String SUMMARY                     = "Compare.Summary";
        static final String UTILITY                     = "Compare.Utility";
        /**
         * Compare, Water and Usage each declare a constant holding the string
         * "Water.WaterAllocation". Any comparison by value cannot tell which of the three supplied
         * the key.
         */
        static final String WATER_ALLOCATION          = "Water.WaterAllocation";
        /**
         * This holds the same string as Water.BI_MONTHLY, so the two are one key, even though this
         * one sits under Compare.
         */
        static final String WATER_BI_MONTHLY          = "Water.BiMonthly";
        static final String ZIP                         = "Compare.Zip";

        /**
         * A class nested in an interface is implicitly public and static. Being final with a
         * private constructor, this class has INSTANCE as its only object. Its public static final
         * fields mirror the interface's, so each key can be read either as Compare.ALL or as
         * Compare.Companion.ALL, and both compile to the same literal.
         */
        final class Companion {

            /**
             * Without an access modifier this field is package-private, unlike the public
             * interface field COMPANION that refers to it. It is assigned when Companion is
             * initialized, which happens no later than Compare's own initialization reads it.
             */
            static final Companion INSTANCE = new Companion();

            /**
             * The private constructor keeps any code outside Companion from creating a second
             * instance.
             */
            private Companion() {}

            /**
             * These are the same eleven values as the interface fields above, in the same order.
             * When a key is added, removed or changed, both lists need the same edit.
             */
            public static final String ALL                          = "Compare.All";
            public static final String DISCLAIMER                   = "Compare.Disclaimer";
            public static final String ME                           = "Compare.Me";
            public static final String MONTH                        = "Compare.Month";
            /**
             * This is the same undotted "ProjectUsage" value as in the interface list, shared with
             * Usage.PROJECT_USAGE.
             */
            public static final String PROJECTED_USAGE              = "ProjectUsage";
            public static final String SO_FAR_THIS_MONTH            = "Usage.SoFar";
            public static final String SUMMARY                      = "Compare.Summary";
            public static final String UTILITY                      = "Compare.Utility";
            public static final String WATER_ALLOCATION             = "Water.WaterAllocation";
            public static final String WATER_BI_MONTHLY             = "Water.BiMonthly";
            public static final String ZIP                          = "Compare.Zip";
        }
    }

    //====================================================================
    //#endregion Compare
    //====================================================================

    //====================================================================
    //#region Login
    //====================================================================

    public interface Login {

        /**
         * Login follows the same pattern as the other groups: a public COMPANION field that
         * reaches the package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * This is the only key in the group, and its value has no dot, so it does not follow the
         * Area.Item form. The outer class has no undotted Login key that would act as its prefix.
         */
        static final String FACEBOOK_LOGIN                      = "FBLogin";

        /**
         * The Companion class repeats the single FACEBOOK_LOGIN value. Both copies must stay equal
         * to "FBLogin".
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String FACEBOOK_LOGIN                      = "FBLogin";
        }
    }

    //====================================================================
    //#endregion Login
    //====================================================================

    //====================================================================
    //#region Billing
    //====================================================================

    public interface Billing {

        /**
         * Reading COMPANION initializes Billing and its Companion; reading any of the String keys
         * below does not, since they are inlined constants.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All thirteen keys begin with "Billing.", which matches the outer BILLING value. The
         * constant name is not a reliable guide to the key: BILLING_HISTORY becomes
         * "Billing.History", while BILLING_QUERIES becomes "Billing.BillingQueries".
         */
        static final String BILLING_DISCLAIMER                  = "Billing.Disclaimer";
        static final String BILLING_HISTORY                     = "Billing.History";
        static final String BILLING_QUERIES                     = "Billing.BillingQueries";
        static final String BUDGET_MY_BILL                      = "Billing.BudgetMyBill";
        static final String LEVEL_PAY                           = "Billing.LevelPay";
        static final String PAYMENT_EXTENSION                   = "Billing.PaymentExtension";
        static final String PAYMENT_LOCATION                    = "Billing.PaymentLocation";
        static final String PAY_BILL                            = "Billing.PayBill";
        static final String RATE_ANALYSIS                       = "Billing.RateAnalysis";
        static final String RECURRING_BILL                      = "Billing.RecurringBill";
        static final String SOLID_WASTE_BILL                    = "Billing.SolidWasteBill";
        static final String UTILITY_BILL                        = "Billing.UtilityBill";
        static final String VIEW_BILL                           = "Billing.ViewBill";

        /**
         * This Companion mirrors the thirteen Billing keys one for one; nothing checks that the
         * two lists agree.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            /**
             * Each value here must match its twin in the interface list, letter for letter,
             * because String.equals is case-sensitive.
             */
            public static final String BILLING_DISCLAIMER                  = "Billing.Disclaimer";
            public static final String BILLING_HISTORY                     = "Billing.History";
            public static final String BILLING_QUERIES                     = "Billing.BillingQueries";
            public static final String BUDGET_MY_BILL                      = "Billing.BudgetMyBill";
            public static final String LEVEL_PAY                           = "Billing.LevelPay";
            public static final String PAYMENT_EXTENSION                   = "Billing.PaymentExtension";
            public static final String PAYMENT_LOCATION                    = "Billing.PaymentLocation";
            public static final String PAY_BILL                            = "Billing.PayBill";
            public static final String RATE_ANALYSIS                       = "Billing.RateAnalysis";
            public static final String RECURRING_BILL                      = "Billing.RecurringBill";
            public static final String SOLID_WASTE_BILL                    = "Billing.SolidWasteBill";
            public static final String UTILITY_BILL                        = "Billing.UtilityBill";
            public static final String VIEW_BILL                           = "Billing.ViewBill";
        }
    }

    //====================================================================
    //#endregion Billing
    //====================================================================

    //====================================================================
    //#region ConnectMe
    //====================================================================

    public interface ConnectMe {

        /**
         * ConnectMe follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All seven keys start with "ConnectMe.", the outer CONNECT_ME value followed by a dot.
         */
        static final String CONTACT_US                         = "ConnectMe.ContactUs";
        static final String DISCLAIMER                         = "ConnectMe.Disclaimer";
        static final String FACEBOOK                           = "ConnectMe.Facebook";
        static final String INSTAGRAM                          = "ConnectMe.Instagram";
        /**
         * Although the item concerns water, this key carries the ConnectMe prefix, not "Water.".
         * It belongs to this group, not to the Water interface.
         */
        static final String REPORT_WATER_WASTE                 = "ConnectMe.ReportWaterWaste";
        static final String TWITTER                            = "ConnectMe.Twitter";
        static final String YOUTUBE                            = "ConnectMe.YouTube";

        /**
         * This Companion mirrors the seven ConnectMe keys with identical values.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String CONTACT_US                  = "ConnectMe.ContactUs";
            public static final String DISCLAIMER                  = "ConnectMe.Disclaimer";
            public static final String FACEBOOK                    = "ConnectMe.Facebook";
            public static final String INSTAGRAM                   = "ConnectMe.Instagram";
            public static final String REPORT_WATER_WASTE          = "ConnectMe.ReportWaterWaste";
            public static final String TWITTER                     = "ConnectMe.Twitter";
            public static final String YOUTUBE                     = "ConnectMe.YouTube";
        }
    }

    //====================================================================
    //#endregion ConnectMe
    //====================================================================

    //====================================================================
    //#region Efficiency
    //====================================================================

    public interface Efficiency {

        /**
         * Efficiency follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All fifteen keys begin with "Efficiency.", matching the outer EFFICIENCY value.
         */
        static final String ABOUT_HOME                    = "Efficiency.AboutHome";
        static final String EDUCATION_TIPS                = "Efficiency.EducationTips";
        static final String GOAL                          = "Efficiency.Goal";
        static final String HOME_REPORT                   = "Efficiency.HomeReport";
        static final String LIKE                          = "Efficiency.Like";
        static final String MY_APPLICATIONS               = "Efficiency.MyApplications";
        /**
         * The PRE_ prefix of the constant name does not appear in the value: this key is
         * "Efficiency.EnergyAssistance", and PRE_MARKET_PLACE is "Efficiency.MarketPlace".
         * PRE_LOGIN_REGISTER, by contrast, keeps it as "Efficiency.PreLoginRegister". Likewise
         * PROGRAM holds the plural "Efficiency.Programs".
         */
        static final String PRE_ENERGY_ASSISTANCE         = "Efficiency.EnergyAssistance";
        static final String PRE_LOGIN_REGISTER            = "Efficiency.PreLoginRegister";
        static final String PRE_MARKET_PLACE              = "Efficiency.MarketPlace";
        static final String PROGRAM                       = "Efficiency.Programs";
        static final String RANK                          = "Efficiency.Rank";
        static final String REBATE                        = "Efficiency.Rebate";
        static final String REGISTER                      = "Efficiency.Register";
        static final String SAVING_TIPS                   = "Efficiency.SavingTips";
        static final String SEARCH                        = "Efficiency.Search";

        /**
         * This Companion mirrors all fifteen Efficiency keys, including the PRE_ names whose
         * values drop the prefix.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String ABOUT_HOME                      = "Efficiency.AboutHome";
            public static final String EDUCATION_TIPS                  = "Efficiency.EducationTips";
            public static final String GOAL                            = "Efficiency.Goal";
            public static final String HOME_REPORT                     = "Efficiency.HomeReport";
            public static final String LIKE                            = "Efficiency.Like";
            public static final String MY_APPLICATIONS                 = "Efficiency.MyApplications";
            public static final String PRE_ENERGY_ASSISTANCE           = "Efficiency.EnergyAssistance";
            public static final String PRE_LOGIN_REGISTER              = "Efficiency.PreLoginRegister";
            public static final String PRE_MARKET_PLACE                = "Efficiency.MarketPlace";
            public static final String PROGRAM                         = "Efficiency.Programs";
            public static final String RANK                            = "Efficiency.Rank";
            public static final String REBATE                          = "Efficiency.Rebate";
            public static final String REGISTER                        = "Efficiency.Register";
            public static final String SAVING_TIPS                     = "Efficiency.SavingTips";
            public static final String SEARCH                          = "Efficiency.Search";
        }
    }

    //====================================================================
    //#endregion Efficiency
    //====================================================================

    //====================================================================
    //#region ElectricVehicle
    //====================================================================

    public interface ElectricVehicle {

        /**
         * ElectricVehicle follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * Every key in this group starts with "EV.", the outer ELECTRIC_VEHICLE value, rather than
         * the spelled-out name of the constant.
         */
        static final String CHARGING_STATIONS                   = "EV.ChargingStations";
        /**
         * The next four keys extend the parent value "EV.ChargingStations" with one more dotted
         * part. For example, "EV.ChargingStations.Distance".startsWith("EV.ChargingStations") is
         * true, so a prefix test on the parent value would also match all four children.
         */
        static final String CHARGING_STATIONS_DISTANCE          = "EV.ChargingStations.Distance";
        static final String CHARGING_STATIONS_RATE              = "EV.ChargingStations.Rate";
        static final String CHARGING_STATIONS_REFRESH           = "EV.ChargingStations.Refresh";
        static final String CHARGING_STATIONS_SEARCH            = "EV.ChargingStations.Search";
        static final String VEHICLE                             = "EV.Vehicle";

        /**
         * This Companion mirrors the six ElectricVehicle keys, including the three-part child
         * keys.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String CHARGING_STATIONS                   = "EV.ChargingStations";
            public static final String CHARGING_STATIONS_DISTANCE          = "EV.ChargingStations.Distance";
            public static final String CHARGING_STATIONS_RATE              = "EV.ChargingStations.Rate";
            public static final String CHARGING_STATIONS_REFRESH           = "EV.ChargingStations.Refresh";
            public static final String CHARGING_STATIONS_SEARCH            = "EV.ChargingStations.Search";
            public static final String VEHICLE                             = "EV.Vehicle";
        }
    }

    //====================================================================
    //#endregion ElectricVehicle
    //====================================================================

    //====================================================================
    //#region Footprint
    //====================================================================

    public interface FootPrint {

        /**
         * FootPrint follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * The names CURRENT_LOCATION, REFRESH and SEARCH also appear in Outage with different
         * values. Statically importing both groups on demand makes an unqualified use of these
         * names ambiguous, so callers have to qualify them, as in FootPrint.SEARCH.
         */
        static final String CURRENT_LOCATION              = "FootPrint.CurrentLocation";
        static final String REFRESH                       = "FootPrint.Refresh";
        static final String SEARCH                        = "FootPrint.Search";
        static final String TYPE                          = "FootPrint.Type";

        /**
         * This Companion mirrors the four FootPrint keys.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String CURRENT_LOCATION                = "FootPrint.CurrentLocation";
            public static final String REFRESH                         = "FootPrint.Refresh";
            public static final String SEARCH                          = "FootPrint.Search";
            public static final String TYPE                            = "FootPrint.Type";
        }
    }

    //====================================================================
    //#endregion Footprint
    //====================================================================

    //====================================================================
    //#region MyAccount
    //====================================================================

    public interface MyAccount {
        /**
         * MyAccount is the largest group, with thirty-five keys in each of its two lists. It
         * follows the same COMPANION pattern as the rest.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        static final String ABOUT_MY_HOME                      = "MyAccount.AboutMyHome";
        static final String DEFAULT_PAYMENT                    = "MyAccount.DefaultPayment";
        static final String FORGET_ME                          = "MyAccount.ForgetMe";
        /**
         * This key sits in MyAccount but its value begins with "GuestUser.", a prefix that no
         * other constant in this file uses.
         */
        static final String GUEST_USER_INVITE                  = "GuestUser.Invite";
        static final String MARKETING_PREFERENCE               = "MyAccount.MarketingPreference";
        static final String MY_PORTFOLIO                       = "MyAccount.MyPortfolio";
        static final String NOTIFICATION_PREFERENCE            = "MyAccount.NotificationPreference";
        static final String PAYMENT_INFO                       = "MyAccount.PaymentInfo";
        /**
         * This key adds a third part to PAYMENT_INFO, "MyAccount.PaymentInfo", so a prefix test on
         * PAYMENT_INFO would also match it.
         */
        static final String PAYMENT_INFO_HIDE_PASSWORD_SCREEN  = "MyAccount.PaymentInfo.HidePasswordScreen";
        /**
         * The Profile and Settings keys share a middle part, yet no bare "MyAccount.Profile" or
         * "MyAccount.Settings" key is declared. ServiceAccounts and PaymentInfo, in contrast, each
         * have a parent key of their own.
         */
        static final String PROFILE_ADD_ACCOUNT                =  "MyAccount.Profile.AddAccount";
        static final String PROFILE_ALTERNATE_EMAIL_ID         = "MyAccount.Profile.AlternateEmailID";
        static final String PROFILE_DELETE_ACCOUNT             =  "MyAccount.Profile.DeleteAccount";
        static final String PROFILE_DISCLAIMER                 = "MyAccount.Profile.Disclaimer";
        static final String PROFILE_DOWNLOAD_MY_DATA           = "MyAccount.Profile.DownloadMyData";
        static final String QUITE_HOURS                        = "MyAccount.QuiteHours";
        static final String SECURITY_QUESTION                  = "MyAccount.SecurityQuestion";
        /**
         * SERVICE_ACCOUNTS is the parent of the two ServiceAccounts keys that follow, which extend
         * it with ".DeleteAccount" and ".LinkAccount".
         */
        static final String SERVICE_ACCOUNTS                   = "MyAccount.ServiceAccounts";
        static final String SERVICE_ACCOUNTS_DELETE_ACCOUNT    = "MyAccount.ServiceAccounts.DeleteAccount";
        static final String SERVICE_ACCOUNTS_LINK_ACCOUNT      = "MyAccount.ServiceAccounts.LinkAccount";
        static final String SETTINGS_CONFIG_PAYMENT            = "MyAccount.Settings.ConfigPayment";
        static final String SETTINGS_CONFIG_USAGE              = "MyAccount.Settings.ConfigUsage";
        static final String SETTINGS_DISCLAIMER                = "MyAccount.Settings.Disclaimer";
        /**
         * SETTINGS_ELECTRIC_VEHICLE_PLAN and SETTINGS_EV are two distinct keys,
         * "MyAccount.Settings.ElectricVehiclePlan" and "MyAccount.Settings.EV". One cannot stand
         * in for the other.
         */
        static final String SETTINGS_ELECTRIC_VEHICLE_PLAN     = "MyAccount.Settings.ElectricVehiclePlan";
        static final String SETTINGS_EMAIL                     = "MyAccount.Settings.Email";
        static final String SETTINGS_EV                        = "MyAccount.Settings.EV";
        static final String SETTINGS_GAS_PLAN                  = "MyAccount.Settings.GasPlan";
        static final String SETTINGS_HOME_DASHBOARD            = "MyAccount.Settings.HomeDashboard";
        static final String SETTINGS_IVR                       = "MyAccount.Settings.IVR";
        static final String SETTINGS_LANGUAGE                  = "MyAccount.Settings.Language";
        static final String SETTINGS_PAPERLESS_BILL            = "MyAccount.Settings.PaperlessBill";
        static final String SETTINGS_POWER_PLAN                = "MyAccount.Settings.PowerPlan";
        static final String SETTINGS_PUSH_NOTIFICATION         = "MyAccount.Settings.PushNotification";
        static final String SETTINGS_SOLAR_PLAN                = "MyAccount.Settings.SolarPlan";
        static final String SETTINGS_TEXT                      = "MyAccount.Settings.Text";
        static final String SETTINGS_WATER_PLAN                = "MyAccount.Settings.WaterPlan";

        /**
         * This Companion mirrors all thirty-five MyAccount keys in the same order. Editing only
         * one list leaves the two copies disagreeing.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String ABOUT_MY_HOME                      = "MyAccount.AboutMyHome";
            public static final String DEFAULT_PAYMENT                    = "MyAccount.DefaultPayment";
            public static final String FORGET_ME                          = "MyAccount.ForgetMe";
            public static final String GUEST_USER_INVITE                  = "GuestUser.Invite";
            public static final String MARKETING_PREFERENCE               = "MyAccount.MarketingPreference";
            public static final String MY_PORTFOLIO                       = "MyAccount.MyPortfolio";
            public static final String NOTIFICATION_PREFERENCE            = "MyAccount.NotificationPreference";
            public static final String PAYMENT_INFO                       = "MyAccount.PaymentInfo";
            public static final String PAYMENT_INFO_HIDE_PASSWORD_SCREEN  = "MyAccount.PaymentInfo.HidePasswordScreen";
            public static final String PROFILE_ADD_ACCOUNT                = "MyAccount.Profile.AddAccount";
            public static final String PROFILE_ALTERNATE_EMAIL_ID         = "MyAccount.Profile.AlternateEmailID";
            public static final String PROFILE_DELETE_ACCOUNT             =  "MyAccount.Profile.DeleteAccount";
            public static final String PROFILE_DISCLAIMER                 = "MyAccount.Profile.Disclaimer";
            public static final String PROFILE_DOWNLOAD_MY_DATA           = "MyAccount.Profile.DownloadMyData";
            public static final String QUITE_HOURS                        = "MyAccount.QuiteHours";
            public static final String SECURITY_QUESTION                  = "MyAccount.SecurityQuestion";
            public static final String SERVICE_ACCOUNTS                   = "MyAccount.ServiceAccounts";
            public static final String SERVICE_ACCOUNTS_DELETE_ACCOUNT    = "MyAccount.ServiceAccounts.DeleteAccount";
            public static final String SERVICE_ACCOUNTS_LINK_ACCOUNT      = "MyAccount.ServiceAccounts.LinkAccount";
            public static final String SETTINGS_CONFIG_PAYMENT            = "MyAccount.Settings.ConfigPayment";
            public static final String SETTINGS_CONFIG_USAGE              = "MyAccount.Settings.ConfigUsage";
            public static final String SETTINGS_DISCLAIMER                = "MyAccount.Settings.Disclaimer";
            public static final String SETTINGS_ELECTRIC_VEHICLE_PLAN     = "MyAccount.Settings.ElectricVehiclePlan";
            public static final String SETTINGS_EMAIL                     = "MyAccount.Settings.Email";
            public static final String SETTINGS_EV                        = "MyAccount.Settings.EV";
            public static final String SETTINGS_GAS_PLAN                  = "MyAccount.Settings.GasPlan";
            public static final String SETTINGS_HOME_DASHBOARD            = "MyAccount.Settings.HomeDashboard";
            public static final String SETTINGS_IVR                       = "MyAccount.Settings.IVR";
            public static final String SETTINGS_LANGUAGE                  = "MyAccount.Settings.Language";
            public static final String SETTINGS_PAPERLESS_BILL            = "MyAccount.Settings.PaperlessBill";
            public static final String SETTINGS_POWER_PLAN                = "MyAccount.Settings.PowerPlan";
            public static final String SETTINGS_PUSH_NOTIFICATION         = "MyAccount.Settings.PushNotification";
            public static final String SETTINGS_SOLAR_PLAN                = "MyAccount.Settings.SolarPlan";
            public static final String SETTINGS_TEXT                      = "MyAccount.Settings.Text";
            public static final String SETTINGS_WATER_PLAN                = "MyAccount.Settings.WaterPlan";

        }
    }

    //====================================================================
    //#endregion MyAccount
    //====================================================================

    //====================================================================
    //#region Notification
    //====================================================================

    public interface Notification {

        /**
         * Notification follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All eleven keys begin with "Notification.", and every constant name here repeats the
         * NOTIFICATION_ prefix. NOTIFICATION_BILLING is "Notification.Billing", a different string
         * from the outer BILLING value "Billing".
         */
        static final String NOTIFICATION_ALL                  = "Notification.All";
        static final String NOTIFICATION_BELL_ICON            = "Notification.BellIcon";
        static final String NOTIFICATION_BILLING              = "Notification.Billing";
        static final String NOTIFICATION_CONNECT_ME           = "Notification.ConnectMe";
        static final String NOTIFICATION_DR                   = "Notification.DR";
        static final String NOTIFICATION_LEAK_ALERT           = "Notification.LeakAlert";
        static final String NOTIFICATION_OUTAGES              = "Notification.Outages";
        static final String NOTIFICATION_SAVED                = "Notification.Saved";
        static final String NOTIFICATION_SENT                 = "Notification.Sent";
        static final String NOTIFICATION_SERVICES             = "Notification.Services";
        static final String NOTIFICATION_TRASH                = "Notification.Trash";

        /**
         * This Companion mirrors the eleven Notification keys.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String NOTIFICATION_ALL                   = "Notification.All";
            public static final String NOTIFICATION_BELL_ICON             = "Notification.BellIcon";
            public static final String NOTIFICATION_BILLING               = "Notification.Billing";
            public static final String NOTIFICATION_CONNECT_ME            = "Notification.ConnectMe";
            public static final String NOTIFICATION_DR                    = "Notification.DR";
            public static final String NOTIFICATION_LEAK_ALERT            = "Notification.LeakAlert";
            public static final String NOTIFICATION_OUTAGES               = "Notification.Outages";
            public static final String NOTIFICATION_SAVED                 = "Notification.Saved";
            public static final String NOTIFICATION_SENT                  = "Notification.Sent";
            public static final String NOTIFICATION_SERVICES              = "Notification.Services";
            public static final String NOTIFICATION_TRASH                 = "Notification.Trash";
        }
    }

    //====================================================================
    //#endregion Notification
    //====================================================================

    //====================================================================
    //#region Outages
    //====================================================================

    public interface Outage {

        /**
         * Outage follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All seven keys use the plural prefix "Outages.", taken from the outer OUTAGE value
         * rather than from this interface's singular name.
         */
        static final String CURRENT                             = "Outages.Current";
        static final String CURRENT_LOCATION                    = "Outages.CurrentLocation";
        static final String NOTIFICATIONS                       = "Outages.Notifications";
        static final String PLANED                              = "Outages.Planed";
        static final String REFRESH                             = "Outages.Refresh";
        static final String REPORT_OUTAGES                      = "Outages.ReportOutages";
        static final String SEARCH                              = "Outages.Search";

        /**
         * This Companion mirrors the seven Outage keys, spelled exactly as in the interface list.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String CURRENT                                      = "Outages.Current";
            public static final String CURRENT_LOCATION                             = "Outages.CurrentLocation";
            public static final String NOTIFICATIONS                                = "Outages.Notifications";
            public static final String PLANED                                       = "Outages.Planed";
            public static final String REFRESH                                      = "Outages.Refresh";
            public static final String REPORT_OUTAGES                               = "Outages.ReportOutages";
            public static final String SEARCH                                       = "Outages.Search";
        }
    }

    //====================================================================
    //#endregion Outages
    //====================================================================

    //====================================================================
    //#region Service
    //====================================================================

    public interface Service {

        /**
         * Service follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * The prefix here is "Service.", while the outer SERVICES value is "Services". This key
         * therefore does not begin with that value followed by a dot.
         */
        static final String DISCLAIMER                         = "Service.Disclaimer";

        /**
         * This Companion repeats the single Service key with the same value.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String DISCLAIMER                         = "Service.Disclaimer";
        }
    }

    //====================================================================
    //#endregion Service
    //====================================================================

    //====================================================================
    //#region Power
    //====================================================================

    public interface Power {

        /**
         * Power follows the same pattern: a public COMPANION field pointing at the package-private
         * Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * Power, Water and Gas share the item names Daily, $, HighUsageAlert, Hourly, Monthly,
         * Rate and Seasonal, which differ only by prefix. Each group also has its own extras, so
         * the three lists are not interchangeable.
         */
        static final String DAILY                               = "Power.Daily";
        /**
         * In a Java string literal "$" is an ordinary character, so this value is exactly the six
         * characters of "Power.$".
         */
        static final String DOLLAR                              = "Power.$";
        static final String HIGH_USAGE_ALERT                    = "Power.HighUsageAlert";
        static final String HOURLY                              = "Power.Hourly";
        /**
         * The value keeps the mixed case "kWh", while Water and Gas use all-capital unit items
         * such as "Water.HCF". Comparisons with equals treat case as significant.
         */
        static final String KWH                                 = "Power.kWh";
        /**
         * The item part of this value is digits rather than a word taken from the constant name,
         * so renaming MINUTE leaves the key as "Power.15".
         */
        static final String MINUTE                              = "Power.15";
        static final String MONTHLY                             = "Power.Monthly";
        static final String RATE                                = "Power.Rate";
        static final String SEASONAL                            = "Power.Seasonal";

        /**
         * This Companion mirrors the nine Power keys, including the "$" and digit-only values.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String DAILY                        = "Power.Daily";
            public static final String DOLLAR                       = "Power.$";
            public static final String HIGH_USAGE_ALERT             = "Power.HighUsageAlert";
            public static final String HOURLY                       = "Power.Hourly";
            public static final String KWH                          = "Power.kWh";
            public static final String MINUTE                       = "Power.15";
            public static final String MONTHLY                      = "Power.Monthly";
            public static final String RATE                         = "Power.Rate";
            public static final String SEASONAL                     = "Power.Seasonal";
        }
    }

    //====================================================================
    //#endregion Power
    //====================================================================

    //====================================================================
    //#region Water
    //====================================================================

    public interface Water {

        /**
         * Water follows the same pattern: a public COMPANION field pointing at the package-private
         * Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * BI_MONTHLY holds the same string as Compare.WATER_BI_MONTHLY, so both constants name one
         * key.
         */
        static final String BI_MONTHLY                          = "Water.BiMonthly";
        static final String DAILY                               = "Water.Daily";
        static final String DOLLAR                              = "Water.$";
        /**
         * GAL and HCF are the unit items in this group, written in capitals, in contrast to
         * Power's mixed-case "kWh".
         */
        static final String GAL                                 = "Water.GAL";
        static final String HCF                                 = "Water.HCF";
        static final String HIGH_USAGE_ALERT                    = "Water.HighUsageAlert";
        static final String HOURLY                              = "Water.Hourly";
        static final String MONTHLY                             = "Water.Monthly";
        static final String RATE                                = "Water.Rate";
        static final String SEASONAL                            = "Water.Seasonal";
        /**
         * This is the third constant holding "Water.WaterAllocation", alongside those in Compare
         * and Usage.
         */
        static final String WATER_ALLOCATION                    = "Water.WaterAllocation";

        /**
         * This Companion mirrors the eleven Water keys, including the value shared with Compare
         * and Usage.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String BI_MONTHLY                   = "Water.BiMonthly";
            public static final String DAILY                        = "Water.Daily";
            public static final String DOLLAR                       = "Water.$";
            public static final String GAL                          = "Water.GAL";
            public static final String HCF                          = "Water.HCF";
            public static final String HIGH_USAGE_ALERT             = "Water.HighUsageAlert";
            public static final String HOURLY                       = "Water.Hourly";
            public static final String MONTHLY                      = "Water.Monthly";
            public static final String RATE                         = "Water.Rate";
            public static final String SEASONAL                     = "Water.Seasonal";
            public static final String WATER_ALLOCATION             = "Water.WaterAllocation";

        }
    }

    //====================================================================
    //#endregion Water
    //====================================================================

    //====================================================================
    //#region Gas
    //====================================================================

    public interface Gas {

        /**
         * Gas follows the same pattern: a public COMPANION field pointing at the package-private
         * Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * Gas has a single unit item, CCF, and neither a digit-only key like Power.MINUTE nor a
         * BiMonthly key like Water.
         */
        static final String CCF                                 = "Gas.CCF";
        static final String DAILY                               = "Gas.Daily";
        static final String DOLLAR                              = "Gas.$";
        static final String HIGH_USAGE_ALERT                    = "Gas.HighUsageAlert";
        static final String HOURLY                              = "Gas.Hourly";
        static final String MONTHLY                             = "Gas.Monthly";
        static final String RATE                                = "Gas.Rate";
        static final String SEASONAL                            = "Gas.Seasonal";

        /**
         * This Companion mirrors the eight Gas keys with identical values.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String CCF                              = "Gas.CCF";
            public static final String DAILY                            = "Gas.Daily";
            public static final String DOLLAR                           = "Gas.$";
            public static final String HIGH_USAGE_ALERT                 = "Gas.HighUsageAlert";
            public static final String HOURLY                           = "Gas.Hourly";
            public static final String MONTHLY                          = "Gas.Monthly";
            public static final String RATE                             = "Gas.Rate";
            public static final String SEASONAL                         = "Gas.Seasonal";

        }
    }

    //====================================================================
    //#endregion Gas
    //====================================================================

    //====================================================================
    //#region SmartHome
    //====================================================================

    public interface SmartHome {

        /**
         * SmartHome follows the same pattern: a public COMPANION field pointing at the
         * package-private Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        /**
         * All three keys begin with "SmartHome.", the outer SMART_HOME value, and each names a
         * sprinkler item.
         */
        static final String SPRINKLER_DEVICE                = "SmartHome.SprinklerDevice";
        static final String SPRINKLER_SCHEDULE              = "SmartHome.SprinklerSchedule";
        static final String SPRINKLER_ZONE                  = "SmartHome.SprinklerZone";

        /**
         * This Companion mirrors the three SmartHome keys.
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String SPRINKLER_DEVICE                 = "SmartHome.SprinklerDevice";
            public static final String SPRINKLER_SCHEDULE               = "SmartHome.SprinklerSchedule";
            public static final String SPRINKLER_ZONE                   = "SmartHome.SprinklerZone";

        }
    }

    //====================================================================
    //#endregion SmartHome
    //====================================================================

    //====================================================================
    //#region Usage
    //====================================================================

    public interface Usage {

        /**
         * Usage follows the same pattern: a public COMPANION field pointing at the package-private
         * Companion.INSTANCE.
         */
        static final Companion COMPANION = Companion.INSTANCE;

        static final String DEMAND                          = "Usage.Demand";
        static final String DISCLAIMER                      = "Usage.Disclaimer";
        static final String ELECTRIC_PROFILE                = "Usage.ElectricProfile";
        static final String HIGHEST_THIS_YEAR               = "Usage.HighestThisYear";
        /**
         * This key lives in Usage but begins with "DashBoard.", a prefix with no matching undotted
         * key in the outer class.
         */
        static final String INSTANTANEOUS_POWER_FACTOR      = "DashBoard.InstantaneousPowerFactor";
        static final String IS_GREEN_BUTTON                 = "Usage.IsGreenButton";
        static final String IS_WEATHER_OVERLAY              = "Usage.IsWeatherOverlay";
        static final String MONTHLY_AVERAGE                 = "Usage.MonthlyAverage";
        static final String POWER_QUALITY                   = "Usage.PowerQuality";
        /**
         * The undotted value "ProjectUsage" is shared with Compare.PROJECTED_USAGE, even though
         * the constant names differ by "ED".
         */
        static final String PROJECT_USAGE                   = "ProjectUsage";
        /**
         * This value, "Usage.SoFarThisMonth", differs from Compare.SO_FAR_THIS_MONTH, which is
         * "Usage.SoFar". The matching constant names point to two separate keys.
         */
        static final String SO_FAR_THIS_MONTH               = "Usage.SoFarThisMonth";
        /**
         * This is the same "Water.WaterAllocation" string as in Compare and Water, placed under a
         * group whose other keys mostly begin with "Usage.".
         */
        static final String WATER_ALLOCATION              = "Water.WaterAllocation";

        /**
         * This Companion mirrors all twelve Usage keys, including those with the "DashBoard." and
         * "Water." prefixes and the undotted "ProjectUsage".
         */
        final class Companion {

            static final Companion INSTANCE = new Companion();

            private Companion() {}

            public static final String DEMAND                       = "Usage.Demand";
            public static final String DISCLAIMER                   = "Usage.Disclaimer";
            public static final String ELECTRIC_PROFILE             = "Usage.ElectricProfile";
            public static final String HIGHEST_THIS_YEAR            = "Usage.HighestThisYear";
            public static final String INSTANTANEOUS_POWER_FACTOR   = "DashBoard.InstantaneousPowerFactor";
            public static final String IS_GREEN_BUTTON              = "Usage.IsGreenButton";
            public static final String IS_WEATHER_OVERLAY           = "Usage.IsWeatherOverlay";
            public static final String MONTHLY_AVERAGE              = "Usage.MonthlyAverage";
            public static final String POWER_QUALITY                = "Usage.PowerQuality";
            public static final String PROJECT_USAGE                = "ProjectUsage";
            public static final String SO_FAR_THIS_MONTH            = "Usage.SoFarThisMonth";
            /**
             * This is the last Companion copy of the shared allocation key. Changing it here alone
             * would make Usage.Companion disagree with Usage and with the Compare and Water
             * constants.
             */
            public static final String WATER_ALLOCATION             = "Water.WaterAllocation";
        }
    }

    //====================================================================
    //#endregion Usage
    //====================================================================
}

/*
 * Holds dotted string keys such as "Dashboard.Access", grouped by feature into nested interfaces,
 * plus a flat list of top-level keys. Each nested interface declares its keys twice. One copy is a
 * set of implicit public static final interface fields. The other is a set of public static final
 * fields on a nested Companion class, whose single instance is exposed through an interface field
 * also named Companion. The two copies hold identical literals, so a reader gets the same string
 * by either path. Every value is a compile-time constant, so callers embed the text when they
 * compile and must be recompiled after an edit.
 */
package com.pelnelio.scm.application.constants;

/**
 * Suppresses every compiler and lint warning in the class; SuppressWarnings is source-retained, so
 * nothing changes at runtime.
 */
@SuppressWarnings("ALL")
public final class AccessRights {

    /**
     * The private constructor means INSTANCE below is the only AccessRights object that can exist.
     */
    private AccessRights() {
    }

    /**
     * Dashboard keys; later groups repeat the same layout of interface fields, a Companion field
     * and a Companion class.
     */
    public interface Dashboard {
        /**
         * Interface fields are implicitly public static final, so this literal is a constant that
         * callers inline when they compile.
         */
        String PAYMENT_METHOD_EDIT_ONLY = "Myaccount.PaymentMethod.EditOnly";
        String PAY_BILL_EDIT_ONLY = "Myaccount.PayBill.EditOnly";

        /**
         * The field and the nested class share the name Companion, and Java treats a name that
         * could be either as the variable. Dashboard.Companion.PAY_BILL_EDIT_ONLY therefore reads
         * the static field through this instance, yet yields the same text as the class copy.
         * NewApi is an Android lint check ID; suppressing it affects only lint.
         */
        @SuppressWarnings("NewApi")
        Dashboard.Companion Companion = Dashboard.Companion.INSTANCE;

        /**
         * A class nested in an interface is implicitly public and static, so it needs no enclosing
         * instance.
         */
        final class Companion {
            /**
             * Must stay character-for-character equal to the interface field of the same name, or
             * the two access paths return different keys.
             */
            public static final String PAYMENT_METHOD_EDIT_ONLY = "Myaccount.PaymentMethod.EditOnly";
            public static final String PAY_BILL_EDIT_ONLY = "Myaccount.PayBill.EditOnly";


            /**
             * INSTANCE has package access, but it is reachable anywhere through the public
             * interface field that copies it.
             */
            final static Companion INSTANCE = new Companion();

            /**
             * The private constructor leaves the static initializer's INSTANCE as the only
             * Companion object.
             */
            private Companion() {
            }
        }
    }

    /**
     * Profile keys; all eleven share the "MyAccount.Profile." prefix and the ".EditOnly" suffix.
     */
    public interface Profile {

        String NAME_EDIT_ONLY = "MyAccount.Profile.Name.EditOnly";
        String PLAN_EDIT_ONLY = "MyAccount.Profile.Plan.EditOnly";
        String SAVE_BUTTON_EDIT_ONLY = "MyAccount.Profile.SaveButton.EditOnly";
        String EMAIL_ADDRESS_EDIT_ONLY = "MyAccount.Profile.EmailAddress.EditOnly";
        String ALT_EMAIL_ADDRESS_EDIT_ONLY = "MyAccount.Profile.AlternateEmailAddress.EditOnly";
        String MOBILE_NUMBER_EDIT_ONLY = "MyAccount.Profile.MobileNumber.EditOnly";
        String ALT_MOBILE_NUMBER_EDIT_ONLY = "MyAccount.Profile.AlternateMobileNumber.EditOnly";
        String SECURITY_ANSWER_EDIT_ONLY = "MyAccount.Profile.SecurityAnswer.EditOnly";
        String SERVICE_ADDRESS_EDIT_ONLY = "MyAccount.Profile.ServiceAddress.EditOnly";
        String MAILING_ADDRESS_EDIT_ONLY = "MyAccount.Profile.MailingAddress.EditOnly";
        String SERVICE_ACCOUNT_NUMBER_EDIT_ONLY = "MyAccount.Profile.ServiceAccountNumber.EditOnly";
        /**
         * Resolves to the single Profile.Companion instance created when that class initializes.
         */
        @SuppressWarnings("NewApi")
        Profile.Companion Companion = Profile.Companion.INSTANCE;

        /**
         * Mirrors the eleven Profile constants above with identical values.
         */
        final class Companion {
            public static final String NAME_EDIT_ONLY = "MyAccount.Profile.Name.EditOnly";
            public static final String PLAN_EDIT_ONLY = "MyAccount.Profile.Plan.EditOnly";
            public static final String SAVE_BUTTON_EDIT_ONLY = "MyAccount.Profile.SaveButton.EditOnly";
            public static final String EMAIL_ADDRESS_EDIT_ONLY = "MyAccount.Profile.EmailAddress.EditOnly";
            public static final String ALT_EMAIL_ADDRESS_EDIT_ONLY = "MyAccount.Profile.AlternateEmailAddress.EditOnly";
            public static final String MOBILE_NUMBER_EDIT_ONLY = "MyAccount.Profile.MobileNumber.EditOnly";
            public static final String ALT_MOBILE_NUMBER_EDIT_ONLY = "MyAccount.Profile.AlternateMobileNumber.EditOnly";
            public static final String SECURITY_ANSWER_EDIT_ONLY = "MyAccount.Profile.SecurityAnswer.EditOnly";
            public static final String SERVICE_ADDRESS_EDIT_ONLY = "MyAccount.Profile.ServiceAddress.EditOnly";
            public static final String MAILING_ADDRESS_EDIT_ONLY = "MyAccount.Profile.MailingAddress.EditOnly";
            public static final String SERVICE_ACCOUNT_NUMBER_EDIT_ONLY = "MyAccount.Profile.ServiceAccountNumber.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }


    /**
     * This group puts the NewApi suppression on the interface itself as well as on its Companion
     * field.
     */
    @SuppressWarnings("NewApi")
    public interface Settings {
        String SAVE_BUTTON_EDIT_ONLY = "Settings.SaveButton.EditOnly";
        String LANGUAGE_EDIT_ONLY = "Settings.Language.EditOnly";
        String TIME_ZONE_EDIT_ONLY = "Settings.TimeZone.EditOnly";
        String STYLE_EDIT_ONLY = "Settings.Style.EditOnly";
        String HOME_EDIT_ONLY = "Settings.Home.EditOnly";
        String PAPERLESS_BILL_EDIT_ONLY = "Settings.PaperlessBill.EditOnly";
        /**
         * The value reads "ConfigurePaymentIcon", which differs from the constant name, so search
         * by value when tracing its use.
         */
        String CONFIGURE_PAYMENT_EDIT_ONLY = "Settings.ConfigurePaymentIcon.EditOnly";
        @SuppressWarnings("NewApi")
        Settings.Companion Companion = Settings.Companion.INSTANCE;

        final class Companion {
            public static final String SAVE_BUTTON_EDIT_ONLY = "Settings.SaveButton.EditOnly";
            public static final String LANGUAGE_EDIT_ONLY = "Settings.Language.EditOnly";
            public static final String TIME_ZONE_EDIT_ONLY = "Settings.TimeZone.EditOnly";
            public static final String STYLE_EDIT_ONLY = "Settings.Style.EditOnly";
            public static final String HOME_EDIT_ONLY = "Settings.Home.EditOnly";
            public static final String PAPERLESS_BILL_EDIT_ONLY = "Settings.PaperlessBill.EditOnly";
            public static final String CONFIGURE_PAYMENT_EDIT_ONLY = "Settings.ConfigurePaymentIcon.EditOnly";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * These values have no group prefix, so they can collide with keys from other groups.
     */
    @SuppressWarnings("NewApi")
    public interface PaymentInformation {
        String ADD_PAYMENT_BUTTON_EDIT_ONLY = "AddPaymentButton.EditOnly";
        /**
         * Holds the same string as SmartHome.SAVE_BUTTON, so the two cannot be told apart by
         * value.
         */
        String SAVE_BUTTON_EDIT_ONLY = "SaveButton.EditOnly";
        String EDIT_ICON_EDIT_ONLY = "EditIcon.EditOnly";
        String DELETE_ICON_EDIT_ONLY = "DeleteIcon.EditOnly";
        @SuppressWarnings("NewApi")
        PaymentInformation.Companion Companion = PaymentInformation.Companion.INSTANCE;

        final class Companion {
            public static final String ADD_PAYMENT_BUTTON_EDIT_ONLY = "AddPaymentButton.EditOnly";
            public static final String SAVE_BUTTON_EDIT_ONLY = "SaveButton.EditOnly";
            public static final String EDIT_ICON_EDIT_ONLY = "EditIcon.EditOnly";
            public static final String DELETE_ICON_EDIT_ONLY = "DeleteIcon.EditOnly";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Has a single key, but the Companion layout is kept the same as in the larger groups.
     */
    @SuppressWarnings("NewApi")
    public interface AboutMyHome {
        String SUBMIT_BUTTON_EDIT_ONLY = "AboutMyHome.SubmitButton.EditOnly";
        @SuppressWarnings("NewApi")
        AboutMyHome.Companion Companion = AboutMyHome.Companion.INSTANCE;

        final class Companion {
            public static final String SUBMIT_BUTTON_EDIT_ONLY = "AboutMyHome.SubmitButton.EditOnly";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Its value and NotificationPreference's differ only in the first segment.
     */
    @SuppressWarnings("NewApi")
    public interface MarketingPreference {
        String SAVE_BUTTON_EDIT_ONLY = "MarketingPrefrence.SaveButton.EditOnly";
        @SuppressWarnings("NewApi")
        MarketingPreference.Companion Companion = MarketingPreference.Companion.INSTANCE;

        final class Companion {
            public static final String SAVE_BUTTON_EDIT_ONLY = "MarketingPrefrence.SaveButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Keep this value and its Companion copy identical when editing.
     */
    @SuppressWarnings("NewApi")
    public interface NotificationPreference {
        String SAVE_BUTTON_EDIT_ONLY = "NotificationPrefrence.SaveButton.EditOnly";
        @SuppressWarnings("NewApi")
        NotificationPreference.Companion Companion = NotificationPreference.Companion.INSTANCE;

        final class Companion {
            public static final String SAVE_BUTTON_EDIT_ONLY = "NotificationPrefrence.SaveButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    @SuppressWarnings("NewApi")
    public interface GuestUser {
        String INVITE_USER_BUTTON_EDIT_ONLY = "GuestUser.InviteUserButton.EditOnly";
        String EDIT_BUTTON_EDIT_ONLY = "GuestUser.EditButton.EditOnly";
        String RESEND_BUTTON_EDIT_ONLY = "GuestUser.ResendButton.EditOnly";
        String REVOKE_BUTTON_EDIT_ONLY = "GuestUser.RevokeButton.EditOnly";
        @SuppressWarnings("NewApi")
        GuestUser.Companion Companion = GuestUser.Companion.INSTANCE;

        final class Companion {
            public static final String INVITE_USER_BUTTON_EDIT_ONLY = "GuestUser.InviteUserButton.EditOnly";
            public static final String EDIT_BUTTON_EDIT_ONLY = "GuestUser.EditButton.EditOnly";
            public static final String RESEND_BUTTON_EDIT_ONLY = "GuestUser.ResendButton.EditOnly";
            public static final String REVOKE_BUTTON_EDIT_ONLY = "GuestUser.RevokeButton.EditOnly";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * The PowerUsage, WaterUsage and GasUsage keys differ only in the leading "Power", "Water" or
     * "Gas" segment.
     */
    @SuppressWarnings("NewApi")
    public interface PowerUsage {
        String USAGE_ALERT_EDIT_ONLY = "Power.UsageAlert.EditOnly";
        @SuppressWarnings("NewApi")
        PowerUsage.Companion Companion = PowerUsage.Companion.INSTANCE;

        final class Companion {
            public static final String USAGE_ALERT_EDIT_ONLY = "Power.UsageAlert.EditOnly";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Same layout as PowerUsage, with "Water" as the first segment.
     */
    @SuppressWarnings("NewApi")
    public interface WaterUsage {
        String USAGE_ALERT_EDIT_ONLY = "Water.UsageAlert.EditOnly";
        @SuppressWarnings("NewApi")
        WaterUsage.Companion Companion = WaterUsage.Companion.INSTANCE;

        final class Companion {
            public static final String USAGE_ALERT_EDIT_ONLY = "Water.UsageAlert.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }



    /**
     * Same layout as PowerUsage, with "Gas" as the first segment.
     */
    @SuppressWarnings("NewApi")
    public interface GasUsage {
        String USAGE_ALERT_EDIT_ONLY = "Gas.UsageAlert.EditOnly";
        @SuppressWarnings("NewApi")
        GasUsage.Companion Companion = GasUsage.Companion.INSTANCE;

        final class Companion {
            public static final String USAGE_ALERT_EDIT_ONLY = "Gas.UsageAlert.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Mixes one ".EditOnly" key with two ".Access" keys that carry no "UtilityBill" prefix.
     */
    @SuppressWarnings("NewApi")
    public interface UtilityBill {
        String PAY_NOW_BUTTON_EDIT_ONLY = "UtilityBill.PayNowButton.EditOnly";
        /**
         * Despite its place in this group, the value begins with "ViewBill" and ends with
         * ".Access".
         */
        String VIEW_BILL = "ViewBill.Access";
        String PAYMENT_EXTENSION = "PaymentExtension.Access";
        @SuppressWarnings("NewApi")
        UtilityBill.Companion Companion = UtilityBill.Companion.INSTANCE;

        final class Companion {
            public static final String PAY_NOW_BUTTON_EDIT_ONLY = "UtilityBill.PayNowButton.EditOnly";
            public static final String VIEW_BILL = "ViewBill.Access";
            public static final String PAYMENT_EXTENSION = "PaymentExtension.Access";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * ENROLL_BUTTON and DELETE_BUTTON lack the _EDIT_ONLY suffix in their names, yet their values
     * still end in ".EditOnly".
     */
    @SuppressWarnings("NewApi")
    public interface AutoPay {
        String ADD_PAYMENT_BUTTON_EDIT_ONLY = "AutoPay.AddPaymentButton.EditOnly";
        String ENROLL_BUTTON = "AutoPay.EnrollButton.EditOnly";
        String DELETE_BUTTON = "AutoPay.DeleteButton.EditOnly";
        @SuppressWarnings("NewApi")
        AutoPay.Companion Companion = AutoPay.Companion.INSTANCE;

        final class Companion {
            public static final String ADD_PAYMENT_BUTTON_EDIT_ONLY = "AutoPay.AddPaymentButton.EditOnly";
            public static final String ENROLL_BUTTON = "AutoPay.EnrollButton.EditOnly";
            public static final String DELETE_BUTTON = "AutoPay.DeleteButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * None of these values carries a "BudgetMyBill" prefix.
     */
    @SuppressWarnings("NewApi")
    public interface BudgetMyBill {
        String SLIDER = "Slider.EditOnly";
        String SET_BUDGET_BUTTON = "SetBudgetButton.EditOnly";
        String MANUAL_SET = "ManualSet.EditOnly";
        /**
         * The value repeats "Button" and is kept as written, because any change in text makes a
         * different key.
         */
        String NOTIFY_ME_BUTTON = "NotifyMeRadioButtonButton.EditOnly";
        @SuppressWarnings("NewApi")
        BudgetMyBill.Companion Companion = BudgetMyBill.Companion.INSTANCE;

        final class Companion {
            public static final String SLIDER = "Slider.EditOnly";

            public static final String SET_BUDGET_BUTTON = "SetBudgetButton.EditOnly";
            public static final String MANUAL_SET = "ManualSet.EditOnly";
            public static final String NOTIFY_ME_BUTTON = "NotifyMeRadioButtonButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }


    /**
     * Unlike most groups, this interface carries no NewApi suppression itself; only its Companion
     * field does.
     */
    public interface LevelPay {
        String ENROLL_BUTTON = "LevelPay.EnrollButton.EditOnly";
        String DIS_ENROLL_BUTTON = "LevelPay.DisEnrollButton.EditOnly";
        @SuppressWarnings("NewApi")
        LevelPay.Companion Companion = LevelPay.Companion.INSTANCE;

        final class Companion {
            public static final String ENROLL_BUTTON = "LevelPay.EnrollButton.EditOnly";
            public static final String DIS_ENROLL_BUTTON = "LevelPay.DisEnrollButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }


    /**
     * These values carry no "EV" or "ElectricVehicle" prefix.
     */
    @SuppressWarnings("NewApi")
    public interface ElectricVehicle {
        String CHARGING_STATION = "ChargingStation.EditOnly";
        String ADD_EV_BUTTON = "AddEVButton.EditOnly";
        @SuppressWarnings("NewApi")
        ElectricVehicle.Companion Companion = ElectricVehicle.Companion.INSTANCE;

        final class Companion {
            public static final String CHARGING_STATION = "ChargingStation.EditOnly";
            public static final String ADD_EV_BUTTON = "AddEVButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }


    /**
     * Prefixes vary within this group ("Rebates", "Program", "SavingTips", "Efficiency",
     * "DemandResponse"), so the constant name says nothing about the value's first segment.
     */
    @SuppressWarnings("NewApi")
    public interface Efficiency {
        /**
         * The value contains a space ("Enroll Button"), and the space belongs to the key.
         */
        String REBATE_ENROLL_BUTTON = "Rebates.Enroll Button.EditOnly";
        String PROGRAM_ENROLL_BUTTON = "Program.Enroll Button.EditOnly";
        String SAVING_ADD_TIP_BUTTON = "SavingTips.AddTipButton.EditOnly";
        /**
         * This value has no ".EditOnly" or ".Access" suffix.
         */
        String REBATE_APPLY_BUTTON = "Efficiency.Register";
        String DR_VIEW = "DemandResponse.View";
        String DR_OPT_IN = "Efficiency.DemandResponse.OptIN";
        String DR_OPT_OUT = "DemandResponse.OptOUT";
        String PROGRAM_DR_VIEW = "Program.DR.View";
        String PROGRAM_DR_ENROLL = "Program.DR.Enroll";
        String PROGRAM_DR_UNENROLL = "Program.DR.Unenroll";
        @SuppressWarnings("NewApi")
        Efficiency.Companion Companion = Efficiency.Companion.INSTANCE;

        final class Companion {
            public static final String REBATE_ENROLL_BUTTON = "Rebates.Enroll Button.EditOnly";
            public static final String PROGRAM_ENROLL_BUTTON = "Program.Enroll Button.EditOnly";
            public static final String SAVING_ADD_TIP_BUTTON = "SavingTips.AddTipButton.EditOnly";
            public static final String REBATE_APPLY_BUTTON = "Efficiency.Register";
            public static final String DR_VIEW = "DemandResponse.View";
            public static final String DR_OPT_IN = "Efficiency.DemandResponse.OptIN";
            public static final String DR_OPT_OUT = "DemandResponse.OptOUT";
            public static final String PROGRAM_DR_VIEW = "Program.DR.View";
            public static final String PROGRAM_DR_ENROLL = "Program.DR.Enroll";
            public static final String PROGRAM_DR_UNENROLL = "Program.DR.Unenroll";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Both values lack a "SmartHome" prefix.
     */
    @SuppressWarnings("NewApi")
    public interface SmartHome {
        String ADD_DEVICE_BUTTON = "AddDeviceButton.EditOnly";
        /**
         * Equal to PaymentInformation.SAVE_BUTTON_EDIT_ONLY, as noted there.
         */
        String SAVE_BUTTON = "SaveButton.EditOnly";
        @SuppressWarnings("NewApi")
        SmartHome.Companion Companion = SmartHome.Companion.INSTANCE;

        final class Companion {
            public static final String ADD_DEVICE_BUTTON = "AddDeviceButton.EditOnly";
            public static final String SAVE_BUTTON = "SaveButton.EditOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Portfolio splits edit, add and delete into separate keys instead of one ".EditOnly" key.
     */
    @SuppressWarnings("NewApi")
    public interface Portfolio {
        /**
         * Pairs with PORTFOLIO_ACCESS below, which uses the "MyAccount.MyPortfolio" prefix.
         */
        String EDIT_ONLY = "MyPortfolio.EditOnly";
        String ADD_ONLY = "MyPortfolio.AddOnly";
        String DELETE_ONLY = "MyPortfolio.DeleteOnly";
        @SuppressWarnings("NewApi")
        Portfolio.Companion Companion = Portfolio.Companion.INSTANCE;

        final class Companion {
            public static final String EDIT_ONLY = "MyPortfolio.EditOnly";
            public static final String ADD_ONLY = "MyPortfolio.AddOnly";
            public static final String DELETE_ONLY = "MyPortfolio.DeleteOnly";
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Public singleton of AccessRights, created once when the class is initialized.
     */
    public static final AccessRights INSTANCE = new AccessRights();

    /**
     * Top-level keys that are not part of any group; 36 of these 40 end in ".Access".
     */
    public static final String MARKETING_PREFERENCE_ACCESS = "MyAccount.MarketingPrefrence.Access";
    public static final String NOTIFICATION_PREFERENCE_ACCESS = "MyAccount.NotificationPrefrence.Access";
    public static final String PORTFOLIO_ACCESS = "MyAccount.MyPortfolio.Access";
    /**
     * One of the four top-level values without an ".Access" suffix; the others are
     * PAPERLESS_ACCESS, LANGUAGE_ACCESS and USAGE_DR_VIEW.
     */
    public static final String CONFIG_PAYMENT_ACCESS = "MyAccount.Settings.ConfigPayment";
    public static final String PAPERLESS_ACCESS = "MyAccount.Settings.PaperlessBill";
    public static final String LEVEL_PAY_ACCESS = "Billing.LevelPay.Access";
    public static final String BUDGET_MY_BILL_ACCESS = "Billing.BudgetMyBill.Access";
    public static final String AUTO_PAY_ACCESS = "Billing.AutoPay.Access";
    /**
     * A bare feature key with no "MyAccount" or "Billing" prefix, like COMPARE_ACCESS and
     * DASHBOARD_ACCESS.
     */
    public static final String EFFICIENCY_ACCESS = "Efficiency.Access";
    public static final String ABOUT_MY_HOME_ACCESS = "MyAccount.AboutMyHome.Access";
    public static final String COMPARE_ACCESS = "Compare.Access";
    public static final String DASHBOARD_ACCESS = "Dashboard.Access";
    public static final String USAGE_DEMAND_ACCESS = "Usage.Demand.Access";
    public static final String LOAD_SURVEY = "Dashboard.LoadSurvey.Access";
    public static final String INSTANTANEOUS_POWER_FACTOR = "Dashboard.InstantaneousPowerFactor.Access";
    public static final String PROFILE_ACCESS = "MyAccount.Profile.Access";
    public static final String SETTINGS_ACCESS = "MyAccount.Settings.Access";
    /**
     * Like CONFIG_PAYMENT_ACCESS and PAPERLESS_ACCESS, this key sits under "MyAccount.Settings"
     * rather than in the Settings interface.
     */
    public static final String LANGUAGE_ACCESS = "MyAccount.Settings.Language";
    public static final String PAYMENT_INFORMATION_ACCESS = "MyAccount.PaymentInformation.Access";
    public static final String PAYMENT_LOCATION_ACCESS = "Billing.PaymentLocation.Access";
    public static final String BILLING_QUERIES_ACCESS = "Billing.BillingQueries.Access";
    public static final String MAX_DEMAND = "Dashboard.MaxDemand.Access";
    public static final String BILLING_HISTORY_ACCESS = "Billing.History.Access";
    public static final String USAGE_POWER_QUALITY = "Usage.PowerQuality.Access";
    public static final String EV_ACCESS = "EV.Access";
    public static final String RATE_ANALYSIS_ACCESS = "Billing.RAteAnalysis.Access";
    public static final String UTILITY_BILL_ACCESS = "Billing.UtilityBill.Access";
    public static final String FOOTPRINTS_ACCESS = "FootPrint.Access";
    public static final String SERVICE_ACCESS = "Service.Access";
    public static final String NOTIFICATION_ACCESS = "Notification.Access";
    public static final String SMART_HOME_ACCESS = "SmartHome.Access";
    public static final String OUTAGE_ACCESS = "Outage.Access";
    public static final String CONNECT_ME_ACCESS = "ConnectMe.Access";
    public static final String USAGE_ELECTRICITY_PROFILE = "Usage.ElectricityProfile.Access";
    public static final String USAGE_GAS_ACCESS = "Usage.Gas.Access";
    public static final String USAGE_WATER_ACCESS = "Usage.Water.Access";
    public static final String USAGE_POWER_ACCESS = "Usage.Power.Access";
    public static final String USAGE_CUSTOM = "Usage.Custom.Access";
    public static final String GUEST_USER_ACCESS = "MyAccount.GuestUser.Access";
    /**
     * Differs from Efficiency.DR_VIEW ("DemandResponse.View") by its "Usage." prefix, so the two
     * are separate keys.
     */
    public static final String USAGE_DR_VIEW = "Usage.DemandResponse.View";
}

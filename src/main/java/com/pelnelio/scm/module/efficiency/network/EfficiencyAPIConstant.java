/*
 * Collects the request tags and full endpoint URLs for the efficiency, rebate, survey, goal and
 * demand-response calls. Tag and Url are interfaces, so each of their fields is implicitly public
 * static final. Each interface nests a Companion class that repeats every value, reached through
 * the COMPANION field. Tag names and Url names do not pair up one-to-one, so a caller chooses the
 * URL and the tag for a request separately. Every value is a compile-time constant that gets
 * inlined into callers, so editing one requires recompiling the code that uses it.
 */
package com.pelnelio.scm.module.efficiency.network;

public final class EfficiencyAPIConstant {

    /**
     * All tag values in this interface are distinct from one another, so no two requests can share
     * a tag. Many values equal their constant names, but some do not.
     */
    public interface Tag {

        String ADD_SAVING_TIP = "ADD_SAVING_TIP";

        /**
         * The value here is LikeSavingTip, not the constant's name. It is also a different string
         * from LIKE_EFFICIENCY, so the two are told apart as separate tags.
         */
        String REMOVE_ADD_LIKE = "LikeSavingTip";

        String GETDRDATA = "GETDRDATA";

        String CAMPAIGN_OPT_IN_OUT = "CAMPAIGN_OPT_IN_OUT";

        String UNENROLL_EFFICIENCY = "UNENROLL_EFFICIENCY";

        String GET_CANCEL_MYAPPLICATION = "GET_CANCEL_MYAPPLICATION";

        String GET_EFFICIENCY_REBATE_FORM_SUBMIT = "GET_EFFICIENCY_REBATE_FORM_SUBMIT";

        String GET_EFFICIENCY_REBATE_APPLICATION_STATUS = "GET_EFFICIENCY_REBATE_APPLICATION_STATUS";

        String GET_EFFICIENCY_REBATE = "GET_EFFICIENCY_REBATE";

        /**
         * The value is not the bare constant name: it carries a leading word pair and a space.
         * Code that matches on a tag should compare against this constant and not a retyped
         * literal.
         */
        String GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION = "const val GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION";

        /**
         * The value is in camel case and uses Masters in the plural, so it differs from the
         * constant's name.
         */
        String GET_ALL_MASTER_MOB = "GetAllMastersMob";

        /**
         * The value names eligibility validation, not a master list, despite the constant's name.
         */
        String Validate_ALL_MASTER_MOB = "ValidateEligibilityMob";

        String GET_HOUSE_HOLD_DATA = "GET_HOUSE_HOLD_DATA";

        /**
         * This tag differs from ADD_SAVING_TIP, even though Url.ADD_SAVING_TIP and
         * Url.DELETE_ENLIST point to the same endpoint.
         */
        String AddDeleteSavingTips = "AddDeleteSavingTips";

        String RECOMMENDATIONS = "RECOMMENDATIONS";

        String GET_SURVEY_QUESTION = "GET_SURVEY_QUESTION";

        String SAVE_GET_SURVEY_QUESTION = "SAVE_GET_SURVEY_QUESTION";

        /**
         * GET_GOAL and GETMYYEARLYGOAL hold different strings, so they stay distinct tags even
         * though the matching Url entries point to the same endpoint.
         */
        String GET_GOAL = "GET_GOAL";

        String GETMYYEARLYGOAL = "GetMyYearlyGoal";

        String GETEFFICIENCYRANK = "GetEfficiencyRank";

        String GET_EFFICIENCY = "GET_EFFICIENCY";

        String VIEW_EFFICIENCY = "VIEW_EFFICIENCY";

        String GET_SAVED_SURVEY = "GET_SAVED_SURVEY";

        /**
         * No Url field shares this name, so the address for this request is not defined in this
         * interface.
         */
        String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";

        String LIKE_EFFICIENCY = "LIKE_EFFICIENCY";

        /**
         * This resolves to Companion.INSTANCE, so reading it forces the Companion class to
         * initialise.
         */
        Companion COMPANION = Companion.INSTANCE;

        /**
         * Every field in Companion repeats a Tag field with the same name and value. When a tag
         * changes, both copies have to be updated, or lookups through Tag and through Companion
         * will disagree.
         */
        final class Companion {

            public static final String ADD_SAVING_TIP = "ADD_SAVING_TIP";

            public static final String REMOVE_ADD_LIKE = "LikeSavingTip";

            public static final String GETDRDATA = "GETDRDATA";

            public static final String CAMPAIGN_OPT_IN_OUT = "CAMPAIGN_OPT_IN_OUT";

            public static final String UNENROLL_EFFICIENCY = "UNENROLL_EFFICIENCY";

            public static final String GET_CANCEL_MYAPPLICATION = "GET_CANCEL_MYAPPLICATION";

            public static final String GET_EFFICIENCY_REBATE_FORM_SUBMIT = "GET_EFFICIENCY_REBATE_FORM_SUBMIT";

            public static final String GET_EFFICIENCY_REBATE_APPLICATION_STATUS = "GET_EFFICIENCY_REBATE_APPLICATION_STATUS";

            public static final String GET_EFFICIENCY_REBATE = "GET_EFFICIENCY_REBATE";

            /**
             * This must match the odd Tag value above character for character, including the
             * leading words and space.
             */
            public static final String GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION = "const val GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION";

            public static final String GET_ALL_MASTER_MOB = "GetAllMastersMob";

            public static final String Validate_ALL_MASTER_MOB = "ValidateEligibilityMob";

            public static final String GET_HOUSE_HOLD_DATA = "GET_HOUSE_HOLD_DATA";

            public static final String AddDeleteSavingTips = "AddDeleteSavingTips";

            public static final String RECOMMENDATIONS = "RECOMMENDATIONS";

            public static final String GET_SURVEY_QUESTION = "GET_SURVEY_QUESTION";

            public static final String SAVE_GET_SURVEY_QUESTION = "SAVE_GET_SURVEY_QUESTION";

            public static final String GET_GOAL = "GET_GOAL";

            public static final String GETMYYEARLYGOAL = "GetMyYearlyGoal";

            public static final String GETEFFICIENCYRANK = "GetEfficiencyRank";

            public static final String GET_EFFICIENCY = "GET_EFFICIENCY";

            public static final String VIEW_EFFICIENCY = "VIEW_EFFICIENCY";

            public static final String GET_SAVED_SURVEY = "GET_SAVED_SURVEY";

            public static final String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";

            public static final String LIKE_EFFICIENCY = "LIKE_EFFICIENCY";

            /**
             * INSTANCE is package-private and is the only instance, because the constructor is
             * private. The static fields are read without any instance.
             */
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * These are full URLs with scheme and host, unlike the relative paths in
     * AccountNetworkAPIConstants. They spread across three path prefixes on the same host. Several
     * names share one endpoint, and the action probably comes from the request content rather than
     * from the path.
     */
    public interface Url {

        /**
         * ADD_SAVING_TIP and DELETE_ENLIST hold the same URL, so adding and removing a saving tip
         * use one endpoint.
         */
        String ADD_SAVING_TIP = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips";

        String DELETE_ENLIST = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips";

        String UNENROLL_EFFICIENCY = "https://myaccount.utility.example/API/DR/UnEnrollProgram";

        /**
         * The SIQ, cancel, form-set and application-status entries use the PMApi prefix instead of
         * the plain API prefix.
         */
        String GET_EFFICIENCY_SIQ = "https://myaccount.utility.example/PMApi/api/Efficiency/GetEfficiencyRebates";

        String CANCEL_MYAPPLICATION = "https://myaccount.utility.example/PMApi/api/Efficiency/ChangeApplicationStatus";

        String GET_EFFICIENCY_REBATE_FORM_SET = "https://myaccount.utility.example/PMApi/api/Efficiency/SetRegistrationData";

        /**
         * Account validation is the only entry here that lives under the SAPWrapperAPI prefix.
         */
        String GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION = "https://myaccount.utility.example/SAPWrapperAPI/api/UserAccount/AccountValidation";

        String GET_EFFICIENCY_APPLICATION_STATUS = "https://myaccount.utility.example/PMApi/api/Efficiency/GetApplicationStatus";

        String GET_ALL_MASTER_MOB = "https://myaccount.utility.example/API/UserLogin/GetAllMastersMob";

        String VALIDATE_ALL_MASTER_MOB = "https://myaccount.utility.example/API/UserLogin/ValidateEligibilityMob";

        String GET_HOUSE_HOLD_DATA = "https://myaccount.utility.example/API/UserLogin/GetSetApplicantHouseholdInformationMob";

        String RECOMMENDATIONS = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeResult";

        String GET_SURVEY_QUESTION = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeSurveyQuestion";

        /**
         * SAVE_GET_SURVEY_QUESTION and GET_SAVED_SURVEY share this URL, so saving and reading
         * survey answers go to the same endpoint.
         */
        String SAVE_GET_SURVEY_QUESTION = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption";

        /**
         * GET_GOAL and GET_YEAR_GOAL are the same URL under two names.
         */
        String GET_GOAL = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal";

        String GET_YEAR_GOAL = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal";

        String GET_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/GetEnergyEfficiency";

        String GET_RANK = "https://myaccount.utility.example/API/Efficiency/GetEfficiencyRank";

        String GET_SAVED_SURVEY = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption";

        String VIEW_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/ViewSavingTip";

        String LIKE_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/LikeSavingTip";

        /**
         * This pairs with Tag.GETDRDATA, even though the names differ.
         */
        String GET_DR_GRID_DATA = "https://myaccount.utility.example/API/DR/GetDRGridData";

        String CAMPAIGN_OPT_IN_OUT = "https://myaccount.utility.example/API/DR/DREventOptInOptout";

        /**
         * As in Tag, reading this field yields the Companion singleton, whose fields repeat each
         * URL here.
         */
        Companion COMPANION = Companion.INSTANCE;

        /**
         * Each field repeats the Url value of the same name. An edit made on only one side lets
         * the two lookups drift apart.
         */
        final class Companion {

            public static final String ADD_SAVING_TIP = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips";

            public static final String DELETE_ENLIST = "https://myaccount.utility.example/API/Efficiency/AddDeleteSavingTips";

            public static final String UNENROLL_EFFICIENCY = "https://myaccount.utility.example/API/DR/UnEnrollProgram";

            public static final String GET_EFFICIENCY_SIQ = "https://myaccount.utility.example/PMApi/api/Efficiency/GetEfficiencyRebates";

            public static final String CANCEL_MYAPPLICATION = "https://myaccount.utility.example/PMApi/api/Efficiency/ChangeApplicationStatus";

            public static final String GET_EFFICIENCY_REBATE_FORM_SET = "https://myaccount.utility.example/PMApi/api/Efficiency/SetRegistrationData";

            public static final String GET_EFFICIENCY_REBATE_ACCOUNT_VALIDATION = "https://myaccount.utility.example/SAPWrapperAPI/api/UserAccount/AccountValidation";

            public static final String GET_EFFICIENCY_APPLICATION_STATUS = "https://myaccount.utility.example/PMApi/api/Efficiency/GetApplicationStatus";

            public static final String GET_ALL_MASTER_MOB = "https://myaccount.utility.example/API/UserLogin/GetAllMastersMob";

            public static final String VALIDATE_ALL_MASTER_MOB = "https://myaccount.utility.example/API/UserLogin/ValidateEligibilityMob";

            public static final String GET_HOUSE_HOLD_DATA = "https://myaccount.utility.example/API/UserLogin/GetSetApplicantHouseholdInformationMob";

            public static final String RECOMMENDATIONS = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeResult";

            public static final String GET_SURVEY_QUESTION = "https://myaccount.utility.example/API/Efficiency/GetAboutMyHomeSurveyQuestion";

            public static final String SAVE_GET_SURVEY_QUESTION = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption";

            public static final String GET_GOAL = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal";

            public static final String GET_YEAR_GOAL = "https://myaccount.utility.example/API/Efficiency/GetMyYearlyGoal";

            public static final String GET_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/GetEnergyEfficiency";

            public static final String GET_RANK = "https://myaccount.utility.example/API/Efficiency/GetEfficiencyRank";

            public static final String GET_SAVED_SURVEY = "https://myaccount.utility.example/API/Efficiency/ManageAccountOption";

            public static final String VIEW_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/ViewSavingTip";

            public static final String LIKE_EFFICIENCY = "https://myaccount.utility.example/API/Efficiency/LikeSavingTip";

            public static final String GET_DR_GRID_DATA = "https://myaccount.utility.example/API/DR/GetDRGridData";

            public static final String CAMPAIGN_OPT_IN_OUT = "https://myaccount.utility.example/API/DR/DREventOptInOptout";

            /**
             * This single instance exists only so COMPANION has something to refer to; every field
             * is static.
             */
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }
}

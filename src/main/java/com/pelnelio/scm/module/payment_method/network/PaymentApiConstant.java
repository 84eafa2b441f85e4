/*
 * Gathers the request tags and endpoint URLs for payment methods and payment plans in two nested
 * interfaces, Tag and Url, whose fields are implicitly public static final. Each interface nests a
 * Companion class that repeats every value and exposes one instance as COMPANION, so a value
 * changed in one list has to be changed in the other too. The URLs mix absolute addresses on one
 * host with relative Billing/ paths.
 */
package com.pelnelio.scm.module.payment_method.network;

public final class PaymentApiConstant {
    /**
     * Tag values are the same text as their constant names, so two tags stay distinct exactly when
     * their names differ.
     */
    public interface Tag {

        String GET_AUTHTOKEN_TAG = "GET_AUTHTOKEN_TAG";

        String GET_PAYMENT_METHOD_TAG = "GET_PAYMENT_METHOD_TAG";

        String UPDATE_PAYMENT_METHOD_TAG = "UPDATE_PAYMENT_METHOD_TAG";

        String DELETE_CREDIT_CARD_TAG = "DELETE_CREDIT_CARD_TAG";

        String ADD_PAYMENT_METHOD_BANK = "ADD_PAYMENT_METHOD_BANK";

        String GET_ALL_BANK_TYPE_TAG = "GET_ALL_BANK_TYPE_TAG";

        /**
         * GET_ROUTING_NUMBER and GET_STATE_LIST_FOR_MAILING have Url constants of the same name,
         * and both of those are absolute under the API path.
         */
        String GET_ROUTING_NUMBER = "GET_ROUTING_NUMBER";

        String GET_STATE_LIST_FOR_MAILING = "GET_STATE_LIST_FOR_MAILING";

        String UPDATE_CREDIT_CARD_TAG = "UPDATE_CREDIT_CARD_TAG";

        String UPDATE_DEFAULT_CARD_TAG = "UPDATE_DEFAULT_CARD_TAG";

        /**
         * The seven plan tags from GET_UNPAID_BILLS down to CANCEL_PAYMENT_PLAN share their names
         * with the seven relative Billing/ URLs, which gives a one-to-one match by name.
         */
        String GET_UNPAID_BILLS = "GET_UNPAID_BILLS";

        String SAVE_PAYMENT_PLAN = "SAVE_PAYMENT_PLAN";

        String GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN";

        String UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN";

        String GENERATE_BILL_SCHEDULE = "GENERATE_BILL_SCHEDULE";

        String GET_CUSTOMER_PAYMENT_PLAN = "GET_CUSTOMER_PAYMENT_PLAN";

        String CANCEL_PAYMENT_PLAN = "CANCEL_PAYMENT_PLAN";

        /**
         * Holds the seventeen tag strings again as class constants; the private constructor leaves
         * INSTANCE as its only object.
         */
        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GET_AUTHTOKEN_TAG = "GET_AUTHTOKEN_TAG";

            public static final String GET_PAYMENT_METHOD_TAG = "GET_PAYMENT_METHOD_TAG";

            public static final String UPDATE_PAYMENT_METHOD_TAG = "UPDATE_PAYMENT_METHOD_TAG";

            public static final String DELETE_CREDIT_CARD_TAG = "DELETE_CREDIT_CARD_TAG";

            public static final String ADD_PAYMENT_METHOD_BANK = "ADD_PAYMENT_METHOD_BANK";

            public static final String GET_ALL_BANK_TYPE_TAG = "GET_ALL_BANK_TYPE_TAG";

            public static final String GET_ROUTING_NUMBER = "GET_ROUTING_NUMBER";

            public static final String GET_STATE_LIST_FOR_MAILING = "GET_STATE_LIST_FOR_MAILING";

            public static final String UPDATE_CREDIT_CARD_TAG = "UPDATE_CREDIT_CARD_TAG";

            public static final String UPDATE_DEFAULT_CARD_TAG = "UPDATE_DEFAULT_CARD_TAG";

            public static final String GET_UNPAID_BILLS = "GET_UNPAID_BILLS";

            public static final String SAVE_PAYMENT_PLAN = "SAVE_PAYMENT_PLAN";

            public static final String GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN";

            public static final String UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN";

            public static final String GENERATE_BILL_SCHEDULE = "GENERATE_BILL_SCHEDULE";

            public static final String GET_CUSTOMER_PAYMENT_PLAN = "GET_CUSTOMER_PAYMENT_PLAN";

            public static final String CANCEL_PAYMENT_PLAN = "CANCEL_PAYMENT_PLAN";

        }

        /**
         * Declared after Companion, yet it still works: the first read of this field initializes
         * Tag, which reads Companion.INSTANCE and so initializes Companion first.
         */
        static Companion COMPANION = Companion.INSTANCE;

    }

    public interface Url {

        /**
         * This token endpoint sits on a separate PaymentIdentityServer path, apart from the
         * PaymentAdapter and API services used below.
         */
        String GET_PAYMENT_TOKEN = "https://myaccount.utility.example/PaymentIdentityServer/connect/token";

        String GET_PAYMENT_METHOD = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllProfile";

        String GET_ALL_BANK_TYPE = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllAchType";

        /**
         * The Billing/ entries from here to GET_CUSTOMER_PAYMENT_PLAN are relative and carry no
         * scheme or host, so they cannot be requested without a base address.
         */
        String UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "Billing/UpdatePaymentPlan";

        String GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "Billing/GetPaymentMethods";

        String GET_UNPAID_BILLS = "Billing/GetUnpaidBills";

        String SAVE_PAYMENT_PLAN = "Billing/SavePaymentPlanFinal";

        String GENERATE_BILL_SCHEDULE = "Billing/GenerateSchedule";

        String CANCEL_PAYMENT_PLAN = "Billing/CancelPaymentPlan";

        String GET_CUSTOMER_PAYMENT_PLAN = "Billing/GetCustomerPaymentPlan";

        /**
         * This is the bare PaymentAdapter profile path; GET_PAYMENT_METHOD and GET_ALL_BANK_TYPE
         * are this same string followed by /GetAllProfile and /GetAllAchType.
         */
        String UPDATE_CREDIT_CARD = "https://myaccount.utility.example/PaymentAdapter/api/Profile";

        /**
         * Unlike UPDATE_CREDIT_CARD, this card update goes to the API billing service rather than
         * to PaymentAdapter.
         */
        String UPDATE_DEFAULT_CARD = "https://myaccount.utility.example/API/Billing/UpdatePaymentInfo";

        String GET_ROUTING_NUMBER = "https://myaccount.utility.example/API/Billing/GetValidateRoutingInfo";

        String GET_STATE_LIST_FOR_MAILING = "https://myaccount.utility.example/API/Account/LoadState";

        /**
         * Repeats all fourteen URLs as class constants, reachable through COMPANION; an edit to
         * one list has to be copied to the other to keep lookups consistent.
         */
        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GET_PAYMENT_TOKEN = "https://myaccount.utility.example/PaymentIdentityServer/connect/token";

            public static final String GET_PAYMENT_METHOD = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllProfile";

            public static final String GET_ALL_BANK_TYPE = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllAchType";

            public static final String UPDATE_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "Billing/UpdatePaymentPlan";

            public static final String GET_PAYMENT_METHOD_FOR_PAYMENT_PLAN = "Billing/GetPaymentMethods";

            public static final String GET_UNPAID_BILLS = "Billing/GetUnpaidBills";

            public static final String SAVE_PAYMENT_PLAN = "Billing/SavePaymentPlanFinal";

            public static final String GENERATE_BILL_SCHEDULE = "Billing/GenerateSchedule";

            public static final String CANCEL_PAYMENT_PLAN = "Billing/CancelPaymentPlan";

            public static final String GET_CUSTOMER_PAYMENT_PLAN = "Billing/GetCustomerPaymentPlan";

            public static final String UPDATE_CREDIT_CARD = "https://myaccount.utility.example/PaymentAdapter/api/Profile";

            public static final String UPDATE_DEFAULT_CARD = "https://myaccount.utility.example/API/Billing/UpdatePaymentInfo";

            public static final String GET_ROUTING_NUMBER = "https://myaccount.utility.example/API/Billing/GetValidateRoutingInfo";

            public static final String GET_STATE_LIST_FOR_MAILING = "https://myaccount.utility.example/API/Account/LoadState";

        }

        static Companion COMPANION = Companion.INSTANCE;

    }
}

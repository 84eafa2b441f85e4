/*
 * Groups the request tags and endpoint URLs of the billing features into two nested interfaces,
 * Tag and Url. Each interface keeps its values in a non-instantiable Companion class and exposes
 * every one again as an interface field of the same name. So Tag.GET_BANNERS and
 * Tag.Companion.GET_BANNERS give the same string. The two sets correspond only through similar
 * names, and these do not always match. Examples are PRE_LOGIN_PAYMENT versus PRE_LOGIN_PAYMENTS,
 * GET_PDF_TAG versus GET_PDF, and GET_AUTOPAY versus GET_AUTOPAY_DATA.
 */
package com.pelnelio.scm.module.billing.network;

public final class BillingAPIConstant {

    /**
     * Fields declared in an interface are implicitly public, static and final, so the plain String
     * declarations below need no modifiers.
     */
    public interface Tag {
        /**
         * The private constructor keeps Companion from being instantiated; it only holds static
         * constants.
         */
        public final class Companion {
            public static final String GET_AUTHTOKEN_TAG = "GET_AUTHTOKEN_TAG";
            public static final String GET_CURRENT_BILL = "GET_CURRENT_BILL";
            public static final String GET_BILL_HISTORY = "GET_BILL_HISTORY";
            public static final String PRE_LOGIN_BILLING_AUTH = "PRE_LOGIN_BILLING_AUTH";
            /**
             * The value ends in an S while the field name does not.
             */
            public static final String PRE_LOGIN_PAYMENT = "PRE_LOGIN_PAYMENTS";
            public static final String GET_ALL_BANK_TYPE_TAG = "GET_ALL_BANK_TYPE_TAG";
            public static final String GET_AUTOPAY = "GET_AUTOPAY";
            public static final String DELETE_AUTOPAY = "DELETE_AUTOPAY";
            public static final String MAKE_PAYMENT = "MAKE_PAYMENT";
            public static final String ENROLL_AUTOPAY = "ENROLL_AUTOPAY";
            public static final String GET_PDF_TAG = "GET_PDF_TAG";
            /**
             * This value contains spaces and differs from the field name, as do a few others here.
             * Code matching on tag text must use the constant rather than a retyped string.
             */
            public static final String GET_DUPLICATE_PAYMENT = "DUPLICATE PAYMENT TAG";
            public static final String CONVENIENCE_FEE = "CONVENIENCE FEE";
            /**
             * The value "LEVEL_PAY" is a prefix of the next two tag values. A prefix test such as
             * startsWith would match all three, so only exact comparison tells them apart.
             */
            public static final String LEVEL_PAY_AVG_BILL = "LEVEL_PAY";
            public static final String LEVEL_PAY_ENROLL = "LEVEL_PAY_ENROLL";
            public static final String LEVEL_PAY_UN_ENROLL = "LEVEL_PAY_UN_ENROLL";
            public static final String GET_PAYMENT_CUSTOMER_DETAILS = "GET_PAYMENT_CUSTOMER_DETAILS";
            public static final String GET_BANNERS = "GET_BANNERS";
            public static final String BILLIING_QUERIES = "BILLING_QUERIES";
            public static final String DASHBOARD_BILL_COMPARISION = "DASHBOARD_BILL_COMPARISION";
            public static final String SET_BILLING_INFO = "SET_BILLING_INFO";
            public static final String GET_PAYMENT_EXTENSION = "GET_PAYMENT_EXTENSION";
            public static final String SET_PAYMENT_EXTENSION = "SET_PAYMENT_EXTENSION";
            public static final String PAYMENT_LOCATION = "PAYMENT_LOCATION";
            public static final String GET_ACCOUNT_STATUS = "GET_ACCOUNT_STATUS";
            public static final String GET_RATE_DESCRIPTION_TAG = "GET_RATE_DESCRIPTION_TAG";
            public static final String GET_MIN_AMOUNT_NET = "GET_MIN_AMOUNT_NET";
            public static final String GET_NET_CONFIGURE_BILLING = "GET_NET_CONFIGURE_BILLING";
            public static final String GET_E_BILL = "GET_E_BILL";
            public static final String GET_DIRECT_DEBIT = "GET_DIRECT_DEBIT";
            public static final String GET_BILLING_POPUP_DETAILS = "GET_BILLING_POPUP_DETAILS";

            private Companion() {
            }
        }
        /**
         * Each field copies its Companion twin. Both are compile-time constant strings, so these
         * fields can serve as switch case labels. The compiler also inlines them into callers,
         * which means callers must be recompiled after a value changes.
         */
        String GET_AUTHTOKEN_TAG = Companion.GET_AUTHTOKEN_TAG;
        String GET_CURRENT_BILL = Companion.GET_CURRENT_BILL;
        String GET_BILL_HISTORY = Companion.GET_BILL_HISTORY;
        String PRE_LOGIN_BILLING_AUTH = Companion.PRE_LOGIN_BILLING_AUTH ;
        String PRE_LOGIN_PAYMENT = Companion.PRE_LOGIN_PAYMENT ;
        String GET_ALL_BANK_TYPE_TAG = Companion.GET_ALL_BANK_TYPE_TAG ;
        String GET_AUTOPAY = Companion.GET_AUTOPAY;
        String DELETE_AUTOPAY = Companion.DELETE_AUTOPAY ;
        String MAKE_PAYMENT = Companion.MAKE_PAYMENT ;
        String ENROLL_AUTOPAY = Companion.ENROLL_AUTOPAY ;
        String GET_PDF_TAG = Companion.GET_PDF_TAG ;
        String GET_DUPLICATE_PAYMENT = Companion.GET_DUPLICATE_PAYMENT ;
        String CONVENIENCE_FEE = Companion.CONVENIENCE_FEE ;
        String LEVEL_PAY_AVG_BILL = Companion.LEVEL_PAY_AVG_BILL ;
        String LEVEL_PAY_ENROLL = Companion.LEVEL_PAY_ENROLL ;
        String LEVEL_PAY_UN_ENROLL = Companion.LEVEL_PAY_UN_ENROLL ;
        String GET_PAYMENT_CUSTOMER_DETAILS = Companion.GET_PAYMENT_CUSTOMER_DETAILS ;
        String GET_BANNERS = Companion.GET_BANNERS;

        /**
         * The field name spells BILLIING with a doubled I, but the value is "BILLING_QUERIES".
         */
        String BILLIING_QUERIES = Companion.BILLIING_QUERIES ;
        String DASHBOARD_BILL_COMPARISION = Companion.DASHBOARD_BILL_COMPARISION ;
        String SET_BILLING_INFO = Companion.SET_BILLING_INFO ;
        String GET_PAYMENT_EXTENSION = Companion.GET_PAYMENT_EXTENSION ;
        String SET_PAYMENT_EXTENSION = Companion.SET_PAYMENT_EXTENSION ;
        String PAYMENT_LOCATION = Companion.PAYMENT_LOCATION ;
        String GET_ACCOUNT_STATUS = Companion.GET_ACCOUNT_STATUS ;
        String GET_RATE_DESCRIPTION_TAG = Companion.GET_RATE_DESCRIPTION_TAG ;
        String GET_MIN_AMOUNT_NET = Companion.GET_MIN_AMOUNT_NET ;
        String GET_NET_CONFIGURE_BILLING = Companion.GET_NET_CONFIGURE_BILLING ;
        String GET_E_BILL = Companion.GET_E_BILL ;
        String GET_DIRECT_DEBIT = Companion.GET_DIRECT_DEBIT ;
        String GET_BILLING_POPUP_DETAILS = Companion.GET_BILLING_POPUP_DETAILS ;


    }

    public interface Url{
        public final class Companion {
            /**
             * Most URLs here are absolute and share one host. GET_BANNERS is relative instead, and
             * LEVEL_PAY_AVERAGE_BILL_URL uses a different host with a query string.
             */
            public static final String GET_AUTOPAY_DATA = "https://myaccount.utility.example/API/Billing/GetRecurringPayment";
            public static final String BILLIING_QUERIES = "https://myaccount.utility.example/API/ContactUs/SetConnectMeRequest";
            public static final String DASHBOARD_BILL_COMPARISION = "https://myaccount.utility.example/API/Usage/GetUsageAndBillGeneration";
            public static final String ENROLL_AUTOPAY = "https://myaccount.utility.example/API/Billing/SetAccountRecurringPayment";
            public static final String GET_PAYMENT_CUSTOMER_DETAILS = "https://myaccount.utility.example/API/Billing/getPaymentCustomerDetails";
            public static final String GET_BILL_HISTORY = "https://myaccount.utility.example/API/Billing/GetBillingHistoryList";
            public static final String GET_CURRENT_BILL = "https://myaccount.utility.example/API/Billing/GetInvoiceList";
            public static final String PRE_LOGIN_BILLING_AUTH = "https://myaccount.utility.example/API/Billing/OneTimePaymentVerification";
            /**
             * Unlike its neighbours, this one ends in a slash, so anything joined after it must
             * not start with another slash.
             */
            public static final String PRE_LOGIN_PAYMENTS = "https://myaccount.utility.example/PaymentAdapter/api/Payment/";
            public static final String GET_ALL_BANK_TYPE = "https://myaccount.utility.example/PaymentAdapter/api/Profile/GetAllAchType";
            public static final String GET_PAYMENT_TOKEN = "https://myaccount.utility.example/PaymentIdentityServer/connect/token";
            public static final String DELETE_AUTOPAY = "https://myaccount.utility.example/API/Billing/DeleteRecurringPayment";
            public static final String MAKE_PAYMENT = "https://myaccount.utility.example/PaymentAdapter/api/Payment/TokenizedPayment";
            public static final String GET_PDF = "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetInvoicePDF";
            public static final String DUPLICATE_PAYMENT = "https://myaccount.utility.example/PaymentAdapter/api/Payment/DuplicatePaymentCheck";
            public static final String CONVENIENCE_FEE = "https://myaccount.utility.example/PaymentAdapter/api/Payment/GetConvenienceFee";
            public static final String LEVEL_PAY_AVG_BILL = "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetAverageBilling";
            /**
             * LEVEL_PAY_ENROLL and LEVEL_PAY_UN_ENROLL hold the same URL, so the address alone
             * does not tell the two requests apart.
             */
            public static final String LEVEL_PAY_ENROLL = "https://myaccount.utility.example/API/Billing/EnrollLevelPlan";
            public static final String LEVEL_PAY_UN_ENROLL = "https://myaccount.utility.example/API/Billing/EnrollLevelPlan";

            /**
             * This relative path has no scheme or host, so it only works once resolved against a
             * base URL.
             */
            public static final String GET_BANNERS = "Common/GetBanners";
            /**
             * The text is the same as MyProfileInfoConstant.UPDATE_BIllING_ADDRESS. Editing one
             * leaves the other unchanged.
             */
            public static final String SET_BILLING_INFO = "https://myaccount.utility.example/API/Account/SetBillDelivery";
            public static final String GET_PAYMENT_EXTENSION = "https://myaccount.utility.example/API/Billing/GetPaymentExtension";
            public static final String SET_PAYMENT_EXTENSION = "https://myaccount.utility.example/API/Billing/PostPaymentExtension";
            public static final String PAYMENT_LOCATION = "https://myaccount.utility.example/API/Billing/GetPaymentLocation";

            public static final String GET_ACCOUNT_STATUS = "https://myaccount.utility.example/API/Billing/GetAccountStatus";


            /**
             * This name ends in _URL, while its Tag counterpart is GET_RATE_DESCRIPTION_TAG.
             */
            public static final String GET_RATE_DESCRIPTION_URL = "https://myaccount.utility.example/SAPWrapperAPI/api/Billing/GetRates";

            public static final String GET_MIN_AMOUNT_NET = "https://myaccount.utility.example/API/Billing/GetMinAmountNet";

            public static final String GET_NET_CONFIGURE_BILLING = "https://myaccount.utility.example/API/Billing/NetConfigureBilling";

            /**
             * Points to a page on a different host, outside the API paths used elsewhere, and has
             * no matching Tag entry.
             */
            public static final String LEVEL_PAY_AVERAGE_BILL_URL = "https://www.utility.example/home/showdocument?id=2616";

            public static final String GET_E_BILL = "https://myaccount.utility.example/API/Account/GetEBilling";

            public static final String GET_DIRECT_DEBIT = "https://myaccount.utility.example/API/Account/GetDirectDebit";

            public static final String GET_BILLING_POPUP_DETAILS = "https://myaccount.utility.example/API/Billing/getBillPopUpDetails";

            private Companion() {
            }
        }

        /**
         * As in Tag, each field mirrors its Companion constant, so both spellings resolve to the
         * same compile-time string.
         */
        String GET_AUTOPAY_DATA = Companion.GET_AUTOPAY_DATA;
        String BILLIING_QUERIES = Companion.BILLIING_QUERIES;
        String DASHBOARD_BILL_COMPARISION = Companion.DASHBOARD_BILL_COMPARISION;
        String ENROLL_AUTOPAY = Companion.ENROLL_AUTOPAY;
        String GET_PAYMENT_CUSTOMER_DETAILS = Companion.GET_PAYMENT_CUSTOMER_DETAILS;
        String GET_BILL_HISTORY = Companion.GET_BILL_HISTORY;
        String GET_CURRENT_BILL = Companion.GET_CURRENT_BILL;
        String PRE_LOGIN_BILLING_AUTH = Companion.PRE_LOGIN_BILLING_AUTH ;
        String PRE_LOGIN_PAYMENTS = Companion.PRE_LOGIN_PAYMENTS ;
        String GET_ALL_BANK_TYPE = Companion.GET_ALL_BANK_TYPE ;
        /**
         * No Tag field shares this name.
         */
        String GET_PAYMENT_TOKEN = Companion.GET_PAYMENT_TOKEN;
        String DELETE_AUTOPAY = Companion.DELETE_AUTOPAY ;
        String MAKE_PAYMENT = Companion.MAKE_PAYMENT ;
        String GET_PDF = Companion.GET_PDF ;
        String DUPLICATE_PAYMENT = Companion.DUPLICATE_PAYMENT ;
        String CONVENIENCE_FEE = Companion.CONVENIENCE_FEE ;
        String LEVEL_PAY_AVG_BILL = Companion.LEVEL_PAY_AVG_BILL ;
        String LEVEL_PAY_ENROLL = Companion.LEVEL_PAY_ENROLL ;
        String LEVEL_PAY_UN_ENROLL = Companion.LEVEL_PAY_UN_ENROLL ;
        String GET_BANNERS = Companion.GET_BANNERS;
        String SET_BILLING_INFO = Companion.SET_BILLING_INFO;
        String GET_PAYMENT_EXTENSION = Companion.GET_PAYMENT_EXTENSION;
        String SET_PAYMENT_EXTENSION = Companion.SET_PAYMENT_EXTENSION;
        String PAYMENT_LOCATION = Companion.PAYMENT_LOCATION;
        String GET_ACCOUNT_STATUS = Companion.GET_ACCOUNT_STATUS;
        String GET_RATE_DESCRIPTION_URL = Companion.GET_RATE_DESCRIPTION_URL;
        String GET_MIN_AMOUNT_NET = Companion.GET_MIN_AMOUNT_NET;
        String GET_NET_CONFIGURE_BILLING = Companion.GET_NET_CONFIGURE_BILLING;
        String LEVEL_PAY_AVERAGE_BILL_URL = Companion.LEVEL_PAY_AVERAGE_BILL_URL;
        String GET_E_BILL = Companion.GET_E_BILL;
        String GET_DIRECT_DEBIT = Companion.GET_DIRECT_DEBIT;
        String GET_BILLING_POPUP_DETAILS = Companion.GET_BILLING_POPUP_DETAILS;
    }
}

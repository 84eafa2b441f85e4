/*
 * Stand-in for the utility's server (stubs/backend): the billing endpoints (current bill, remaining
 * balance, account status, payment extension, charge details, bill PDF, billing history, payments
 * signed in and one-time payments, payment token, convenience fee, saved payment methods, the
 * dashboard's banners, bill comparison and rate). Demo data: stubs/backend/data/billing.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class BillingRoutes {

    private static final String API = "/API/Billing/";
    private static final String PAY = "/PaymentAdapter/api/Payment/";

    private final Store store;
    private final JSONObject billing;
    /** Bearer tokens handed out by connect/token. */
    private final Set<String> paymentTokens = new HashSet<>();
    /** Accounts whose holder passed the one-time payment check (account and phone). */
    private final Set<String> verifiedAccounts = new HashSet<>();

    private BillingRoutes(Store store, JSONObject billing) {
        this.store = store;
        this.billing = billing;
    }

    static void register(Backend b) {
        BillingRoutes r;
        try {
            File file = new File(b.store().dataDir(), "billing.json");
            r = new BillingRoutes(b.store(), new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            r.addLabels();
        } catch (Exception e) {
            throw new IllegalStateException("Bad billing data: " + e.getMessage(), e);
        }
        b.route(API + "GetAccountStatus", r::accountStatus);
        b.route(API + "GetPaymentExtension", r::getExtension);
        b.route(API + "PostPaymentExtension", r::postExtension);
        b.route(API + "GetMinAmountNet", r::minAmount);
        b.route(API + "GetInvoiceList", r::invoices);
        b.route(API + "getBillPopUpDetails", r::charges);
        b.route(API + "GetBillingHistoryList", r::history);
        b.route(API + "GetRecurringPayment", r::recurringPayment);
        b.route(API + "OneTimePaymentVerification", r::oneTimeVerification);
        b.route("/SAPWrapperAPI/api/Billing/GetInvoicePDF", r::invoicePdf);
        b.route("/SAPWrapperAPI/api/Billing/GetRates", r::rates);
        b.route("/PaymentIdentityServer/connect/token", r::token);
        b.route(PAY + "GetConvenienceFee", r::convenienceFee);
        b.route(PAY + "TokenizedPayment", r::tokenizedPayment);
        b.route(PAY + "Bank", c -> r.newMethodPayment(c, "BANK"));
        b.route(PAY + "Card", c -> r.newMethodPayment(c, "CARD"));
        b.route(PAY + "WalletPayment", c -> r.newMethodPayment(c, "WALLET"));
        b.route("/PaymentAdapter/api/Profile/GetAllProfile", r::paymentMethods);
        b.route("/API-QA/Common/GetBanners", r::banners);
        b.route("/API/Usage/GetUsageAndBillGeneration", r::billComparison);
        BillingProgrammeRoutes.register(b, r.billing);
    }

    /** The billing label texts join the label table that the splash downloads. */
    private void addLabels() throws Exception {
        JSONObject own = billing.optJSONObject("labels");
        if (own == null) return;
        synchronized (store) {
            for (Iterator<String> languages = own.keys(); languages.hasNext(); ) {
                String language = languages.next();
                JSONObject target = store.labels().optJSONObject(language);
                if (target == null) continue;
                JSONObject texts = own.optJSONObject(language);
                for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    put(target, key, texts.optString(key));
                }
            }
        }
    }

    // region access

    /** The billing record of a utility account, or null. */
    private JSONObject account(String contractAccount) throws Exception {
        JSONObject accounts = billing.optJSONObject("accounts");
        return accounts == null || contractAccount.isEmpty() ? null : accounts.optJSONObject(contractAccount);
    }

    /** The customer account (demo.json) with this utility account number, or null. */
    private JSONObject customerAccount(String contractAccount) throws Exception {
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONArray accounts = users.getJSONObject(i).optJSONArray("Accounts");
            JSONObject found = accounts == null ? null
                    : Store.find(accounts, "UtilityAccountNumber", contractAccount, false);
            if (found != null) return found;
        }
        return null;
    }

    private JSONObject userOf(String contractAccount) throws Exception {
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONArray accounts = users.getJSONObject(i).optJSONArray("Accounts");
            if (accounts != null && Store.find(accounts, "UtilityAccountNumber", contractAccount, false) != null) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** True when the signed-in user (two-factor done) holds this account. */
    private boolean holds(Call c, String contractAccount) throws Exception {
        Store.Session session = c.fullSession();
        JSONObject user = userOf(contractAccount);
        return session != null && user != null && session.userId.equals(user.optString("UserID"));
    }

    /** Signed in as the holder, or (before sign-in) an account that passed the one-time check. */
    private boolean mayPay(Call c, String contractAccount) throws Exception {
        if (holds(c, contractAccount)) return true;
        synchronized (this) {
            return c.preLogin() && verifiedAccounts.contains(contractAccount);
        }
    }

    private boolean bearer(Call c) {
        String auth = c.authorization();
        if (!auth.regionMatches(true, 0, "bearer ", 0, 7)) return false;
        synchronized (this) {
            return paymentTokens.contains(auth.substring(7).trim());
        }
    }

    // endregion

    // region envelopes

    /** initBasicAppData / initSCMAppData success whose parser reads the result object itself. */
    private static Reply result(JSONObject result) {
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", result).toString());
    }

    /** initSAPAppData success. */
    private static Reply sap(Object content) {
        return new Reply(200, object("statusCode", 200, "result", "Successfull", "reasonCode", "OK",
                "content", content).toString());
    }

    /** initSAPAppData refusal: the app shows the label ML_Payment_MsgCode_{code}. */
    private static Reply sapRefused(int httpCode, String code, String message) {
        return new Reply(httpCode, object("statusCode", httpCode, "result", "Failed", "reasonCode", "Refused",
                "scmReasonCode", code, "message", message).toString());
    }

    // endregion

    // region amounts and dates

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static JSONObject latestInvoice(JSONObject account) throws Exception {
        JSONArray invoices = account.optJSONArray("Invoices");
        return invoices == null || invoices.length() == 0 ? null : invoices.getJSONObject(invoices.length() - 1);
    }

    private static JSONObject lastPayment(JSONObject account) throws Exception {
        JSONArray payments = account.optJSONArray("Payments");
        return payments == null || payments.length() == 0 ? null : payments.getJSONObject(payments.length() - 1);
    }

    // endregion

    // region current bill

    private Reply accountStatus(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject customer = customerAccount(contract);
        JSONObject row = object("ContractAccount", contract, "STATUS", "1", "Message", "",
                "EStatus", account == null ? "" : account.optString("EStatus"),
                "BillingStatus", account == null ? "" : account.optString("BillingStatus"),
                "Premise", customer == null ? "" : customer.optString("AddressId"),
                "Description", customer == null ? "" : customer.optString("AddressDetails"));
        return result(object("lstAccountStatusResponse", new JSONArray().put(row)));
    }

    /** The extension already granted on the latest bill, if any ("status" 1 either way). */
    private Reply getExtension(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject invoice = account == null ? null : latestInvoice(account);
        String granted = invoice == null ? "" : invoice.optString("ExtendedTo");
        return result(object("status", "1", "Status", "1", "ContractAccount", contract,
                "Result", granted.isEmpty() ? "NONE" : "GRANTED", "SuccessCode", granted.isEmpty() ? "" : "S",
                "DeferralDate", invoice == null ? "" : dueDate(invoice), "NewDeferralDate", granted,
                "TotalAmount", account == null ? "" : money(account.optDouble("Balance"))));
    }

    /**
     * One extension per bill, of extensionDays past the due date, while an amount is due and the
     * account is not under disconnection (DNP, DONP, PDNP).
     */
    private Reply postExtension(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject invoice = account == null ? null : latestInvoice(account);
        JSONObject reply = object("ContractAccount", contract, "Status", "1", "SapStatus", "",
                "TotalAmount", account == null ? "" : money(account.optDouble("Balance")));
        String refusal = null;
        if (invoice == null) {
            refusal = "There is no bill to extend.";
        } else if (account.optString("EStatus").matches("(?i)DNP|DONP|PDNP")) {
            refusal = "An account under disconnection notice cannot be extended.";
        } else if (account.optDouble("Balance") <= 0) {
            refusal = "Nothing is due on this bill.";
        } else if (!invoice.optString("ExtendedTo").isEmpty()) {
            refusal = "This bill has already been extended.";
        }
        if (refusal != null) {
            put(reply, "SuccessCode", "E");
            put(reply, "NewDeferralDate", "");
            put(reply, "DeferralDate", invoice == null ? "" : dueDate(invoice));
            put(reply, "Message", refusal);
            return result(reply);
        }
        SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar due = Calendar.getInstance();
        due.setTime(compact.parse(dueDate(invoice)));
        due.add(Calendar.DAY_OF_MONTH, billing.optInt("extensionDays", 14));
        String newDate = compact.format(due.getTime());
        synchronized (store) {
            put(invoice, "ExtendedTo", newDate);
        }
        put(reply, "SuccessCode", "S");
        put(reply, "DeferralDate", dueDate(invoice));
        put(reply, "NewDeferralDate", newDate);
        put(reply, "Message", "The due date has been extended.");
        return result(reply);
    }

    /** The bill's due date as yyyyMMdd. */
    private static String dueDate(JSONObject invoice) {
        return invoice.optString("DueDate").replace("-", "").substring(0, 8);
    }

    /** The account's balance now: what the bills left unpaid less what was paid since. */
    private Reply minAmount(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!mayPay(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        if (account == null) return Reply.refused("No billing account " + contract + ".");
        double balance = account.optDouble("Balance");
        JSONObject row = object("ContractAccount", contract, "TotalAmountDue", money(balance),
                "Amount", money(Math.min(account.optDouble("MinimumDue"), Math.max(balance, 0))),
                "BillStatus", account.optString("EStatus"), "OverPaymentFlag", balance < 0 ? "X" : "",
                "STATUS", "1", "Message", "");
        return new Reply(200, object("status_code", "200", "result",
                object("lstMinAmountNetResponse", new JSONArray().put(row))).toString());
    }

    /** The bills of the account; the latest carries the balance and the last payment. */
    private Reply invoices(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONArray out = new JSONArray();
        JSONArray invoices = account == null ? new JSONArray() : account.optJSONArray("Invoices");
        JSONObject customer = customerAccount(contract);
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            JSONObject row = new JSONObject(invoice.toString());
            row.remove("ExtendedTo");
            row.remove("BillDate");
            double total = amount(invoice.optString("TotalBillThisPeriod")) + amount(invoice.optString("PreAmountDue"));
            put(row, "ContractAccount", contract);
            put(row, "BusinessPartner", customer == null ? "" : customer.optString("CustomerNo"));
            put(row, "Currency", "USD");
            put(row, "TotalAmountDue", money(total));
            put(row, "Status", "1");
            put(row, "BillingQty", invoice.optString("PowerUsage"));
            put(row, "Message", "");
            if (i == invoices.length() - 1) {
                JSONObject payment = lastPayment(account);
                put(row, "RemainingBalanceDue", money(account.optDouble("Balance")));
                put(row, "AmountPaid", payment == null ? "0.00" : payment.optString("TransactionAmount"));
                put(row, "AmountPaidDate", payment == null ? "" : payment.optString("TransactionDate"));
                if (!invoice.optString("ExtendedTo").isEmpty()) {
                    put(row, "DueDate", invoice.optString("ExtendedTo").replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3T00:00:00"));
                }
            }
            out.put(row);
        }
        return result(object("lstInvoices", out));
    }

    private Reply charges(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject charges = account == null ? null : account.optJSONObject("Charges");
        return Reply.scm(charges == null ? new JSONObject() : charges, "");
    }

    /** The bill as a one-page PDF, base64 (value), made from the stored bill. */
    private Reply invoicePdf(Call c) throws Exception {
        String invoiceId = c.param("InvoiceId");
        Store.Session session = c.fullSession();
        JSONObject accounts = billing.optJSONObject("accounts");
        for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
            String contract = keys.next();
            JSONArray invoices = accounts.getJSONObject(contract).optJSONArray("Invoices");
            JSONObject invoice = invoices == null ? null : Store.find(invoices, "InvoiceID", invoiceId, false);
            if (invoice == null) continue;
            if (session == null || !holds(c, contract)) return Reply.unauthorized();
            String text = "Bill " + invoiceId + "  Account " + contract + "  Period " + invoice.optString("DateFrom")
                    + " - " + invoice.optString("DateTo") + "  Amount " + invoice.optString("TotalBillThisPeriod");
            String pdf = Base64.getEncoder().encodeToString(pdf(text).getBytes(StandardCharsets.ISO_8859_1));
            return new Reply(200, object("statusCode", 200, "message", "", "data", object("value", pdf)).toString());
        }
        return new Reply(200, object("statusCode", 404, "message", "No bill " + invoiceId + " was found.",
                "data", new JSONObject()).toString());
    }

    /** A minimal PDF document with one line of text. */
    static String pdf(String text) {
        String stream = "BT /F1 11 Tf 40 780 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    /**
     * The account's recurring payment (auto pay): IncomingPaymentMethodID "R" with the bank
     * method's reference while enrolled (the account's "AutoPay" record), else empty.
     */
    private Reply recurringPayment(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject autoPay = account == null ? null : account.optJSONObject("AutoPay");
        JSONObject customer = customerAccount(contract);
        return result(object("ContractAccountID", contract, "AccountID", customer.optString("CustomerNo"),
                "Description", autoPay == null ? "" : "Recurring payment",
                "IncomingPaymentMethodID", autoPay == null ? "" : "R",
                "IncomingPaymentBankAccountID", autoPay == null ? "" : autoPay.optString("customerRefNum"),
                "cutoffDay", autoPay == null ? "" : autoPay.optString("Day")));
    }

    // endregion

    // region history

    /** Bills and payments of the account, within FromDate..ToDate (MM/dd/yy) when they are sent. */
    private Reply history(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy", Locale.US);
        format.setLenient(false);
        Date from = c.param("FromDate").isEmpty() ? null : format.parse(c.param("FromDate"));
        Date to = c.param("ToDate").isEmpty() ? null : format.parse(c.param("ToDate"));
        JSONArray rows = new JSONArray();
        if (account != null) {
            JSONArray invoices = account.optJSONArray("Invoices");
            for (int i = 0; i < invoices.length(); i++) {
                JSONObject invoice = invoices.getJSONObject(i);
                rows.put(object("Status", "BILL", "TransactionDate", invoice.optString("BillDate"),
                        "TransactionAmount", invoice.optString("TotalBillThisPeriod"), "Invid", invoice.optString("InvoiceID"),
                        "DueDate", invoice.optString("DueDate"), "ContractAccount", contract, "Currency", "USD"));
            }
            JSONArray payments = account.optJSONArray("Payments");
            for (int i = 0; i < payments.length(); i++) {
                JSONObject payment = payments.getJSONObject(i);
                rows.put(object("Status", "PAYMENT", "TransactionDate", payment.optString("TransactionDate"),
                        "TransactionAmount", payment.optString("TransactionAmount"), "Invid", "",
                        "Message", payment.optString("txRefNum"), "ContractAccount", contract, "Currency", "USD"));
            }
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            Date date = format.parse(rows.getJSONObject(i).getString("TransactionDate"));
            if ((from == null || !date.before(from)) && (to == null || !date.after(to))) kept.put(rows.get(i));
        }
        return Reply.scm(object("lstBillingHistory", kept), "");
    }

    // endregion

    // region payments

    /** client_credentials grant: a bearer token for the payment adapter. */
    private Reply token(Call c) throws Exception {
        if (!"client_credentials".equals(c.param("grant_type")) || c.param("client_id").isEmpty()
                || c.param("client_secret").isEmpty()) {
            return new Reply(400, object("error", "invalid_client").toString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            paymentTokens.add(token);
        }
        return new Reply(200, object("access_token", token, "token_type", "Bearer", "expires_in", 3600).toString());
    }

    private Reply convenienceFee(Call c) throws Exception {
        if (!bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        return sap(object("convenienceFee", money(billing.optDouble("convenienceFee")), "isCfee", "true",
                "status", "1", "message", ""));
    }

    /** The saved payment methods of the user, without their security codes. */
    private Reply paymentMethods(Call c) throws Exception {
        if (!bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        JSONObject account = account(c.param("serviceaccountnumber"));
        JSONObject user = userOf(c.param("serviceaccountnumber"));
        if (account == null || user == null || !user.optString("UserID").equals(c.param("userid"))) {
            return sap(new JSONArray());
        }
        JSONArray out = new JSONArray();
        JSONArray methods = account.optJSONArray("PaymentMethods");
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = new JSONObject(methods.getJSONObject(i).toString());
            method.remove("Cvv");
            put(method, "serviceAccountNumber", c.param("serviceaccountnumber"));
            put(method, "userId", user.optString("UserID"));
            out.put(method);
        }
        return sap(out);
    }

    /**
     * A payment with a saved method (signed in): the method must be the account's, a card needs its
     * security code, the amount must be at least 1 and at most the balance (a card at most
     * maxCardPayment). The balance falls by the amount; the fee is charged on top.
     */
    private Reply tokenizedPayment(Call c) throws Exception {
        if (!bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        String contract = c.param("serviceAccountNumber");
        JSONObject account = account(contract);
        JSONObject user = userOf(contract);
        if (account == null || user == null || !user.optString("UserID").equals(c.param("UserID"))) {
            return sapRefused(400, "SCM101", "Unknown account.");
        }
        JSONObject method = Store.find(account.optJSONArray("PaymentMethods"), "customerRefNum", c.param("customerRefNum"), false);
        if (method == null) return sapRefused(400, "SCM114", "Payment method not found.");
        boolean card = "1".equals(method.optString("paymentType"));
        if (card && !method.optString("Cvv").equals(c.param("cardCVV"))) {
            return sapRefused(400, "SCM113", "The security code does not match the card.");
        }
        double fee = card ? billing.optDouble("convenienceFee") : 0;
        return take(account, amount(c.param("Amount")), fee, card, method.optString("customerRefNum"));
    }

    /** A payment with a method typed in (card, bank account or wallet), signed in or not. */
    private Reply newMethodPayment(Call c, String kind) throws Exception {
        if (!bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        String contract = c.param("serviceAccountNumber");
        JSONObject account = account(contract);
        JSONObject user = userOf(contract);
        // The payment adapter sees the bearer token only: the caller is the account's user
        // (UserID, signed in) or an account that passed the one-time check.
        boolean own = user != null && !c.param("UserID").isEmpty() && user.optString("UserID").equals(c.param("UserID"));
        if (account == null || !own && !verified(contract)) {
            return sapRefused(400, "SCM101", "Unknown account.");
        }
        if ("BANK".equals(kind)) {
            if (!c.param("RoutingNumber").matches("\\d{9}") || !c.param("BankAccountNum").matches("\\d{4,17}")) {
                return sapRefused(400, "SCM113", "The bank account details are not valid.");
            }
        } else if ("CARD".equals(kind)) {
            if (!luhn(c.param("ccAccountNum")) || !c.param("cardCVV").matches("\\d{3,4}") || expired(c.param("ccExp"))) {
                return sapRefused(400, "SCM113", "The card details are not valid.");
            }
        } else if (c.param("customerRefNum").isEmpty()) {
            return sapRefused(400, "SCM114", "The wallet is not known.");
        }
        double fee = "BANK".equals(kind) ? 0 : billing.optDouble("convenienceFee");
        return take(account, amount(c.param("Amount")), fee, !"BANK".equals(kind), kind);
    }

    private synchronized boolean verified(String contract) {
        return verifiedAccounts.contains(contract);
    }

    private Reply take(JSONObject account, double paid, double fee, boolean card, String method) throws Exception {
        synchronized (store) {
            double balance = account.optDouble("Balance");
            if (Double.isNaN(paid) || paid < 1 || paid > balance + 0.001
                    || card && paid > billing.optDouble("maxCardPayment", Double.MAX_VALUE)) {
                return sapRefused(400, "SCM101", "The amount is not valid for this account.");
            }
            String ref = "TX-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
            put(account, "Balance", Math.round((balance - paid) * 100) / 100.0);
            account.optJSONArray("Payments").put(object("TransactionDate", today("MM/dd/yy"),
                    "TransactionAmount", money(paid), "Status", "PAYMENT", "txRefNum", ref, "Method", method,
                    "ConvenienceFee", money(fee)));
            return sap(object("txRefNum", ref, "paymentAmount", money(paid + fee), "convenienceFee", money(fee)));
        }
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** ccExp is yyyyMM (or yyyyM); a past month is expired. */
    private static boolean expired(String ccExp) {
        if (!ccExp.matches("\\d{5,6}")) return true;
        int year = Integer.parseInt(ccExp.substring(0, 4));
        int month = Integer.parseInt(ccExp.substring(4));
        Calendar now = Calendar.getInstance();
        return month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    /** One-time payment: the account number and the holder's mobile number must match. */
    private Reply oneTimeVerification(Call c) throws Exception {
        if (!c.preLogin() && c.session() == null) return Reply.unauthorized();
        String contract = c.param("UtilityAccountNumber");
        String phone = c.param("MobilePhone").replaceAll("\\D", "");
        JSONObject customer = customerAccount(contract);
        JSONObject user = userOf(contract);
        JSONObject account = account(contract);
        JSONObject row;
        if (customer == null || account == null || phone.isEmpty()
                || !phone.equals(user.optString("PrimeryContactNumber").replaceAll("\\D", ""))) {
            row = object("STATUS", "0", "Message", "The account number and mobile number do not match our records.");
        } else {
            synchronized (this) {
                verifiedAccounts.add(contract);
            }
            row = object("STATUS", "1", "Message", "", "ContractAccount", contract,
                    "AccountNumber", customer.optString("AccountNumber"), "BusinessPartner", customer.optString("CustomerNo"),
                    "FirstName", user.optString("FirstName"), "LastName", user.optString("LastName"),
                    "Name", user.optString("Name"), "OrgNam", user.optString("Name"),
                    "HouseNum", "", "Street", customer.optString("Address"), "City", customer.optString("CityName"),
                    "Region", user.optString("StateName"), "PostCode", customer.optString("ZipCode"),
                    "ZipCode", customer.optString("ZipCode"), "Country", "US", "Email", user.optString("EmailID"),
                    "Telephone", user.optString("PrimeryContactNumber"), "MobilePhone", user.optString("PrimeryContactNumber"),
                    "AccountType", customer.optString("CustomerTypeDesc"), "CustomerType", customer.optString("CustomerType"),
                    "TotalBalance", money(account.optDouble("Balance")), "RemainingBalance", money(account.optDouble("Balance")),
                    "TotalAmountDue", money(account.optDouble("Balance")));
        }
        return new Reply(200, object("status_code", 200, "result",
                object("objOneTimePaymentVerificationResponse", new JSONArray().put(row))).toString());
    }

    // endregion

    // region dashboard

    /** The banners of demo.json, as a top-level list under "data". */
    private Reply banners(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        return new Reply(200, object("data", store.list("banners")).toString());
    }

    /** The rate of the account's plan. */
    private Reply rates(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject customer = customerAccount(contract);
        String plan = customer.optString("PowerPlan", customer.optString("WaterPlanName"));
        return new Reply(200, object("statusCode", "200", "data", object("contractAccount", contract,
                "rateCat", customer.optString("PowerPlanId", customer.optString("WaterPlanId")), "rateCatText", plan)).toString());
    }

    /** This period so far and projected (from the latest bill's daily use), with the bill history. */
    private Reply billComparison(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject invoice = account == null ? null : latestInvoice(account);
        double soFar = 0;
        double expected = 0;
        if (invoice != null) {
            double perDay = amount(invoice.optString("TotalBillThisPeriod")) / 30.0;
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            soFar = Math.round(perDay * day * 100) / 100.0;
            expected = Math.round(perDay * 30 * 100) / 100.0;
        }
        JSONArray history = new JSONArray();
        JSONArray invoices = account == null ? new JSONArray() : account.optJSONArray("Invoices");
        SimpleDateFormat bill = new SimpleDateFormat("MM/dd/yy", Locale.US);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (int i = invoices.length() - 1; i >= 0; i--) {
            JSONObject row = invoices.getJSONObject(i);
            String date = iso.format(bill.parse(row.optString("BillDate")));
            history.put(object("Status", "BILL", "TransactionDate", row.optString("BillDate"),
                    "TransactionAmount", row.optString("TotalBillThisPeriod"), "Invid", row.optString("InvoiceID"),
                    "DueDateLow", date, "DueDateHigh", date, "DisplayBillAmountThisPeriod", row.optString("TotalBillThisPeriod")));
        }
        return Reply.scm(object("getTentativeData", new JSONArray().put(object("SoFar", soFar, "ExpectedUsage", expected)),
                "lstBillingHistory", history), "");
    }

    // endregion
}

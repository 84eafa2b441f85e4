/*
 * Stand-in for the utility's server (stubs/backend): the payment-method endpoints (add, edit and
 * remove a card, a bank account or a wallet, set the default method, bank account types, routing
 * number lookup; ProfileRoutes serves the states of the billing address). Saved methods live in the
 * billing accounts of billing.json (listed by BillingRoutes' GetAllProfile); banks and account
 * types come from stubs/backend/data/payment_methods.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import static com.pelnelio.scm.backend.BillingRoutes.sap;
import static com.pelnelio.scm.backend.BillingRoutes.sapRefused;
import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class PaymentMethodRoutes {

    private static final String PROFILE = "/PaymentAdapter/api/Profile/";

    private final BillingRoutes billingRoutes;
    private final JSONObject billing;
    private final JSONObject data;
    private int next = 1;

    private PaymentMethodRoutes(BillingRoutes billingRoutes, JSONObject billing, JSONObject data) {
        this.billingRoutes = billingRoutes;
        this.billing = billing;
        this.data = data;
    }

    static void register(Backend b, BillingRoutes billingRoutes, JSONObject billing) {
        PaymentMethodRoutes r;
        try {
            File file = new File(b.store().dataDir(), "payment_methods.json");
            r = new PaymentMethodRoutes(billingRoutes, billing, new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            r.addLabels(b.store());
        } catch (Exception e) {
            throw new IllegalStateException("Bad payment-method data: " + e.getMessage(), e);
        }
        b.route(PROFILE + "Card", c -> r.add(c, "CARD"));
        b.route(PROFILE + "Bank", c -> r.add(c, "BANK"));
        b.route(PROFILE + "Wallet", c -> r.add(c, "WALLET"));
        b.route(PROFILE + "SetDefaultPayment", r::setDefault);
        b.route(PROFILE + "GetAllAchType", r::achTypes);
        // PUT Card/{ref}, PUT Bank/{ref}, DELETE {ref}/{userId}/{language}
        b.route(PROFILE + "*", r::byReference);
        b.route("/API/Billing/GetValidateRoutingInfo", r::routing);
    }

    /** The refusal texts (ML_Payment_MsgCode_*) join the label table that the splash downloads. */
    private void addLabels(Store store) throws Exception {
        JSONObject own = data.getJSONObject("labels");
        synchronized (store) {
            for (Iterator<String> languages = own.keys(); languages.hasNext(); ) {
                String language = languages.next();
                JSONObject target = store.labels().optJSONObject(language);
                JSONObject texts = own.getJSONObject(language);
                for (Iterator<String> keys = texts.keys(); target != null && keys.hasNext(); ) {
                    String key = keys.next();
                    put(target, key, texts.getString(key));
                }
            }
        }
    }

    // region store

    /** The saved method with this reference among the accounts of the user: {account, method}, or null. */
    private JSONObject[] find(String userId, String reference) throws Exception {
        JSONObject accounts = billing.optJSONObject("accounts");
        for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
            String contract = keys.next();
            JSONObject user = billingRoutes.userOf(contract);
            if (user == null || !user.optString("UserID").equals(userId)) continue;
            JSONObject account = accounts.getJSONObject(contract);
            JSONObject method = Store.find(account.optJSONArray("PaymentMethods"), "customerRefNum", reference, false);
            if (method != null) return new JSONObject[]{account, method};
        }
        return null;
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String masked(String number, int stars) {
        String last = number.length() > 4 ? number.substring(number.length() - 4) : number;
        return new String(new char[stars]).replace((char) 0, '*') + last;
    }

    /** Luhn check of a card number. */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private JSONObject bank(String routing) throws Exception {
        return Store.find(data.getJSONArray("banks"), "BankKey", routing, false);
    }

    private static Reply saved(String contract, String bpNumber, String reference, String text) {
        return sap(object("status", "Success", "responseCode", "200", "serviceAccountNumber", contract,
                "bpNumber", bpNumber, "customerRefNum", reference, "responseText", text));
    }

    // endregion

    /**
     * A card (number passes the Luhn check, expiry yyyyMM not past, security code of 3 or 4 digits),
     * a bank account (a known 9-digit routing number, 4 to 17 digits) or a wallet (its token) joins
     * the account's saved methods.
     */
    private Reply add(Call c, String kind) throws Exception {
        if (!billingRoutes.bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        String contract = c.param("serviceAccountNumber");
        JSONObject account = billingRoutes.account(contract);
        JSONObject user = billingRoutes.userOf(contract);
        if (account == null || user == null || !user.optString("UserID").equals(c.param("UserID"))) {
            return sapRefused(400, "SCM101", "Unknown account.");
        }
        JSONObject method = object("paymentProfileId", String.valueOf(600 + next),
                "firstName", c.param("FirstName"), "lastName", c.param("LastName"),
                "addressLine1", c.param("addressLine1"), "city", c.param("City"), "state", c.param("State"),
                "zip", c.param("Zip"), "isDefaultPayment", "false",
                "createdDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        String reference;
        synchronized (this) {
            reference = "PM-" + user.optString("UserID") + "-" + kind + "-" + (next++);
        }
        Reply refused = fill(c, kind, method, reference);
        if (refused != null) return refused;
        synchronized (billing) {
            account.getJSONArray("PaymentMethods").put(method);
        }
        return saved(contract, c.param("bpnumber"), method.optString("customerRefNum"), "Payment method saved.");
    }

    /** Writes the fields of a card, bank account or wallet from the request, or answers the refusal. */
    private Reply fill(Call c, String kind, JSONObject method, String reference) throws Exception {
        if ("CARD".equals(kind)) {
            String number = digits(c.param("ccAccountNum"));
            String expiry = digits(c.param("ccExp"));
            String cvv = c.param("cardCVV");
            if (number.length() < 13 || number.length() > 19 || !luhn(number)) {
                return sapRefused(400, "SCM102", "The card number is not valid.");
            }
            if (expiry.length() != 6 || expiry.compareTo(new SimpleDateFormat("yyyyMM", Locale.US).format(new Date())) < 0) {
                return sapRefused(400, "SCM103", "The card has expired.");
            }
            if (!cvv.matches("[0-9]{3,4}")) return sapRefused(400, "SCM113", "The security code is not valid.");
            put(method, "paymentType", "1");
            put(method, "ccAccountNumber", masked(number, 12));
            put(method, "ccExp", expiry);
            put(method, "Cvv", cvv);
            put(method, "customerName", c.param("customerName"));
            put(method, "firstName", c.param("FirstName"));
        } else if ("BANK".equals(kind)) {
            String routing = digits(c.param("RoutingNumber"));
            String number = digits(c.param("BankAccountNum"));
            JSONObject bank = bank(routing);
            if (routing.length() != 9 || bank == null) return sapRefused(400, "SCM104", "Unknown routing number.");
            if (number.length() < 4 || number.length() > 17) {
                return sapRefused(400, "SCM105", "The bank account number is not valid.");
            }
            put(method, "paymentType", "2");
            put(method, "bankRouting", routing);
            put(method, "bankAccountNumber", masked(number, 5));
            put(method, "bankName", bank.optString("BankName"));
            put(method, "achType", c.param("AchType"));
            put(method, "customerName", c.param("customerName"));
        } else {
            String token = c.param("customerRefNum");
            if (token.isEmpty()) return sapRefused(400, "SCM106", "The wallet was not confirmed.");
            put(method, "paymentType", c.param("paymentMethodType"));
            put(method, "ccAccountNumber", c.param("ccAccountNum"));
            put(method, "customerName", c.param("customerName"));
            reference = token;
        }
        if (!method.has("customerRefNum")) put(method, "customerRefNum", reference);
        return null;
    }

    /** The user's method named by the token becomes the default of its account; the others stop being it. */
    private Reply setDefault(Call c) throws Exception {
        if (!billingRoutes.bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        JSONObject[] found = find(c.param("userid"), c.param("token"));
        if (found == null) return sapRefused(400, "SCM114", "Payment method not found.");
        synchronized (billing) {
            JSONArray methods = found[0].getJSONArray("PaymentMethods");
            for (int i = 0; i < methods.length(); i++) {
                JSONObject method = methods.getJSONObject(i);
                put(method, "isDefaultPayment", method == found[1] ? "true" : "false");
            }
        }
        return sap(object("status", "Success", "responseCode", "200", "customerRefNum", c.param("token"),
                "responseText", "Default payment method set."));
    }

    /** PUT Card/{ref} and Bank/{ref} change a saved method; DELETE {ref}/{userId}/{language} removes one. */
    private Reply byReference(Call c) throws Exception {
        if (!billingRoutes.bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        String[] parts = c.path.substring(c.path.toLowerCase(Locale.ROOT).indexOf("/profile/") + 9).split("/");
        if ("DELETE".equalsIgnoreCase(c.method) && parts.length >= 2) {
            JSONObject[] found = find(parts[1], parts[0]);
            if (found == null) return sapRefused(400, "SCM114", "Payment method not found.");
            synchronized (billing) {
                JSONArray methods = found[0].getJSONArray("PaymentMethods");
                for (int i = 0; i < methods.length(); i++) {
                    if (methods.get(i) == found[1]) methods.remove(i);
                }
            }
            return sap(object("status", "Success", "responseCode", "200", "customerRefNum", parts[0],
                    "responseText", "Payment method removed."));
        }
        if ("PUT".equalsIgnoreCase(c.method) && parts.length == 2
                && ("card".equalsIgnoreCase(parts[0]) || "bank".equalsIgnoreCase(parts[0]))) {
            String contract = c.param("serviceAccountNumber");
            JSONObject user = billingRoutes.userOf(contract);
            JSONObject[] found = user == null ? null : find(user.optString("UserID"), parts[1]);
            if (found == null) return sapRefused(400, "SCM114", "Payment method not found.");
            JSONObject changed = new JSONObject(found[1].toString());
            Reply refused = fill(c, parts[0].toUpperCase(Locale.ROOT), changed, parts[1]);
            if (refused != null) return refused;
            synchronized (billing) {
                for (Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    put(found[1], key, changed.get(key));
                }
            }
            return saved(contract, c.param("bpnumber"), parts[1], "Payment method updated.");
        }
        return Reply.error(404, "No endpoint " + c.path);
    }

    private Reply achTypes(Call c) throws Exception {
        if (!billingRoutes.bearer(c)) return sapRefused(401, "SCM002", "Not authorized.");
        return sap(data.getJSONArray("achTypes"));
    }

    /** The bank of a routing number; Status 0 with a message when the number is unknown. */
    private Reply routing(Call c) throws Exception {
        String routing = c.param("RoutingNumber");
        JSONObject bank = bank(routing);
        JSONObject result = bank == null
                ? object("BankKey", routing, "Status", "0", "Message", "No bank has the routing number " + routing + ".")
                : object("BankKey", routing, "BankName", bank.optString("BankName"),
                "BankCity", bank.optString("BankCity"), "Status", "1", "Message", "");
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", result).toString());
    }
}

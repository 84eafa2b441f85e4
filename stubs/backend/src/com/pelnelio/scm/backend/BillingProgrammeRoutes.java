/*
 * Stand-in for the utility's server (stubs/backend): the billing programme endpoints (auto pay
 * enrolment and cancelling, level pay, e-bill and direct-debit details before sign-in, bill
 * delivery, payment locations). Demo data: stubs/backend/data/billing_programmes.json, with the
 * bills and payment methods of billing.json (BillingRoutes).
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class BillingProgrammeRoutes {

    private static final String API = "/API/Billing/";

    private final Store store;
    /** billing.json (balances, bills, saved payment methods, auto pay), shared with BillingRoutes. */
    private final JSONObject billing;
    private final JSONObject programmes;
    /** Customers who proved who they are before sign-in (customer number, post code, DOB or ABN). */
    private final Set<String> verifiedCustomers = new HashSet<>();

    private BillingProgrammeRoutes(Store store, JSONObject billing, JSONObject programmes) {
        this.store = store;
        this.billing = billing;
        this.programmes = programmes;
    }

    static void register(Backend b, JSONObject billing) {
        BillingProgrammeRoutes r;
        try {
            File file = new File(b.store().dataDir(), "billing_programmes.json");
            r = new BillingProgrammeRoutes(b.store(), billing, new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Bad billing programme data: " + e.getMessage(), e);
        }
        b.route(API + "SetAccountRecurringPayment", r::enrollAutoPay);
        b.route(API + "DeleteRecurringPayment", r::deleteAutoPay);
        b.route("/SAPWrapperAPI/api/Billing/GetAverageBilling", r::averageBilling);
        b.route(API + "EnrollLevelPlan", r::enrollLevelPlan);
        b.route("/API/Account/GetEBilling", r::accountDetails);
        b.route("/API/Account/GetDirectDebit", r::accountDetails);
        b.route("/API/Account/SetBillDelivery", r::setBillDelivery);
        b.route(API + "GetPaymentLocation", r::paymentLocations);
    }

    // region access

    private JSONObject account(String contract) {
        JSONObject accounts = billing.optJSONObject("accounts");
        return accounts == null || contract.isEmpty() ? null : accounts.optJSONObject(contract);
    }

    /** The signed-in user (two-factor done) holds this utility account. */
    private boolean holds(Call c, String contract) throws Exception {
        Store.Session session = c.fullSession();
        if (session == null || contract.isEmpty()) return false;
        JSONObject user = store.userById(session.userId);
        JSONArray accounts = user == null ? null : user.optJSONArray("Accounts");
        return accounts != null && Store.find(accounts, "UtilityAccountNumber", contract, false) != null;
    }

    /** The customer record (billing_programmes.json) of a customer number, or null. */
    private JSONObject customer(String customerNo) throws Exception {
        return programmes.getJSONObject("customers").optJSONObject(customerNo.trim());
    }

    /** The e-bill / direct-debit record of a utility account, whichever customer holds it, or null. */
    private JSONObject record(String contract) throws Exception {
        JSONObject customers = programmes.getJSONObject("customers");
        for (Iterator<String> keys = customers.keys(); keys.hasNext(); ) {
            JSONObject found = customers.getJSONObject(keys.next()).getJSONObject("accounts").optJSONObject(contract);
            if (found != null) return found;
        }
        return null;
    }

    // endregion

    // region auto pay

    /** Enrols the account in auto pay with one of its saved bank accounts (BankId = customerRefNum). */
    private Reply enrollAutoPay(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONArray methods = account == null ? null : account.optJSONArray("PaymentMethods");
        JSONObject method = methods == null ? null : Store.find(methods, "customerRefNum", c.param("BankId"), false);
        if (method == null || !"2".equals(method.optString("paymentType"))) {
            return Reply.refused("Auto pay needs one of your saved bank accounts.");
        }
        synchronized (store) {
            put(account, "AutoPay", object("customerRefNum", method.optString("customerRefNum"), "Day", "1"));
        }
        String message = "Auto pay is set up for account " + contract + ".";
        return Reply.scm(new JSONArray().put(object("Message", message)), message);
    }

    private Reply deleteAutoPay(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        boolean enrolled = account != null && account.has("AutoPay");
        synchronized (store) {
            if (enrolled) account.remove("AutoPay");
        }
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result",
                object("statusCode", enrolled ? 200 : 404,
                        "message", enrolled ? "" : "This account is not enrolled in auto pay.")).toString());
    }

    // endregion

    // region level pay

    /**
     * Average billing of the account: the mean of its bills; enrolled ("S") or, when not under
     * disconnection, eligible ("X").
     */
    private Reply averageBilling(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) {
            return new Reply(200, object("statusCode", "401", "error", "Not authorized.").toString());
        }
        JSONObject account = account(contract);
        JSONObject plan = programmes.getJSONObject("levelPay").optJSONObject(contract);
        boolean enrolled = plan != null && plan.optBoolean("enrolled");
        boolean eligible = account != null && !account.optString("EStatus").matches("(?i)DNP|DONP|PDNP");
        return new Reply(200, object("statusCode", "200", "data", object("contractAccount", contract,
                "bbPlanExists", enrolled ? "S" : "", "eligibleAvgBilling", !enrolled && eligible ? "X" : "",
                "averageAmount", enrolled ? plan.optString("amount", average(account)) : average(account),
                "nextDueDate", plan == null ? "" : plan.optString("nextDueDate"))).toString());
    }

    private static String average(JSONObject account) throws Exception {
        JSONArray invoices = account == null ? new JSONArray() : account.optJSONArray("Invoices");
        double sum = 0;
        for (int i = 0; i < invoices.length(); i++) {
            sum += Double.parseDouble(invoices.getJSONObject(i).optString("TotalBillThisPeriod", "0").replace("$", "").replace(",", ""));
        }
        return String.format(Locale.US, "%.2f", invoices.length() == 0 ? 0 : sum / invoices.length());
    }

    /** Enrols (BudgetAmount > 0, nothing due) or leaves level pay (BudgetAmount "0"). */
    private Reply enrollLevelPlan(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject plans = programmes.getJSONObject("levelPay");
        double amount;
        try {
            amount = Double.parseDouble(c.param("BudgetAmount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        String status = "0";
        String message;
        synchronized (store) {
            JSONObject plan = plans.optJSONObject(contract);
            boolean enrolled = plan != null && plan.optBoolean("enrolled");
            if (amount == 0) {
                if (!enrolled) {
                    message = "This account is not enrolled in level pay.";
                } else {
                    put(plan, "enrolled", false);
                    status = "1";
                    message = "You have left level pay.";
                }
            } else if (amount < 0 || account == null) {
                message = "The level pay amount is not valid.";
            } else if (enrolled) {
                message = "This account is already enrolled in level pay.";
            } else if (account.optDouble("Balance") > 0) {
                message = "Please pay the balance due before enrolling in level pay.";
            } else {
                put(plans, contract, object("enrolled", true, "amount", String.format(Locale.US, "%.2f", amount),
                        "nextDueDate", plan == null ? "" : plan.optString("nextDueDate")));
                status = "1";
                message = "You are enrolled in level pay.";
            }
        }
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result",
                object("objEnrollLevelPlan", object("STATUS", status, "Message", message))).toString());
    }

    // endregion

    // region e-bill and direct debit

    /**
     * The bill delivery and direct-debit details of the customer's accounts: signed in, those of
     * the default account (UtilityAccountNumber); before sign-in, of a customer who proves who they
     * are with the customer number, the post code and the date of birth (CustomerType 1) or ABN (2).
     */
    private Reply accountDetails(Call c) throws Exception {
        String customerNo = c.param("CustomerNo");
        String contract = c.param("UtilityAccountNumber");
        JSONObject customer = customer(customerNo);
        if (!contract.isEmpty()) {
            if (!holds(c, contract)) return Reply.unauthorized();
            JSONObject record = record(contract);
            return Reply.scm(record == null ? new JSONArray() : new JSONArray().put(row(contract, record)), "");
        }
        if (!c.preLogin() && c.session() == null) return Reply.unauthorized();
        boolean known = customer != null && !c.param("PostalCode").isEmpty()
                && c.param("PostalCode").equals(customer.optString("PostCode"))
                && ("2".equals(c.param("CustomerType"))
                ? !customer.optString("ABN").isEmpty() && customer.optString("ABN").equals(c.param("ABN"))
                : !c.param("DOB").isEmpty() && customer.optString("DOB").equals(c.param("DOB")));
        if (!known) return Reply.refused("The details you entered do not match our records.");
        synchronized (this) {
            verifiedCustomers.add(customerNo.trim());
        }
        JSONArray rows = new JSONArray();
        synchronized (store) {
            for (Iterator<String> keys = customer.getJSONObject("accounts").keys(); keys.hasNext(); ) {
                String key = keys.next();
                rows.put(row(key, customer.getJSONObject("accounts").getJSONObject(key)));
            }
        }
        return Reply.scm(rows, "");
    }

    private static JSONObject row(String contract, JSONObject record) throws Exception {
        JSONObject row = new JSONObject(record.toString());
        put(row, "accountNumberField", contract);
        return row;
    }

    /** Paper ("paper") or e-bill ("ebilling", with an e-mail address) for one or all accounts. */
    private Reply setBillDelivery(Call c) throws Exception {
        // The app names this parameter "CustomerNo " (with a space).
        String customerNo = (c.param("CustomerNo ").isEmpty() ? c.param("CustomerNo") : c.param("CustomerNo ")).trim();
        String contract = c.param("Utilityaccountnumber");
        JSONObject customer = customer(customerNo);
        boolean allowed;
        synchronized (this) {
            allowed = verifiedCustomers.contains(customerNo) || holds(c, contract);
        }
        if (customer == null || !allowed) return Reply.unauthorized();
        String option = c.param("BillDeliveryOpt");
        String email = c.param("EmailId_BillDelivery");
        if (!option.equals("paper") && !option.equals("ebilling")) return Reply.refused("Please choose paper or e-bill.");
        if (option.equals("ebilling") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.refused("Please enter a valid e-mail address.");
        }
        JSONObject accounts = customer.getJSONObject("accounts");
        if (!accounts.has(contract)) return Reply.refused("No account " + contract + " for this customer.");
        boolean all = "true".equalsIgnoreCase(c.param("IsSelectedAllAcc"));
        synchronized (store) {
            for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!all && !key.equals(contract)) continue;
                JSONObject record = accounts.getJSONObject(key);
                put(record, "billDeliveryMethodField", option.equals("ebilling") ? "EP" : "");
                if (option.equals("ebilling")) put(record, "primaryEmailField", email);
            }
        }
        return Reply.scm(null, option.equals("ebilling")
                ? "Your bills will be sent to " + email + "." : "Your bills will be sent by post.");
    }

    // endregion

    /** The payment locations, before and after sign-in. */
    private Reply paymentLocations(Call c) throws Exception {
        if (!c.preLogin() && c.session() == null) return Reply.unauthorized();
        return Reply.scm(programmes.getJSONArray("paymentLocations"), "");
    }
}

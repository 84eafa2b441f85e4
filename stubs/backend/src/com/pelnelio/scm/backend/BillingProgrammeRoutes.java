/*
 * Stand-in for the utility's server (stubs/backend): the billing programme endpoints (auto pay
 * enrolment and cancelling, level pay, e-bill and direct-debit details before sign-in, bill
 * delivery, payment plans, Text to Pay, payment locations). Demo data: stubs/backend/data/billing_programmes.json, with the
 * bills and payment methods of billing.json (BillingRoutes).
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
        b.route(API + "GetTextToPay", r::textToPay);
        b.route(API + "SetTextToPay", r::setTextToPay);
        String plans = "/API-QA/Billing/";
        b.route(plans + "GetCustomerPaymentPlan", r::customerPaymentPlans);
        b.route(plans + "GetUnpaidBills", r::unpaidBills);
        b.route(plans + "GenerateSchedule", r::generateSchedule);
        b.route(plans + "SavePaymentPlanFinal", r::savePaymentPlan);
        b.route(plans + "GetPaymentMethods", r::planPaymentMethods);
        b.route(plans + "UpdatePaymentPlan", r::updatePlanPaymentMethod);
        b.route(plans + "CancelPaymentPlan", r::cancelPaymentPlan);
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
    // region payment plans

    /** The account's payment plans (quoted "Q", active "A", cancelled "D"), kept in the store. */
    private JSONArray plans(String contract) throws Exception {
        JSONObject all = programmes.getJSONObject("paymentPlans");
        if (!all.has(contract)) put(all, contract, new JSONArray());
        return all.getJSONArray(contract);
    }

    private JSONObject plan(String contract, String id, String status) throws Exception {
        JSONArray list = plans(contract);
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (p.getString("paymentPlanId").equals(id)
                    && p.getJSONObject("paymentPlanStatus").getString("status").equalsIgnoreCase(status)) return p;
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Status 1 with the plans, or 2 when the account never had one (then it may apply). */
    private Reply customerPaymentPlans(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        synchronized (store) {
            JSONArray list = plans(contract);
            JSONArray shown = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                if (!"Q".equals(p.getJSONObject("paymentPlanStatus").getString("status"))) shown.put(p);
            }
            return planReply(shown.length() == 0 ? 2 : 1, shown, "");
        }
    }

    private static Reply planReply(int status, JSONArray plans, String message) throws Exception {
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result",
                object("Status", status, "Message", message, "Data", object("paymentPlans", plans))).toString());
    }

    private Reply unpaidBills(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject record = record(contract);
        JSONObject address = record == null ? new JSONObject() : record.getJSONObject("serviceAddressField");
        String due = String.format(Locale.US, "%.2f", account == null ? 0 : account.optDouble("Balance"));
        // The app shows the account's annualBillingAmount as the amount the plan pays off.
        return Reply.scm(object("unpaidBills", object("customerId", c.param("CustomerNo"), "paymentPlan", due,
                "accounts", new JSONArray().put(object("accountNumber", contract, "accountType", "E", "annualBillingAmount", due,
                        "supplyAddress", object("addressLine1", address.optString("addressLine1Field"),
                                "suburb", address.optString("suburbField"), "state", address.optString("stateField"),
                                "postcode", address.optString("postCodeField")))))), "");
    }

    /**
     * A quoted plan for the balance due: planDuration months, paid monthly (1), weekly (2) or
     * fortnightly (4) from startDate (yyyy-MM-dd). Refused while a plan is active or nothing is due.
     */
    private Reply generateSchedule(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        double due = account == null ? 0 : account.optDouble("Balance");
        int months;
        try {
            months = Integer.parseInt(c.param("planDuration"));
        } catch (NumberFormatException e) {
            months = 0;
        }
        String frequency = c.param("instalmentFrequency");
        int count = "1".equals(frequency) ? months : "2".equals(frequency) ? Math.round(months * 52 / 12f)
                : "4".equals(frequency) ? Math.round(months * 26 / 12f) : 0;
        Date start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(c.param("startDate"));
        } catch (Exception e) {
            start = null;
        }
        synchronized (store) {
            JSONArray list = plans(contract);
            for (int i = 0; i < list.length(); i++) {
                if ("A".equals(list.getJSONObject(i).getJSONObject("paymentPlanStatus").getString("status"))) {
                    return planReply(0, new JSONArray(), "This account already has an active payment plan.");
                }
            }
            if (due <= 0) return planReply(0, new JSONArray(), "Nothing is due on this account.");
            if (count <= 0 || start == null) return planReply(0, new JSONArray(), "Please choose a start date, a duration and a frequency.");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar at = Calendar.getInstance();
            at.setTime(start);
            JSONArray schedules = new JSONArray();
            long cents = Math.round(due * 100);
            String last = "";
            for (int i = 0; i < count; i++) {
                last = day.format(at.getTime());
                long part = i < count - 1 ? cents / count : cents - cents / count * (count - 1);
                schedules.put(object("instalmentId", String.valueOf(i + 1), "date", last,
                        "installmentAmount", String.format(Locale.US, "%.2f", part / 100.0), "amountPaid", "0.00",
                        "datePaid", "", "status", "OP", "amountOutstanding", String.format(Locale.US, "%.2f", part / 100.0)));
                if ("1".equals(frequency)) at.add(Calendar.MONTH, 1); else at.add(Calendar.DAY_OF_MONTH, "2".equals(frequency) ? 7 : 14);
            }
            String id = "PP" + contract + "-" + (list.length() + 1);
            JSONObject plan = object("customerId", c.param("CustomerNo"), "paymentPlanType", c.param("paymentplanType"),
                    "paymentPlanStatus", object("status", "Q", "startDate", today()), "quotedDate", today(),
                    "paymentPlanId", id, "startDate", day.format(start), "endDate", last,
                    "amountToBePaid", String.format(Locale.US, "%.2f", due), "instalmentFrequency", frequency,
                    "planDuration", String.valueOf(months), "totalInvoiceOutstandingAmount", String.format(Locale.US, "%.2f", due),
                    "paymentMethodDetails", object("paymentMethod", "MP"), "invoices", new JSONArray(), "schedules", schedules);
            list.put(plan);
            return planReply(1, new JSONArray().put(plan), "");
        }
    }

    /** The quoted plan becomes the account's active plan. */
    private Reply savePaymentPlan(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        synchronized (store) {
            JSONObject plan = plan(contract, c.param("PaymentPlanID"), "Q");
            if (plan == null) return planReply(0, new JSONArray(), "This payment plan quote was not found.");
            put(plan, "paymentPlanStatus", object("status", "A", "startDate", today()));
            return planReply(1, new JSONArray().put(plan), "Your payment plan is set up.");
        }
    }

    /** Ways to pay a plan: the account's saved bank accounts and cards. */
    private Reply planPaymentMethods(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONArray saved = account == null ? new JSONArray() : account.optJSONArray("PaymentMethods");
        JSONArray out = new JSONArray();
        for (int i = 0; saved != null && i < saved.length(); i++) {
            JSONObject m = saved.getJSONObject(i);
            boolean bank = "2".equals(m.optString("paymentType"));
            out.put(object("paymentMethod", bank ? "DD" : "DC", "paymentMethodDescription", (bank ? "Direct Debit" : "Direct Credit") + "-" + m.optString("customerRefNum"),
                    "linkedPaymentMethod", m.optString("customerRefNum"),
                    "bankAccountHolderName", bank ? m.optString("customerName") : "", "bankBranchNumber", bank ? m.optString("bankRouting") : "",
                    "bankAccountNumber", bank ? m.optString("bankAccountNumber") : "", "creditCardType", bank ? "" : m.optString("paymentMethodSubType"),
                    "creditCardNumber", bank ? "" : m.optString("ccAccountNumber"), "creditCardHolderName", bank ? "" : m.optString("customerName"),
                    "creditCardExpiry", bank ? "" : m.optString("ccExp")));
        }
        return Reply.scm(object("paymentMethods", out), "");
    }

    /** The plan's way to pay (objData.paymentMethod: MP, DD or DC). */
    private Reply updatePlanPaymentMethod(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject data = new JSONObject(c.param("objData").isEmpty() ? "{}" : c.param("objData"));
        String method = data.optString("paymentMethod");
        if (!method.matches("MP|DD|DC")) return planReply(0, new JSONArray(), "Please choose how to pay the plan.");
        synchronized (store) {
            JSONObject plan = plan(contract, c.param("PaymentPlanID"), "Q");
            if (plan == null) plan = plan(contract, c.param("PaymentPlanID"), "A");
            if (plan == null) return planReply(0, new JSONArray(), "This payment plan was not found.");
            data.put("paymentMethod", method);
            put(plan, "paymentMethodDetails", data);
            return planReply(1, new JSONArray().put(plan), "");
        }
    }

    /** Cancels the active plan at the customer's request (status D, reason 002, ended today). */
    private Reply cancelPaymentPlan(Call c) throws Exception {
        String contract = c.param("UtilityAccountNumber");
        if (!holds(c, contract)) return Reply.unauthorized();
        synchronized (store) {
            JSONObject plan = plan(contract, c.param("PaymentPlanID"), "A");
            if (plan == null) return Reply.refused("There is no active payment plan to cancel.");
            put(plan, "paymentPlanStatus", object("status", "D", "startDate", today()));
            put(plan, "cancelReason", "002");
            put(plan, "endDate", today());
        }
        return Reply.scm(null, "Your payment plan has been cancelled.");
    }

    // endregion
    // region text to pay

    /** Enrolled: the mobile number, the saved method and the next pay day's date; else empty. */
    private Reply textToPay(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        JSONObject enrolment = account == null ? null : account.optJSONObject("TextToPay");
        JSONObject reply = object("Status", 1, "Message", "", "MobileNumber", "", "PaymentMethod", "", "NextPaymentDate", "");
        if (enrolment != null) {
            JSONObject method = Store.find(account.getJSONArray("PaymentMethods"), "customerRefNum", enrolment.getString("BankId"), false);
            Calendar next = Calendar.getInstance();
            int day = enrolment.getInt("PayDay");
            if (next.get(Calendar.DAY_OF_MONTH) > day) next.add(Calendar.MONTH, 1);
            next.set(Calendar.DAY_OF_MONTH, day);
            put(reply, "MobileNumber", enrolment.getString("MobileNumber"));
            put(reply, "PaymentMethod", method == null ? "" : "2".equals(method.optString("paymentType"))
                    ? method.optString("bankName") + " " + method.optString("bankAccountNumber") : method.optString("ccAccountNumber"));
            put(reply, "NextPaymentDate", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(next.getTime()));
        }
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", reply).toString());
    }

    /** Enrols (a 10-digit mobile number, a saved method of the account, a pay day 1-28) or leaves. */
    private Reply setTextToPay(Call c) throws Exception {
        String contract = c.param("ContractAccount");
        if (!holds(c, contract)) return Reply.unauthorized();
        JSONObject account = account(contract);
        if (account == null) return Reply.refused("No billing account " + contract + ".");
        if (!"true".equalsIgnoreCase(c.param("IsEnroll"))) {
            synchronized (store) {
                if (account.remove("TextToPay") == null) return Reply.refused("This account is not enrolled in Text to Pay.");
            }
            return Reply.scm(null, "You have left Text to Pay.");
        }
        String mobile = c.param("MobileNumber").replaceAll("\\D", "");
        JSONObject method = Store.find(account.getJSONArray("PaymentMethods"), "customerRefNum", c.param("BankId"), false);
        int day;
        try {
            day = Integer.parseInt(c.param("PayDay"));
        } catch (NumberFormatException e) {
            day = 0;
        }
        if (mobile.length() != 10) return Reply.refused("Please enter a valid mobile number.");
        if (method == null) return Reply.refused("Please choose one of your saved payment methods.");
        if (day < 1 || day > 28) return Reply.refused("Please choose a pay day from 1 to 28.");
        synchronized (store) {
            put(account, "TextToPay", object("MobileNumber", mobile, "BankId", method.getString("customerRefNum"), "PayDay", day));
        }
        return Reply.scm(null, "Thank you! You have enrolled in Text to Pay.");
    }

    // endregion
}

/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of registration (the form, the
 * account check, the customer record of the billing system, creating the online user). The form
 * and the customers without an online user come from stubs/backend/data/registration.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class RegistrationRoutes {

    private RegistrationRoutes() {
    }

    static void register(Backend b) {
        try {
            data(b.store());
        } catch (Exception e) {
            throw new IllegalStateException("Bad data file registration.json: " + e.getMessage(), e);
        }
        String r = "/API/Registration/";
        b.route(r + "GetRegistrationForm", c -> open(c) ? form(c) : Reply.unauthorized());
        b.route(r + "ValidateSinglePageRegistration", c -> open(c) ? validate(c) : Reply.unauthorized());
        b.route("/SAPWrapperAPI/api/Registration", c -> open(c) ? customerRecord(c) : Reply.unauthorized());
        b.route(r + "SetCustomerRegistration", c -> open(c) ? registerUser(c) : Reply.unauthorized());
    }

    /** registration.json: loaded when the server starts, then kept in the store. */
    static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("registration")) {
                File file = new File(store.dataDir(), "registration.json");
                put(store.data(), "registration", new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
            return store.data().getJSONObject("registration");
        }
    }

    /** Pre-login calls need a token from GetId. */
    private static boolean open(Call c) {
        return c.preLogin() || c.session() != null;
    }

    /** Data.ControlList: element i holds step i's controls under the key "i". */
    private static Reply form(Call c) throws Exception {
        JSONObject data = data(c.store);
        JSONArray steps = data.getJSONArray("form");
        JSONArray controls = new JSONArray();
        for (int i = 0; i < steps.length(); i++) controls.put(object(String.valueOf(i), steps.get(i)));
        return Reply.scm(object("ControlList", controls,
                "SecurityQuestions", ProfileRoutes.data(c.store).getJSONArray("securityQuestions"),
                "PhoneTypes", data.getJSONArray("phoneTypes")), "");
    }

    /** The customer of this contract account, or null. */
    private static JSONObject customer(Call c, String account) throws Exception {
        return Store.find(data(c.store).getJSONArray("customers"), "ContractAccount", account, false);
    }

    /** Why the account and SSN digits can't be registered, or null. */
    private static String refusal(JSONObject customer, String ssn) {
        if (customer == null) return "The account number you entered was not found.";
        if (!customer.optString("SSN").equals(ssn)) return "The last 4 digits of the SSN do not match this account.";
        if (customer.has("UserName")) return "This account is already registered for online access.";
        return null;
    }

    private static Reply validate(Call c) throws Exception {
        synchronized (c.store) {
            JSONObject customer = customer(c, c.param("UtilityAccountNumber"));
            String refused = refusal(customer, c.param("SSNNumber"));
            if (refused != null) return Reply.refused(refused);
            return Reply.scm(object("customerIDField", customer.optString("businessPartner"),
                    "customerTypeField", customer.optString("bpTypeId"),
                    "FirstName", customer.optString("firstName"), "LastName", customer.optString("lastName"),
                    "MobilePhone", customer.optString("mobile"), "HomePhone", customer.optString("telephone")), "");
        }
    }

    /** The billing system's record (its own envelope: statusCode, data or error). */
    private static Reply customerRecord(Call c) throws Exception {
        synchronized (c.store) {
            JSONObject customer = customer(c, c.param("ContractAccount"));
            if (refusal(customer, c.param("SSN")) != null) {
                return new Reply(200, object("statusCode", "404", "error", "No Business partner found").toString());
            }
            JSONObject record = new JSONObject(customer.toString());
            record.remove("Account");
            record.remove("SSN");
            put(record, "contractAccount", customer.optString("ContractAccount"));
            return new Reply(200, object("statusCode", "200", "data", record).toString());
        }
    }

    private static Reply registerUser(Call c) throws Exception {
        String userName = c.param("UserName");
        String password = c.param("Password");
        synchronized (c.store) {
            JSONObject customer = customer(c, c.param("UtilityAccountNumber"));
            String refused = refusal(customer, c.param("SSNNumber"));
            if (refused == null && !customer.optString("businessPartner").equals(c.param("bpnumber"))) {
                refused = "The account could not be verified. Please start again.";
            }
            if (refused != null) return Reply.refused(refused);
            if (userName.length() < 5) return Reply.refused("Please enter a user name of 5 to 20 characters.");
            if (c.store.user(userName) != null) {
                return Reply.refused("The user name " + userName + " is already taken. Please choose another.");
            }
            if (password.length() < 8 || !password.equals(c.param("ConfirmPassword"))) {
                return Reply.refused("The password must have at least 8 characters and match its confirmation.");
            }
            if (!"1".equals(c.param("TermsAccepted"))) return Reply.refused("Please accept the terms of use.");
            JSONArray users = c.store.list("users");
            int id = 1000;
            for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).optInt("UserID"));
            JSONObject account = customer.getJSONObject("Account");
            String first = customer.optString("firstName");
            String last = customer.optString("lastName");
            users.put(object("UserID", String.valueOf(id + 1), "UserName", userName, "Password", password,
                    "TwoFactor", false, "Name", first + " " + last, "FirstName", first, "LastName", last,
                    "EmailID", c.param("EmailID"), "PrimeryContactNumber", c.param("MobileNumber").replaceAll("\\D", ""),
                    "AlternateContactNumber", "", "RoleId", "1", "LanguageCode", "EN", "Offset", "-300",
                    "TimeZoneId", "Eastern Standard Time", "StateName", "NY", "Country", "United States",
                    "HomeInfoStatus", "false", "IsCSRFirstLogin", "false",
                    "SecurityQuestionId", c.param("SecurityQuestionId"), "SecurityAnswer", c.param("SecurityAnswer"),
                    "DefaultAccount", account.optString("AccountNumber"), "Accounts", new JSONArray().put(account)));
            put(customer, "UserName", userName);
        }
        return Reply.scm(null, "Your online account " + userName + " has been created. You can now sign in.");
    }
}

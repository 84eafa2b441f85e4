/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of the profile and service
 * accounts part (my profile, e-mail / phones / security questions, password, mailing addresses,
 * linking and unlinking service accounts).
 * Security questions, countries, states and each user's profile extras come from
 * stubs/backend/data/profile.json and live in the store.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        try {
            data(b.store());
        } catch (Exception e) {
            throw new IllegalStateException("Bad data file profile.json: " + e.getMessage(), e);
        }
        String a = "/API/Account/";
        b.route(a + "GetMyAccountProfile", ProfileRoutes::profile);
        b.route(a + "SetMyAccountProfile", ProfileRoutes::setProfile);
        b.route(a + "UpdatePrimaryEmail", ProfileRoutes::primaryEmail);
        b.route("/API/UserLogin/ChangeUsersPassword", ProfileRoutes::password);
        b.route(a + "LoadCountry", c -> denied(c) != null ? denied(c) : Reply.scm(data(c.store).getJSONArray("countries"), ""));
        b.route(a + "LoadState", ProfileRoutes::states);
        b.route(a + "SaveContactAddress", ProfileRoutes::saveAddress);
        b.route(a + "ValidateAddressGoogleUSPS", ProfileRoutes::validateAddress);
        b.route(a + "AddUserAccount", ProfileRoutes::addAccount);
        b.route(a + "DeleteAccount", ProfileRoutes::deleteAccount);
    }

    /** profile.json: loaded when the server starts, then kept in the store. */
    static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("profile")) {
                File file = new File(store.dataDir(), "profile.json");
                put(store.data(), "profile", new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
            return store.data().getJSONObject("profile");
        }
    }

    /** Post-login calls: a verified session, and the user id (when sent) must be its user. */
    private static Reply denied(Call c) {
        Store.Session session = c.fullSession();
        if (session == null) return Reply.unauthorized();
        String userId = c.param("UserID");
        if (!userId.isEmpty() && !userId.equals(session.userId)) {
            return Reply.error(403, "The request is not allowed for this user.");
        }
        return null;
    }

    private static JSONObject extras(Call c) throws Exception {
        JSONObject p = Store.find(data(c.store).getJSONArray("profiles"), "UserID", c.fullSession().userId, false);
        if (p == null) {
            p = object("UserID", c.fullSession().userId, "CommunicationAddress", new JSONArray());
            data(c.store).getJSONArray("profiles").put(p);
        }
        return p;
    }

    private static String questionText(Call c, int id) throws Exception {
        JSONObject q = Store.find(data(c.store).getJSONArray("securityQuestions"), "SecurityQuestionId", String.valueOf(id), false);
        return q == null ? "" : q.optString("ControlText");
    }

    private static Reply profile(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        JSONObject user = c.store.userById(c.fullSession().userId);
        JSONObject extras = extras(c);
        JSONArray accounts = user.optJSONArray("Accounts");
        JSONArray rows = new JSONArray();
        JSONArray mailing = new JSONArray();
        synchronized (c.store) {
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject acc = accounts.getJSONObject(i);
                JSONObject row = new JSONObject(acc.toString());
                for (String key : new String[]{"HomePhone", "MobilePhoneType", "HomePhoneType", "AlternateEmailID",
                        "SecurityQuestionId", "HintsAns", "SecurityQuestionId2", "HintsAns2"}) {
                    put(row, key, extras.opt(key));
                }
                put(row, "UserID", user.optString("UserID"));
                put(row, "FullName", user.optString("Name"));
                put(row, "EmailID", user.optString("EmailID"));
                put(row, "MobilePhone", user.optString("PrimeryContactNumber"));
                put(row, "SecurityQuestion", questionText(c, extras.optInt("SecurityQuestionId")));
                put(row, "SecurityQuestion2", questionText(c, extras.optInt("SecurityQuestionId2")));
                put(row, "Properties", acc.optString("AddressDetails"));
                put(row, "ServiceAddress", acc.optString("AddressDetails"));
                put(row, "DefaultFlag", acc.optString("AccountNumber").equals(user.optString("DefaultAccount")));
                put(row, "AccountStatus", "Active");
                put(row, "UserRole", acc.optString("roleName"));
                put(row, "StateName", user.optString("StateName"));
                rows.put(row);
            }
            JSONArray list = extras.optJSONArray("CommunicationAddress");
            for (int i = 0; list != null && i < list.length(); i++) mailing.put(list.get(i));
        }
        return Reply.scm(object("ListAccountPorfile", rows, "CommunicationAddress", mailing,
                "ListAccountQuestionMaster", data(c.store).getJSONArray("securityQuestions")), "");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isPhone(String s) {
        return s.replaceAll("\\D", "").length() == 10;
    }

    private static Reply setProfile(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        String email = c.param("EmailId");
        String mobile = c.param("MobilePhone");
        String home = c.param("HomePhone");
        String alternate = c.param("AlternateEmailID");
        if (!isEmail(email) || (!alternate.isEmpty() && !isEmail(alternate))) {
            return Reply.refused("Please enter a valid email address.");
        }
        if (!isPhone(mobile) || (!home.isEmpty() && !isPhone(home))) {
            return Reply.refused("Please enter a valid phone number.");
        }
        if (!c.param("SecurityQuestionId").isEmpty() && c.param("SecurityQuestionId").equals(c.param("SecurityQuestionId2"))) {
            return Reply.refused("Please choose two different security questions.");
        }
        JSONObject user = c.store.userById(c.fullSession().userId);
        JSONObject extras = extras(c);
        synchronized (c.store) {
            put(user, "EmailID", email);
            put(user, "PrimeryContactNumber", mobile.replaceAll("\\D", ""));
            put(extras, "HomePhone", home.replaceAll("\\D", ""));
            put(extras, "AlternateEmailID", alternate);
            for (String key : new String[]{"MobilePhoneType", "HomePhoneType", "SecurityQuestionId", "SecurityQuestionId2"}) {
                if (!c.param(key).isEmpty()) put(extras, key, Integer.parseInt(c.param(key)));
            }
            put(extras, "HintsAns", c.param("HintsAns"));
            put(extras, "HintsAns2", c.param("HintsAns2"));
        }
        return Reply.scm(null, "Your profile has been updated successfully.");
    }

    private static Reply primaryEmail(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied == null && !c.param("UserId").isEmpty() && !c.param("UserId").equals(c.fullSession().userId)) {
            denied = Reply.error(403, "The request is not allowed for this user.");
        }
        if (denied != null) return denied;
        String email = c.param("EmailId");
        if (!isEmail(email)) return Reply.refused("Please enter a valid email address.");
        synchronized (c.store) {
            put(c.store.userById(c.fullSession().userId), "EmailID", email);
        }
        return Reply.scm(null, "Your primary email address has been updated. Please sign in again.");
    }

    private static Reply password(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        JSONObject user = c.store.userById(c.fullSession().userId);
        String next = c.param("newpassword");
        synchronized (c.store) {
            if (!user.optString("Password").equals(c.param("oldpassword"))) {
                return Reply.refused("The current password is not correct.");
            }
            if (next.length() < 8 || next.equals(c.param("oldpassword"))) {
                return Reply.refused("The new password must have at least 8 characters and differ from the current one.");
            }
            put(user, "Password", next);
        }
        return Reply.scm(null, "Your password has been changed.");
    }

    private static Reply states(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        // The app sends the country's id under countryCode.
        JSONArray all = data(c.store).getJSONArray("states");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("CountryID").equals(c.param("countryCode"))) out.put(all.get(i));
        }
        return Reply.scm(out, "");
    }

    /** A state by its number; the data's StateId is "number|code", as the app splits it. */
    private static JSONObject state(Call c, String id) throws Exception {
        JSONArray all = data(c.store).getJSONArray("states");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("StateId").split("\\|")[0].equals(id)) return all.getJSONObject(i);
        }
        return null;
    }

    private static Reply saveAddress(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied == null && !c.param("UserId").equals(c.fullSession().userId)) {
            denied = Reply.error(403, "The request is not allowed for this user.");
        }
        if (denied != null) return denied;
        JSONObject state = state(c, c.param("StateId"));
        if (c.param("Address1").isEmpty() || c.param("CityName").isEmpty() || c.param("ZipCode").isEmpty() || state == null) {
            return Reply.refused("Please enter the full mailing address.");
        }
        JSONObject user = c.store.userById(c.fullSession().userId);
        if (Store.find(user.optJSONArray("Accounts"), "UtilityAccountNumber", c.param("UtilityAccountNumber"), false) == null) {
            return Reply.refused("This service account is not linked to your user.");
        }
        JSONObject country = Store.find(data(c.store).getJSONArray("countries"), "CountryID", state.optString("CountryID"), false);
        // The app matches a stored address's state and country by their codes.
        String code = state.optString("StateId").split("\\|")[1];
        String countryCode = country == null ? "" : country.optString("CountryCode");
        String type = c.param("MailAddressType").isEmpty() ? "1" : c.param("MailAddressType");
        JSONObject address = object("UtilityAccountNumber", c.param("UtilityAccountNumber"),
                "CommunicationAddress1", c.param("Address1"), "CommunicationAddress2", c.param("Address2"),
                "AptNumber", c.param("aptNumber"), "CityName", c.param("CityName"), "StateName", code,
                "Country", countryCode, "CommunicationZipCode", c.param("ZipCode"),
                "CommunicationAddress", String.join(", ", c.param("Address1"), c.param("CityName"), code + " " + c.param("ZipCode"), countryCode),
                "IsPOBox", "1".equals(c.param("IsPOBox")), "MailAddressType", Integer.parseInt(type),
                "ExpiryDate", c.param("ExpiryDate"));
        JSONObject extras = extras(c);
        synchronized (c.store) {
            JSONArray list = extras.optJSONArray("CommunicationAddress");
            JSONArray kept = new JSONArray();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject old = list.getJSONObject(i);
                boolean same = old.optString("UtilityAccountNumber").equals(c.param("UtilityAccountNumber"))
                        && old.optString("MailAddressType").equals(type);
                if (!same) kept.put(old);
            }
            kept.put(address);
            put(extras, "CommunicationAddress", kept);
        }
        return Reply.scm(null, "Your mailing address has been saved.");
    }

    /** A US address is valid when it has a street, a city, a five-digit ZIP and a US state. */
    private static Reply validateAddress(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        JSONObject state = state(c, c.param("State"));
        boolean valid = !c.param("address1").isEmpty() && !c.param("city").isEmpty()
                && c.param("Zip").matches("\\d{5}") && state != null && "1".equals(state.optString("CountryID"));
        return Reply.scm(object("Status", valid ? "true" : "false"), "");
    }

    /**
     * Links a service account of the utility to the user: the account (or customer) number of the
     * form and its ZIP code (or SSN digits) must name one of the utility's accounts that the user has
     * not linked yet.
     */
    private static Reply addAccount(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        String number = c.param("CustomerNumber").isEmpty() ? c.param("UtilityAccountNumber") : c.param("CustomerNumber");
        JSONArray all = data(c.store).getJSONArray("unlinkedAccounts");
        JSONObject found = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject acc = all.getJSONObject(i);
            boolean named = number.equals(acc.optString("UtilityAccountNumber")) || number.equals(acc.optString("CustomerNo"));
            // The form proves the account with its ZIP code or with the last digits of the SSN.
            boolean proven = c.param("ZipCode").isEmpty() ? !c.param("SSNNumber").isEmpty() && acc.optString("SSN").equals(c.param("SSNNumber"))
                    : acc.optString("ZipCode").equals(c.param("ZipCode"));
            if (named && proven) found = acc;
        }
        if (found == null) return Reply.refused("No service account matches this account number and ZIP code or SSN.");
        JSONObject user = c.store.userById(c.fullSession().userId);
        synchronized (c.store) {
            JSONArray accounts = user.optJSONArray("Accounts");
            if (Store.find(accounts, "AccountNumber", found.optString("AccountNumber"), false) != null) {
                return Reply.refused("This service account is already linked to your user.");
            }
            accounts.put(new JSONObject(found.toString()));
        }
        return Reply.scm(null, "The service account has been added to your user.");
    }

    /** Unlinks the sent service account (AccountNumber) from the user; the default one stays. */
    private static Reply deleteAccount(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        String number = c.param("AccountNumber");
        JSONObject user = c.store.userById(c.fullSession().userId);
        synchronized (c.store) {
            if (number.equals(user.optString("DefaultAccount"))) {
                return Reply.refused("The default service account cannot be removed.");
            }
            JSONArray accounts = user.optJSONArray("Accounts");
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                if (number.equals(accounts.getJSONObject(i).optString("AccountNumber"))) {
                    accounts.remove(i);
                    return Reply.scm(null, "The service account has been removed from your user.");
                }
            }
        }
        return Reply.refused("This service account is not linked to your user.");
    }
}

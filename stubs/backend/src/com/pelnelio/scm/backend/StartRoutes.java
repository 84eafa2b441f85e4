/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of the app-start path (splash
 * set-up data, labels, pre-login token, sign-in, two-factor codes, service accounts, audit).
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class StartRoutes {

    /** Fields of a user in demo.json that the server keeps to itself. */
    private static final String[] PRIVATE = {"Password", "TwoFactor", "Accounts", "DefaultAccount"};

    private StartRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/UserLogin/GetId", c -> Reply.scm(c.store.newPreLoginToken(), ""));
        b.route("/API/UserLogin/GetMasterDataStatus", c -> open(c) ? masterData(c) : Reply.unauthorized());
        b.route("/API/UserLogin/GetAllUrlInfo", c -> open(c) ? allUrlInfo(c) : Reply.unauthorized());
        b.route("/API/Multilingual/LoadApplicationLabels", c -> open(c)
                ? Reply.scm(object("Table", labelRows(c.store, language(c))), "") : Reply.unauthorized());
        b.route("/API/UserLogin/GetSetFeature", c -> open(c) ? features(c) : Reply.unauthorized());
        b.route("/API/Account/GetSetValidationMob", c -> open(c)
                ? Reply.scm(c.store.list("validations"), "") : Reply.unauthorized());
        b.route("/API/UserLogin/GetSiteStatus", c -> open(c) ? siteStatus(c) : Reply.unauthorized());
        b.route("/API/Common/GetAllLanguage", c -> open(c)
                ? Reply.scm(object("ObjGetAllLanguageList", c.store.list("languages")), "") : Reply.unauthorized());
        b.route("/API-QA/api/1/users/getGuestRoles", c -> open(c)
                ? Reply.basic(c.store.list("guestRoles")) : Reply.unauthorized());
        b.route("/publicip/ip", c -> new Reply(200, object("status", 1, "ip", c.remote).toString()));
        b.route("/API/UserLogin/ValidateUserLogin", c -> open(c) ? login(c) : Reply.unauthorized());
        String tfa = "/API/TwoFactorAuthentication/";
        b.route(tfa + "GetUserTwoFactorAuthentication", c -> twoFactorInfo(c));
        b.route(tfa + "CreateUserTwoFactorAuthenticationToken", c -> sendCode(c, "A verification code"));
        b.route(tfa + "ResentUserTwoFactorAuthenticationToken", c -> sendCode(c, "A new verification code"));
        b.route(tfa + "VerifyUserTwoFactorAuthenticationTokenAsync", c -> verifyCode(c));
        b.route("/API/UserLogin/GetUserSetting", c -> userSetting(c));
        b.route("/API/Account/SetDefaultAccount", c -> setDefaultAccount(c));
        b.route("/coreAPI/api/AuditInformation/SetAuditInformation", c -> audit(c));
    }

    /** Pre-login calls need a token from GetId (or a session). */
    private static boolean open(Call c) {
        return c.preLogin() || c.session() != null;
    }

    private static String language(Call c) {
        String code = c.param("LanguageCode");
        return code.isEmpty() ? "EN" : code.toUpperCase(Locale.ROOT);
    }

    private static Reply masterData(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray list = c.store.list("masterData");
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = new JSONObject(list.getJSONObject(i).toString());
            // master "8" is the label set: its date is the labels' own
            if ("8".equals(row.optString("MasterID"))) put(row, "LastUpdated", c.store.labels().optString("LastUpdated"));
            out.put(row);
        }
        return Reply.scm(out, "");
    }

    private static Reply allUrlInfo(Call c) throws Exception {
        JSONObject d = c.store.data();
        JSONArray rights = new JSONArray();
        JSONObject roles = d.optJSONObject("readRights");
        if (roles != null) {
            for (Iterator<String> ids = roles.keys(); ids.hasNext(); ) {
                String roleId = ids.next();
                JSONArray names = roles.getJSONArray(roleId);
                for (int i = 0; i < names.length(); i++) {
                    rights.put(object("RoleID", Integer.parseInt(roleId), "RightName", names.getString(i)));
                }
            }
        }
        return Reply.scm(object(
                "GetUtilityData", new JSONArray().put(d.getJSONObject("utility")),
                "GetMetricSystemData", c.store.list("metricSystem"),
                "GetReadRightRoleData", rights,
                "GetThemeConfiguration", c.store.list("themeConfiguration"),
                "GetBannerURLInfo", c.store.list("banners"),
                "OuatgePolygonTheme", c.store.list("outagePolygonThemes")), "");
    }

    /** Only the features switched on are listed: the app shows a feature when its name is listed. */
    private static Reply features(Call c) throws Exception {
        JSONObject features = c.store.data().getJSONObject("features");
        JSONArray on = new JSONArray();
        int id = 0;
        for (Iterator<String> names = features.keys(); names.hasNext(); ) {
            String name = names.next();
            id++;
            if (features.getBoolean(name)) on.put(object("FeatureId", id, "FeatureName", name, "Status", true));
        }
        return Reply.scm(object("objFeatureEnable", on), "");
    }

    /**
     * Label rows of a language; keys it lacks fall back to the English text. A key that is both a
     * field's label and its refusal takes its error message from "ErrorMessages".
     */
    private static JSONArray labelRows(Store store, String language) throws Exception {
        JSONObject labels = store.labels();
        JSONObject english = labels.getJSONObject("EN");
        JSONObject own = labels.optJSONObject(language);
        JSONObject errors = labels.optJSONObject("ErrorMessages");
        String updated = labels.optString("LastUpdated");
        JSONArray rows = new JSONArray();
        for (Iterator<String> keys = english.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String text = own != null && own.has(key) ? own.getString(key) : english.getString(key);
            rows.put(object("ControlGuId", key, "ControlId", key, "ControlText", text, "ControlTitle", "",
                    "ControlPlaceholder", "", "LanguageCode", language, "ModuleGuId", "",
                    "LastUpdated", updated, "ErrorMessage", errors == null ? text : errors.optString(key, text)));
        }
        return rows;
    }

    /**
     * Maintenance windows of demo.json ("Start" ISO instant, "Minutes", "Detail"): Status 2 while
     * one is running, 1 when one is ahead, else 0. Both tables carry the row, as the two parsers of
     * this answer read it from different tables. MDate is in the caller's offset (minutes east of UTC).
     */
    private static Reply siteStatus(Call c) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject chosen = null;
        String status = "0";
        JSONArray windows = c.store.list("maintenance");
        for (int i = 0; i < windows.length(); i++) {
            JSONObject w = windows.getJSONObject(i);
            long start = Instant.parse(w.getString("Start")).toEpochMilli();
            long end = start + w.getLong("Minutes") * 60_000;
            if (now >= start && now < end) {
                chosen = w;
                status = "2";
                break;
            }
            if (start > now && (chosen == null
                    || start < Instant.parse(chosen.getString("Start")).toEpochMilli())) {
                chosen = w;
                status = "1";
            }
        }
        JSONObject row = object("Status", status, "MDate", "", "MDuration", "0", "MDetail", "");
        if (chosen != null) {
            int offset;
            try {
                offset = Integer.parseInt(c.param("offset").replace("+", ""));
            } catch (NumberFormatException e) {
                offset = 0;
            }
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long local = Instant.parse(chosen.getString("Start")).toEpochMilli() + offset * 60_000L;
            put(row, "MDate", format.format(new Date(local)));
            put(row, "MDuration", String.valueOf(chosen.getLong("Minutes")));
            put(row, "MDetail", chosen.optString("Detail"));
        }
        return Reply.scm(object("Table1", new JSONArray().put(row), "Table2", new JSONArray().put(row)), "");
    }

    private static Reply login(Call c) throws Exception {
        String userName = c.param("UserId");
        String password = c.param("password");
        if (userName.isEmpty() || password.isEmpty()) {
            return Reply.refused("Please enter your user ID and password.");
        }
        JSONObject user = c.store.user(userName);
        if (user == null || !user.optString("Password").equals(password)) {
            return Reply.refused("The user ID or password you entered is incorrect.");
        }
        boolean twoFactor = user.optBoolean("TwoFactor");
        Store.Session session = c.store.openSession(user.getString("UserID"), !twoFactor);
        JSONObject row = userRow(c.store, user, session);
        if (!c.param("LanguageCode").isEmpty()) put(row, "LanguageCode", language(c));
        // The app asks for the code screens when IsTwoFactor is false
        // (LoginActivity.performOperationAfterLoginSuccess): the flag says the sign-in is complete.
        put(row, "IsTwoFactor", !twoFactor);
        JSONArray labels = labelsChanged(c.store, c.param("UpdatedDate"))
                ? labelRows(c.store, language(c)) : new JSONArray();
        return Reply.scm(object("Table", new JSONArray().put(row), "Table2", labels), "");
    }

    /** True when the app's label copy (its date "MM/dd/yyyy hh:mm:ss") is older than the labels. */
    private static boolean labelsChanged(Store store, String appDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.US);
        try {
            Date labels = format.parse(store.labels().optString("LastUpdated"));
            return appDate.isEmpty() || format.parse(appDate).before(labels);
        } catch (ParseException e) {
            return true;
        }
    }

    /** The user as the app's LogInUser reads it, with the default account's details and the session. */
    private static JSONObject userRow(Store store, JSONObject user, Store.Session session) throws Exception {
        JSONObject row = new JSONObject(user.toString());
        for (String key : PRIVATE) row.remove(key);
        JSONObject account = Store.find(accounts(user), "AccountNumber", user.optString("DefaultAccount"), false);
        if (account != null) {
            for (String key : new String[]{"AccountNumber", "UtilityAccountNumber", "CustomerNo", "CustomerType",
                    "CustomerTypeDesc", "Address", "CityName", "ZipCode", "MeterType"}) {
                put(row, key, account.optString(key));
            }
            put(row, "Addressid", account.optString("AddressId"));
            put(row, "IsDefaultAccount", "true");
        }
        put(row, "SessionToken", session.token);
        put(row, "LoginToken", session.token);
        return row;
    }

    private static JSONArray accounts(JSONObject user) {
        JSONArray accounts = user.optJSONArray("Accounts");
        return accounts == null ? new JSONArray() : accounts;
    }

    /** The user named by the call's UserId, if it is the user of the call's session; else null. */
    private static JSONObject sessionUser(Call c, Store.Session session) {
        JSONObject user = c.store.user(c.param("UserId"));
        return session != null && user != null && user.optString("UserID").equals(session.userId) ? user : null;
    }

    private static Reply twoFactorInfo(Call c) throws Exception {
        Store.Session session = c.session();
        if (session == null) return Reply.unauthorized();
        JSONObject user = sessionUser(c, session);
        if (user == null) return Reply.refused("The user name does not match the signed-in user.");
        JSONObject row = object("MaskedEmail", maskEmail(user.optString("EmailID")),
                "MaskedPhone", maskPhone(user.optString("PrimeryContactNumber")), "Status", true);
        return Reply.scm(object("Table", new JSONArray().put(row)), "");
    }

    /** AuthenticationType 1 sends the code to the phone, 2 (or none) to the e-mail address. */
    private static Reply sendCode(Call c, String what) throws Exception {
        Store.Session session = c.session();
        if (session == null) return Reply.unauthorized();
        JSONObject user = sessionUser(c, session);
        if (user == null) return Reply.refused("The user name does not match the signed-in user.");
        boolean phone = "1".equals(c.param("AuthenticationType"));
        String to = user.optString(phone ? "PrimeryContactNumber" : "EmailID");
        if (to.isEmpty()) {
            return Reply.refused(phone ? "No mobile number is on file." : "No e-mail address is on file.");
        }
        c.store.sendCode(user, phone ? "SMS" : "EMAIL", to);
        String masked = phone ? maskPhone(to) : maskEmail(to);
        String message = what + " has been sent to " + masked + ".";
        return Reply.scm(object("MaskedEmail", maskEmail(user.optString("EmailID")),
                "MaskedPhone", maskPhone(user.optString("PrimeryContactNumber")), "Status", true,
                "Message", message), message);
    }

    private static Reply verifyCode(Call c) throws Exception {
        Store.Session session = c.session();
        if (session == null) return Reply.unauthorized();
        JSONObject user = sessionUser(c, session);
        if (user == null) return Reply.refused("The user name does not match the signed-in user.");
        String refused = c.store.checkCode(user, c.param("Token"));
        if (refused != null) return Reply.refused(refused);
        session.verified = true;
        JSONObject row = userRow(c.store, user, session);
        put(row, "IsTwoFactor", true);
        return Reply.scm(object("Table", new JSONArray().put(row), "Table2", new JSONArray()), "");
    }

    /** Post-login calls: a verified session, and UserID (when sent) must be its user. */
    private static Reply checkUser(Call c, Store.Session session) {
        if (session == null) return Reply.unauthorized();
        String userId = c.param("UserID");
        if (!userId.isEmpty() && !userId.equals(session.userId)) {
            return Reply.error(403, "The request is not allowed for this user.");
        }
        return null;
    }

    private static Reply userSetting(Call c) throws Exception {
        Store.Session session = c.fullSession();
        Reply denied = checkUser(c, session);
        if (denied != null) return denied;
        JSONObject user = c.store.userById(session.userId);
        JSONArray rows = new JSONArray();
        JSONArray accounts = accounts(user);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject row = new JSONObject(accounts.getJSONObject(i).toString());
            boolean isDefault = row.optString("AccountNumber").equals(user.optString("DefaultAccount"));
            put(row, "UserID", session.userId);
            put(row, "RoleID", user.optInt("RoleId", 1));
            put(row, "DefaultAccountNumber", user.optString("DefaultAccount"));
            put(row, "IsDefaultAccount", isDefault ? "true" : "false");
            rows.put(row);
        }
        return Reply.scm(object("Table1", rows), "");
    }

    private static Reply setDefaultAccount(Call c) throws Exception {
        Store.Session session = c.fullSession();
        Reply denied = checkUser(c, session);
        if (denied != null) return denied;
        JSONObject user = c.store.userById(session.userId);
        String number = c.param("AccountNumber");
        if (Store.find(accounts(user), "AccountNumber", number, false) == null) {
            return Reply.refused("This service account is not linked to your user.");
        }
        synchronized (c.store) {
            put(user, "DefaultAccount", number);
        }
        return Reply.scm(null, "Your default service account has been changed.");
    }

    private static Reply audit(Call c) throws Exception {
        Store.Session session = c.fullSession();
        Reply denied = checkUser(c, session);
        if (denied != null) return denied;
        JSONObject entry = object("UserID", session.userId, "AccountNumber", c.param("AccountNumber"),
                "ScreenName", c.param("ScreenName"), "OSName", c.param("OSName"),
                "OSVersion", c.param("OSVersion"), "Time", Instant.now().toString());
        synchronized (c.store) {
            c.store.audits().put(entry);
        }
        return Reply.scm(null, "Saved.");
    }

    /** j.smith@example.com -> j*******@example.com */
    static String maskEmail(String email) {
        int at = email.indexOf('@');
        if (at < 1) return email;
        return email.charAt(0) + stars(at - 1) + email.substring(at);
    }

    /** 5551234567 -> ******4567 */
    static String maskPhone(String phone) {
        if (phone.length() <= 4) return phone;
        return stars(phone.length() - 4) + phone.substring(phone.length() - 4);
    }

    private static String stars(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append('*');
        return s.toString();
    }
}

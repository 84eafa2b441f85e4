/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of the notification preferences
 * and app settings part (quiet hours, per-category notifications, paperless billing, preferred
 * language, payment configuration). Each service account's settings start from
 * stubs/backend/data/settings.json and are then kept in the store.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class SettingsRoutes {

    private static final Pattern DETAIL = Pattern.compile("<NotificationDetail>(.*?)</NotificationDetail>");

    private SettingsRoutes() {
    }

    static void register(Backend b) {
        String a = "/API/Account/";
        b.route(a + "GetSetNotificationPreference", SettingsRoutes::preference);
        b.route(a + "GetMyAccountSetting", SettingsRoutes::settings);
        b.route(a + "SetAddressProfile", SettingsRoutes::saveSettings);
    }

    /** settings.json, loaded on first use and kept in the store with each account's settings. */
    private static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("settings")) {
                File file = new File(store.dataDir(), "settings.json");
                JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                put(data, "accounts", new JSONObject());
                put(store.data(), "settings", data);
            }
            return store.data().getJSONObject("settings");
        }
    }

    /** The settings of one of the signed-in user's accounts (AccountNumber), or null if it isn't one. */
    private static JSONObject account(Call c) throws Exception {
        Store.Session session = c.fullSession();
        if (session == null) return null;
        String number = c.param("AccountNumber");
        JSONArray linked = c.store.userById(session.userId).optJSONArray("Accounts");
        if (linked == null || Store.find(linked, "AccountNumber", number, false) == null) return null;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject accounts = data.getJSONObject("accounts");
            if (!accounts.has(number)) {
                JSONObject settings = new JSONObject(data.getJSONObject("defaultSettings").toString());
                JSONArray list = new JSONArray();
                JSONArray types = data.getJSONArray("notificationTypes");
                for (int i = 0; i < types.length(); i++) {
                    JSONObject entry = new JSONObject(types.getJSONObject(i).toString());
                    put(entry, "AccountNotificationDetailID", "0");
                    put(entry, "IsNotify", 0);
                    put(entry, "EmailORPhone", "");
                    list.put(entry);
                }
                put(settings, "AccountNumber", number);
                put(settings, "notifications", list);
                put(accounts, number, settings);
            }
            return accounts.getJSONObject(number);
        }
    }

    private static Reply denied(Call c) {
        return c.fullSession() == null ? Reply.unauthorized()
                : Reply.error(403, "This service account is not linked to your user.");
    }

    /** The settings row as the app reads it (objAccountSettingData), without the notification list. */
    private static JSONObject row(JSONObject settings) throws Exception {
        JSONObject row = new JSONObject();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("notifications")) put(row, key, settings.get(key));
        }
        return row;
    }

    /** Mode 1 reads the account's preferences; Mode 2 saves quiet hours, language, paperless and the XML's entries. */
    private static Reply preference(Call c) throws Exception {
        JSONObject settings = account(c);
        if (settings == null) return denied(c);
        if ("2".equals(c.param("Mode"))) {
            Reply refused = savePreference(c, settings);
            if (refused != null) return refused;
        }
        synchronized (c.store) {
            return Reply.scm(object("objAccountSettingData", new JSONArray().put(row(settings)),
                    "objAccountNotificationData", new JSONArray(settings.getJSONArray("notifications").toString())),
                    "2".equals(c.param("Mode")) ? "Your notification preferences have been saved." : "");
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static Reply savePreference(Call c, JSONObject settings) throws Exception {
        boolean quiet = "true".equalsIgnoreCase(c.param("IsQuietHours"));
        String from = c.param("HoursFrom");
        String to = c.param("HoursTo");
        String time = "(1[0-2]|0?[1-9]):[0-5]\\d[\\s\\u202F]?[AaPp][Mm]";
        if (quiet && (!from.matches(time) || !to.matches(time) || from.equalsIgnoreCase(to))) {
            return Reply.refused("Please choose a start and an end time for the quiet hours.");
        }
        String language = c.param("LanguageCode");
        if (!language.isEmpty() && Store.find(c.store.list("languages"), "LanguageCode", language, true) == null) {
            return Reply.refused("This language is not offered.");
        }
        JSONArray list = settings.getJSONArray("notifications");
        Matcher details = DETAIL.matcher(c.param("XML"));
        synchronized (c.store) {
            JSONArray changed = new JSONArray(list.toString());
            while (details.find()) {
                String xml = details.group(1);
                JSONObject entry = Store.find(changed, "AccountNotificationTypeID", tag(xml, "AccountNotificationTypeID"), false);
                if (entry == null) return Reply.refused("Unknown notification type.");
                String address = tag(xml, "EmailORPhone");
                boolean on = !"0".equals(tag(xml, "OperationMode"));
                if (on && entry.optString("AccountNotificationType").endsWith("Email")
                        && !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return Reply.refused("Please enter a valid email address.");
                }
                put(entry, "IsNotify", on ? 1 : 0);
                if (on) put(entry, "EmailORPhone", address);
                if (on && "0".equals(entry.optString("AccountNotificationDetailID"))) {
                    put(entry, "AccountNotificationDetailID", String.valueOf(100 + Integer.parseInt(entry.optString("AccountNotificationTypeID"))));
                }
            }
            put(settings, "notifications", changed);
            put(settings, "IsQuietHours", quiet);
            put(settings, "HoursFrom", quiet ? from : "");
            put(settings, "HoursTo", quiet ? to : "");
            if (!language.isEmpty()) put(settings, "LanguageCode", language.toUpperCase());
            if (!c.param("Paperless").isEmpty()) put(settings, "Paperless", "1".equals(c.param("Paperless")));
        }
        return null;
    }

    /** The account's settings and the languages offered. */
    private static Reply settings(Call c) throws Exception {
        JSONObject settings = account(c);
        if (settings == null) return denied(c);
        synchronized (c.store) {
            return Reply.scm(object("objAccountSettingData", new JSONArray().put(row(settings)),
                    "objLanguageData", c.store.list("languages")), "");
        }
    }

    /** Mode 1 saves the payment configuration (1 monthly billing, 0 pay as you go); Mode 0 the paperless choice. */
    private static Reply saveSettings(Call c) throws Exception {
        JSONObject settings = account(c);
        if (settings == null) return denied(c);
        String config = c.param("PaymentConfig");
        if ("1".equals(c.param("Mode")) && !config.equals("0") && !config.equals("1")) {
            return Reply.refused("Please choose monthly billing or pay as you go.");
        }
        synchronized (c.store) {
            if ("1".equals(c.param("Mode"))) {
                put(settings, "PaymentConfig", Integer.parseInt(config));
            } else {
                put(settings, "Paperless", "1".equals(c.param("Paperless")));
            }
        }
        return Reply.scm(null, "1".equals(c.param("Mode")) ? "Your payment configuration has been saved."
                : "Your paperless billing choice has been saved.");
    }
}

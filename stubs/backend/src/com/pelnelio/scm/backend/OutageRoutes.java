/*
 * Stand-in for the utility's server (stubs/backend): the outage endpoints (current and planned
 * outages with their search by city or ZIP, the pre-login outage count) and the outage reports,
 * from the demo outages in stubs/backend/data/outages.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

public final class OutageRoutes {

    /** Report rows get ids from here on, apart from the demo outages. */
    private static final int FIRST_REPORT_ID = 9001;

    private OutageRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/Outage/GetOutageData", OutageRoutes::outages);
        b.route("/API/Outage/GetLatLongPreloginMob", OutageRoutes::count);
    }

    /** The outage data: loaded from outages.json on first use (times made absolute), then kept in the store. */
    static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("outageData")) {
                File file = new File(Store.defaultDataDir(), "outages.json");
                JSONObject data = file.isFile()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : object("outages", new JSONArray());
                long now = System.currentTimeMillis();
                JSONArray outages = data.getJSONArray("outages");
                for (int i = 0; i < outages.length(); i++) {
                    JSONObject o = outages.getJSONObject(i);
                    put(o, "Start", now + o.getLong("StartMinutes") * 60_000);
                    put(o, "Restore", now + o.getLong("RestoreMinutes") * 60_000);
                }
                put(data, "reports", new JSONArray());
                put(store.data(), "outageData", data);
            }
            return store.data().getJSONObject("outageData");
        }
    }

    /**
     * Records an outage report (from the report form) and returns it: from then on it is listed
     * as a current outage at that place until the utility restores it. Fields read: Address,
     * ZipCode, CityName, Latitude, Longitude (the utility's map centre when absent), ReportInfo,
     * UserID.
     */
    public static JSONObject report(Store store, JSONObject report) throws Exception {
        JSONObject data = data(store);
        synchronized (store) {
            JSONArray reports = data.getJSONArray("reports");
            JSONObject utility = store.data().optJSONObject("utility");
            JSONObject row = object("Outageid", FIRST_REPORT_ID + reports.length(),
                    "Title", "Reported outage", "Area", report.optString("Address"),
                    "ZipCode", report.optString("ZipCode"), "CityID", 0, "CityName", report.optString("CityName"),
                    "Latitude", report.optDouble("Latitude", utility == null ? 0 : utility.optDouble("Latitude")),
                    "Longitude", report.optDouble("Longitude", utility == null ? 0 : utility.optDouble("Longitude")),
                    "STATUS", "Reported", "Circuit", "", "CustomerAffected", 1,
                    "OutageReportInfo", report.optString("ReportInfo"), "ServiceTypeID", 1,
                    "Start", System.currentTimeMillis(), "Restore", 0L, "Points", new JSONArray(),
                    "UserID", report.optString("UserID"));
            reports.put(row);
            return row;
        }
    }

    /**
     * Records the report of an outage form (smart form topic type 2): at the signed-in user's
     * default service address, else at the place the call names (Address, ZipCode, CityName,
     * Latitude, Longitude).
     */
    public static JSONObject reportFrom(Call c, String info) throws Exception {
        JSONObject report = object("Address", c.param("Address"), "ZipCode", c.param("ZipCode"),
                "CityName", c.param("CityName"), "ReportInfo", info);
        if (!c.param("Latitude").isEmpty()) put(report, "Latitude", Double.parseDouble(c.param("Latitude")));
        if (!c.param("Longitude").isEmpty()) put(report, "Longitude", Double.parseDouble(c.param("Longitude")));
        Store.Session session = c.fullSession();
        JSONObject user = session == null ? null : c.store.userById(session.userId);
        JSONArray accounts = user == null ? null : user.optJSONArray("Accounts");
        JSONObject account = accounts == null ? null
                : Store.find(accounts, "AccountNumber", user.optString("DefaultAccount"), false);
        if (account != null) {
            for (String key : new String[]{"Address", "ZipCode", "CityName"}) put(report, key, account.optString(key));
            put(report, "Latitude", account.optDouble("Latitude"));
            put(report, "Longitude", account.optDouble("Longitude"));
            put(report, "UserID", session.userId);
        }
        return report(c.store, report);
    }

    /** Pre-login calls need a token from GetId; a signed-in call may only name its own user. */
    private static Reply denied(Call c) {
        Store.Session session = c.session();
        if (session == null) return c.preLogin() ? null : Reply.unauthorized();
        String userId = c.param("UserID");
        if (!userId.isEmpty() && !"0".equals(userId) && !userId.equals(session.userId)) {
            return Reply.error(403, "The request is not allowed for this user.");
        }
        return null;
    }

    /** Current outages (started, not restored) or planned ones (not started), demo and reported. */
    private static List<JSONObject> select(Store store, boolean planned, long now) throws Exception {
        JSONObject data = data(store);
        List<JSONObject> out = new ArrayList<>();
        for (String list : new String[]{"outages", "reports"}) {
            JSONArray rows = data.getJSONArray(list);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                long start = o.getLong("Start");
                long restore = o.getLong("Restore");
                boolean current = start <= now && (restore == 0 || restore > now);
                if (planned ? start > now : current) out.add(o);
            }
        }
        return out;
    }

    /** A city name containing the text, or a ZIP code starting with it (any case). */
    private static boolean matches(JSONObject o, String search) {
        String s = search.toLowerCase(Locale.ROOT);
        return o.optString("CityName").toLowerCase(Locale.ROOT).contains(s) || o.optString("ZipCode").startsWith(s);
    }

    private static Reply outages(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        boolean planned = "1".equals(c.param("IsPlannedOutage"));
        String search = c.param("SearchString");
        long now = System.currentTimeMillis();
        SimpleDateFormat format = dateFormat(c.param("offset"));
        JSONArray one = new JSONArray();
        JSONArray two = new JSONArray();
        JSONArray table = new JSONArray();
        synchronized (c.store) {
            for (JSONObject o : select(c.store, planned, now)) {
                if (!search.isEmpty() && !matches(o, search)) continue;
                int id = o.getInt("Outageid");
                long restore = o.getLong("Restore");
                two.put(object("Outageid", id, "ZipCode", o.optString("ZipCode"),
                        "OutageLatitude", o.getDouble("Latitude"), "OutageLongitude", o.getDouble("Longitude"),
                        "Title", o.optString("Title"), "Area", o.optString("Area"), "STATUS", o.optString("STATUS"),
                        "RestorationTime", restore == 0 ? "" : hours(restore - now),
                        "OutageReportInfo", o.optString("OutageReportInfo"),
                        "Outagedate", format.format(new Date(o.getLong("Start"))),
                        "Restorationdate", restore == 0 ? "" : format.format(new Date(restore)),
                        "OutagedateDB", o.getLong("Start"), "RestorationdateDB", restore == 0 ? "" : restore,
                        "Circuit", o.optString("Circuit"), "CustomerAffected", o.getInt("CustomerAffected"),
                        "CityID", o.optInt("CityID"), "CityName", o.optString("CityName"),
                        "ServiceTypeID", o.optInt("ServiceTypeID")));
                one.put(object("Outageid", id, "ZipCode", o.optString("ZipCode"), "Circuit", o.optString("Circuit"),
                        "OrderBy", 0, "Latitude", o.getDouble("Latitude"), "Longitude", o.getDouble("Longitude")));
                JSONArray points = o.optJSONArray("Points");
                for (int p = 0; points != null && p < points.length(); p++) {
                    JSONArray point = points.getJSONArray(p);
                    table.put(object("Outageid", id, "ZipCode", o.optString("ZipCode"), "Circuit", o.optString("Circuit"),
                            "OrderBy", p + 1, "Latitude", point.getDouble(0), "Longitude", point.getDouble(1)));
                }
            }
        }
        String kind = planned ? "planned" : "current";
        JSONObject status;
        if (two.length() > 0) {
            status = object("Status", 1, "Message", "");
        } else {
            // the app reads a first row with Outageid 0 as "no outages" (OutageListFragment)
            two.put(object("Outageid", 0));
            status = object("Status", 0, "Message", search.isEmpty()
                    ? "There are no " + kind + " outages at this time."
                    : "No " + kind + " outages were found for \"" + search + "\".");
        }
        // listOutageResultSetOne holds one row per outage found
        JSONObject total = object("TotalOutage", one.length(), "AccountNumberIsNumeric", 1,
                "TotalCusomerServed", data(c.store).optInt("customersServed"));
        JSONObject result = object("Status", 1, "Message", "", "Data", object("listOutageResultSetOne", one,
                "listOutageResultSetTwo", two, "listOutageResultSetThree", new JSONArray().put(status),
                "listTotalOutage", new JSONArray().put(total)));
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", result, "Table", table).toString());
    }

    /** Outage counts for the sign-in screen: current outages, plus the planned ones when IsPlannedOutage is 1. */
    private static Reply count(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        long now = System.currentTimeMillis();
        JSONArray totals = new JSONArray();
        synchronized (c.store) {
            totals.put(object("TotalOutage", select(c.store, false, now).size()));
            if ("1".equals(c.param("IsPlannedOutage"))) {
                totals.put(object("TotalOutage", select(c.store, true, now).size()));
            }
        }
        return Reply.scm(object("listTotalOutage", totals), "");
    }

    /** Dates as the app shows them, in the caller's offset (minutes east of UTC, e.g. -300). */
    private static SimpleDateFormat dateFormat(String offset) {
        int minutes;
        try {
            minutes = Integer.parseInt(offset.replace("+", ""));
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        format.setTimeZone(new SimpleTimeZone(minutes * 60_000, "offset"));
        return format;
    }

    private static String hours(long millis) {
        long minutes = Math.max(0, millis / 60_000);
        return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }
}

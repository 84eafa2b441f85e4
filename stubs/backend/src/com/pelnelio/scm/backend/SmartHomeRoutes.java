/*
 * Stand-in for the utility's server (stubs/backend): the smart-home endpoints. The thermostat
 * maker's service stands behind it here as well: a PIN asked for by the app is linked to the
 * account once the customer enters it at the maker's site (the route /ecobee/authorize, which a
 * test calls as the customer would), and the thermostats of stubs/backend/data/smarthome.json are
 * read and set through the tokens that link gives.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

public final class SmartHomeRoutes {

    private static final Random RANDOM = new Random();

    private SmartHomeRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/smarthome/GetSmartDevices", c -> Reply.scm(object("Table", data(c.store).getJSONArray("devices")), ""));
        b.route("/API/smarthome/CheckUserThermostatInDB", SmartHomeRoutes::linked);
        b.route("/API/SmartHome/GetThermostatURL", c -> Reply.scm(data(c.store).getJSONObject("urls"), ""));
        b.route("/API/smarthome/RequestPinMob", SmartHomeRoutes::requestPin);
        b.route("/ecobee/authorize", SmartHomeRoutes::authorize);
        b.route("/API/smarthome/RequestTokenMob", SmartHomeRoutes::requestToken);
        b.route("/API/smarthome/RefreshTokenMob", SmartHomeRoutes::refreshToken);
        b.route("/API/smarthome/GetDevicesMob", SmartHomeRoutes::devices);
        b.route("/API/smarthome/GetThermostatMob", SmartHomeRoutes::thermostat);
        b.route("/API/smarthome/SaveEcobeeThermo", SmartHomeRoutes::save);
    }

    /** smarthome.json, loaded on first use, with the pins, links and access tokens kept beside it. */
    public static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("smartHome")) {
                File file = new File(Store.defaultDataDir(), "smarthome.json");
                JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                put(data, "pins", new JSONObject());
                put(data, "links", new JSONObject());
                put(data, "accessTokens", new JSONObject());
                put(store.data(), "smartHome", data);
            }
            return store.data().getJSONObject("smartHome");
        }
    }

    private static String token(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        return s.toString();
    }

    /** The thermostat links of the account asked for, as Table rows. */
    private static Reply linked(Call c) throws Exception {
        if (c.session() == null) return Reply.unauthorized();
        JSONObject links = data(c.store).getJSONObject("links");
        JSONArray table = new JSONArray();
        synchronized (c.store) {
            JSONObject link = links.optJSONObject(c.param("AccountNumber"));
            if (link != null) table.put(link);
        }
        return Reply.scm(object("Table", table), "");
    }

    /** A new PIN and its authorization code; Data is a JSON array written as text, as the maker gives it. */
    private static Reply requestPin(Call c) throws Exception {
        if (c.session() == null) return Reply.unauthorized();
        JSONObject pin = object("ecobeePin", token(4), "code", token(24), "interval", 30, "expires_in", 900,
                "scope", "smartWrite");
        synchronized (c.store) {
            put(data(c.store).getJSONObject("pins"), pin.getString("code"),
                    object("ecobeePin", pin.getString("ecobeePin"), "authorized", false));
        }
        return Reply.scm(new JSONArray().put(pin).toString(), "");
    }

    /** The customer enters the PIN at the maker's site (param pin). */
    private static Reply authorize(Call c) throws Exception {
        JSONObject pins = data(c.store).getJSONObject("pins");
        synchronized (c.store) {
            for (String code : pins.keySet()) {
                JSONObject p = pins.getJSONObject(code);
                if (p.getString("ecobeePin").equalsIgnoreCase(c.param("pin"))) {
                    put(p, "authorized", true);
                    return Reply.scm(null, "PIN accepted");
                }
            }
        }
        return Reply.refused("Unknown PIN");
    }

    /** Links the account once its PIN was entered at the maker's site; inner Status 0 otherwise. */
    private static Reply requestToken(Call c) throws Exception {
        if (c.session() == null) return Reply.unauthorized();
        JSONObject data = data(c.store);
        int status = 0;
        synchronized (c.store) {
            JSONObject pin = data.getJSONObject("pins").optJSONObject(c.param("AuthorizationToken"));
            String account = c.param("AccountNumber");
            if (pin != null && pin.getBoolean("authorized") && !account.isEmpty()) {
                data.getJSONObject("pins").remove(c.param("AuthorizationToken"));
                put(data.getJSONObject("links"), account, object("LoginID", c.session().userId,
                        "AccountNumber", account, "LoginToken", token(32), "DeviceID", c.param("DeviceId"),
                        "DeviceName", "Ecobee", "CreatedDate", String.valueOf(System.currentTimeMillis())));
                status = 1;
            }
        }
        return Reply.scm(new JSONArray().put(object("Status", status)).toString(), "");
    }

    /** An access token for the refresh token of a linked account. */
    private static Reply refreshToken(Call c) throws Exception {
        if (c.session() == null) return Reply.unauthorized();
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject link = data.getJSONObject("links").optJSONObject(c.param("AccountNumber"));
            if (link == null || !link.getString("LoginToken").equals(c.param("RefreshToken"))) {
                return Reply.refused("The thermostat is not linked.");
            }
            String access = token(32);
            put(data.getJSONObject("accessTokens"), access, c.param("AccountNumber"));
            return Reply.scm(new JSONArray().put(object("access_token", access)).toString(), "");
        }
    }

    private static boolean allowed(Call c, JSONObject data) throws Exception {
        return c.session() != null && data.getJSONObject("accessTokens").has(c.param("AccessToken"));
    }

    private static JSONObject find(JSONObject data, String id) throws Exception {
        return Store.find(data.getJSONArray("thermostats"), "thermostat_id", id, false);
    }

    /** The thermostats as the maker's revision list: "id:name:connected:...". */
    private static Reply devices(Call c) throws Exception {
        JSONObject data = data(c.store);
        synchronized (c.store) {
            if (!allowed(c, data)) return Reply.refused("The access token is not valid.");
            JSONArray revisions = new JSONArray();
            JSONArray thermostats = data.getJSONArray("thermostats");
            for (int i = 0; i < thermostats.length(); i++) {
                JSONObject t = thermostats.getJSONObject(i);
                revisions.put(t.getString("thermostat_id") + ":" + t.getString("name") + ":true");
            }
            return Reply.scm(new JSONArray().put(object("revisionList", revisions)).toString(), "");
        }
    }

    private static Reply thermostat(Call c) throws Exception {
        JSONObject data = data(c.store);
        synchronized (c.store) {
            if (!allowed(c, data)) return Reply.refused("The access token is not valid.");
            JSONObject t = find(data, c.param("Thermostat"));
            if (t == null) return Reply.refused("No such thermostat.");
            return Reply.scm(new JSONArray().put(object("thermostatList", new JSONArray().put(t))).toString(), "");
        }
    }

    /** Sets mode, fan and set points (degrees F, kept in tenths as the maker keeps them). */
    private static Reply save(Call c) throws Exception {
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject t = allowed(c, data) ? find(data, c.param("Thermostatid")) : null;
            if (t == null) return Reply.refused("The thermostat could not be updated.");
            JSONObject runtime = t.getJSONObject("runtime");
            put(t.getJSONObject("settings"), "hvacMode", c.param("HvacMode"));
            put(runtime, "desiredFanMode", c.param("Fan"));
            put(runtime, "desiredCool", String.valueOf(Math.round(Double.parseDouble(c.param("CoolTemp")) * 10)));
            put(runtime, "desiredHeat", String.valueOf(Math.round(Double.parseDouble(c.param("HeatTemp")) * 10)));
            put(t, "holdType", c.param("HoldType"));
            return Reply.scm(null, "");
        }
    }
}

package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the smart-home endpoints of the server stand-in (SmartHomeRoutes): linking by PIN, reading and setting. */
public class SmartHomeRoutesTest {
    private Backend backend;
    private String auth;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        JSONObject token = post("/API/UserLogin/GetId", "{}").getJSONObject("Data");
        auth = token.getString("key") + ":" + token.getString("tokenId");
        JSONObject user = post("/API/UserLogin/ValidateUserLogin", "{\"UserId\":\"jsmith\",\"password\":\"Demo@1234\"}")
                .getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
        auth = "1001:" + user.getString("SessionToken");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (auth != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        return new JSONObject(bytes.toString("UTF-8")).getJSONObject("result");
    }

    /** Data written as a JSON array in text, first element. */
    private JSONObject first(JSONObject result) throws Exception {
        return new JSONArray(result.getString("Data")).getJSONObject(0);
    }

    private String link(boolean enterPin) throws Exception {
        JSONObject pin = first(post("/API/smarthome/RequestPinMob", "{}"));
        if (enterPin) post("/ecobee/authorize", "{\"pin\":\"" + pin.getString("ecobeePin") + "\"}");
        return pin.getString("code");
    }

    private JSONArray linked() throws Exception {
        return post("/API/smarthome/CheckUserThermostatInDB", "{\"AccountNumber\":\"100200300\",\"Mode\":\"1\"}")
                .getJSONObject("Data").getJSONArray("Table");
    }

    @Test
    public void aPinEnteredAtTheMakersSiteLinksTheThermostatWhichCanThenBeSet() throws Exception {
        assertEquals(0, linked().length());
        String code = link(true);
        JSONObject token = first(post("/API/smarthome/RequestTokenMob",
                "{\"AccountNumber\":\"100200300\",\"Mode\":\"2\",\"DeviceId\":\"1\",\"AuthorizationToken\":\"" + code + "\"}"));
        assertEquals(1, token.getInt("Status"));
        JSONObject link = linked().getJSONObject(0);
        String access = first(post("/API/smarthome/RefreshTokenMob", "{\"AccountNumber\":\"100200300\",\"RefreshToken\":\""
                + link.getString("LoginToken") + "\"}")).getString("access_token");
        String id = first(post("/API/smarthome/GetDevicesMob", "{\"AccessToken\":\"" + access + "\"}"))
                .getJSONArray("revisionList").getString(0).split(":")[0];
        assertEquals(1, post("/API/smarthome/SaveEcobeeThermo", "{\"AccessToken\":\"" + access + "\",\"CoolTemp\":\"78\",\"Fan\":\"on\","
                + "\"HeatTemp\":\"66\",\"HoldType\":\"indefinite\",\"HvacMode\":\"cool\",\"Thermostatid\":\"" + id + "\"}").getInt("Status"));
        JSONObject t = first(post("/API/smarthome/GetThermostatMob", "{\"AccessToken\":\"" + access + "\",\"Thermostat\":\"" + id + "\"}"))
                .getJSONArray("thermostatList").getJSONObject(0);
        assertEquals("cool", t.getJSONObject("settings").getString("hvacMode"));
        assertEquals("780", t.getJSONObject("runtime").getString("desiredCool"));
        assertEquals("on", t.getJSONObject("runtime").getString("desiredFanMode"));
    }

    @Test
    public void aPinNotEnteredOrAWrongTokenIsRefused() throws Exception {
        String code = link(false);
        assertEquals(0, first(post("/API/smarthome/RequestTokenMob",
                "{\"AccountNumber\":\"100200300\",\"AuthorizationToken\":\"" + code + "\"}")).getInt("Status"));
        assertEquals(0, linked().length());
        assertEquals(0, post("/API/smarthome/RefreshTokenMob", "{\"AccountNumber\":\"100200300\",\"RefreshToken\":\"x\"}").getInt("Status"));
        assertEquals(0, post("/API/smarthome/GetDevicesMob", "{\"AccessToken\":\"x\"}").getInt("Status"));
        assertTrue(post("/API/smarthome/GetSmartDevices", "{}").getJSONObject("Data").getJSONArray("Table").length() > 0);
    }
}

package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the smart-home endpoints of the server stand-in (SmartHomeRoutes): linking by PIN, reading and setting. */
public class SmartHomeRoutesTest {
    private Backend backend;
    private Client client;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        client = new Client(backend);
        client.signIn("jsmith", "Demo@1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject post(String path, String body) throws Exception {
        return client.post(path, body).getJSONObject("result");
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

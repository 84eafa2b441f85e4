package com.pelnelio.scm.backend;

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
import static org.junit.Assert.assertNotNull;

/** Rules of the server stand-in that the app's sign-in rests on. */
public class BackendTest {
    private Backend backend;
    private String auth;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        JSONObject token = post("/API/UserLogin/GetId", "{}").getJSONObject("result").getJSONObject("Data");
        auth = token.getString("key") + ":" + token.getString("tokenId");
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
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        JSONObject result = post("/API/UserLogin/ValidateUserLogin",
                "{\"UserId\":\"jsmith\",\"password\":\"wrong\"}").getJSONObject("result");
        assertEquals(0, result.getInt("Status"));
        assertEquals("The user ID or password you entered is incorrect.", result.getString("Message"));
    }

    @Test
    public void twoFactorUserNeedsTheCodeThatWasSent() throws Exception {
        JSONObject user = post("/API/UserLogin/ValidateUserLogin", "{\"UserId\":\"mlee\",\"password\":\"Demo@5678\"}")
                .getJSONObject("result").getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
        assertEquals(false, user.getBoolean("IsTwoFactor"));
        auth = "1002:" + user.getString("SessionToken");
        String accounts = "/API/UserLogin/GetUserSetting";
        assertEquals(401, post(accounts, "{\"UserID\":\"1002\"}").getInt("status_code"));

        String tfa = "/API/TwoFactorAuthentication/";
        post(tfa + "CreateUserTwoFactorAuthenticationToken", "{\"userid\":\"mlee\",\"AuthenticationType\":2}");
        String code = backend.lastCode("mlee");
        assertNotNull(code);
        String wrong = code.equals("0000") ? "1111" : "0000";
        JSONObject refused = post(tfa + "VerifyUserTwoFactorAuthenticationTokenAsync",
                "{\"UserId\":\"mlee\",\"Token\":\"" + wrong + "\"}").getJSONObject("result");
        assertEquals("The verification code you entered is incorrect.", refused.getString("Message"));
        JSONObject verified = post(tfa + "VerifyUserTwoFactorAuthenticationTokenAsync",
                "{\"UserId\":\"mlee\",\"Token\":\"" + code + "\"}").getJSONObject("result");
        assertEquals(1, verified.getInt("Status"));
        assertEquals("100200400", post(accounts, "{\"UserID\":\"1002\"}").getJSONObject("result")
                .getJSONObject("Data").getJSONArray("Table1").getJSONObject(0).getString("AccountNumber"));
    }
}

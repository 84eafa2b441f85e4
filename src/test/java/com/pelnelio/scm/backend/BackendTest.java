package com.pelnelio.scm.backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Rules of the server stand-in that the app's sign-in rests on. */
public class BackendTest {
    private Backend backend;
    private Client client;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        client = new Client(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject post(String path, String body) throws Exception {
        return client.post(path, body);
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
        JSONObject user = client.signIn("mlee", "Demo@5678");
        assertEquals(false, user.getBoolean("IsTwoFactor"));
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

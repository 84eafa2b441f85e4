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

/** Rules of the server stand-in that guest users and app ratings rest on (signed in as jsmith). */
public class GuestUserAndRatingRoutesTest {
    private Backend backend;
    private String auth;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        JSONObject token = post("/API/UserLogin/GetId", "{}").getJSONObject("result").getJSONObject("Data");
        auth = token.getString("key") + ":" + token.getString("tokenId");
        JSONObject user = post("/API/UserLogin/ValidateUserLogin", "{\"UserId\":\"jsmith\",\"password\":\"Demo@1234\"}")
                .getJSONObject("result").getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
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
        if (auth != null) c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    private String message(JSONObject reply) throws Exception {
        return reply.getJSONObject("status").getString("message");
    }

    @Test
    public void aGuestIsInvitedOnceAndRevokedOnce() throws Exception {
        String invite = "{\"UserID_From\":1001,\"RoleID\":3,\"GuestName\":\"Ann\",\"GuestEmailID\":\"ann@example.com\","
                + "\"UtilityAccountNumber\":\"5001002003\",\"RequestId\":0}";
        assertEquals(1, post("/API/Account/AddUpdateGuestAccessRequestUser", invite).getJSONObject("result").getInt("Status"));
        assertEquals("This guest has already been invited to this service account.",
                message(post("/API/Account/AddUpdateGuestAccessRequestUser", invite)));
        assertEquals("This service account is not linked to your user.", message(post("/API/Account/AddUpdateGuestAccessRequestUser",
                invite.replace("5001002003", "9999999999").replace("ann@", "bo@"))));
        post("/API/Account/RevokeGuestUserAccess", "{\"RequestID\":1}");
        assertEquals("This guest's access has already ended.", message(post("/API/Account/RevokeGuestUserAccess", "{\"RequestID\":1}")));
        assertEquals("Revoked", post("/API/Account/GetInviteUserData", "{\"userId\":1001}")
                .getJSONObject("result").getJSONArray("Data").getJSONObject(0).getString("Status"));
    }

    @Test
    public void aRatingIsOneToFiveStarsOrMaybeLater() throws Exception {
        assertEquals("Please rate from 1 to 5 stars.",
                message(post("/API/User/SetAppRating", "{\"UserID\":\"1001\",\"rating\":\"9\",\"ScreenName\":\"BillPay\"}")));
        post("/API/User/SetAppRating", "{\"UserID\":\"1001\",\"rating\":\"\",\"ScreenName\":\"BillPay\"}");
        assertEquals(2, post("/API/User/GetLastRating", "{\"UserID\":\"1001\"}").getJSONObject("result")
                .getJSONObject("Data").getInt("LastAppRatingStatus"));
    }
}

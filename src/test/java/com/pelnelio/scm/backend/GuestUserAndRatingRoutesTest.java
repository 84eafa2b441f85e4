package com.pelnelio.scm.backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Rules of the server stand-in that guest users and app ratings rest on (signed in as jsmith). */
public class GuestUserAndRatingRoutesTest {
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
        return client.post(path, body);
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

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

/** Rules of the server stand-in that service requests and dynamic forms rest on. */
public class ServiceRoutesTest {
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

    private void signIn() throws Exception {
        JSONObject user = post("/API/UserLogin/ValidateUserLogin", "{\"UserId\":\"jsmith\",\"password\":\"Demo@1234\"}")
                .getJSONObject("result").getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
        auth = "1001:" + user.getString("SessionToken");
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

    private static String moveOut(String name) {
        return Reply.object("TemplateTypeId", "310", "Reason", "Move Out", "SaveId", "SF7001", "ResponseXML",
                "<Responses><Response TCollectionId=\"1002\" ControlId=\"1\" Label=\"Full name\">" + name + "</Response>"
                        + "<Response TCollectionId=\"1003\" ControlId=\"1\" Label=\"Phone\">5550101234</Response>"
                        + "<Response TCollectionId=\"1004\" ControlId=\"1\" Label=\"E-mail\">j@example.com</Response>"
                        + "<Response TCollectionId=\"3101\" ControlId=\"3\" Label=\"Date\">12/30/2026</Response>"
                        + "<Response TCollectionId=\"3102\" ControlId=\"1\" Label=\"Address\">7 Oak Lane</Response></Responses>").toString();
    }

    @Test
    public void aMandatoryAnswerIsNeededAndARequestIsKeptForItsUser() throws Exception {
        signIn();
        JSONObject refused = post("/API/Service/SubmitServiceRequest", moveOut("")).getJSONObject("result");
        assertEquals("Please fill in: Full name.", refused.getString("Message"));
        JSONObject table = post("/API/Service/SubmitServiceRequest", moveOut("John Smith")).getJSONObject("result")
                .getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
        String id = table.getString("EncSaveID");
        JSONArray mine = post("/API/Service/GetSubmittedForms", "{\"requestTypeId\":\"1\"}").getJSONObject("data").getJSONArray("Data");
        assertEquals(id, mine.getJSONObject(mine.length() - 1).getString("TrasactionID"));
        // the saved form it finished is gone
        assertEquals(0, post("/API/AboutMyHome/GetSavedTemplateResponse", "{\"EncSaveID\":\"SF7001\"}").getJSONObject("result").getInt("Status"));
    }

    @Test
    public void beforeSignInARequestIsFoundByItsIdOnly() throws Exception {
        assertEquals("Move Out", post("/API/Notification/GetMessageBodyByReferenceId", "{\"ReferenceId\":\"SR100501\"}")
                .getJSONObject("data").getJSONObject("Data").getJSONArray("GetMessageTemplate").getJSONObject(0).getString("TopicName"));
        assertEquals(0, post("/API/Notification/GetMessageBodyByReferenceId", "{\"ReferenceId\":\"SR999\"}").getJSONObject("data").getInt("Status"));
        assertEquals(401, post("/API/Service/GetSubmittedForms", "{\"requestTypeId\":\"1\"}").getInt("status_code"));
        JSONObject form = post("/API/AboutMyHome/GetSavedTemplateResponse", "{\"EncSaveID\":\"sf7001\"}").getJSONObject("result").getJSONObject("Data");
        assertEquals("262", form.getJSONArray("Table2").getJSONObject(0).getString("TemplateTypeId"));
        assertTrue(form.getJSONArray("Table1").getJSONObject(0).getString("TCollectionValue").contains("John"));
    }
}

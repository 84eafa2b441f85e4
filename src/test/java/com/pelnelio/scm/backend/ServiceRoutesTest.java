package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the server stand-in that service requests and dynamic forms rest on. */
public class ServiceRoutesTest {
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

    private void signIn() throws Exception {
        client.signIn("jsmith", "Demo@1234");
    }

    private JSONObject post(String path, String body) throws Exception {
        return client.post(path, body);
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

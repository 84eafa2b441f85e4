/*
 * Stand-in for the utility's server (stubs/backend): the answer envelopes that the app's parsers
 * read (ApiParser.initSCMAppData, initBasicAppData, parseApiResponseErrorCode).
 */
package com.pelnelio.scm.backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {

    public final int code;
    public final String body;

    public Reply(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** initSCMAppData success: status_code 200, responsestatus 1, result {Status 1, Message, Data}. */
    public static Reply scm(Object data, String message) {
        JSONObject result = object("Status", 1, "Message", message);
        if (data != null) put(result, "Data", data);
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", result).toString());
    }

    /** A refusal the app shows as is: result {Status 0, Message}. */
    public static Reply refused(String message) {
        JSONObject result = object("Status", 0, "Message", message);
        return new Reply(200, object("status_code", 200, "responsestatus", 1, "result", result).toString());
    }

    /** initBasicAppData success: status {error false}, data. */
    public static Reply basic(Object data) {
        JSONObject status = object("error", false, "code", 200, "message", "");
        return new Reply(200, object("status", status, "data", data).toString());
    }

    /** An HTTP error; status.message and error.Message carry the text for the parsers that read them. */
    public static Reply error(int httpCode, String message) {
        JSONObject status = object("error", true, "code", httpCode, "message", message);
        JSONObject error = object("Message", message, "message", message);
        return new Reply(httpCode, object("status_code", httpCode, "status", status, "error", error).toString());
    }

    public static Reply unauthorized() {
        return error(401, "The request did not include a valid authentication token.");
    }

    /** JSON object from name/value pairs. */
    public static JSONObject object(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) put(o, (String) pairs[i], pairs[i + 1]);
        return o;
    }

    public static void put(JSONObject o, String name, Object value) {
        try {
            o.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

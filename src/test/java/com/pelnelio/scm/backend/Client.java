package com.pelnelio.scm.backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The route tests' HTTP client of the server stand-in: takes the pre-login token and signs in as the app does. */
final class Client {
    private final Backend backend;
    /** "key:tokenId" before sign-in, "UserID:SessionToken" after; sent as Basic authorization. */
    String auth;

    Client(Backend backend) throws Exception {
        this.backend = backend;
        JSONObject token = post("/API/UserLogin/GetId", "{}").getJSONObject("result").getJSONObject("Data");
        auth = token.getString("key") + ":" + token.getString("tokenId");
    }

    /** Signs the user in; returns the user's row. */
    JSONObject signIn(String userName, String password) throws Exception {
        JSONObject user = post("/API/UserLogin/ValidateUserLogin",
                "{\"UserId\":\"" + userName + "\",\"password\":\"" + password + "\"}")
                .getJSONObject("result").getJSONObject("Data").getJSONArray("Table").getJSONObject(0);
        auth = user.getString("UserID") + ":" + user.getString("SessionToken");
        return user;
    }

    /** Posts a JSON body; returns the whole reply, error replies too. */
    JSONObject post(String path, String body) throws Exception {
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
        return new JSONObject(bytes.toString("UTF-8"));
    }
}

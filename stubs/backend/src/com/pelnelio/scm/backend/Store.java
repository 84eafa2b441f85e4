/*
 * Stand-in for the utility's server (stubs/backend): the store. Loaded from the data files in
 * stubs/backend/data/ (demo.json: utility set-up and demo customers; labels.json: label texts),
 * then kept in memory with what the server hands out and records (tokens, sessions, two-factor
 * codes and the messages that "sent" them, audit entries).
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** A signed-in user; verified once the two-factor step (if the user has one) is done. */
    public static final class Session {
        public final String userId;
        public final String token;
        public volatile boolean verified;

        Session(String userId, String token, boolean verified) {
            this.userId = userId;
            this.token = token;
            this.verified = verified;
        }
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;
    private final JSONObject labels;
    private final Map<String, String> preLoginTokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final JSONArray audits = new JSONArray();
    private final File dir;

    private Store(JSONObject data, JSONObject labels, File dir) {
        this.data = data;
        this.labels = labels;
        this.dir = dir;
    }

    /** System property scm.backend.data, else stubs/backend/data found upwards from the working folder. */
    public static File defaultDataDir() {
        String set = System.getProperty("scm.backend.data");
        if (set != null) return new File(set);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/backend/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IllegalStateException("stubs/backend/data not found; set -Dscm.backend.data");
    }

    public static Store load(File dir) throws IOException {
        try {
            return new Store(new JSONObject(read(new File(dir, "demo.json"))),
                    new JSONObject(read(new File(dir, "labels.json"))), dir);
        } catch (JSONException e) {
            throw new IOException("Bad data file in " + dir + ": " + e.getMessage(), e);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The folder of the data files; a part's routes may load their own file from it. */
    public File dataDir() {
        return dir;
    }

    /** The demo data, live: routes read and change it. */
    public JSONObject data() {
        return data;
    }

    /** The label texts: {"LastUpdated": ..., "<LanguageCode>": {"<ControlId>": "<text>"}}. */
    public JSONObject labels() {
        return labels;
    }

    /** The named list of the data file; an empty one is added when it is missing. */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            Reply.put(data, name, list);
        }
        return list;
    }

    /** The user with this user name (as typed at sign-in, any case), or null. */
    public synchronized JSONObject user(String userName) {
        return find(list("users"), "UserName", userName, true);
    }

    public synchronized JSONObject userById(String userId) {
        return find(list("users"), "UserID", userId, false);
    }

    /** The first object of the list whose field equals the value, or null. */
    public static JSONObject find(JSONArray list, String field, String value, boolean ignoreCase) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String v = o == null ? null : o.optString(field, null);
            if (v != null && (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value))) return o;
        }
        return null;
    }

    /** A new pre-login token (GetId): tokenId, key, saltValue. */
    public synchronized JSONObject newPreLoginToken() {
        String tokenId = UUID.randomUUID().toString();
        String key = hex(16);
        preLoginTokens.put(tokenId, key);
        return Reply.object("tokenId", tokenId, "key", key, "saltValue", hex(8));
    }

    public synchronized boolean isPreLoginToken(String key, String tokenId) {
        return !key.isEmpty() && key.equals(preLoginTokens.get(tokenId));
    }

    public synchronized Session openSession(String userId, boolean verified) {
        Session session = new Session(userId, hex(24), verified);
        sessions.put(session.token, session);
        return session;
    }

    /** The session of this token, if it belongs to this user. */
    public synchronized Session session(String userId, String token) {
        Session session = sessions.get(token);
        return session != null && session.userId.equals(userId) ? session : null;
    }

    /** Makes a two-factor code for the user, keeps it and "sends" it: the message goes to the outbox. */
    public synchronized String sendCode(JSONObject user, String channel, String to) {
        JSONObject settings = data.optJSONObject("twoFactor");
        int length = settings == null ? 6 : settings.optInt("CodeLength", 6);
        long minutes = settings == null ? 10 : settings.optLong("ValidMinutes", 10);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        String userName = user.optString("UserName").toLowerCase(Locale.ROOT);
        codes.put(userName, new Code(code.toString(), System.currentTimeMillis() + minutes * 60_000));
        outbox.add(Reply.object("UserName", user.optString("UserName"), "Channel", channel, "To", to,
                "Code", code.toString(), "Text", "Your verification code is " + code + "."));
        return code.toString();
    }

    /** Checks and, when right, uses up the user's code; returns null or why it is refused. */
    public synchronized String checkCode(JSONObject user, String entered) {
        String userName = user.optString("UserName").toLowerCase(Locale.ROOT);
        Code code = codes.get(userName);
        if (code == null) return "No verification code has been sent. Please request a new code.";
        if (System.currentTimeMillis() > code.expires) {
            codes.remove(userName);
            return "The verification code has expired. Please request a new code.";
        }
        if (!code.code.equals(entered)) return "The verification code you entered is incorrect.";
        codes.remove(userName);
        return null;
    }

    /** The last two-factor code sent to this user name, or null. */
    public synchronized String lastCode(String userName) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).optString("UserName").equalsIgnoreCase(userName)) {
                return outbox.get(i).optString("Code");
            }
        }
        return null;
    }

    /** Every message sent (two-factor codes): UserName, Channel, To, Code, Text. */
    public synchronized List<JSONObject> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Screen-visit entries recorded by SetAuditInformation. */
    public synchronized JSONArray audits() {
        return audits;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}

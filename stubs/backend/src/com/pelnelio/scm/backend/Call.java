/*
 * Stand-in for the utility's server (stubs/backend): one request as the routes see it, with its
 * parameters (query, JSON or form body) and the app's Basic authorization.
 */
package com.pelnelio.scm.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Call {

    public final String method;
    public final String path;
    public final Store store;
    /** Parameters by lower-case name: the app spells the same key differently (UserId, userid). */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /** The caller's address. */
    public final String remote;
    private final String authorization;
    /** The body as sent and its Content-Type (a multipart upload is read from these). */
    private byte[] raw = new byte[0];
    private String type = "";

    private Call(String method, String path, Store store, String authorization, String remote) {
        this.method = method;
        this.remote = remote;
        this.path = path;
        this.store = store;
        this.authorization = authorization == null ? "" : authorization;
    }

    static Call read(HttpExchange exchange, Store store) throws Exception {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), store,
                exchange.getRequestHeaders().getFirst("Authorization"),
                exchange.getRemoteAddress().getAddress().getHostAddress());
        call.putForm(exchange.getRequestURI().getRawQuery());
        call.raw = readAll(exchange.getRequestBody());
        String body = new String(call.raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        call.type = type;
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                call.params.put(key.toLowerCase(Locale.ROOT), json.get(key));
            }
        } else if (type.contains("application/x-www-form-urlencoded")) {
            call.putForm(body);
        }
        return call;
    }

    private void putForm(String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public byte[] rawBody() {
        return raw;
    }

    public String contentType() {
        return type;
    }

    /** The parameter as text, trimmed; "" when absent. Names are matched without regard to case. */
    public String param(String name) {
        Object value = params.get(name.toLowerCase(Locale.ROOT));
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
    }

    /** The body was encrypted by BaseRepository (encType=A); its key is not available here. */
    boolean isEncrypted() {
        return "A".equals(param("encType")) && params.containsKey("encquery");
    }

    /** The Authorization header as sent ("" when absent). */
    public String authorization() {
        return authorization;
    }

    /** The two halves of "Authorization: Basic b64(a:b)", or null. */
    private String[] basic() {
        if (!authorization.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String text = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = text.indexOf(':');
            return colon < 0 ? null : new String[]{text.substring(0, colon), text.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The session named by b64(UserID:SessionToken) after login, or null. */
    public Store.Session session() {
        String[] pair = basic();
        return pair == null ? null : store.session(pair[0], pair[1]);
    }

    /** A session whose two-factor step (if any) is done, or null. */
    public Store.Session fullSession() {
        Store.Session session = session();
        return session != null && session.verified ? session : null;
    }

    /** True when b64(key:tokenId) names a pre-login token handed out by GetId. */
    public boolean preLogin() {
        String[] pair = basic();
        return pair != null && store.isPreLoginToken(pair[0], pair[1]);
    }
}

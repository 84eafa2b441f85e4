/*
 * Stand-in for the utility's server (stubs/backend), which can't be had. A small HTTP server on
 * 127.0.0.1 that answers the app's endpoints from the demo customers in stubs/backend/data/.
 * The app is pointed at it with the system property scm.server (e.g. http://127.0.0.1:8765).
 */
package com.pelnelio.scm.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server core: routes by URL path (case-insensitive), whatever the host. Each part of the app
 * adds its endpoints in its own {@code <Part>Routes.register(Backend)}, called from the constructor.
 */
public final class Backend {

    /** One endpoint: computes the reply from the call and the store. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private Backend(Store store) {
        this.store = store;
        StartRoutes.register(this);
        OutageRoutes.register(this);
        MessageRoutes.register(this);
        GuestUserRoutes.register(this);
        FeedbackRoutes.register(this);
        BillingRoutes.register(this);
        ServiceRoutes.register(this);
        ProfileRoutes.register(this);
        EfficiencyRoutes.register(this);
        UsageRoutes.register(this);
        SmartHomeRoutes.register(this);
        SettingsRoutes.register(this);
        LoginHelpRoutes.register(this);
        RegistrationRoutes.register(this);
    }

    /** Starts on a free port of 127.0.0.1 with the demo data; put {@link #url()} in scm.server. */
    public static Backend start() throws IOException {
        return start(0, Store.defaultDataDir());
    }

    public static Backend start(int port) throws IOException {
        return start(port, Store.defaultDataDir());
    }

    public static Backend start(int port, File dataDir) throws IOException {
        Backend backend = new Backend(Store.load(dataDir));
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "scm-backend");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    /** Base URL, e.g. http://127.0.0.1:41234 (the value of scm.server). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The last two-factor code "sent" to this user (by user name), or null. */
    public String lastCode(String userName) {
        return store.lastCode(userName);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds an endpoint; the path is matched without regard to case. */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** The endpoint added as "<prefix>*" whose prefix begins the path (ids in the path), or null. */
    private Route byPrefix(String path) {
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            Route route = routes.get(path);
            if (route == null) route = byPrefix(path);
            if (route == null) {
                reply = Reply.error(404, "No endpoint " + exchange.getRequestURI().getPath());
            } else {
                Call call = Call.read(exchange, store);
                if (call.isEncrypted()) {
                    reply = Reply.error(400, "Encrypted request bodies are not supported");
                } else {
                    reply = route.handle(call);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Start command: {@code Backend [port [dataDir]]}; port 8765 by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = args.length > 1 ? new File(args[1]) : Store.defaultDataDir();
        Backend backend = start(port, dir);
        System.out.println("Server stand-in on " + backend.url() + " (data " + dir + ")");
        System.out.println("Run the app with -Dscm.server=" + backend.url());
    }
}

/*
 * Stand-in for the SDK's own servers (event, ad, push-registration, error-report and offerwall
 * servers), which are ad services and are not rebuilt: one small HTTP server on the loopback
 * address that answers each path the SDK calls, in the form the SDK parses, computed from what it
 * receives. Everything received is kept, so a run or a test can list it.
 */
package com.elbelor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** Answers one path from the request's parameters. */
    public interface Route {
        Reply answer(Map<String, String> params) throws Exception;
    }

    /** What a route answers. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        /** Further response headers, such as Content-Encoding. */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString());
        }
    }

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, String> pushTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());

    public StandInServer() throws IOException {
        // Binds to the loopback address on a port the system picks (port 0), so the SDK reaches it
        // only when its server settings are pointed at url(), unlike the remote servers it stands
        // in for.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/track", this::track);
        route("/regpush", this::registerPush);
        // Error reports get a fixed {"result":"ok"} whatever they hold and are kept only in the
        // received list, unlike a real report server, which would act on the report.
        route("/v2/error", params -> Reply.json(new JSONObject().put("result", "ok")));
        AdRoutes.register(this);
        OfferwallRoutes.register(this);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the SDK's server settings are pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    public List<Received> received(String path) {
        List<Received> found = new ArrayList<Received>();
        for (Received r : received()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The events uploaded to /track, oldest first. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    public List<JSONObject> events(String eventName) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject event : events()) {
            if (eventName.equals(event.optString("eventName"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** Registered push tokens by device id; an unregistered device has none. */
    public Map<String, String> pushTokens() {
        synchronized (pushTokens) {
            return new LinkedHashMap<String, String>(pushTokens);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            received.add(new Received(exchange.getRequestMethod(), path, params));
            Route route = routes.get(path);
            reply = route == null ? new Reply(404, "text/plain", "not found: " + path) : route.answer(params);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** Sets what a path answers; unknown paths get 404. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Reply track(Map<String, String> params) throws JSONException {
        JSONArray batch = new JSONArray(params.get("events"));
        for (int i = 0; i < batch.length(); i++) {
            events.add(batch.getJSONObject(i));
        }
        return Reply.json(new JSONObject().put("result", "ok").put("received", batch.length()));
    }

    private Reply registerPush(Map<String, String> params) throws JSONException {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            pushTokens.remove(params.get("deviceId"));
        } else {
            pushTokens.put(params.get("deviceId"), token);
        }
        return Reply.json(new JSONObject().put("result", "ok"));
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}

package com.taltevo.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the platform's REST server, which is not part of this source. JDK HttpServer on
 * 127.0.0.1 only. Data lives in memory, seeded from server-data.json beside this file; each
 * module's *Api class registers the endpoints its screens call and answers from that data and the
 * request (lists read it, updates change it). Answers use the platform envelope
 * {version, errorCode, errorScope, errorDescription, response}. Uploads are stored in memory and
 * served back under /files/. Started in-process by the tests and by the start launcher; main()
 * runs it alone.
 */
public class StubServer {

    /** One endpoint: returns the "response" payload (any Gson-serialisable value, or null). */
    public interface Api {
        Object handle(Call call);
    }

    /** An error answer: the envelope's errorCode and errorDescription. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request the server received. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final byte[] raw;
        public final Map<String, String> query;
        public final Map<String, String> headers;

        Call(String path, JsonObject body, byte[] raw, Map<String, String> query, Map<String, String> headers) {
            this.path = path;
            this.body = body;
            this.raw = raw;
            this.query = query;
            this.headers = headers;
        }

        public boolean has(String name) {
            return body.has(name) && !body.get(name).isJsonNull();
        }

        public String str(String name) {
            return has(name) ? body.get(name).getAsString() : null;
        }

        public long lng(String name, long def) {
            return has(name) ? body.get(name).getAsLong() : def;
        }

        public int integer(String name, int def) {
            return has(name) ? body.get(name).getAsInt() : def;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** Module endpoint sets; each class has {@code static void register(StubServer)}. */
    private static final String[] MODULES = {
            "CoreApi", "ApprovalApi", "AccountApi", "PayApi", "CardApi", "GroupApi", "LeaveApi", "AddressApi",
            "MeetingApi", "WorkReportApi", "PunchApi", "ReservationApi", "WorkflowApi", "ParkApi",
            "AclinkUserApi", "AclinkAdminApi", "AclinkCustomApi"};

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Api> apis = new HashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong ids = new AtomicLong(10000);

    private StubServer(int port) throws IOException {
        data = loadData();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        on("/upload", this::upload);
        for (String module : MODULES) {
            try {
                Class.forName(StubServer.class.getPackage().getName() + "." + module)
                        .getMethod("register", StubServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + module, e);
            }
        }
        http.start();
    }

    /** Starts on a free loopback port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String getBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The whole in-memory data tree. */
    public JsonObject data() {
        return data;
    }

    /** One module's part of the data. */
    public JsonObject data(String module) {
        if (!data.has(module)) data.add(module, new JsonObject());
        return data.getAsJsonObject(module);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public Call lastCall(String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).path.equals(path)) return calls.get(i);
            }
        }
        return null;
    }

    public byte[] file(String id) {
        return files.get(id);
    }

    /** Keeps bytes for download (e.g. a firmware package); answers their url. */
    public String putFile(String name, byte[] bytes) {
        String id = String.valueOf(nextId());
        files.put(id, bytes);
        return getBase() + "/files/" + id + "/" + name;
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server-data.json");
        if (in == null) return new JsonObject();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private Object upload(Call call) {
        String id = String.valueOf(nextId());
        String name = call.query.getOrDefault("fileName", "file");
        files.put(id, call.raw);
        Map<String, String> uri = new LinkedHashMap<>();
        uri.put("uri", "cs://1/file/" + id);
        uri.put("url", getBase() + "/files/" + id + "/" + name);
        return uri;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                String[] parts = path.split("/");
                byte[] bytes = parts.length > 2 ? files.get(parts[2]) : null;
                send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
                return;
            }
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? null : v.get(0)));
            JsonObject body = new JsonObject();
            if (raw.length > 0 && !"application/octet-stream".equals(headers.get("content-type"))) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: the raw bytes are still there
                }
            }
            Call call = new Call(path, body, raw, query(ex.getRequestURI().getRawQuery()), headers);
            calls.add(call);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("version", "6.2.0");
            Api api = apis.get(path);
            try {
                if (api == null) throw new ApiError(404, "unknown api " + path);
                Object payload;
                synchronized (this) {
                    payload = api.handle(call);
                }
                envelope.addProperty("errorCode", 200);
                envelope.addProperty("errorScope", "default");
                envelope.addProperty("errorDescription", "OK");
                envelope.add("response", GSON.toJsonTree(payload));
            } catch (ApiError e) {
                envelope.addProperty("errorCode", e.code);
                envelope.addProperty("errorScope", "default");
                envelope.addProperty("errorDescription", e.getMessage());
            }
            send(ex, 200, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.getBase());
        Thread.currentThread().join();
    }
}

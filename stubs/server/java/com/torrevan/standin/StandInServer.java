// Stand-in of the SDK's backend (a game's server, not rebuilt here): a plain JDK HTTP server on 127.0.0.1 that
// reads SE-encrypted JSON bodies (the event report URL, SdkTools.getPlainApiUrl(), is plain) and answers
// {code,msg,data} SE-encrypted, as HttpHelper expects. State is kept in memory; each issue adds its endpoints.
package com.torrevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final String EVENT_PATH = "/log/report";

    /** One endpoint: computes the answer from the request. */
    public interface Endpoint {
        JsonObject answer(JsonObject body, HttpExchange exchange);
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Events received on the event report URL, in order. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        on(EVENT_PATH, (body, exchange) -> {
            events.add(body);
            return ok(null);
        });
    }

    /** Starts the server; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void stop() {
        server.stop(0);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject answer = error(200, "success");
        answer.add("data", data);
        return answer;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        String text = EVENT_PATH.equals(path) ? new String(raw, StandardCharsets.UTF_8) : SE.DO_DECRYPT(raw);
        Endpoint endpoint = endpoints.get(path);
        JsonObject answer;
        try {
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            answer = endpoint == null ? error(404, "no such path: " + path) : endpoint.answer(body, exchange);
        } catch (RuntimeException e) {
            answer = error(400, "bad request: " + e.getMessage());
        }
        int code = answer.get("code").getAsInt();
        byte[] out;
        if (code == 429) {
            // Limiting answers come as HTTP 429 with a plain {code, message} body.
            JsonObject limited = new JsonObject();
            limited.addProperty("code", code);
            limited.add("message", answer.get("msg"));
            out = limited.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            out = SE.DO_ENCRYPT(answer.toString());
        }
        exchange.sendResponseHeaders(code == 429 ? 429 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in backend on " + standIn.url());
    }
}

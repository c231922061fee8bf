package com.jalsaza.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend, on 127.0.0.1. Serves /api/&lt;path&gt; (also without the /api
 * prefix, and /testapi/question), GET and POST alike; /static/&lt;name&gt; images and audio; and the photo
 * search (POST / or /ocr with a picture, then /ocr/page/&lt;id&gt;). Point the app's MAIN_URL
 * ("mainurl" pref) at {@link #getApiUrl()}.
 * <p>
 * Run on its own: {@code StubApiServer.main(new String[]{"8080"})}; from a test: {@code new
 * StubApiServer().start(0)}, then {@link #getPort()}, and {@link #stop()} at the end.
 */
public final class StubApiServer {
    private final Api api;
    private HttpServer server;

    public StubApiServer() throws IOException {
        api = new Api(Bank.load());
    }

    /** Starts listening; port 0 picks a free port. */
    public StubApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for MAIN_URL. */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = new StubApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server listening, MAIN_URL = " + server.getApiUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/static/")) {
                byte[] file = api.file(path.substring("/static/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G' ? "image/png"
                            : path.endsWith(".wav") ? "audio/wav" : "image/jpeg", file);
                }
            } else if (path.startsWith("/ocr/page/")) {
                String html = api.searchPage(path.substring("/ocr/page/".length()), r.get("q"));
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod()) && (path.equals("/") || path.equals("/ocr"))) {
                sendJson(exchange, api.ocr(r));
            } else {
                String p = path.startsWith("/api/") ? path.substring("/api/".length()) : path.substring(1);
                JsonObject reply = api.call(p.endsWith("/") ? p.substring(0, p.length() - 1) : p, r);
                if (reply == null) {
                    send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, reply);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}

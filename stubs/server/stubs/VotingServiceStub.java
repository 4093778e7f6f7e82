/*
 * Stand-in for the voting web service and the app-track log server, which can't be had here: a
 * small HTTP server on 127.0.0.1 that answers the app's calls and records every request. It
 * answers the version check with the version it is set to, the user-info update and the image
 * upload (giving each image a new id) with "ok", the INITCALL page with a page showing what was
 * posted, and log hits with 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VotingServiceStub {

    /** One request as the server received it. */
    public static class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final String contentType;
        public final String body;

        Hit(String method, String path, String query, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }

        /** The decoded value of a query or form field, or null. */
        public String param(String name) {
            String form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded") ? body : "";
            for (String source : new String[]{query, form}) {
                if (source == null) continue;
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).equals(name))
                        return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "");
        }
    }

    public volatile String lastVersion = "3.1.6";
    public volatile String marketUrl = "market://details?id=com.selvatra.mvoting";
    public volatile String updateEssential = "N";
    public volatile String versionResultCode = "ok";
    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final AtomicInteger imageIds = new AtomicInteger();
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received for a path ending with the given text. */
    public List<Hit> hitsFor(String pathEnd) {
        List<Hit> found = new CopyOnWriteArrayList<>();
        for (Hit hit : hits)
            if (hit.path.endsWith(pathEnd)) found.add(hit);
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Hit hit = new Hit(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), body);
        hits.add(hit);
        String type = "application/json;charset=UTF-8";
        String reply;
        if (path.endsWith("/appLastVersionSelectAjax.do")) {
            reply = "{\"resultStats\":{\"resultCode\":\"" + versionResultCode + "\",\"resultMsg\":\"\"},"
                    + "\"result\":{\"OS_SE_CODE\":\"AND\",\"APP_LAST_VERSION\":\"" + lastVersion
                    + "\",\"MK_URL\":\"" + marketUrl + "\",\"UPDT_ESSNTL_YN\":\"" + updateEssential + "\"}}";
        } else if (path.endsWith("/updateUserNoAjax.do")) {
            reply = "{\"resultStats\":{\"resultCode\":\"ok\",\"resultMsg\":\"\"}}";
        } else if (path.endsWith("/insertFileUploadAjax.do")) {
            reply = "{\"resultStats\":{\"resultCode\":\"ok\",\"resultMsg\":\"\"},"
                    + "\"result\":{\"img_doc_id\":\"IMG" + imageIds.incrementAndGet() + "\"}}";
        } else if (path.endsWith("/appInit.do")) {
            type = "text/html;charset=UTF-8";
            reply = "<html><body><h1>mVoting</h1><p>user_id=" + hit.param("user_id")
                    + ", device_token=" + hit.param("device_token") + ", open_url=" + hit.param("open_url")
                    + "</p></body></html>";
        } else {
            type = "text/plain;charset=UTF-8";
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

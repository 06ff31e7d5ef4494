/*
 * Stand-in for the app's own server (api.example, api2.example in CommonConstants), which can't be had here:
 * a small HTTP server on loopback that answers the endpoints the app calls, from the state it keeps.
 * start() points the app's server URLs at it (the setting that points the app at this machine).
 */
package com.norvara.server;

import com.google.gson.Gson;
import com.norvara.browser.common.net.CommonConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    private static final Gson GSON = new Gson();
    /** The word list the search suggestions come from. */
    static final String[] WORDS = {
            "weather", "weather tomorrow", "weather radar", "news", "news today", "world news",
            "wikipedia", "translate", "translate english to spanish", "maps", "music", "movies",
            "movie times", "football", "football scores", "recipes", "recipes for dinner",
            "restaurants near me", "train times", "time zones", "tennis", "travel", "email",
            "exchange rates", "calculator", "dictionary", "books", "bus timetable", "cinema"};
    private final HttpServer server;
    /** The ad switch the server hands out ({adVersion}). */
    public String adVersion = "1";
    /** The download reports received (their query parameters), oldest first. */
    public final List<Map<String, String>> downloadReports = new CopyOnWriteArrayList<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/switch.php", json(query -> result(0, "ok", Map.of("adVersion", adVersion))));
        server.createContext("/download/report.php", json(query -> {
            downloadReports.add(query);
            return result(0, "ok", String.valueOf(downloadReports.size()));
        }));
        server.createContext("/search/suggest.php", json(query -> suggest(query.get("q"))));
        server.start();
    }

    /** Starts a server on a free loopback port and points the app's server URLs at it. */
    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer();
        CommonConstants.baseUrl = appServer.url();
        return appServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The words of WORDS that start with the text (any case), in the list's order. */
    static List<String> suggest(String text) {
        List<String> words = new ArrayList<>();
        String prefix = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String word : WORDS) {
            if (word.startsWith(prefix)) {
                words.add(word);
            }
        }
        return words;
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    interface Answer {
        Object answer(Map<String, String> query) throws IOException;
    }

    /** A handler that answers the request's query (and form body) parameters with JSON. */
    static HttpHandler json(Answer answer) {
        return exchange -> {
            Object reply = answer.answer(params(exchange));
            send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        };
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded") ? body : "";
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        if (form.isEmpty() && !body.isEmpty()) {
            params.put("", body);
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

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
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    /** The streams offered for every YouTube video: quality, type, height. */
    private static final String[][] YTB_FORMATS = {{"720p", "MP4", "720"}, {"360p", "MP4", "360"}, {"144p", "3GP", "144"}};
    private static final Pattern YTB_ID = Pattern.compile("^https?://(?:www\\.|m\\.)?(?:youtube\\.com/.*[?&]v=|youtu\\.be/)([\\w-]{11})");
    private final HttpServer server;
    /** The ad switch the server hands out ({adVersion}). */
    public String adVersion = "1";
    /** The download reports received (their query parameters), oldest first. */
    public final List<Map<String, String>> downloadReports = new CopyOnWriteArrayList<>();
    /** The site lists by type (SiteListType 0..9), each site "name|address". */
    public final Map<Integer, List<String>> siteLists = new HashMap<>();
    /** The newest app version the server offers: its code (at first the installed one, so no update), name and package bytes. */
    public int latestVersionCode = 1;
    public String latestVersionName = "1.1";
    public byte[] latestApk = "Norvara 1.1 package".getBytes(StandardCharsets.UTF_8);
    /** The config files the server offers (name under the app's files folder, content). */
    public final Map<String, String> configFiles = new HashMap<>();
    /** The suggestion usage records posted to the log (their JSON bodies), oldest first. */
    public final List<String> suggestionEvents = new CopyOnWriteArrayList<>();
    /** The feedback received (its form fields), oldest first. */
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/switch.php", json(query -> result(0, "ok", Map.of("adVersion", adVersion))));
        server.createContext("/download/report.php", json(query -> {
            downloadReports.add(query);
            return result(0, "ok", String.valueOf(downloadReports.size()));
        }));
        server.createContext("/search/suggest.php", json(query -> suggest(query.get("q"))));
        // no ad to give: the ad icon is not there
        server.createContext("/ad/icon.php", exchange -> send(exchange, 404, new byte[0]));
        server.createContext("/ytb/info.php", json(query -> youtubeLinks(query.get("url"))));
        server.createContext("/ytb/download.php", json(query -> md5(query.get("url") + "_vcBrowser").equals(query.get("sign"))
                ? youtubeLinks(query.get("url")) : Map.of("error", "bad sign")));
        server.createContext("/ytb/file", exchange -> {
            Map<String, String> query = params(exchange);
            byte[] body = new byte[Integer.parseInt(query.get("h")) * 100];
            Arrays.fill(body, (byte) query.get("v").charAt(0));
            send(exchange, 200, body);
        });
        server.createContext("/site/list.php", json(query -> siteList(query.get("type"), query.get("version"))));
        server.createContext("/update/update.php", json(query -> update(query.get("vercode"))));
        server.createContext("/update/norvara.apk", exchange -> send(exchange, 200, latestApk));
        server.createContext("/update/updateOther.php", json(query -> configList(query.get("cv"))));
        server.createContext("/update/file", exchange -> send(exchange, 200,
                configFiles.get(params(exchange).get("name")).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/auth/init_token.php", json(query -> token(query.get(""))));
        server.createContext("/params/primary.php", exchange -> html(exchange, moreSites()));
        server.createContext("/v1/log", exchange -> {
            suggestionEvents.add(params(exchange).get(""));
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/feedback/feedback.php", json(query -> {
            if (query.get("content") == null || query.get("content").isEmpty()) {
                return result(1, "empty feedback", null);
            }
            feedbacks.add(query);
            return result(0, "ok", String.valueOf(feedbacks.size()));
        }));
        siteLists.put(0, List.of("Google|https://www.google.com/", "Wikipedia|https://www.wikipedia.org/",
                "YouTube|https://m.youtube.com/", "Facebook|https://m.facebook.com/", "Amazon|https://www.amazon.com/"));
        siteLists.put(1, List.of("Wikipedia|https://www.wikipedia.org/", "Amazon|https://www.amazon.com/",
                "Twitter|https://mobile.twitter.com/", "Instagram|https://www.instagram.com/", "Reddit|https://www.reddit.com/"));
        siteLists.put(2, List.of("YouTube|https://m.youtube.com/", "Vimeo|https://vimeo.com/", "Dailymotion|https://www.dailymotion.com/"));
        siteLists.put(3, List.of("Facebook|https://m.facebook.com/", "Twitter|https://mobile.twitter.com/", "Reddit|https://www.reddit.com/"));
        siteLists.put(4, List.of("BBC News|https://www.bbc.com/news", "Reuters|https://www.reuters.com/", "The Guardian|https://www.theguardian.com/"));
        siteLists.put(5, List.of("IGN|https://www.ign.com/", "Miniclip|https://www.miniclip.com/"));
        siteLists.put(6, List.of("ESPN|https://www.espn.com/", "FIFA|https://www.fifa.com/"));
        siteLists.put(7, List.of("SoundCloud|https://m.soundcloud.com/", "Deezer|https://www.deezer.com/"));
        siteLists.put(8, List.of("Amazon|https://www.amazon.com/", "eBay|https://www.ebay.com/"));
        siteLists.put(9, List.of("Booking|https://www.booking.com/", "AccuWeather|https://www.accuweather.com/"));
        configFiles.put("script/kk-common.json", "{\"kk-injectList\": \"{\\\"extName\\\": \\\"kk-common\\\", "
                + "\\\"host\\\": \\\"common\\\", \\\"hook\\\": \\\"kk-common.js\\\", \\\"injectTiming\\\": \\\"4\\\"}\"}");
        configFiles.put("script/kk-common/kk-common.js", "document.documentElement.setAttribute('data-norvara', '1');");
        server.start();
    }

    /** Starts a server on a free loopback port and points the app's server URLs at it. */
    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer();
        CommonConstants.baseUrl = appServer.url();
        CommonConstants.adIconUrl = appServer.url() + "ad/icon.php?p=v";
        CommonConstants.adUrl = appServer.url() + "ad/url.php?p=v";
        CommonConstants.suggestionLogUrl = appServer.url() + "v1/log";
        CommonConstants.updateUrl = CommonConstants.updateUrl.replaceFirst("^\\w+://[^/]+/", appServer.url());
        CommonConstants.tokenInitUrl = CommonConstants.tokenInitUrl.replaceFirst("^\\w+://[^/]+/", appServer.url());
        CommonConstants.primaryUrl = CommonConstants.primaryUrl.replaceFirst("^\\w+://[^/]+/", appServer.url());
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

    /** The download links of a YouTube watch or youtu.be URL, made from its video id; an error for other URLs. */
    Map<String, Object> youtubeLinks(String url) {
        Matcher matcher = YTB_ID.matcher(url == null ? "" : url);
        if (!matcher.find()) {
            return Map.of("error", "not a YouTube video");
        }
        String id = matcher.group(1);
        List<Map<String, String>> links = new ArrayList<>();
        for (String[] format : YTB_FORMATS) {
            links.add(Map.of("quality", format[0], "type", format[1], "size", String.valueOf(Integer.parseInt(format[2]) * 100),
                    "url", url() + "ytb/file?v=" + id + "&h=" + format[2], "title", "YouTube " + id));
        }
        return Map.of("download_links", links, "info", Map.of("url", "https://www.youtube.com/watch?v=" + id));
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The site list of the type, with its version (made from its sites); no sites when the client has that version. */
    Map<String, Object> siteList(String type, String version) {
        List<String> list = type == null || !type.matches("\\d+") ? null : siteLists.get(Integer.parseInt(type));
        if (list == null) {
            return result(1, "unknown site list type", null);
        }
        String current = Integer.toHexString(list.hashCode());
        List<Map<String, String>> sites = new ArrayList<>();
        for (int i = 0; !current.equals(version) && i < list.size(); i++) {
            String[] site = list.get(i).split("\\|");
            sites.add(Map.of("siteId", site[1].replaceFirst("^\\w+://(www\\.|m\\.|mobile\\.)?", "").replaceFirst("/.*", ""),
                    "siteName", site[0], "siteAddr", site[1]));
        }
        return result(0, "ok", Map.of("siteListVersion", current, "siteList", sites));
    }

    /** updateStatus 1 with the newest version's description, package address and MD5 when it is newer than vercode, else 0. */
    Map<String, Object> update(String vercode) {
        Map<String, Object> info = new HashMap<>();
        if (vercode == null || !vercode.matches("\\d+") || Integer.parseInt(vercode) >= latestVersionCode) {
            info.put("updateStatus", 0);
            return info;
        }
        info.put("updateStatus", 1);
        info.put("data", Map.of("ver", latestVersionName, "vercode", latestVersionCode, "desc", "Norvara " + latestVersionName,
                "url", url() + "update/norvara.apk", "md5", md5(latestApk), "updateTime", 1000L * latestVersionCode));
        return info;
    }

    /** The home page's More page: the sites of all the site lists, as links. */
    String moreSites() {
        StringBuilder page = new StringBuilder("<html><body>");
        for (List<String> list : siteLists.values()) {
            for (String site : list) {
                String[] parts = site.split("\\|");
                page.append("<p><a href=\"").append(parts[1]).append("\">").append(parts[0]).append("</a></p>");
            }
        }
        return page.append("</body></html>").toString();
    }

    static void html(HttpExchange exchange, String page) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The config files with their MD5 and address, under the cv the client sent. */
    Map<String, Object> configList(String cv) {
        List<Map<String, String>> files = new ArrayList<>();
        for (Map.Entry<String, String> file : configFiles.entrySet()) {
            files.add(Map.of("file", file.getKey(), "md5", md5(file.getValue().getBytes(StandardCharsets.UTF_8)),
                    "url", url() + "update/file?name=" + file.getKey()));
        }
        Map<String, Object> list = new HashMap<>();
        list.put("cv", cv);
        list.put("data", files);
        return list;
    }

    /** A device token made from the device data of the JSON body. */
    static Map<String, Object> token(String body) {
        Map<?, ?> request = body == null ? null : GSON.fromJson(body, Map.class);
        Map<?, ?> client = request == null ? null : (Map<?, ?>) request.get("kkClientInfo");
        if (client == null) {
            return result(1, "no client info", null);
        }
        String device = request.get("channelType") + "|" + client.get("appVersion") + "|" + client.get("osType") + "|" + client.get("brand");
        return result(0, "ok", Map.of("token", md5(device.getBytes(StandardCharsets.UTF_8))));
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

/*
 * Stand-in for the feeds server and the push registration endpoint, which can't be had: a small
 * working server on loopback. It answers GetArticles from articles.json, by each request's own
 * parameters, serves the photos beside it and records the devices that RegisterDevice posts.
 */
package feedsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FeedsServer {

    /**
     * Articles per page when a request names no pageSize.
     */
    public static final int PAGE_SIZE = 30;

    /**
     * deviceId to token, for every device registered.
     */
    public final Map<String, String> devices = new ConcurrentHashMap<String, String>();

    /**
     * Latest news requests (pageSize=40) wait until this is open, so that a test can make the
     * featured reply come first, as it usually does on a real network.
     */
    public volatile CountDownLatch latestNews = new CountDownLatch(0);

    /**
     * RegisterDevice posts wait until this is open, 5 s at most, so that a test can hold a slow
     * registration.
     */
    public volatile CountDownLatch registrations = new CountDownLatch(0);

    final HttpServer server;
    /**
     * The articles it answers from, as read from articles.json; a test may change them.
     */
    public final List<JSONObject> articles = new ArrayList<JSONObject>();

    public FeedsServer(int port) throws Exception {
        JSONArray data = new JSONArray(new String(resource("articles.json"), StandardCharsets.UTF_8));
        for (int i = 0; i < data.length(); i++) {
            articles.add(data.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The address for the app's Configuration.Feeds_URI and GCM_Register_URI.
     */
    public String apiUrl() {
        return base() + "services/api.php";
    }

    public void stop() {
        latestNews.countDown();
        registrations.countDown();
        server.stop(0);
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = FeedsServer.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if (path.endsWith(".png")) {
                byte[] photo = resource(path.substring(path.lastIndexOf('/') + 1));
                send(exchange, photo == null ? 404 : 200, "image/png", photo == null ? new byte[0] : photo);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String deviceId = params.get("deviceId");
                boolean valid = "RegisterDevice".equals(params.get("action")) && deviceId != null && !deviceId.isEmpty();
                if (valid) {
                    registrations.await(5, TimeUnit.SECONDS);
                    devices.put(deviceId, params.getOrDefault("token", ""));
                }
                send(exchange, valid ? 200 : 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if ("GetArticles".equals(params.get("action"))) {
                if ("40".equals(params.get("pageSize"))) {
                    latestNews.await();
                }
                send(exchange, 200, "application/json; charset=UTF-8", getArticles(params).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * featured=1, video=1, pushed=1, catId or keywords select the articles, newest first; page
     * and pageSize (else PAGE_SIZE) cut one page of them.
     */
    JSONObject getArticles(Map<String, String> params) throws Exception {
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (JSONObject article : articles) {
            if (matches(article, params)) {
                matches.add(article);
            }
        }
        matches.sort((a, b) -> Integer.compare(a.optInt("Age"), b.optInt("Age")));
        int pageSize = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : PAGE_SIZE;
        int from = Integer.parseInt(params.getOrDefault("page", "0")) * pageSize;
        JSONArray page = new JSONArray();
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMMM yyyy HH:mm:ss", Locale.US);
        for (int i = from; i < Math.min(from + pageSize, matches.size()); i++) {
            JSONObject article = new JSONObject(matches.get(i).toString());
            String id = article.getString("ArticleId");
            long minutesAgo = Long.parseLong((String) article.remove("Age"));
            article.remove("Video");
            article.remove("Pushed");
            article.put("Url", base() + "article/" + id);
            article.put("Summary", article.getString("Title"));
            article.put("ArticleDate", dateFormat.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
            if (!article.getString("Photo").isEmpty()) {
                article.put("Photo", base() + article.getString("Photo"));
            }
            article.put("Highlighted", "1");
            article.put("Featured", article.optString("Featured", "0"));
            article.put("Comments", "0");
            article.put("Views", JSONObject.NULL);
            page.put(article);
        }
        return new JSONObject().put("articles", page).put("totalRows", String.valueOf(matches.size())).put("msg", "");
    }

    static boolean matches(JSONObject article, Map<String, String> params) {
        if ("1".equals(params.get("featured"))) {
            return "1".equals(article.optString("Featured"));
        }
        if ("1".equals(params.get("video"))) {
            return "1".equals(article.optString("Video"));
        }
        if ("1".equals(params.get("pushed"))) {
            return "1".equals(article.optString("Pushed"));
        }
        if (params.containsKey("catId")) {
            return params.get("catId").equals(article.optString("CategoryId"));
        }
        if (params.containsKey("keywords")) {
            String keyword = params.get("keywords").trim();
            return Arrays.asList(article.optString("Tags").split(",")).contains(keyword) || article.optString("Title").contains(keyword);
        }
        return true;
    }
}

/*
 * Stand-in for the app's two remote servers, for tests and local "start" runs only:
 *  - the video-feed server the app reads through Retrofit (/v1/tab/hot, /api/status/fullscreen/...),
 *  - the wish-data server the app posts to with Volley (/app/cat.php, /app/imgs.php),
 * plus the media files those answers point at (/media/<file>).
 * Runs in-process on a free 127.0.0.1 port; answers come from stubs/catalogue.json and stubs/media/
 * (paths relative to the working directory, i.e. the project root). Uses only the JDK and Gson.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** Videos per page of the fullscreen listing. */
    public static final int PAGE_SIZE = 5;

    private static final Path CATALOGUE = Path.of("stubs", "catalogue.json");
    private static final Path MEDIA_DIR = Path.of("stubs", "media");
    private static final Pattern FULLSCREEN =
            Pattern.compile("^/api/status/fullscreen/(\\d+)/created/0/[^/]+/[^/]+/?$");
    private static final Pattern MEDIA = Pattern.compile("^/media/([A-Za-z0-9_-][A-Za-z0-9._-]*)$");

    private final HttpServer server;
    private final JsonObject catalogue;
    private final String baseUrl;

    private StandInServer() throws IOException {
        catalogue = new JsonParser().parse(Files.readString(CATALOGUE, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the running server. */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** E.g. "http://127.0.0.1:41234", without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Matcher m;
            if ("GET".equals(method) && path.equals("/v1/tab/hot")) {
                sendJson(ex, hotFeed(query(ex.getRequestURI().getRawQuery()).get("size")));
            } else if ("GET".equals(method) && (m = FULLSCREEN.matcher(path)).matches()) {
                sendJson(ex, fullscreenPage(m.group(1)));
            } else if ("POST".equals(method) && path.equals("/app/cat.php")) {
                sendJson(ex, wishData(ex, true));
            } else if ("POST".equals(method) && path.equals("/app/imgs.php")) {
                sendJson(ex, wishData(ex, false));
            } else if ("GET".equals(method) && (m = MEDIA.matcher(path)).matches()) {
                sendMedia(ex, m.group(1));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject hotFeed(String size) {
        JsonArray videos = catalogue.getAsJsonArray("videos");
        int n = size == null ? videos.size() : Math.min(videos.size(), Integer.parseInt(size));
        JsonArray feeds = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("thumbnail", mediaUrl(v, "thumbnail"));
            f.addProperty("content_url", mediaUrl(v, "video"));
            f.addProperty("owner_avatar", mediaUrl(v, "avatar"));
            f.addProperty("owner_name", v.get("owner").getAsString());
            feeds.add(f);
        }
        JsonObject answer = new JsonObject();
        answer.add("feeds", feeds);
        return answer;
    }

    private JsonArray fullscreenPage(String pageText) {
        JsonArray videos = catalogue.getAsJsonArray("videos");
        JsonArray page = new JsonArray();
        int first = Integer.parseInt(pageText) * PAGE_SIZE;
        for (int i = first; i < Math.min(first + PAGE_SIZE, videos.size()); i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("thumbnail", mediaUrl(v, "thumbnail"));
            o.addProperty("original", mediaUrl(v, "video"));
            o.addProperty("userimage", mediaUrl(v, "avatar"));
            o.addProperty("user", v.get("owner").getAsString());
            page.add(o);
        }
        return page;
    }

    /** cat.php (occasions) or imgs.php (records); empty unless the form field pkg matches the catalogue. */
    private JsonObject wishData(HttpExchange ex, boolean occasions) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonArray message = new JsonArray();
        if (catalogue.get("pkg").getAsString().equals(query(body).get("pkg"))) {
            if (occasions) {
                for (var e : catalogue.getAsJsonArray("occasions")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("cid", c.get("cid").getAsString());
                    o.addProperty("main_img", mediaUrl(c, "main_img"));
                    o.addProperty("back_img", mediaUrl(c, "back_img"));
                    message.add(o);
                }
            } else {
                for (var e : catalogue.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    String sid = r.get("sid").getAsString();
                    JsonObject o = new JsonObject();
                    o.addProperty("cid", r.get("cid").getAsString());
                    o.addProperty("sid", sid);
                    o.addProperty("id", r.get("id").getAsString());
                    o.addProperty("img", "msg".equals(sid) ? r.get("img").getAsString() : mediaUrl(r, "img"));
                    message.add(o);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("message", message);
        return answer;
    }

    private void sendMedia(HttpExchange ex, String name) throws IOException {
        Path file = MEDIA_DIR.resolve(name);
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".mp4") ? "video/mp4"
                : "image/jpeg";
        send(ex, type, bytes);
    }

    private static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String mediaUrl(JsonObject o, String key) {
        return baseUrl + "/media/" + o.get(key).getAsString();
    }

    /** Parses "a=1&b=2" (a URL query or an x-www-form-urlencoded body). */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}

// Stand-in for the app's web service, which can't be had here: it answers the protocol at
// R.string.Category on this machine only, computing each reply from stubs/host/data/styles.json and
// the request, keeps likes per user and post while it runs, and serves the pictures in data/img.
package com.raldera.hairstyles.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleService {
    public static final int PORT = 8089;
    static final Path DATA = Paths.get("stubs", "host", "data");
    private static HttpServer server;

    private final JSONObject data;
    /** Post id to the users that like it. */
    private final Map<String, Set<String>> likes = new HashMap<>();

    StyleService(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray styles = data.getJSONArray("styles");
        for (int i = 0; i < styles.length(); i++) {
            JSONObject style = styles.getJSONObject(i);
            Set<String> users = new HashSet<>();
            JSONArray likedBy = style.getJSONArray("liked_by");
            for (int j = 0; j < likedBy.length(); j++) {
                users.add(likedBy.getString(j));
            }
            likes.put(style.getString("id"), users);
        }
    }

    /** Starts the service once; a port already taken means a copy of it is serving already. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException taken) {
            return;
        }
        StyleService service = new StyleService(new JSONObject(
                new String(Files.readAllBytes(DATA.resolve("styles.json")), StandardCharsets.UTF_8)));
        created.createContext("/service", exchange -> {
            try {
                service.answer(exchange);
            } catch (JSONException e) {
                reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        created.createContext("/img/", StyleService::picture);
        created.start();
        server = created;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Web service stand-in on http://localhost:" + PORT + "/service");
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        String user = form.get("user");
        String imgBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        JSONArray rows = new JSONArray();
        switch (form.getOrDefault("action", "")) {
            case "category":
                rows = data.getJSONArray("categories");
                break;
            case "all_hair_style":
                rows = styles(StyleService::active, user, imgBase, false);
                break;
            case "hair_style":
                rows = styles(s -> active(s) && s.optString("cat_id").equals(form.get("cat_id")), user, imgBase, false);
                break;
            case "search":
                rows = styles(s -> active(s) && s.optString("title").equals(form.get("title")), user, imgBase, false);
                break;
            case "myposts":
                rows = styles(s -> s.optString("device_id").equals(user), user, imgBase, true);
                break;
            case "likes":
            case "unlikes":
                Set<String> users = likes.get(form.get("post"));
                if (users != null) {
                    boolean like = form.get("action").equals("likes");
                    if (like) {
                        users.add(user);
                    } else {
                        users.remove(user);
                    }
                    rows.put(new JSONObject().put("status", like ? "liked" : "unliked")
                            .put("likes", String.valueOf(users.size())));
                }
                break;
            case "sub_imgs":
                JSONArray subImages = data.getJSONArray("sub_imgs");
                for (int i = 0; i < subImages.length(); i++) {
                    JSONObject sub = subImages.getJSONObject(i);
                    if (sub.getString("hid").equals(form.get("hid"))) {
                        rows.put(new JSONObject().put("id", sub.getString("id"))
                                .put("img", imgBase + sub.getString("img")));
                    }
                }
                break;
            default:
                break;
        }
        reply(exchange, 200, "application/json",
                new JSONObject().put("data", rows).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean active(JSONObject style) {
        return style.optString("status").equals("active");
    }

    /** The styles that pass the filter, as rows for the asking user. */
    private JSONArray styles(Predicate<JSONObject> filter, String user, String imgBase, boolean withDevice)
            throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray styles = data.getJSONArray("styles");
        for (int i = 0; i < styles.length(); i++) {
            JSONObject style = styles.getJSONObject(i);
            if (!filter.test(style)) {
                continue;
            }
            Set<String> users = likes.get(style.getString("id"));
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "cat_id", "title", "type", "posted_by", "status"}) {
                row.put(key, style.getString(key));
            }
            row.put("img", imgBase + style.getString("img"));
            row.put("user", user != null && users.contains(user) ? user : "");
            row.put("likes", String.valueOf(users.size()));
            if (withDevice) {
                row.put("device_id", style.getString("device_id"));
            }
            rows.put(row);
        }
        return rows;
    }

    private static void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        Path file = DATA.resolve("img").resolve(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(file)) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

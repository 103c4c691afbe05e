/*
 * Serves fixed JSON person records and generated PNG pictures over HTTP on a loopback port chosen
 * by the system. The constructor fills the people map, binds, starts, and only then points the
 * facebook.graph system property at the server; stop() points the property away again. handle
 * routes each request through ordered checks: picture paths first with no token needed, then token
 * rules, friends lists, single people, and otherwise 404. fields shapes each JSON answer from the
 * asked field list, and picture renders, records and counts each download for tests to inspect.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API on 127.0.0.1, holding a player (1000), the player's three
 * friends and one player who is no friend (2000): /me and /<id> give the fields asked of a person
 * ("picture..." its picture's address), /me/friends and /1000/friends the friends with the fields
 * asked, /<id>/picture the picture (a PNG of the size asked, one colour per person). /me and the
 * friends need a user's token, /<id> the app's token ("<app id>|<secret>") or a user's. Its address
 * is the setting facebook.graph while it runs. Requests and picture downloads are kept.
 */
final class GraphServer {
    /**
     * Any token containing '|' counts as an app token, and this exact string is the only app token
     * accepted; any other token with '|' gets the 400 at the token check.
     */
    static final String APP_TOKEN = "local-app-id|local-app-secret";
    final HttpServer server;
    final String base;
    final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Keyed by person id and incremented once per picture served; an id with no entry was never
     * downloaded.
     */
    final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();
    /**
     * Holds the last PNG served for each id, replaced on every download.
     */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, JSONObject> people = new HashMap<String, JSONObject>();
    private final String[] friends = {"1001", "1002", "1003"};

    GraphServer() throws Exception {
        person("1000", "Pat", "Player", true);
        person("1001", "Ann", "Able", true);
        person("1002", "Bob", "Baker", false);
        person("1003", "Cid", "Clark", true);
        person("2000", "Dee", "Dunn", true);
        // Port 0 lets the system pick a free port, so base is built from the bound address to get
        // the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The cover URL needs base, so it is added here after binding rather than in person().
        people.get("1000").put("cover", new JSONObject().put("source", base + "/cover/1000.png"));
        server.createContext("/", this::handle);
        server.start();
        // Set after start() so whatever reads the property reaches a server that is already
        // listening.
        System.setProperty("facebook.graph", base);
    }

    void stop() {
        server.stop(0);
        System.setProperty("facebook.graph", "http://127.0.0.1:9");
    }

    /**
     * Gives 0 rather than null for an id that was never downloaded.
     */
    int downloads(String id) {
        Integer count = downloads.get(id);
        return count == null ? 0 : count;
    }

    private void person(String id, String first, String last, boolean installed) throws JSONException {
        people.put(id, new JSONObject().put("id", id).put("first_name", first).put("middle_name", "").put("last_name", last)
            .put("name", first + " " + last).put("locale", "en_US").put("installed", installed));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        // Dropping the leading slash first makes "/me/friends" split into ["me", "friends"]; a
        // bare "/" becomes [""], which ends in the 404 branch when the token is valid.
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("access_token");
        try {
            // This check comes before the token checks, so picture downloads need no token; only
            // two-segment paths for known ids match.
            if (path.length == 2 && path[1].equals("picture") && people.containsKey(path[0])) {
                picture(exchange, path[0], query);
            } else if (token == null || token.isEmpty() || token.contains("|") && !token.equals(APP_TOKEN)) {
                answer(exchange, 400, "{\"error\":{\"message\":\"An active access token must be used.\",\"type\":\"OAuthException\",\"code\":2500}}");
            } else if (path[0].equals("me") && token.contains("|")) {
                answer(exchange, 400, "{\"error\":{\"message\":\"An active user access token must be used.\",\"type\":\"OAuthException\",\"code\":2500}}");
            } else if (path.length == 2 && path[1].equals("friends") && (path[0].equals("me") || path[0].equals("1000")) && !token.contains("|")) {
                JSONArray data = new JSONArray();
                for (String friend : friends) {
                    data.put(fields(friend, query.get("fields")));
                }
                answer(exchange, 200, new JSONObject().put("data", data).toString());
            } else if (path.length == 1 && (path[0].equals("me") || people.containsKey(path[0]))) {
                answer(exchange, 200, fields(path[0].equals("me") ? "1000" : path[0], query.get("fields")).toString());
            } else {
                answer(exchange, 404, "{\"error\":{\"message\":\"Unknown path\",\"type\":\"GraphMethodException\",\"code\":100}}");
            }
        } catch (JSONException e) {
            answer(exchange, 500, "{}");
        }
    }

    private JSONObject fields(String id, String asked) throws JSONException {
        JSONObject person = people.get(id);
        JSONObject answer = new JSONObject().put("id", id);
        // With no fields parameter only id and name are returned; id is always present because it
        // is put first.
        for (String field : (asked == null ? "id,name" : asked).split(",")) {
            if (field.startsWith("picture")) {
                // "picture.width(100).height(80)" becomes "width=100&height=80"; a bare "picture"
                // stays unchanged, so picture() finds no width or height pair and falls back to
                // 50×50.
                String size = field.replaceAll(".*width\\((\\d+)\\).height\\((\\d+)\\).*", "width=$1&height=$2");
                answer.put("picture", new JSONObject().put("data", new JSONObject().put("url", base + "/" + id + "/picture?" + size)));
            } else if (person.has(field)) {
                answer.put(field, person.get(field));
            }
        }
        return answer;
    }

    private void picture(HttpExchange exchange, String id, Map<String, String> query) throws IOException {
        int width = Integer.parseInt(query.getOrDefault("width", "50"));
        int height = Integer.parseInt(query.getOrDefault("height", "50"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The colour is derived from the numeric id and masked to 24 bits, so each person gets a
        // distinct opaque fill.
        int colour = new Color(Integer.parseInt(id) * 0x1F3D5B & 0xFFFFFF).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The bytes and the count are recorded before the response is sent, so a client that has
        // its answer can already see them.
        pictures.put(id, png.toByteArray());
        downloads.merge(id, 1, Integer::sum);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                // A pair without '=' or with an empty name is skipped; names and values are
                // URL-decoded, and a repeated name keeps its last value.
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The length is taken from the UTF-8 bytes, because multi-byte characters make it differ
        // from the string length.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

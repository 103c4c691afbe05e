/*
 * Serves the game's billing requests from four handler contexts that the constructor registers on
 * one HttpServer, after waiting for the fixed port if another run holds it. Handler threads and
 * the test thread share three fields: the requests log, preTransactionCode and pricesHold. For
 * this reason the log is a copy-on-write list and the two settings are volatile, so values a test
 * sets are seen by the next request. A test builds the server, sets those fields, drives the game,
 * reads requests and calls stop. The static quiet() polls the JVM's threads so a test can wait for
 * billing workers left running by earlier tests.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the store's servers, on 127.0.0.1 at the port the billing settings name (res
 * values/billing.xml, the IAP-Dynamic-Feed-URL property): the prices feed (/prices: the catalog,
 * gzip-compressed when asked, with an ETag; 304 when asked with that ETag; held while pricesHold
 * is set), the blocked-apps list (/blocked: the hashes of BLOCKED, salted as the keys file's salt),
 * the CRM (/crm: a pre-transaction answers preTransactionCode, its 200 answer signed with the keys
 * file's CRM key over the request's nonce; a transaction answers unsigned, so no purchase ever
 * passes the game's reply check) and the items' icons (/icons/, small PNGs). Requests are kept.
 */
public final class BillingServer {
    /**
     * The port is fixed rather than system-chosen, so concurrent runs on one machine contend for
     * it, and the constructor waits instead of failing at once.
     */
    public static final int PORT = 18714;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The placeholders of tools/packs.py's keys file. */
    public static final String CRM_KEY = "placeholder-crm-key";
    public static final String SALT = "placeholder-salt";
    public static final String BLOCKED = "blocked.app.one";
    public static final String ETAG = "prices-1";
    /**
     * Four items: e2 also carries a replaced quantity of 500, e3 a replaced price of 9.99 shown as
     * $9.99, and e4 is marked hidden; a promotion block follows the price list.
     */
    public static final String CATALOG = "{\"prices\":["
        + item("e1", "Handful of coins", 100, null, 1, "coins_100", "0.99", "$0.99", null, null, false) + ","
        + item("e2", "Bag of coins", 550, 500, 2, "coins_550", "4.99", "$4.99", null, null, false) + ","
        + item("e3", "Chest of coins", 1200, null, 3, "coins_1200", "4.99", "$4.99", "9.99", "$9.99", false) + ","
        + item("e4", "Secret coins", 50, null, 4, "coins_50", "0.49", "$0.49", null, null, true) + "],"
        + "\"promotion\":{\"description\":\"Coins on sale\",\"end_date\":\"2030-01-01 00:00:00\"}}";

    private final HttpServer server;
    /** "GET /prices gzip <If-None-Match>", "GET /blocked", "POST /crm <action>", "GET /icons/<name>". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * A value other than 200 makes each pretransaction request fail with that status and an error
     * body; 200 gives the signed ok answer.
     */
    public volatile int preTransactionCode = 200;
    /**
     * When null, /prices answers at once; when set to a latch, each /prices request waits until
     * the latch opens or 20 seconds pass.
     */
    public volatile CountDownLatch pricesHold = null;

    /**
     * Arguments are pasted into the JSON text unescaped, so they must hold no quotes or
     * backslashes. For example, item("e1", ..., 100, null, 1, "coins_100", ...) gives quantity
     * 100, category [position:1] and the icon BASE/icons/coins_100.png, with no replaced_ or
     * hidden fields.
     */
    private static String item(String entry, String name, int amount, Integer oldAmount, int position, String sku, String price,
            String display, String oldPrice, String oldDisplay, boolean hidden) {
        return "{\"item\":\"cash\",\"entry_id\":\"" + entry + "\",\"name\":\"" + name + "\",\"description\":\"" + amount + " coins\","
            + "\"quantity\":" + amount + (oldAmount == null ? "" : ",\"replaced_quantity\":" + oldAmount)
            + ",\"category\":\"[position:" + position + "]\",\"icon\":\"" + BASE + "/icons/" + sku + ".png\""
            + (hidden ? ",\"hidden\":\"true\"" : "") + ",\"billing_methods\":[{\"type\":\"googleplay\",\"content_id\":\"" + sku
            + "\",\"price\":\"" + price + "\",\"currency\":\"USD\",\"display_price\":\"" + display + "\""
            + (oldPrice == null ? "" : ",\"replaced_price\":\"" + oldPrice + "\",\"replaced_display_price\":\"" + oldDisplay + "\"")
            + "}]}";
    }

    /** Waits while another run holds the port. */
    public BillingServer() throws Exception {
        HttpServer bound = null;
        // i counts failed binds: each failure before the 601st sleeps 100 ms, so the wait is about
        // 60 seconds before the BindException is rethrown.
        for (int i = 0; bound == null; i++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server = bound;
        server.createContext("/prices", exchange -> {
            String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            requests.add("GET /prices " + encoding + " " + etag);
            // The field is read once into a local, so a test that clears it between the null check
            // and the await cannot cause a NullPointerException.
            CountDownLatch hold = pricesHold;
            try {
                if (hold != null) {
                    // The await's result is ignored: after 20 seconds, or on interrupt, the reply
                    // is sent anyway.
                    hold.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
            }
            // The ETag goes on both the 304 and the 200 reply; the 304 is sent with length -1,
            // meaning no body.
            exchange.getResponseHeaders().set("ETag", ETAG);
            if (ETAG.equals(etag)) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            byte[] body = CATALOG.getBytes(StandardCharsets.UTF_8);
            // Only a header exactly equal to gzip gets compression, so a client sending "gzip,
            // deflate" receives the plain catalog.
            if ("gzip".equals(encoding)) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, so the bytes are taken only after
                // the try block ends.
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
            }
            answer(exchange, 200, body);
        });
        server.createContext("/blocked", exchange -> {
            requests.add("GET /blocked");
            // The body is one line holding the hex SHA-256 of BLOCKED followed directly by SALT.
            answer(exchange, 200, (sha256(BLOCKED + SALT) + "\n").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/crm", exchange -> {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String action = form.get("action");
            requests.add("POST /crm " + action);
            // The header name is used exactly as the game sends it; if it is absent, nonce is null
            // and the signature is computed over the body followed by the text "null".
            String nonce = exchange.getRequestHeaders().getFirst("X-App-Nounce");
            if ("pretransaction".equals(action) && preTransactionCode != 200) {
                answer(exchange, preTransactionCode, "{\"code\":\"12\",\"message\":\"Purchase limit reached\"}".getBytes(StandardCharsets.UTF_8));
            } else if ("pretransaction".equals(action)) {
                String body = "{\"status\":\"ok\"}";
                // The signature is hex HMAC-SHA256 of the body text followed by the nonce, so it
                // matches only for the request that carried that nonce.
                exchange.getResponseHeaders().set("X-InApp-Hash", hmac(body + nonce));
                answer(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } else if ("transaction".equals(action)) {
                // This reply has no X-InApp-Hash header, unlike the pretransaction answer above.
                answer(exchange, 200, "{\"transaction_id\":\"t-1\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                // Actions other than pretransaction and transaction get an empty JSON object with
                // status 200.
                answer(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", exchange -> {
            requests.add("GET " + exchange.getRequestURI().getPath());
            // Each icon name gets the same image: a new 8x8 ARGB image is all zero pixels, so
            // fully transparent.
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            answer(exchange, 200, png.toByteArray());
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits while a billing worker (of this test or an earlier one's game) runs. */
    public static void quiet() throws Exception {
        String[] workers = {"GameStartRunnable", "ConnectionWorker", "PurchaseThread", "DelayedRetryTask"};
        // At most 300 polls 100 ms apart, about 30 seconds, before the AssertionError.
        for (int i = 0; i < 300; i++) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> Arrays.stream(workers).anyMatch(worker -> frame.getClassName().endsWith("." + worker)))) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("a billing worker still runs");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            // A pair without '=' or with an empty name (at == 0) is skipped; only values are
            // URL-decoded, and a repeated name keeps its last value.
            if (at > 0) {
                form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Package-private so tests can compute the same hash the /blocked answer carries.
     */
    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CRM_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 prints as ff;
            // two digits per byte turn a 32-byte digest into 64 characters.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        // HttpServer treats length 0 as chunked output of unknown size; every body sent here is
        // non-empty, so the exact length is declared.
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

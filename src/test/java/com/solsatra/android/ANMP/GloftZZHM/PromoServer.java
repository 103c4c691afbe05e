package com.solsatra.android.ANMP.GloftZZHM;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the promo server, on 127.0.0.1: the rewards service (/redir/rewards.php answers the
 * bodies queued in rewardAnswers, an empty list when none), redirect links (any other /redir/
 * address redirects to the store page of the package its query names) and plain pages (/page/).
 * Its address is the setting promo.server while it runs. Requests are kept for the tests.
 */
final class PromoServer {
    final HttpServer server;
    final String base;
    final List<String> requests = new CopyOnWriteArrayList<String>();
    final Queue<String> rewardAnswers = new ConcurrentLinkedQueue<String>();

    PromoServer() throws IOException {
        // Port 0 lets the system pick a free port, and base reads the chosen one. Backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every request under /redir/ is recorded, rewards or not, in arrival order.
        server.createContext("/redir/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            if (exchange.getRequestURI().getPath().endsWith("rewards.php")) {
                String body = rewardAnswers.poll();
                // Each queued answer is used once, first in, first out. An empty queue yields
                // status 0 with no items.
                answer(exchange, 200, body == null ? "{\"status\":0,\"items\":[]}" : body);
            } else {
                // The whole query becomes the id: "?com.example.game" redirects to the store page
                // for com.example.game. A request with no query gets "null".
                exchange.getResponseHeaders().set("Location", "market://details?id=" + exchange.getRequestURI().getQuery());
                // -1 sends no body.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
        server.createContext("/page/", exchange -> answer(exchange, 200, "<html><body></body></html>"));
        server.start();
        // Set only after start(), so the address is live once it is published.
        System.setProperty("promo.server", base);
    }

    void stop() {
        server.stop(0);
        // Left pointing at another port of this host, not at the stopped server.
        System.setProperty("promo.server", "http://127.0.0.1:9");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is counted in bytes, not chars, so non-ASCII bodies are sent whole.
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

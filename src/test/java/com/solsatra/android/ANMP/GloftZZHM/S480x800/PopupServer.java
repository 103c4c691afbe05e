package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the popup asset server, on 127.0.0.1: /asset/<id> redirects (302) to the asset's
 * zip with its ETag, and the zip holds the files the test gave; an unknown asset is 404. Its
 * address is the setting popup.server while it runs. Requests are kept for the tests.
 */
final class PopupServer {
    final HttpServer server;
    final List<String> requests = new CopyOnWriteArrayList<String>();
    final Map<String, byte[]> assets = new ConcurrentHashMap<String, byte[]>();

    PopupServer() throws IOException {
        // Port 0 lets the system pick a free port, and the setting below gets the one it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/asset/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // "/asset/offer1" splits into ["", "asset", "offer1"] (3 parts, answered with the
            // redirect); "/asset/offer1/zip" has 4 parts and gets the zip itself.
            String[] path = exchange.getRequestURI().getPath().split("/");
            byte[] zip = assets.get(path[2]);
            if (zip == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (path.length == 3) {
                exchange.getResponseHeaders().set("Location", "/asset/" + path[2] + "/zip");
                // The ETag is a hash of the zip's bytes, so it changes only when the asset's bytes
                // change and a fresh check finds the same tag.
                exchange.getResponseHeaders().set("ETag", Integer.toHexString(java.util.Arrays.hashCode(zip)));
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, zip.length);
                exchange.getResponseBody().write(zip);
            }
            // Every exchange is closed, including the bodiless 404 and 302 answers.
            exchange.close();
        });
        server.start();
        // Set as a system property so that the game reads this server's address.
        System.setProperty("popup.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** An asset: file name, text pairs. */
    void put(String id, String... files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        assets.put(id, bytes.toByteArray());
    }

    void stop() {
        server.stop(0);
        // Moves the setting off the stopped server so that later requests never reach it.
        System.setProperty("popup.server", "http://127.0.0.1:9");
    }
}

package com.solsatra.android.ANMP.GloftZZHM;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

/**
 * Stand-in for the tracking servers, on 127.0.0.1: the config service (the ETS and global id
 * addresses of a game's data center), the global device id service (one id per device), the event
 * server (ETS: takes packages and answers with the codes queued in etsCodes, 200 when none) and the
 * server-time probe. Requests are kept for the tests to look at.
 */
final class TrackingServers {
    final HttpServer server;
    final String base;
    final List<String> configRequests = new CopyOnWriteArrayList<String>();
    final List<String> gdidRequests = new CopyOnWriteArrayList<String>();
    /** The packages received, their compressed part inflated. */
    final List<String> packages = new CopyOnWriteArrayList<String>();
    final Queue<Integer> etsCodes = new ConcurrentLinkedQueue<Integer>();
    final Queue<Integer> gdidCodes = new ConcurrentLinkedQueue<Integer>();
    private final List<String> devices = new CopyOnWriteArrayList<String>();

    TrackingServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config/", exchange -> {
            configRequests.add(exchange.getRequestURI().getPath());
            answer(exchange, 200, "{\"etsv2\":\"" + base + "/ets\",\"gdid\":\"" + base + "/gdid\"}");
        });
        server.createContext("/gdid/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            gdidRequests.add(query);
            Integer code = gdidCodes.poll();
            String device = query.replaceAll(".*hdidfv=([^&]*).*", "$1");
            if (!devices.contains(device)) {
                devices.add(device);
            }
            answer(exchange, code == null ? 200 : code, "{\"gdid\":\"" + (1000 + devices.indexOf(device)) + "\"}");
        });
        server.createContext("/ets/", exchange -> {
            packages.add(inflate(read(exchange.getRequestBody())));
            Integer code = etsCodes.poll();
            answer(exchange, code == null ? 200 : code, "");
        });
        server.createContext("/locate/", exchange -> answer(exchange, 200, "{}"));
        server.start();
        System.setProperty("glot.config", base + "/config/");
        System.setProperty("glot.sts", base);
    }

    void stop() {
        server.stop(0);
        System.setProperty("glot.config", "http://127.0.0.1:9/config/");
        System.setProperty("glot.sts", "http://127.0.0.1:9");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A package is the client header followed by the events, compressed (zlib, level 9: 78 DA).
     */
    private static String inflate(byte[] body) {
        int start = 0;
        while (start < body.length - 1 && !(body[start] == 0x78 && body[start + 1] == (byte) 0xDA)) {
            start++;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(body, start, body.length - start);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                out.write(buffer, 0, inflater.inflate(buffer));
            }
        } catch (Exception e) {
            return "";
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}

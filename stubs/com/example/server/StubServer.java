// Stand-in for the ad server (ads.example) and the prefs server (prefs.example): an HTTP server on a free
// loopback port that the JVM's http proxy settings point at. getAdOrder.pl answers the order set in orders
// for the APP asked about; every request (method, URL, body) since the last start is kept in received.
package com.example.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final Map<String, String> orders = new ConcurrentHashMap<>();
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add((ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body).trim());
            String query = ex.getRequestURI().getQuery();
            byte[] answer = ex.getRequestURI().getPath().endsWith("/getAdOrder.pl")
                    ? orders.getOrDefault(query.substring(query.indexOf('=') + 1), "").getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        received.clear();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}

package com.allezo.yxf.iot;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/** The platform's HTTP side on 127.0.0.1: records each request as "METHOD path body", answers by path. */
public class TestHttp {
    final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    HttpServer server;

    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            requests.add(exchange.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
            byte[] answer = answers.getOrDefault(path, "{\"code\":-1,\"message\":\"none\"}".getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the upload token request with an OSS endpoint on this server (bucket "up"). */
    void serveUploadToken(String base) {
        answers.put("/file/apply.shtm", ("{\"code\":0,\"payload\":{\"access-key-id\":\"ak\",\"access-key-secret\":\"sk\","
                + "\"security-token\":\"tok\",\"bucket\":\"up\",\"region\":\"" + base + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The first request starting with the given text ("METHOD path") that arrives within the time given, or null. */
    public String await(String start, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (String r; (r = requests.poll(Math.max(1, end - System.currentTimeMillis()), java.util.concurrent.TimeUnit.MILLISECONDS)) != null; ) {
            if (r.startsWith(start)) return r;
        }
        return null;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }
}

/*
 * Stand-in for the platform's servers the player talks to (not the real platform): its HTTP API,
 * material files, object-store uploads and MQTT broker, all on 127.0.0.1.
 *
 *   serve: --port 8080 --mqtt 1883 --data stubs/platform/data [--work DIR]
 *   send a command to a registered device (to the running stand-in on --port):
 *     send [--port 8080] [--device UUID] --command NAME [--data JSON] | --json COMMAND_JSON
 */
package platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        boolean send = args.length > 0 && "send".equals(args[0]);
        Map<String, String> opts = new HashMap<>();
        for (int i = send ? 1 : 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        int port = Integer.parseInt(opts.getOrDefault("port", "8080"));
        if (send) {
            send(port, opts);
            return;
        }
        int mqtt = Integer.parseInt(opts.getOrDefault("mqtt", "1883"));
        File data = new File(opts.getOrDefault("data", "stubs/platform/data")).getAbsoluteFile();
        File work = new File(opts.getOrDefault("work", new File(data.getParentFile(), "target/work").getPath()));
        Store store = new Store(data, work, "http://127.0.0.1:" + port, mqtt);
        Broker broker = new Broker();
        broker.start(mqtt);
        new Api(store, broker).start(port);
        System.out.println("[platform] stand-in up: http://127.0.0.1:" + port + " mqtt tcp://127.0.0.1:" + mqtt
                + " data " + data + " work " + work.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Builds the Command (type 1 request from the server, remote 1) and has the running stand-in publish it. */
    private static void send(int port, Map<String, String> opts) throws IOException {
        JsonObject message;
        if (opts.containsKey("json")) {
            message = JsonParser.parseString(opts.get("json")).getAsJsonObject();
        } else {
            long now = System.currentTimeMillis();
            message = new JsonObject();
            message.addProperty("command", opts.get("command"));
            message.addProperty("type", 1);
            message.addProperty("remote", 1);
            message.addProperty("timestamp", now);
            message.addProperty("id", now);
            message.addProperty("traceId", Store.random(8));
            message.addProperty("bizName", opts.get("command"));
            message.addProperty("version", "1.0");
            if (opts.containsKey("data")) {
                message.add("data", JsonParser.parseString(opts.get("data")));
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("device", opts.getOrDefault("device", ""));
        request.add("message", message);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/platform/command").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

/*
 * Part of the stand-in for the platform's servers (not the real platform): the HTTP side. It
 * answers the API paths the player calls (YxfNet's paths and WrenchApi's log upload) in the
 * Result envelope {"code": 0, "message": ..., "payload": ...} the player parses, serves the media
 * files, keeps the files devices PUT to the object store, and takes commands to send over MQTT.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

final class Api {
    private final Store store;
    private final Broker broker;

    Api(Store store, Broker broker) {
        this.store = store;
        this.broker = broker;
    }

    void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                String query = ex.getRequestURI().getRawQuery();
                media(ex, query != null && query.startsWith("x-oss-process=video/snapshot") ? store.snapshot(name) : store.media(name));
                return;
            }
            if (path.startsWith("/oss/")) {
                oss(ex, path.substring("/oss/".length()));
                return;
            }
            JsonObject request = request(ex);
            System.out.println("[http] " + ex.getRequestMethod() + " " + path + " " + request);
            switch (path) {
                case "/device/correctiontime.shtml":
                    ok(ex, new com.google.gson.JsonPrimitive(System.currentTimeMillis()));
                    break;
                case "/device/app/register":
                    register(ex, request);
                    break;
                case "/template/list.shtml":
                    mainTemplates(ex, request);
                    break;
                case "/template/change.shtml":
                    changeTemplate(ex, request);
                    break;
                case "/ad/list.shtml":
                    adList(ex, request);
                    break;
                case "/file/apply.shtm":
                    uploadToken(ex, request);
                    break;
                case "/weather.shtm":
                    weather(ex, request);
                    break;
                case "/device/wrench/save/batch.shtml":
                    wrench(ex, request);
                    break;
                case "/platform/command":
                    command(ex, request);
                    break;
                default:
                    send(ex, 404, "{\"code\":404,\"message\":\"no such path\"}");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /**
     * The request object: the JSON in the form field "payload" of the url-encoded body, as the
     * player's AbstractNetRequest posts YxfNet's requests; or a JSON body (the send command's);
     * or the query string's "payload".
     */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.isBlank() && ex.getRequestURI().getRawQuery() != null) {
            text = ex.getRequestURI().getRawQuery();
        }
        if (!text.trim().startsWith("{")) {
            String form = text;
            text = "";
            for (String field : form.split("&")) {
                if (field.startsWith("payload=")) {
                    text = URLDecoder.decode(field.substring("payload=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (JsonSyntaxException e) {
            return new JsonObject();
        }
    }

    private static String uuid(JsonObject request) {
        String uuid = Store.str(request, "device-uuid");
        return uuid.isEmpty() ? Store.str(request, "uuid") : uuid;
    }

    private void register(HttpExchange ex, JsonObject request) throws IOException {
        if (Store.str(request, "system-key").isEmpty()) {
            fail(ex, -4000003, "system-key is empty");
            return;
        }
        JsonObject device = store.register(request);
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"device-uuid", "product-key", "device-secret", "topic-sub-command", "topic-sub-report"}) {
            reply.add(key, device.get(key));
        }
        reply.addProperty("base64-url", qrCode(Store.str(device, "device-uuid")));
        reply.addProperty("iot", "aliyun");
        reply.addProperty("connect-url", "tcp://127.0.0.1:" + store.mqttPort);
        System.out.println("[platform] registered device " + Store.str(device, "device-uuid") + " screens " + device.get("screens"));
        ok(ex, reply);
    }

    /** A QR code of the text, as the Base64 of a black-on-white PNG (the register reply's base64-url). */
    private static String qrCode(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private void mainTemplates(HttpExchange ex, JsonObject request) throws IOException {
        JsonObject device = store.device(uuid(request));
        if (device == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement screen : device.getAsJsonArray("screens")) {
            JsonObject template = store.template(store.mainTemplateId(screen.getAsInt()), screen.getAsInt());
            if (template != null) {
                list.add(template);
            }
        }
        ok(ex, list);
    }

    private void changeTemplate(HttpExchange ex, JsonObject request) throws IOException {
        if (store.device(uuid(request)) == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        JsonArray list = new JsonArray();
        JsonObject template = store.template(request.get("template-id").getAsInt(), request.get("screen-number").getAsInt());
        if (template != null) {
            list.add(template);
        }
        ok(ex, list);
    }

    private void adList(HttpExchange ex, JsonObject request) throws IOException {
        if (store.device(uuid(request)) == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        int screen = request.has("screen-number") ? request.get("screen-number").getAsInt() : 0;
        ok(ex, store.ads(screen));
    }

    /** The weather of the city the device asks for (data/weather.json); an error code when there is none. */
    private void weather(HttpExchange ex, JsonObject request) throws IOException {
        if (store.device(uuid(request)) == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        String city = Store.str(request, "city");
        JsonObject report = store.weather(city);
        if (report == null) {
            fail(ex, -102001, "no weather for city '" + city + "'");
            return;
        }
        ok(ex, report);
    }

    /** Temporary credentials for the object store, whose endpoint is this server's /oss. */
    private void uploadToken(HttpExchange ex, JsonObject request) throws IOException {
        String uuid = uuid(request);
        if (store.device(uuid) == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("access-key-id", "STS." + Store.random(8));
        token.addProperty("access-key-secret", Store.random(16));
        token.addProperty("security-token", Store.random(32));
        token.addProperty("expiration", System.currentTimeMillis() + 3600_000L);
        token.addProperty("bucket", Store.str(store.platform, "bucket"));
        token.addProperty("region", store.base + "/oss");
        token.addProperty("path", new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/android/" + uuid + "/");
        ok(ex, token);
    }

    private void wrench(HttpExchange ex, JsonObject request) throws IOException {
        Files.writeString(new File(store.work, "wrench.log").toPath(),
                new Date() + " " + request + System.lineSeparator(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        send(ex, 200, "{\"code\":0}");
    }

    /** {"device": uuid (or none: the last registered), "message": Command JSON} → the device's receive topic. */
    private void command(HttpExchange ex, JsonObject request) throws IOException {
        String uuid = Store.str(request, "device");
        JsonObject device = uuid.isEmpty() ? store.lastDevice() : store.device(uuid);
        if (device == null) {
            fail(ex, -101002, "device not registered");
            return;
        }
        JsonObject message = request.getAsJsonObject("message");
        if (Store.str(message, "uuid").isEmpty()) {
            message.addProperty("uuid", Store.str(device, "device-uuid"));
        }
        String topic = Store.str(device, "topic-sub-command");
        broker.publish(topic, message.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("topic", topic);
        reply.add("message", message);
        ok(ex, reply);
    }

    /** A media file, whole or from a byte offset (Range: bytes=N-[M]), with its CRC-64 and MD5. */
    private static void media(HttpExchange ex, File file) throws IOException {
        if (!file.isFile() || file.getName().startsWith(".")) {
            send(ex, 404, "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            from = Long.parseLong(parts[0]);
            if (from >= length) {
                send(ex, 416, "range not satisfiable");
                return;
            }
            if (!parts[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(parts[1]));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = file.getName().toLowerCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Crc64.of(file));
        ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(Store.digest(file, "MD5")) + "\"");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(range == null ? 200 : 206, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(range == null ? 200 : 206, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int r; count > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= r) {
                out.write(buf, 0, r);
            }
        }
    }

    /**
     * The object store: PUT /oss/BUCKET/KEY keeps the body under work/oss/BUCKET/KEY (at the offset
     * a Content-Range names, for an upload resumed part by part) and answers with the CRC-64 of the
     * whole object; GET and HEAD give back what is kept.
     */
    private void oss(HttpExchange ex, String key) throws IOException {
        File root = new File(store.work, "oss").getCanonicalFile();
        File file = new File(root, key).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || key.isEmpty()) {
            send(ex, 400, "bad key");
            return;
        }
        if (!"PUT".equals(ex.getRequestMethod())) {
            media(ex, file);
            return;
        }
        file.getParentFile().mkdirs();
        long offset = 0;
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        if (range != null && range.startsWith("bytes ")) {
            offset = Long.parseLong(range.substring("bytes ".length()).split("-")[0]);
        }
        try (InputStream in = ex.getRequestBody(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (range == null) {
                out.setLength(0);
            }
            out.seek(offset);
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0; ) {
                out.write(buf, 0, r);
            }
        }
        System.out.println("[oss] kept " + key + " (" + file.length() + " bytes) in " + file);
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Crc64.of(file));
        ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(Store.digest(file, "MD5")) + "\"");
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private static void ok(HttpExchange ex, JsonElement payload) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("message", "success");
        result.add("payload", payload);
        send(ex, 200, result.toString());
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        System.out.println("[http] answered code " + code + ": " + message);
        send(ex, 200, result.toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

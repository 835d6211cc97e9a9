/*
 * Part of the stand-in for the platform's servers (not the real platform): what they hold. The
 * templates, ads, weather and media come from the data folder it ships; the devices it registers
 * and the files devices upload are kept in a work folder.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.UUID;

final class Store {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final File data;
    final File work;
    /** http://127.0.0.1:port, put where the data files say {base}. */
    final String base;
    final int mqttPort;
    final JsonObject platform;
    private final File devicesFile;
    private final JsonArray devices;

    Store(File data, File work, String base, int mqttPort) throws IOException {
        this.data = data;
        this.work = work;
        this.base = base;
        this.mqttPort = mqttPort;
        this.platform = read("platform.json").getAsJsonObject();
        work.mkdirs();
        devicesFile = new File(work, "devices.json");
        devices = devicesFile.exists()
                ? JsonParser.parseString(Files.readString(devicesFile.toPath())).getAsJsonArray()
                : new JsonArray();
    }

    /** A data file as JSON, with {base} replaced by this server's address. */
    JsonElement read(String name) throws IOException {
        String text = Files.readString(new File(data, name).toPath(), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    File media(String name) {
        return new File(new File(data, "media"), name);
    }

    /** The frame a video's snapshot query (?x-oss-process=video/snapshot,...) is answered with: NAME.jpg for NAME.mp4. */
    File snapshot(String name) {
        return media(name.replaceFirst("\\.[^.]*$", "") + ".jpg");
    }

    /**
     * Registers a device by its system key: a known key (or the uuid the device had before) gets
     * its identity back, a new one gets a new uuid, device secret and topics.
     */
    synchronized JsonObject register(JsonObject request) throws IOException {
        String systemKey = str(request, "system-key");
        String oldUuid = str(request, "uuid");
        JsonObject device = null;
        for (JsonElement e : devices) {
            JsonObject d = e.getAsJsonObject();
            if (systemKey.equals(str(d, "system-key")) || (!oldUuid.isEmpty() && oldUuid.equals(str(d, "device-uuid")))) {
                device = d;
            }
        }
        if (device == null) {
            String productKey = str(platform, "product-key");
            String uuid = UUID.randomUUID().toString().replace("-", "");
            byte[] secret = new byte[16];
            RANDOM.nextBytes(secret);
            device = new JsonObject();
            device.addProperty("device-uuid", uuid);
            device.addProperty("product-key", productKey);
            device.addProperty("device-secret", HexFormat.of().formatHex(secret));
            device.addProperty("topic-sub-command", "/" + productKey + "/" + uuid + "/user/get");
            device.addProperty("topic-sub-report", "/" + productKey + "/" + uuid + "/user/update");
            devices.add(device);
        }
        device.addProperty("system-key", systemKey);
        device.add("screens", screenIds(request));
        device.addProperty("registered-at", System.currentTimeMillis());
        Files.writeString(devicesFile.toPath(), GSON.toJson(devices));
        return device;
    }

    /** The screen ids the device registered ("screens": [{"id": 0, ...}]); screen 0 if none. */
    private static JsonArray screenIds(JsonObject request) {
        JsonArray ids = new JsonArray();
        JsonElement screens = request.get("screens");
        if (screens != null && screens.isJsonArray()) {
            for (JsonElement s : screens.getAsJsonArray()) {
                if (s.isJsonObject() && s.getAsJsonObject().has("id")) {
                    ids.add(s.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        if (ids.isEmpty()) {
            ids.add(0);
        }
        return ids;
    }

    synchronized JsonObject device(String uuid) {
        for (JsonElement e : devices) {
            if (uuid.equals(str(e.getAsJsonObject(), "device-uuid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The device registered last, for a command sent without naming one. */
    synchronized JsonObject lastDevice() {
        JsonObject last = null;
        for (JsonElement e : devices) {
            JsonObject d = e.getAsJsonObject();
            if (last == null || d.get("registered-at").getAsLong() > last.get("registered-at").getAsLong()) {
                last = d;
            }
        }
        return last;
    }

    /** The main template id for a screen (platform.json "main-templates"), or -1. */
    int mainTemplateId(int screen) {
        JsonObject main = platform.getAsJsonObject("main-templates");
        JsonElement id = main.get(String.valueOf(screen));
        return id == null ? -1 : id.getAsInt();
    }

    /** Template data/templates/ID.json placed on a screen, or null when there is none. */
    JsonObject template(int id, int screen) throws IOException {
        if (!new File(data, "templates/" + id + ".json").exists()) {
            return null;
        }
        JsonObject template = read("templates/" + id + ".json").getAsJsonObject();
        template.addProperty("screen-number", screen);
        for (JsonElement c : template.getAsJsonArray("components")) {
            c.getAsJsonObject().addProperty("screenId", screen);
            c.getAsJsonObject().addProperty("templateId", id);
        }
        return template;
    }

    /** The ad lists of a screen (data/ads.json by screen id), with screen ids and file digests filled. */
    JsonObject ads(int screen) throws IOException {
        JsonElement all = read("ads.json").getAsJsonObject().get(String.valueOf(screen));
        JsonObject ads = all == null ? new JsonObject() : all.getAsJsonObject();
        if (!ads.has("template-id")) {
            ads.addProperty("template-id", mainTemplateId(screen));
        }
        for (String list : new String[]{"ad-list", "ad-emergency", "ad-timer", "ad-reassured", "ad-start-software"}) {
            if (!ads.has(list)) {
                continue;
            }
            for (JsonElement e : ads.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("device-screen-id", screen);
                String md5 = md5Of(mediaOf(str(item, "url")));
                if (md5 != null) {
                    item.addProperty("file-md5", md5);
                }
                // A video's cover is its snapshot (AdItem.getCoverUrl), other material's the cover-url.
                File video = "VDO".equals(str(item, "material-type")) ? mediaOf(str(item, "url")) : null;
                String coverMd5 = md5Of(video != null ? snapshot(video.getName()) : mediaOf(str(item, "cover-url")));
                if (coverMd5 != null) {
                    item.addProperty("coverFileMd5", coverMd5);
                }
            }
        }
        return ads;
    }

    /** The data/media file of a {base}/media/NAME url, or null. */
    private File mediaOf(String url) {
        String prefix = base + "/media/";
        return url.startsWith(prefix) ? media(url.substring(prefix.length())) : null;
    }

    private static String md5Of(File file) throws IOException {
        return file == null || !file.isFile() ? null : HexFormat.of().formatHex(digest(file, "MD5"));
    }

    static byte[] digest(File file, String algorithm) throws IOException {
        try {
            return MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The weather report for a city from data/weather.json, or null when it has none. */
    JsonObject weather(String city) throws IOException {
        for (JsonElement e : read("weather.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (!city.isEmpty() && (city.contains(str(r, "city")) || str(r, "city").contains(city))) {
                return r;
            }
        }
        return null;
    }

    /** A string member, "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}

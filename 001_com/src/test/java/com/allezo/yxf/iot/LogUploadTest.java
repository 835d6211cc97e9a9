package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allezo.yxf.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** SERVER_DOWNLOAD_LOG: the app's logs are zipped, uploaded to the object store the platform's upload token
 *  names, and the DEVICE_DOWNLOAD_LOG reply names the uploaded archive. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void logsAreZippedUploadedAndReported() throws Exception {
        File work = Files.createTempDirectory("platform").toFile();
        String base = PlatformStandIn.start(work);
        device.start(base);
        File logs = AppUtils.getCacheDirectory(device.app, "logs");
        logs.mkdirs();
        Files.write(new File(logs, "player.log").toPath(), "a line of log".getBytes(StandardCharsets.UTF_8));

        device.send("SERVER_DOWNLOAD_LOG", 1000, "{}");
        JSONObject result = device.awaitReply("DEVICE_DOWNLOAD_LOG", 10000).getJSONObject("data");
        assertEquals("success", result.getString("remark"));
        String path = result.getString("ossLogPath");
        assertTrue(path, path.startsWith(base + "/oss/") && path.contains("/" + device.uuid + "/LOGS/"));
        // The platform keeps the archive where the reply says, with the app's log in it.
        String log = null;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(work, path.substring(base.length())).toPath()))) {
            for (ZipEntry e; log == null && (e = zip.getNextEntry()) != null; ) {
                if (e.getName().endsWith("player.log")) log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertEquals("a line of log", log);
    }
}

package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SERVER_DOWNLOAD_LOG: the app's logs are zipped, uploaded to the OSS endpoint the token names, and the
 *  DEVICE_DOWNLOAD_LOG reply names the uploaded archive. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final IotFixture device = new IotFixture();
    private final TestHttp http = new TestHttp();

    @After
    public void tearDown() {
        device.stop();
        http.stop();
    }

    @Test
    public void logsAreZippedUploadedAndReported() throws Exception {
        device.start();
        String base = http.start();
        YxfNet.baseUrl = base;
        http.serveUploadToken(base);
        File logs = AppUtils.getCacheDirectory(device.app, "logs");
        logs.mkdirs();
        Files.write(new File(logs, "player.log").toPath(), "a line of log".getBytes(StandardCharsets.UTF_8));

        device.send("SERVER_DOWNLOAD_LOG", 1000, "{}");
        JSONObject result = device.awaitReply("DEVICE_DOWNLOAD_LOG", 10000).getJSONObject("data");
        assertEquals("success", result.getString("remark"));
        String put = http.await("PUT ", 1000);
        assertNotNull(put);
        assertTrue(put.startsWith("PUT /up/") && put.contains("/dev/LOGS/") && put.contains("logs.zip "));
        assertTrue("the archive holds the app's log", put.contains("player.log"));
        assertTrue(result.getString("ossLogPath"), result.getString("ossLogPath").startsWith(base + "/up/"));
    }
}

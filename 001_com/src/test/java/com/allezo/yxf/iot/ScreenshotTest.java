package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/** DEVICE_SCREEN: the board card is asked for a capture, the file goes up to the object store the platform's
 *  upload token names, and the last reply carries the uploaded file's location at 100 percent. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void screenshotIsCapturedUploadedAndReported() throws Exception {
        File work = Files.createTempDirectory("platform").toFile();
        String base = PlatformStandIn.start(work);
        device.start(base);
        // The board card's part: capture into the file named, then answer.
        device.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Files.copy(new File("../stubs/platform/data/media/logo.png").toPath(), Paths.get(intent.getStringExtra("filePath")),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                context.sendBroadcast(new Intent("com.allezo.action.ACTION_SCREENSHOT_RESPONSE").putExtra("isSuccess", true));
            }
        }, new IntentFilter("com.allezo.action.ACTION_SCREENSHOT"));

        device.send("DEVICE_SCREEN", 1000, "{\"quality\":50,\"screenId\":1}");
        JSONObject last = null;
        for (JSONObject reply; (reply = device.awaitReply("DEVICE_SCREEN_RESP", 10000)) != null; ) {
            last = reply.getJSONObject("data");
            if (last.getInt("upgradeProgress") == 100) break;
        }
        assertNotNull(last);
        assertEquals(100, last.getInt("upgradeProgress"));
        assertEquals(0, last.getInt("code"));
        String path = last.getString("imgPath");
        assertTrue(path, path.startsWith(base + "/oss/") && path.contains("/" + device.uuid + "/SCREENSHOTS/")
                && path.endsWith("_compress.jpg"));
        // The platform keeps the compressed capture (logo.png is 240 x 80) where the reply says.
        BufferedImage kept = ImageIO.read(new File(work, path.substring(base.length())));
        assertEquals(240, kept.getWidth());
        assertEquals(80, kept.getHeight());
    }
}

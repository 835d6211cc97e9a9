package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.allezo.yxf.bootstrap.YxfNet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** DEVICE_SCREEN: the board card is asked for a capture, the file goes up to the OSS endpoint the upload token
 *  names, and the last reply carries the uploaded file's location at 100 percent. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private final IotFixture device = new IotFixture();
    private final TestHttp http = new TestHttp();

    @After
    public void tearDown() {
        device.stop();
        http.stop();
    }

    @Test
    public void screenshotIsCapturedUploadedAndReported() throws Exception {
        device.start();
        String base = http.start();
        YxfNet.baseUrl = base;
        http.serveUploadToken(base);
        // The board card's part: capture into the file named, then answer.
        device.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try (FileOutputStream out = new FileOutputStream(intent.getStringExtra("filePath"))) {
                    out.write("captured".getBytes(StandardCharsets.UTF_8));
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
        String put = http.await("PUT ", 1000);
        assertNotNull(put);
        assertTrue(put.startsWith("PUT /up/") && put.contains("/dev/SCREENSHOTS/") && put.contains("_compress.jpg "));
        assertTrue(last.getString("imgPath"), last.getString("imgPath").startsWith(base + "/up/"));
    }
}

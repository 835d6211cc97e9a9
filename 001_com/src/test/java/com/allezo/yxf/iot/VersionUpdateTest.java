package com.allezo.yxf.iot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** VERSION_UPDATE: the APK named is downloaded, the platform is told it is ready to install (UPGRADE, 100
 *  percent), and the board card is asked to install the downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void apkIsDownloadedReportedAndInstalled() throws Exception {
        byte[] apk = "an apk of the new version".getBytes(StandardCharsets.UTF_8);
        // The new version in the platform stand-in's object store.
        File work = Files.createTempDirectory("platform").toFile();
        File kept = new File(work, "oss/signage-uploads/player-2.apk");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), apk);
        String url = PlatformStandIn.start(work) + "/oss/signage-uploads/player-2.apk";
        device.start();
        LinkedBlockingQueue<String> installs = new LinkedBlockingQueue<>();
        device.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                installs.add(intent.getStringExtra("filePath"));
                context.sendBroadcast(new Intent("com.allezo.action.ACTION_INSTALL_RESPONSE").putExtra("isSuccess", true));
            }
        }, new IntentFilter("com.allezo.action.ACTION_INSTALL"));

        device.send("VERSION_UPDATE", 1000, "{\"downloadUrl\":\"" + url + "\",\"upgradeId\":7,\"versionId\":2,\"versionName\":\"2.0\"}");
        JSONObject done = null;
        for (JSONObject reply; done == null && (reply = device.awaitReply("VERSION_UPDATE", 10000)) != null; ) {
            JSONObject data = reply.optJSONObject("data");
            if (data != null && data.optInt("status") == 30) done = data;
        }
        assertNotNull(done);
        assertEquals(100, done.getInt("upgradeProgress"));
        assertEquals(7, done.getInt("upgradeId"));
        String path = null;
        for (long end = System.currentTimeMillis() + 5000; path == null && System.currentTimeMillis() < end; ) {
            device.awaitReply("VERSION_UPDATE", 100);
            path = installs.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the board card is asked to install", path);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }
}

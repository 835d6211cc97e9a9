package com.allezo.tcw.wrench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.iot.PlatformStandIn;
import com.allezo.yxf.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The log tool's upload job: today's log lines go, a chunk at a time, to the platform that the config-store key
 *  ENVIRONMENT names, as the rest of its API, each line once. */
@RunWith(RobolectricTestRunner.class)
public class WrenchUploadTest {
    private final File log = new File("/storage/udisk/4SLauncher", new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");

    @After
    public void tearDown() {
        log.delete();
        ComponentHub.getInstance().getDatabase().remove(null, "ENVIRONMENT");
    }

    @Test
    public void todaysLogLinesLandInThePlatformsWrenchLogOnce() throws Exception {
        File work = Files.createTempDirectory("platform").toFile();
        String base = PlatformStandIn.start(work);
        // Today's log on the U-disk the tool reads: 40 records of 10 fields, CRLF, an empty line after each.
        List<String> lines = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            lines.add("record " + i + ",2,3,4,5,6,7,8,9,10");
            text.append(lines.get(i)).append("\r\n\r\n");
        }
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // The setting, written as the player's start writes it; then the app's start reads it.
        File data = AppUtils.getCacheDir(app);
        ComponentHub.getInstance().setConfigAssist(app, data.getPath(), new File(data, "mmkv").getPath());
        ComponentHub.getInstance().getDatabase().put("ENVIRONMENT", base);
        shadowOf(app).grantPermissions(AdDispatchManager.REQUIRED_PERMISSIONS);
        AdDispatchManager.getInstance().init(app);

        app.sendBroadcast(new Intent(TcwWrenchReceiver.action));
        File wrench = new File(work, "wrench.log");
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 100 && sent.size() < lines.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            sent.clear();
            for (String post : wrench.exists() ? Files.readAllLines(wrench.toPath()) : new ArrayList<String>()) {
                JSONArray batch = new JSONObject(post.substring(post.indexOf('{'))).getJSONObject("data").getJSONArray("list");
                for (int j = 0; j < batch.length(); j++) sent.add(batch.getString(j));
            }
        }
        assertEquals(lines, sent);
    }
}

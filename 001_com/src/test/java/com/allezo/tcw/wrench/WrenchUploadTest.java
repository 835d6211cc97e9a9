package com.allezo.tcw.wrench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.allezo.component_common.ComponentHub;
import com.allezo.tcw.wrench.eventlog.EventLogReaderStore;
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
import java.lang.reflect.Field;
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
    public void tearDown() throws Exception {
        // The uploader lives on across tests and its cycle ends on the main looper, which the next test resets:
        // let this cycle end, and forget the offset saved under the log's name.
        Field uploader = Wrench.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        for (int i = 0; i < 100 && ((LogUploader) uploader.get(null)).isUploading(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        EventLogReaderStore.getInstance().putLong(log.getName(), 0);
        log.delete();
        ComponentHub.getInstance().getDatabase().remove(null, "ENVIRONMENT");
    }

    @Test
    public void todaysLogLinesLandInThePlatformsWrenchLogOnce() throws Exception {
        // Today's log on the U-disk the tool reads: 40 records of 10 fields, CRLF, an empty line after each.
        assertRecordsLandOnce("", "\r\n\r\n");
    }

    @Test
    public void todaysRecordsAfterAChunkOfSkippedHeaderLinesLandInThePlatformsWrenchLogOnce() throws Exception {
        // 60 header lines of under 10 fields first (the reader skips them; 50 fill a whole chunk), then the records, CRLF.
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < 60; i++) headers.append("time,level,tag,header ").append(i).append("\r\n");
        assertRecordsLandOnce(headers.toString(), "\r\n");
    }

    private void assertRecordsLandOnce(String head, String separator) throws Exception {
        File work = Files.createTempDirectory("platform").toFile();
        String base = PlatformStandIn.start(work);
        List<String> lines = new ArrayList<>();
        StringBuilder text = new StringBuilder(head);
        for (int i = 0; i < 40; i++) {
            lines.add("record " + i + ",2,3,4,5,6,7,8,9,10");
            text.append(lines.get(i)).append(separator);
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

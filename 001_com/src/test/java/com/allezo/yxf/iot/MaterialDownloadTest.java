package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicReference;

/** Material download: an ad's media is fetched from the platform into the data folder, checked against its MD5
 *  and kept, its real download status reported at 100 %; a file whose MD5 is wrong is not played. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    private DisplayData imageAd(int id, String url, String md5) {
        AdItem item = new AdItem();
        item.setId(id);
        item.setMaterialType("IMG");
        item.setUrl(url);
        item.setFileMd5(md5);
        CacheManager.getInstance().saveFileMd5(ComponentManager.getInstance().getAssist().url2File(url).getPath(), null);
        ComponentManager.getInstance().getAssist().url2File(url).delete();
        return new DisplayData(item);
    }

    /** Waits for the download thread to move the file into place, without running the main looper. */
    private static File awaitFile(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !file.exists(); i++) Thread.sleep(50);
        assertTrue(file.exists());
        return file;
    }

    @Test
    public void mediaIsFetchedCheckedReportedAndKeptAndAWrongMd5IsNotPlayed() throws Exception {
        byte[] png = Files.readAllBytes(new File("../stubs/platform/data/media/poster.png").toPath());
        String base = PlatformStandIn.start(Files.createTempDirectory("platform").toFile()) + "/media/";
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the storage volume with room for downloads; then the app's start.
        ShadowStatFs.registerStats(AppUtils.getCacheDir(app), 1 << 20, 1 << 20, 1 << 20);
        device.start();
        IAssist assist = ComponentManager.getInstance().getAssist();

        DisplayData good = imageAd(1, base + "poster.png", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(png)));
        assertFalse(assist.isValidDisplayContent(good));
        assist.downloadDisplayContent(good);
        File file = awaitFile(assist.url2File(base + "poster.png"));
        // Checked as the slot checks before it plays, before the main looper has run the download's callbacks.
        assertTrue(assist.isValidDisplayContent(good));
        JSONObject report = device.awaitReply("AD_DOWNLOAD_REAL_STATUS_DEVICE", 5000).getJSONObject("data");
        assertEquals(100, report.getInt("upgradeProgress"));
        assertEquals(2, report.getInt("downloadStatus"));
        assertTrue(assist.isValidDisplayContent(good));
        assertTrue(file.exists());

        DisplayData bad = imageAd(2, base + "logo.png", "00000000000000000000000000000000");
        assist.downloadDisplayContent(bad);
        File badFile = awaitFile(assist.url2File(base + "logo.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(assist.isValidDisplayContent(bad));
        assertFalse(badFile.exists());
    }

    @Test
    public void aDownloadStartedWithoutANetworkIsReportedFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device.start();
        // The host's part: no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AtomicReference<Boolean> result = new AtomicReference<>();
        ComponentHub.getInstance().getDownloader().download("http://localhost:1/media/poster.png", null,
                (success, file, code, msg) -> result.set(success));
        assertEquals(Boolean.FALSE, result.get());
    }
}

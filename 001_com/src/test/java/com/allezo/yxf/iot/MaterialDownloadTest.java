package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Material download: an ad's media is fetched once from the platform into the data folder, checked against its MD5
 *  and kept, its real download status reported at 100 %; a file whose MD5 is wrong is not played. A finished download
 *  refreshes only the rich ads on screen. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private byte[] png;
    private final Map<String, Integer> gets = new ConcurrentHashMap<>();
    private final IotFixture device = new IotFixture();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server == null) return;
        server.stop(0);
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
    public void mediaIsFetchedOnceCheckedReportedAndKeptAndAWrongMd5IsNotPlayed() throws Exception {
        png = Files.readAllBytes(new File("../stubs/platform/data/media/poster.png").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/", exchange -> {
            gets.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the storage volume with room for downloads; then the app's start.
        ShadowStatFs.registerStats(AppUtils.getCacheDir(app), 1 << 20, 1 << 20, 1 << 20);
        device.start();
        IAssist assist = ComponentManager.getInstance().getAssist();

        DisplayData good = imageAd(1, base + "material-good.png", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(png)));
        assertFalse(assist.isValidDisplayContent(good));
        assist.downloadDisplayContent(good);
        File file = awaitFile(assist.url2File(base + "material-good.png"));
        // Checked as the slot checks before it plays, before the main looper has run the download's callbacks.
        assertTrue(assist.isValidDisplayContent(good));
        JSONObject report = device.awaitReply("AD_DOWNLOAD_REAL_STATUS_DEVICE", 5000).getJSONObject("data");
        assertEquals(100, report.getInt("upgradeProgress"));
        assertEquals(2, report.getInt("downloadStatus"));
        assertTrue(assist.isValidDisplayContent(good));
        assertTrue(file.exists());
        assertEquals(Integer.valueOf(1), gets.get("/media/material-good.png"));

        DisplayData bad = imageAd(2, base + "material-bad.png", "00000000000000000000000000000000");
        assist.downloadDisplayContent(bad);
        File badFile = awaitFile(assist.url2File(base + "material-bad.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(assist.isValidDisplayContent(bad));
        assertFalse(badFile.exists());
    }

    @Test
    public void aFinishedDownloadLeavesARichAdThatWasReplacedAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AdDispatchManager.REQUIRED_PERMISSIONS);
        AdDispatchManager.getInstance().init(app);
        String url = "http://127.0.0.1:8/media/rich-part.png";
        Files.copy(new File("../stubs/platform/data/media/poster.png").toPath(),
                ComponentManager.getInstance().getAssist().url2File(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
        AdItem item = new AdItem();
        item.setId(3);
        item.setMaterialType("RICH");
        item.setContent("[{\"type\":0,\"src\":\"" + url + "\",\"x\":0,\"y\":0,\"w\":10,\"h\":10}]");
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        BasicSlotView rich = ViewFactory.generateSlotViewByType(activity, "RICH");
        slot.addView(rich);
        rich.onContentUpdate(new DisplayData(item).getDisplayContent());
        // The slot goes on to an ad of another type, as SlotView does: the rich ad is replaced.
        slot.removeView(rich);

        // A download finishes (the part is already on disk): the rich ads on screen are refreshed.
        ComponentHub.getInstance().getDownloader().download(url, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

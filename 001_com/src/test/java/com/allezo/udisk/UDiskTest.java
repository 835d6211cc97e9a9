package com.allezo.udisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.allezo.udisk.external.ExternalResInfo;
import com.allezo.udisk.offline.IOffline;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.external.ExternalPlayActivity;
import com.allezo.yixinfa.play.PlayActivity;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.StorageVolumeBuilder;

/** A mounted U-disk, under the shipped config (U-disk and offline): its media play in the U-disk player; offline, its
 *  offline package is imported, and a changed package imported again. */
@RunWith(RobolectricTestRunner.class)
public class UDiskTest {
    private final EsApplication app = (EsApplication) RuntimeEnvironment.getApplication();
    private File stick;

    @Before
    public void mountStick() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stick = Files.createTempDirectory("usb").toFile();
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("usb", stick, "USB",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setIsEmulated(false).build());
        // A device's process registers the U-disk receiver once, with its one application; here each test has its own.
        Field holders = UDiskReceiverManager.class.getDeclaredField("holders");
        holders.setAccessible(true);
        holders.set(null, 0);
        // The app's start, with its permissions granted, sets up the U-disk manager and its receiver.
        shadowOf(app).grantPermissions(EsApplication.requiredPermissions);
        app.initLibraries();
    }

    /** The host: the stick is mounted. */
    private void mount() {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStickImagesAndVideosPlayInTheUDiskPlayer() throws Exception {
        Files.write(new File(stick, "a.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(stick, "b.mp4").toPath(), new byte[]{4, 5, 6});
        Files.write(new File(stick, "notes.txt").toPath(), new byte[]{7});
        ShadowMediaMetadataRetriever.addMetadata(new File(AppUtils.getCacheDirectory(app, "YiXinFaRes"), "b.mp4").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        CacheManager.getInstance().applyConfig(c -> c.setPingWebsite("127.0.0.1"));
        Robolectric.buildActivity(PlayActivity.class).setup();

        mount();
        Intent player = null;
        for (int i = 0; i < 200 && player == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ExternalPlayActivity.class.getName().equals(next.getComponent().getClassName())) player = next;
        }

        assertNotNull(player);
        List<ExternalResInfo> list = player.getParcelableArrayListExtra("res");
        list.sort((x, y) -> x.path.compareTo(y.path));
        assertEquals(2, list.size());
        assertEquals("IMG", list.get(0).type);
        assertEquals(15000L, list.get(0).durationMillis);
        assertEquals("VDO", list.get(1).type);
        assertEquals(8000L, list.get(1).durationMillis);
        assertTrue(new File(list.get(1).path).getParentFile().getName().equals("YiXinFaRes"));
    }

    @Test
    public void offlineItsPackageIsImportedAndAChangedPackageImportedAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Integer> percents = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<Boolean> finished = new LinkedBlockingQueue<>();
        UDiskManager.INITIALIZE.setCallback(new IOffline.Callback() {
            public void onFinish(boolean ok, String msg) { finished.add(ok); }
            public void onProgress(int percent, String msg) { percents.add(percent); }
        });

        for (int size : new int[]{3, 5}) {
            // An offline package of four materials, the first of them SIZE bytes long, on a stick plugged in (again).
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(stick, "YXF_OfflinePackage.zip")))) {
                for (int i = 1; i <= 4; i++) {
                    zip.putNextEntry(new ZipEntry("files/m" + i + ".png"));
                    zip.write(new byte[i == 1 ? size : 3]);
                }
            }
            Thread.sleep(400);
            mount();
            assertEquals(Boolean.TRUE, finished.poll(20, TimeUnit.SECONDS));
            assertEquals(size, new File(AppUtils.getCacheDir(app), "m1.png").length());
        }
        // The percent the import dialog shows ends at 100 and never passes it.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertEquals(100, (int) Collections.max(percents));
    }
}

package com.allezo.udisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.allezo.udisk.external.ExternalResInfo;
import com.allezo.udisk.external.ExternalStorageManager;
import com.allezo.udisk.offline.IOffline;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.StorageVolumeBuilder;

/** A mounted U-disk: its media become the USB play list; its offline package is imported. */
@RunWith(RobolectricTestRunner.class)
public class UDiskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File stick;

    @Before
    public void mountStick() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stick = Files.createTempDirectory("usb").toFile();
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("usb", stick, "USB",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setIsEmulated(false).build());
    }

    @Test
    public void usbPlayListHoldsTheStickImagesAndVideosCopiedInside() throws Exception {
        Files.write(new File(stick, "a.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(stick, "b.mp4").toPath(), new byte[]{4, 5, 6});
        Files.write(new File(stick, "notes.txt").toPath(), new byte[]{7});
        ShadowMediaMetadataRetriever.addMetadata(new File(AppUtils.getCacheDirectory(app, "YiXinFaRes"), "b.mp4").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        List<ExternalResInfo> list = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        ExternalStorageManager.getInstance().onPrepare2PlayActivity(app, (hasRes, resList) -> {
            list.addAll(resList);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        list.sort((x, y) -> x.path.compareTo(y.path));
        assertEquals(2, list.size());
        assertEquals("IMG", list.get(0).type);
        assertEquals(15000L, list.get(0).durationMillis);
        assertEquals("VDO", list.get(1).type);
        assertEquals(8000L, list.get(1).durationMillis);
        assertTrue(new File(list.get(1).path).getParentFile().getName().equals("YiXinFaRes"));
    }

    @Test
    public void mountedStickWithAnOfflinePackageIsImportedWhenOffline() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(stick, "YXF_OfflinePackage.zip")))) {
            zip.putNextEntry(new ZipEntry("files/m1.png"));
            zip.write(new byte[]{9, 8, 7});
            zip.closeEntry();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CountDownLatch done = new CountDownLatch(1);
        boolean[] success = {false};
        // The app's start, with its permissions granted, sets up the U-disk manager and its receiver.
        shadowOf(app).grantPermissions(EsApplication.requiredPermissions);
        ((EsApplication) app).initLibraries();
        UDiskManager.INITIALIZE.setCallback(new IOffline.Callback() {
            public void onFinish(boolean ok, String msg) { success[0] = ok; done.countDown(); }
            public void onProgress(int percent, String msg) { }
        });

        // Delivered to the app's U-disk receiver itself: the process registers it once, for the first application of this JVM.
        new UDiskReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertTrue(success[0]);
        assertEquals(3, new File(AppUtils.getCacheDir(app), "m1.png").length());
    }
}

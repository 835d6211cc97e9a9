package app.core.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.concurrent.DeviceInfo2;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks in the top folder of each mounted removable volume (U-disk) for an APK of this app with a
 * higher version code than the installed one, and reports each one found.
 */
public class UDiskScanner {

    public interface Callback {
        void onApkFound(File apk, String versionCode);
    }

    private final Context context;
    private Callback callback;

    public UDiskScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void scan() {
        for (File root : getMountedRoots()) {
            scan(root);
        }
    }

    void scan(File root) {
        File[] files = root.listFiles();
        if (files == null) return;
        long installed = DeviceInfo2.getVersionCode(context);
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".apk")) continue;
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info == null || !context.getPackageName().equals(info.packageName)) continue;
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            Logger.info("UDiskScanner found " + file + ", versionCode : " + versionCode + ", installed : " + installed);
            if (versionCode > installed && callback != null) {
                callback.onApkFound(file, String.valueOf(versionCode));
            }
        }
    }

    private List<File> getMountedRoots() {
        List<File> roots = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return roots;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (!volume.isRemovable() || volume.isEmulated() || !Environment.MEDIA_MOUNTED.equals(volume.getState())) continue;
            File dir = getDirectory(volume);
            if (dir != null) roots.add(dir);
        }
        return roots;
    }

    private static File getDirectory(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return volume.getDirectory();
        try {
            return new File((String) StorageVolume.class.getMethod("getPath").invoke(volume));
        } catch (Exception e) {
            Logger.error("getPath", e);
            return null;
        }
    }
}

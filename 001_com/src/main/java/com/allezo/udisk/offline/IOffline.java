/*
 * Contract for the offline package workflow: find the external zip, copy it into internal storage,
 * extract it, compare MD5 digests of the zip and of the extracted directory, then replace the
 * playback caches from the extracted content while reporting progress through the nested Callback.
 */
package com.allezo.udisk.offline;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.allezo.udisk.OnUDiskFinishListener;
import com.allezo.udisk.utils.ZipUtil;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

public interface IOffline {
    @Nullable
    default String getFileMd5(File file) {
        // A null file gives null instead of an exception; otherwise the digest comes from
        // AppUtils.
        return file != null ? AppUtils.getFileMd5(file) : null;
    }

    void replace(Callback callback, OnUDiskFinishListener listener);

    File getInternalOfflineDir();

    File getInternalOfflineFile();

    File getExternalOfflineFile();

    String getInternalOfflineDirMd5();

    boolean isMatchingDir(String md5);

    boolean isMatchingFile(String md5);

    boolean setFileMd5(String md5);

    /*
     * @return false if err occur
     */
    boolean copyOfflineFile2Internal(File file, AppUtils.ProgressListener listener);

    void uncompress(ZipUtil.OnProgressListener listener) throws ZipException;

    interface Callback {

        void onFinish(boolean success, String msg);

        void onProgress(@IntRange(from = 0, to = 100) int percent, String msg);
    }
}

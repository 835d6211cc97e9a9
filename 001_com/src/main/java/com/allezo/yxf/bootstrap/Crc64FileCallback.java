/*
 * After a download succeeds, computes the file's CRC64, logs it with the absolute path, and stores
 * it through CacheManager's static saveLocalCrc keyed by the file.
 */
package com.allezo.yxf.bootstrap;

import com.allezo.component_common.download.DownloadSuccessListener;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;

import app.log.Logger;

final class Crc64FileCallback implements DownloadSuccessListener {
    @Override
    public void onDownloaded(String traceId, File dest) {

        String crc64 = AppUtils.getFileCrc64(dest);
        Logger.debug(dest.getAbsolutePath() + ",fileCrc64 : " + crc64);
        CacheManager.saveLocalCrc(dest, crc64);

    }
}

/*
 * After a download succeeds, hashes the file with MD5, logs it, and stores it in CacheManager
 * under the file's absolute path. WidgetAssistImpl.isValidFile looks it up again under that same
 * path.
 */
package com.allezo.yxf.bootstrap;

import com.allezo.component_common.download.DownloadSuccessListener;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;

import app.log.Logger;

final class Md5FileCallback implements DownloadSuccessListener {
    @Override
    public void onDownloaded(String traceId, File dest) {

        String md5 = AppUtils.getFileMd5(dest);
        Logger.debug(dest.getAbsolutePath() + ",fileMD5 : " + md5);
        CacheManager.getInstance().saveFileMd5(dest.getAbsolutePath(), md5);

    }
}

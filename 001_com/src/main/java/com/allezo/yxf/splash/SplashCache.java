/*
 * Downloads splash ads and their cover images into a "splash" cache and answers whether an ad url
 * is already on disk. cacheAds walks the items and fetches each cover and then each ad. An ad
 * download is skipped when AdStateTracker.tryReport handles low storage instead. Ad downloads
 * report to AdDownloadListener, while cover downloads only log. getLocalPath and isCached rebuild
 * the local file from splashDir and the name the downloader derives from the url.
 */
package com.allezo.yxf.splash;

import android.text.TextUtils;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.download.DownloadManager;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.state.AdStateTracker;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.AdDownloadListener;

import java.io.File;
import java.util.List;

import app.log.Logger;

public class SplashCache {
    /**
     * Null if the cache directory could not be resolved; cacheAds and getLocalPath then do
     * nothing.
     */
    public String splashDir;

    public SplashCache() {
        try {
            splashDir = AppUtils.getCacheDirectory(AdDispatchManager.getInstance().application,
                    "splash").getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAd(AdItem adItem) {
        String ad = adItem.getUrl();
        if (TextUtils.isEmpty(ad)) {
            return;
        }

        DisplayData displayData = new DisplayData(adItem);
        // True means storage is low and a disk-full status was handled instead, so the ad is not
        // fetched.
        boolean tryReport = AdStateTracker.getInstance().tryReport(AdDispatchManager.getInstance().application, displayData);
        if (tryReport) {
            return;
        }

        DownloadManager downloadManager = ComponentHub.getInstance().getDownloader();
        String name = downloadManager.getPath(ad);
        // Relative target splash/<name>; the listener gets its own DisplayData for the item.
        downloadManager
                .download(ad,
                        "splash" + File.separator + name,
                        new AdDownloadListener(AdDispatchManager.getInstance().application,
                                new DisplayData(adItem)));
    }

    private void downloadCover(String cover) {
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        DownloadManager downloadManager = ComponentHub.getInstance().getDownloader();
        String name = downloadManager.getPath(cover);
        downloadManager.download(cover,
                "splash" + File.separator + name,
                (success, file, code, describe) -> {
                    Logger.debug("cover download status!"
                            + "->success:" + success
                            + ",code:" + code
                            + ",describe" + describe
                    );

                    // The file check, not the success flag, decides the log line; nothing else
                    // uses the result.
                    if (file.exists() && file.length() > 0) {
                        Logger.debug("cover download success!");

                    }
                });
    }

    /**
     * Only reports the item's playing status; nothing is downloaded or stored here.
     */
    public void enqueue(AdItem adItem) {
        //      报告广告播放状态
        DisplayData displayData = new DisplayData(adItem);
        AdDispatchManager.getInstance().reportPlayingStatus(displayData);
    }

    public void cacheAds(List<AdItem> adItems) {
        if (AppUtils.isCollectionEmpty(adItems)) {
            return;
        }
        if (TextUtils.isEmpty(splashDir)) {
            return;
        }

        for (AdItem adItem : adItems) {
            downloadCover(adItem.getCoverUrl());
            // The cover is requested before the ad, even when the ad itself is skipped for low
            // storage.
            downloadAd(adItem);
        }
    }

    /**
     * False when getLocalPath gives no path, or when the file is missing or zero-length.
     */
    public boolean isCached(String url) {
        String localPath = getLocalPath(url);
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns null when splashDir is unset, the url is empty, no downloader exists or it yields no
     * name; otherwise splashDir, a separator and that name.
     */
    public String getLocalPath(String url) {
        if (TextUtils.isEmpty(splashDir)) {
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            DownloadManager downloadManager = ComponentHub.getInstance().getDownloader();
            if (downloadManager == null) {
                return null;
            }
            String path = downloadManager.getPath(url);
            if (!TextUtils.isEmpty(path)) {
                return splashDir + File.separator + path;
            }
        }
        return null;
    }
}

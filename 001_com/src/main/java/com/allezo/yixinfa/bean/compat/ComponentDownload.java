/*
 * Starts downloads through the DownloadManager singleton and unpacks archives through
 * DecompressHelper. download extends the base URL with the item's compress string and skips items
 * for which AdDownloadCallback.hasNote is true. It uses a plain DownloadCallback when no item is
 * given and an AdDownloadCallback otherwise; each forwards events to the caller's IgnoreCallback
 * depending on validFile.
 */
package com.allezo.yixinfa.bean.compat;

import android.text.TextUtils;

import com.allezo.common.log.LogUtils;
import com.allezo.component_download.DownloadCallback;
import com.allezo.network.protocols.AdItem;
import com.allezo.yixinfa.download.DownloadManager;
import com.allezo.yixinfa.helper.AdDownloadCallback;
import com.allezo.yixinfa.helper.DecompressHelper;

import java.io.File;

public class ComponentDownload {

    public static void download(String baseUrl, final String url, final AdItem item, final boolean validFile, final IgnoreCallback ignoreCallback) {

        // A non-empty compress string is appended as is, so a base of "a" with "b" becomes "ab";
        // this happens before the callback is built, so the callback also gets the longer URL.
        if (item != null) {
            final String compressStr = item.getCompressStr();
            if (!TextUtils.isEmpty(compressStr)) {
                baseUrl = baseUrl + compressStr;
            }
        }

        // When hasNote is true, the method returns with no download started and no callback
        // called.
        if (item != null && AdDownloadCallback.hasNote(item.getId(), item.getUrl())) {
            return;
        }

        // Without an item, success and finish reach ignoreCallback only when validFile is false.
        // With an item, success follows the same rule but finish is always forwarded, so
        // ignoreCallback must be non-null there.
        DownloadManager.getInstance().download(baseUrl, url, item == null ? new DownloadCallback(baseUrl) {
            @Override
            public void onFinished() {
                super.onFinished();
                if (!validFile) {
                    ignoreCallback.onFinished();
                }
            }

            @Override
            public void onSuccess(File output) {
                super.onSuccess(output);
                if (!validFile) {
                    ignoreCallback.onSuccess(output);
                }
            }
        } : new AdDownloadCallback(item, validFile) {
            @Override
            public void onSuccess(File output) {
                super.onSuccess(output);
                if (!validFile) {
                    ignoreCallback.onSuccess(output);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                ignoreCallback.onFinished();
            }
        });
    }

    public static void downloadHtml(String url, DownloadCallback callback) {
        DownloadManager.getInstance().download(url, callback);
    }

    public static void unCompress(final File source, File destDir, DecompressHelper.DecompressCallback callback) {
        String fileName = source.getName();
        // The suffix test is case-sensitive, so "pack.ZIP" is rejected and reported through
        // deCompressFailure without reaching the decompressor.
        if (!fileName.endsWith(".zip") && !fileName.endsWith(".rar")) {
            LogUtils.e("文件不是rar或zip压缩包");
            callback.deCompressFailure();
            return;
        }
        DecompressHelper.getInstance().decompress(source, destDir, callback);
    }
}

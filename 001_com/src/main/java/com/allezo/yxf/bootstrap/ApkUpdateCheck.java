/*
 * Resumes or reports an app update that an earlier IoT command left in the cache, and is meant to
 * run at startup. The cached Command's data is parsed into a RequestDownloadApk. If progress is
 * below 100, the command is replayed through VersionUpdateInterceptor as if IoT had just sent it.
 * Otherwise the installed versionCode is compared with the cached one to decide success or
 * failure, the result is written back into the same command, and the command is published. The
 * cache is cleared when the send callback fires.
 */
package com.allezo.yxf.bootstrap;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_mqtt.OnSendListener;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DownloadApkStatus;
import com.allezo.yxf.bean.iot.RequestDownloadApk;
import com.allezo.yxf.bean.iot.ResponseDownloadApk;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.iot.handler.VersionUpdateInterceptor;
import com.google.gson.Gson;

import java.io.File;

import app.log.Logger;

public class ApkUpdateCheck {
    public static void checkApkUpdate(Application application) {

        Command cmd = CacheManager.getInstance().getVersionUpdate(application);
        // Gson returns null for null or empty JSON, so either a missing command or empty data ends
        // the check with nothing reported.
        if (cmd == null) {
            return;
        }

        RequestDownloadApk requestDownloadApk = new Gson().fromJson(cmd.getData(), RequestDownloadApk.class);
        if (requestDownloadApk == null) {
            return;
        }
        Logger.warn("版本更新 检查到本地有更新数据缓存");

        // Progress below 100 means the download never finished. For example, a cached progress of
        // 60 takes this branch and restarts the download instead of reporting.
        if (requestDownloadApk.getUpgradeProgress() < 100) {
            Logger.warn("版本更新 apk未下载完成 模拟物联网下发更新 继续下载");
            VersionUpdateInterceptor versionUpdateInterceptor = new VersionUpdateInterceptor(application);
            // The rebuilt response carries only the URL, upgrade id, version id, version name and
            // version number from the cached request, which is what the interceptor is given to
            // restart the download.
            ResponseDownloadApk responseDownloadApk = new ResponseDownloadApk();
            responseDownloadApk.setDownloadUrl(requestDownloadApk.getDownloadUrl());
            responseDownloadApk.setUpgradeId(requestDownloadApk.getUpgradeId());
            responseDownloadApk.setVersionId(requestDownloadApk.getVersionId());
            responseDownloadApk.setVersionName(requestDownloadApk.getVersionName());
            responseDownloadApk.setVersionNo(requestDownloadApk.getVersionNo());
            versionUpdateInterceptor.handle("", cmd, responseDownloadApk);

        } else {
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                int cacheVersion = requestDownloadApk.getVersionCode();
                Logger.warn("版本更新 info.versionCode : " + info.versionCode + ",cache.Version" + cacheVersion);
                // An installed versionCode greater than the cached one counts as an installed
                // update. Installed 12 against cached 11 is reported as SUCCESS. Installed 11
                // against cached 11 is reported as FAILED with the cause text "app not installed".
                if (info.versionCode > cacheVersion) {
                    requestDownloadApk.setVersionNo(info.versionName);
                    requestDownloadApk.setStatus(DownloadApkStatus.SUCCESS.level());
                    // The downloader maps the download URL to its local file. After a successful
                    // install, that APK file is deleted if it still exists.
                    File dst = ComponentHub.getInstance().getDownloader().url2File(requestDownloadApk.getDownloadUrl());
                    if (dst != null && dst.exists()) {
                        if (dst.delete()) {
                            Logger.debug("版本更新 删除 " + dst.getAbsolutePath());
                        }
                    }
                } else {
                    requestDownloadApk.setCauseDesc("应用未安装");
                    requestDownloadApk.setStatus(DownloadApkStatus.FAILED.level());
                }
            } catch (PackageManager.NameNotFoundException e) {
                requestDownloadApk.setCauseDesc(Logger.throwableToString(e));
                requestDownloadApk.setStatus(DownloadApkStatus.FAILED.level());
            }
            // The resolved request is stored back into the same command before publishing, so the
            // report carries the final status and version.
            cmd.setDataObj(requestDownloadApk);
            IotClient.getInstance().publishWithCallback(cmd, new OnSendListener.OnSendListenerStub() {
                @Override
                public void onSendResult(boolean success, String message) throws RemoteException {
                    Logger.debug("版本更新 上报成功 删除本地缓存");
                    // Saving null clears the cached version update, so the next startup finds no
                    // command and reports nothing again.
                    CacheManager.getInstance().saveVersionUpdate(null);
                }
            });
        }
    }
}

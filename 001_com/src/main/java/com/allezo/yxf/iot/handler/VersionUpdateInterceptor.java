/*
 * Handles app updates on DownloadInterceptor2. It builds a RequestDownloadApk from the installed
 * package's version and the server's upgrade fields, downloads the APK from the server's URL, and
 * caches the command with CacheManager.saveVersionUpdate. Each reported result is checked first: a
 * failed status carries the downloader's error as its cause. An upgrade status starts installation
 * on a background executor, trying the DeviceFacade install first and falling back to
 * DeviceUtils.installApk when that returns false.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.log.Logger;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DownloadApkStatus;
import com.allezo.yxf.bean.iot.RequestDownloadApk;
import com.allezo.yxf.bean.iot.ResponseDownloadApk;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

/**
 * 版本更新拦截器{@link ResponseDownloadApk}
 */
public class VersionUpdateInterceptor extends DownloadInterceptor2<RequestDownloadApk, ResponseDownloadApk> {


    /**
     * The executor is created with each instance and is used only to run installs.
     */
    ExecutorService executor = ExecutorFactory.create("VersionUpdateInterceptor");

    public VersionUpdateInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseDownloadApk.class;
    }

    //构建RequestDownloadApk
    @Override
    protected RequestDownloadApk buildProgress(Command command, ResponseDownloadApk value) {
        RequestDownloadApk req = new RequestDownloadApk();
        try {
            // Flag 0 requests basic package info, and the running app's versionCode and
            // versionName become the reported current version.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            req.setVersionCode(packageInfo.versionCode);
            req.setVersionNo(packageInfo.versionName);
            Logger.info(application.getPackageName() + ",versionCode : " + packageInfo.versionCode);
            req.setVersionId(value.getVersionId());
            req.setVersionName(value.getVersionName());
            req.setUpgradeId(value.getUpgradeId());
            req.setDownloadUrl(value.getDownloadUrl());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, returning null makes handle log the
            // problem and skip the download.
            return null;
        }
        return req;
    }

    @Override
    protected String resolveUrl(ResponseDownloadApk response) {
        return response.getDownloadUrl();
    }

    //缓存服务端下发的命令
    @Override
    protected void persistCommand(String key, Command command) {
        CacheManager.getInstance().saveVersionUpdate(command);
    }

    //返回安卓终端上报进度的结果
    @Override
    public void onResult(int statusCode, String error, Command command, RequestDownloadApk req) {
        int status = req.getStatus();
        if (status == DownloadApkStatus.FAILED.level()) {
            // The error string comes from onFailure; on progress and completion callbacks it is
            // null.
            req.setCauseDesc(error);
        } else if (status == DownloadApkStatus.UPGRADE.level()) {
            File file = ComponentHub.getInstance().getDownloader().url2File(req.getDownloadUrl());
            executor.execute(() -> {
                boolean result = DeviceFacade.install(application, file.getAbsolutePath());
                if (result) {
                    Logger.info("版本更新 调用板卡安装api ：" + file.getAbsolutePath());
                } else {
                    DeviceUtils.installApk(application, file);
                }
            });
        }
        // The result is reported last, so the cause description set above is included in what
        // afterHandle sends.
        super.onResult(statusCode, error, command, req);
    }

    @Override
    public String getName() {
        return "VERSION_UPDATE";
    }
}

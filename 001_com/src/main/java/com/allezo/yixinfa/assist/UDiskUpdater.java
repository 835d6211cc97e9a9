/*
 * Installs app updates found on USB storage, through a one-time scan on a background thread and a
 * monitor that watches for later files. For each APK found, a locally built VERSION_UPDATE command
 * is first saved to the cache as the pending version update. The APK is then installed through the
 * board API, falling back to the generic APK installer.
 */
package com.allezo.yixinfa.assist;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.RequestDownloadApk;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;
import com.allezo.yxf.store.DeviceStore;

import java.io.File;

import app.concurrent.DeviceUtils;
import app.core.io.UDiskMonitor;
import app.core.io.UDiskScanner;
import app.log.Logger;

public class UDiskUpdater {

    private Context context;
    /**
     * Set only by startUpdate, so stopUpdate requires startUpdate to have run first.
     */
    private UDiskMonitor updater;

    public UDiskUpdater(Context context) {
        this.context = context;
    }

    public void startUpdate() {
        UDiskScanner scanner = new UDiskScanner(context);
        scanner.setCallback((file, versionCode) -> {
            installDownloadedApk(file, versionCode);
        });
        // The initial scan runs on its own new thread, so startUpdate returns without waiting for
        // it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                scanner.scan();
            }
        }.start();

        updater = new UDiskMonitor(context);
        updater.start();
        updater.getWatcher().setCallback((file, versionCode) -> {
            installDownloadedApk(file, versionCode);
        });
    }

    public void stopUpdate() {
        updater.stop();
    }

    private void installDownloadedApk(File apkFile, String versionCode) {
        String deviceUUid = DeviceStore.getInstance().getUuid();
        // Without a device UUID, nothing is saved or installed.
        if (TextUtils.isEmpty(deviceUUid)) {
            Logger.error("deviceUUid is null!!");
            return;
        }
        Command command = buildUpgradeCommand(versionCode, deviceUUid);
        // The command is saved before the install starts.
        CacheManager.getInstance().saveVersionUpdate(command);
        // DeviceUtils.installApk is used only when the board install call returns false.
        boolean deviceInstall = DeviceFacade.install(context, apkFile.getAbsolutePath());
        if (deviceInstall) {
            Logger.info("调用板卡安装api");
        } else {
            DeviceUtils.installApk(context, apkFile);
        }
    }

    /**
     * Every field except uuid, the timestamp and the passed-in version number is a fixed constant.
     */
    private Command buildUpgradeCommand(String version, String deviceUUid) {
        Command command = new Command();
        command.setTraceId("5dfeca58e4b0b38e643f6a1b");
        command.setBizBatchId(0L);
        command.setBizName("U盘更新版本");
        command.setBizId(30011L);
        command.setId(6731302L);
        command.setType(3);
        command.setRemote(2);
        command.setUuid(deviceUUid);
        command.setVersion("1");
        command.setCommand("VERSION_UPDATE");
        command.setTimestamp(System.currentTimeMillis());

        RequestDownloadApk apk = buildApkInfo(version);
        command.setDataObj(apk);
        return command;
    }




    private RequestDownloadApk buildApkInfo(String version) {
        RequestDownloadApk apkInfo = new RequestDownloadApk();
        apkInfo.setUpgradeProgress(100);
        apkInfo.setVersionId(100283);
        apkInfo.setDownloadUrl("");
        apkInfo.setVersionNo(version);
        apkInfo.setVersionName("这是u盘升级版本，版本描述请根据版本名查询");
        apkInfo.setUpgradeId(5696);
        apkInfo.setVersionCode(4194);
        return apkInfo;
    }

}

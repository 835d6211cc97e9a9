/*
 * Resumes an interrupted firmware download at startup. The cached firmware-update command is
 * parsed into a RequestFirmwareUpdate and, if its progress is below 100, handed to
 * FirmwareUpgradeInterceptor as if it had just arrived.
 */
package com.allezo.yxf.bootstrap;

import android.app.Application;

import com.allezo.yxf.bean.iot.BaseDownloadProgress;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.RequestFirmwareUpdate;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.handler.FirmwareUpgradeInterceptor;
import com.google.gson.Gson;

import app.log.Logger;

public class FirmwareUpgradeCheck {
    public static void checkFirmware(Application application) {

        Command cmd = CacheManager.getInstance().getFirmwareUpdate(application);
        if (cmd == null) {
            return;
        }

        BaseDownloadProgress requestFirmwareUpdate = new Gson().fromJson(cmd.getData(), RequestFirmwareUpdate.class);
        if (requestFirmwareUpdate == null) {
            return;
        }
        Logger.warn("固件升级 检查到本地有更新数据缓存");

        // A progress of 100 or more, or no cached command, leaves everything as it is; nothing is
        // reported or cleared here.
        if (requestFirmwareUpdate.getUpgradeProgress() < 100) {
            Logger.warn("固件升级 未下载完成 模拟物联网下发更新 继续下载");
            new FirmwareUpgradeInterceptor(application).handle("", cmd, requestFirmwareUpdate);
        }
    }
}

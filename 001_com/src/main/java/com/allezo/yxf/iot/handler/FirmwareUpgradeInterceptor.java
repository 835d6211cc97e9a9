/*
 * Handles firmware downloads on DownloadInterceptor2 with raw types. The server's
 * RequestFirmwareUpdate payload itself serves as the progress object, its path is the download
 * URL, and the command is cached through CacheManager.saveFirmwareUpdate. After each reported
 * result, a status of "3" triggers installation of the downloaded package through DeviceFacade.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.iot.BaseDownloadProgress;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.RequestFirmwareUpdate;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;

import java.io.File;
import java.lang.reflect.Type;

public class FirmwareUpgradeInterceptor extends DownloadInterceptor2 {

    public FirmwareUpgradeInterceptor(Application application) {
        super(application);
    }

    @Override
    protected BaseDownloadProgress buildProgress(Command command, IPayload response) {
        // The cast relies on the payload having been parsed as RequestFirmwareUpdate, as getType
        // declares.
        RequestFirmwareUpdate firmwareUpdate = (RequestFirmwareUpdate) response;
        buildUpdate(command, firmwareUpdate);
        return firmwareUpdate;
    }

    @Override
    public Type getType() {
        return RequestFirmwareUpdate.class;
    }

    @Override
    protected String resolveUrl(IPayload response) {
        return resolveUrl((RequestFirmwareUpdate) response);
    }

    @Override
    public void onResult(int statusCode, String error, Command command, BaseDownloadProgress req) {
        // The raw-typed call from the base is narrowed here so that it reaches the typed overload
        // below.
        onResult(statusCode, error, command, (RequestFirmwareUpdate) req);
    }

    protected String resolveUrl(RequestFirmwareUpdate response) {
        return response.getPath();
    }


    @Override
    protected void persistCommand(String key, Command command) {
        CacheManager.getInstance().saveFirmwareUpdate(command);
    }

    //构建的更新的
    protected RequestFirmwareUpdate buildUpdate(Command command, RequestFirmwareUpdate firmwareUpdate) {
        return firmwareUpdate;
    }

    /**
     * The result is reported through the base first and the status is checked afterwards, so the
     * server receives the result before installation starts.
     */
    public void onResult(int statusCode, String error, Command command, RequestFirmwareUpdate firmwareUpdate) {
        super.onResult(statusCode, error, command, firmwareUpdate);

        //状态为3时安装固件
        String status = firmwareUpdate.getStatus();
        if (String.valueOf(3).equals(status)) {
            // The downloader maps the same path that served as the download URL to its local file;
            // null means there is no file, and installation is skipped.
            File updatePackageFile = ComponentHub.getInstance().getDownloader().url2File(firmwareUpdate.getPath());
            if (updatePackageFile == null) {
                Logger.error("FirmwareUpdate file == null");
                return;
            }
            DeviceFacade.firmwareUpdate(application, updatePackageFile.getAbsolutePath());
        }
    }

    @Override
    public String getName() {
        return "FIRMWARE_UPGRADE";
    }
}

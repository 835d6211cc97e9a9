/*
 * Handles the server's request for device logs. It copies the incoming command under a fixed
 * command name and business id, then uploads the log package through LogUploader on a background
 * executor. When LogUploadCallback reports success, the upload path, size and remark are sent back
 * via afterHandle. The copied command is kept in a field shared between handle and the later
 * report, so the report always uses the most recently handled command.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.concurrent.ExecutorFactory;
import app.log.Logger;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.RequestUploadLogPayload;
import com.allezo.yxf.utils.LogUploader;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

/**
 * <pre>
 *     1、获取日志包
 *     2、将日志包上传至oss服务。
 *     3、上报日志上传结果
 * </pre>
 */
public class ServerDownloadLogInterceptor extends BaseInterceptor {
    public static final String TAG = "z";

    private ExecutorService executor;
    private Command command;

    public ServerDownloadLogInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String key, Command command, IPayload value) {
        //步骤1、2
        this.command = new Command(command);
        this.command.setCommand("DEVICE_DOWNLOAD_LOG");
        this.command.setBizId(30022L);
        this.command.setBizName("DEVICE_DOWNLOAD_LOG");

        // The executor is created on the first command and reused for later ones.
        if (executor == null) {
            executor = ExecutorFactory.create("LogUploadInterceptor");
        }

        // The upload runs off the calling thread, so handle returns true before the upload
        // finishes.
        executor.execute(() -> LogUploader.uploadLogs(application, this.command.getUuid(), new LogUploadCallback(this)));

        return true;
    }

    /**
     * 上传日志结束
     */
    final void reportUploadResult(String ossPath, String size, String remark) {
        Logger.debug(TAG, "-step3 上报上传日志结果");
        //步骤3
        sendLogPayload(ossPath, size, remark);
    }

    void sendLogPayload(String ossPath, String size, String remark) {
        RequestUploadLogPayload payload = new RequestUploadLogPayload();
        payload.setOssLogPath(ossPath);
        payload.setRemark(remark);
        payload.setSize(size);
        command.setDataObj(payload);
        afterHandle(command);
    }

    @Override
    public String getName() {
        return "SERVER_DOWNLOAD_LOG";
    }

    @Override
    public Type getType() {
        return null;
    }


}

/*
 * Upload listener that, on success, lets the parent logger run and then reports the uploaded path
 * and a human-readable file size through the owning ServerDownloadLogInterceptor, with the remark
 * "success".
 */
package com.allezo.yxf.iot.handler;

import android.text.format.Formatter;

import com.allezo.yxf.bootstrap.YxfNet;

import java.io.File;

/**
 * 日志上传监听
 */
class LogUploadCallback extends YxfNet.OssUploadLogger {

    final ServerDownloadLogInterceptor owner;

    LogUploadCallback(ServerDownloadLogInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadSuccess(File file, String ossPath, String remark) {
        final String size = Formatter.formatFileSize(owner.application, file.length());
        super.onUploadSuccess(file, ossPath, remark);
        owner.reportUploadResult(ossPath, size, "success");
    }
}

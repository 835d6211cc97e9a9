package com.allezo.yxf.iot.handler;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.concurrent.Clock;
import app.concurrent.ExecutorFactory;
import app.log.Logger;

import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.RequestScreenshot;
import com.allezo.yxf.bean.iot.ResponseScreenshot;
import com.allezo.yxf.bean.iot.ScreenShotResult;
import com.allezo.yxf.controller.DeviceFacade;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.bootstrap.YxfNet;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

/**
 * Runs the screenshot flow on its own executor: capture, compress, upload, then report the result.
 */
public class ScreenshotInterceptor extends BaseInterceptor<ResponseScreenshot> {
    /**
     * These fixed cache files are reused on every request, so overlapping requests share the same
     * files.
     */
    private final File screenshotFile, compressedFile;
    private int screenId;
    /**
     * Stays at 80 until a request supplies a quality from 1 to 100, and then keeps the last valid
     * value for later requests.
     */
    private int quality = 80;
    /**
     * A single reply command object is reused for every request; handle overwrites its uuid and
     * traceId.
     */
    private Command command;
    private int progress;

    public ScreenshotInterceptor(Application application) {
        super(application);
        screenshotFile = new File(AppUtils.getCacheDir(application), "screenshot.jpg");
        compressedFile = new File(AppUtils.getCacheDir(application), "compress.jpg");
        command = new Command();
        command.setCommand("DEVICE_SCREEN_RESP");
        command.setBizId(30020L);
        command.setBizName("DEVICE_SCREEN_RESP");
    }

    @Override
    public Type getType() {
        return ResponseScreenshot.class;
    }

    @Override
    public boolean handle(String topic, Command cmd, ResponseScreenshot payload) {
        // Copies the request's uuid and traceId so the server can match the replies to this
        // request.
        command.setUuid(cmd.getUuid());
        command.setTraceId(cmd.getTraceId());

        if (payload != null) {
            int value = payload.getQuality();
            if (value >= 1 && value <= 100) {
                quality = value;
            }
            // Any non-null payload sets screenId; without a payload the previous screenId is kept.
            screenId = payload.getScreenId();
        }
        // The capture is done off the calling thread; handle returns true at once.
        executor.execute(this::captureScreenshot);
        return true;
    }

    void captureScreenshot() {
        progress = 10;
        reportProgress("step1 : api截屏");
        Result result = DeviceFacade.screenshot(application, screenshotFile.getAbsolutePath(), screenId);
        if (result == null) {
            reportFailure(new ScreenShotResult(-11, "result == null").toJson());
            return;
        }
        if (result.isSuccess()) {
            compressScreenshot();
        } else {
            reportFailure(new ScreenShotResult(-11, result.getMessage()).toJson());
        }
    }

    private void compressScreenshot() {
        progress = 40;
        reportProgress("step2 : 压缩图片");
        // A missing or empty capture file ends the flow with FAILED_FILE_INVALID.
        if (!AppUtils.isNonEmptyFile(screenshotFile)) {
            reportFailure(ScreenShotResult.FAILED_FILE_INVALID.toJson());
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotFile.getAbsolutePath());
        // If the image cannot be decoded, the uncompressed original is uploaded instead of
        // failing.
        if (bitmap == null) {
            Logger.warn("屏幕截屏 BitmapFactory.decodeFile 为null 直接上报原文件");
            uploadFile(screenshotFile);
            return;
        }
        if (AppUtils.saveBitmapAsJpeg(
                bitmap,
                compressedFile.getAbsolutePath(),
                quality)) {
            uploadFile(compressedFile);
        } else {
            Logger.warn("屏幕截屏 compressJPEG 失败 直接上报原文件 quality : " + quality);
            uploadFile(screenshotFile);
        }
    }

    private void uploadFile(final File file) {
        progress = 60;
        reportProgress("step3 : 获取oss临时令牌");
        YxfNet.uploadFile(application,
                command.getUuid(),
                file,
                YxfNet.FLAG.SCREENSHOTS,
                new YxfNet.UploadCallback() {
                    @Override
                    public void onTokenResult(boolean success, String response) {
                        if (success) {
                            progress = 80;
                            reportProgress("step4 : 上传到oss");
                        } else {
                            reportFailure(ScreenShotResult.FAILED_OSS_TOKEN.toJson());
                        }
                    }

                    @Override
                    public void onUploadSuccess(File localFile,
                                                String absolutePathFormServer,
                                                String objectNameFromOss) {
                        Logger.info(ScreenShotResult.SUCCESS.toJson() + ","
                                + "localFile : " + localFile.getAbsolutePath() + ","
                                + "absolutePathFormServer : " + absolutePathFormServer);
                        // Only a successful upload reports SUCCESS, with the server path and 100
                        // percent.
                        ScreenshotInterceptor.this.onUploadSuccess(absolutePathFormServer);
                    }

                    @Override
                    public void onUploadFailure(File localFile, String objectNameFromOss) {
                        reportFailure(new ScreenShotResult(ScreenShotResult.FAILED_OSS_SERVICE.getCode(),
                                ScreenShotResult.FAILED_OSS_SERVICE.getMessage() + " : " + objectNameFromOss).toJson());
                    }
                }
        );
    }

    void onUploadSuccess(String absolutePathFormServer) {
        progress = 100;
        reportResult(ScreenShotResult.SUCCESS, absolutePathFormServer);
    }

    /**
     * Takes a JSON string and parses it back into a ScreenShotResult. If parsing fails, the result
     * is null and sendResult only logs it, so no reply is sent.
     */
    void reportFailure(String json) {
        Logger.error("屏幕截屏失败 : " + json);
        ScreenShotResult result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, ScreenShotResult.class);
        } catch (Exception e) {
            Logger.error("截屏流程失败", e);
        }
        reportResult(result, null);
    }

    void reportProgress(String message) {
        Logger.info(message + " " + progress + "%");
        // Progress messages are sent as ING, with no image path and the current progress value.
        sendResult(ScreenShotResult.ING, null);
    }

    ExecutorService executor = ExecutorFactory.newExecutor("ScreenshotInterceptor");

    private void reportResult(ScreenShotResult ret, String imgPath) {
        Logger.info("step5 上报截屏结果");
        // Temporary files are deleted before every final report, whether it is a success or a
        // failure.
        deleteTempFiles();
        sendResult(ret, imgPath);
    }

    void deleteTempFiles() {
        compressedFile.delete();
        screenshotFile.delete();
    }

    void sendResult(ScreenShotResult ret, String imgPath) {
        if (ret == null) {
            Logger.error("screenShotResult == null");
            return;
        }
        RequestScreenshot payload = new RequestScreenshot(ret);
        // An empty path is left off, so failures carry no imgPath.
        if (!TextUtils.isEmpty(imgPath))
            payload.setImgPath(imgPath);
        payload.setScreenId(screenId);
        payload.setUpgradeProgress(progress);
        command.setTimestamp(Clock.now());
        command.setDataObj(payload);
        afterHandle(command);
    }

    @Override
    public String getName() {
        return "DEVICE_SCREEN";
    }
}

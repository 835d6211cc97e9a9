/*
 * Screenshot outcomes as shared static instances, each pairing a code with a message. Code 0 is
 * success, 1 is in progress, and -1 through -10 are failures. toJson turns any instance into a
 * JSON string with code and message, so every screenshot result is reported the same way.
 */
package com.allezo.yxf.bean.iot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一 返回截图异常提示
 */
public class ScreenShotResult {
    /**
     * Only an int constant; no instance with code -11 exists here.
     */
    public static final int FAILED_FILE_CLIENT_CODE = -11;
    public static final ScreenShotResult SUCCESS = new ScreenShotResult(0, "截屏&上传成功");
    public static final ScreenShotResult FAILED_UN_SUPPORT = new ScreenShotResult(-1, "不支持");
    public static final ScreenShotResult FAILED_LOCAL_PATH = new ScreenShotResult(-2, "本地路径为空");
    public static final ScreenShotResult FAILED_API_NULL = new ScreenShotResult(-3, "截图api 返回位图为null");
    public static final ScreenShotResult FAILED_API_COMPRESS = new ScreenShotResult(-4, "截图api 压缩保存到本地失败");

    public static final ScreenShotResult FAILED_LOCAL_GET = new ScreenShotResult(-5, "获取本地截屏图片生成位图为null");
    public static final ScreenShotResult FAILED_SET_COMPRESS = new ScreenShotResult(-6, "根据指定配置压缩失败");

    public static final ScreenShotResult FAILED_OSS_CLIENT = new ScreenShotResult(-7, "上传到oss失败 clientException");
    public static final ScreenShotResult FAILED_OSS_SERVICE = new ScreenShotResult(-8, "上传到oss失败 serviceException");
    public static final ScreenShotResult FAILED_OSS_TOKEN = new ScreenShotResult(-9, "获取token失败");
    public static final ScreenShotResult ING = new ScreenShotResult(1, "ing");

    public static final ScreenShotResult FAILED_FILE_INVALID = new ScreenShotResult(-10, "截图后本地文件不可用");

    private int code;
    private String message;

    public ScreenShotResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The constants are single shared objects, so calling a setter on one of them, such as
     * SUCCESS, changes it for every user.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A JSONException is only printed, so the string returned can lack fields. SUCCESS gives a
     * code of 0 with its message. A null message is dropped from the object, because org.json
     * removes a key put with null.
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("code", code);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }
}

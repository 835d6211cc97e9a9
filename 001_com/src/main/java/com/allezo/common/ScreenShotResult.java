/*
 * Represents the outcome of one screenshot-and-upload attempt as a numeric code with a message.
 * Shared constants cover each known outcome, and toJson turns a result into text for sending on.
 */
package com.allezo.common;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShotResult {
    /**
     * Code 0 means the screenshot was taken and uploaded, 1 (ING) means it is still in progress,
     * and each failure stage has its own negative code from -1 to -10, so a negative code always
     * marks a failure.
     */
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
    /**
     * 结果码
     */
    private int code;
    /**
     * 信息
     */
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

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Builds an object with the keys "code" and "message". A JSONException from put is only
     * printed, so the method still returns the JSON of whatever keys were added. A null message
     * leaves its key out, because org.json put drops null values.
     */
    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",code);
            jsonObject.put("message",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

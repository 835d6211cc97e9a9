/*
 * Contract for a device controller, with ControllerDefImp as the default base and ControllerBinder
 * as the caller that serves remote requests. Action methods report through ICallback. Queries
 * report a typed value through CallBackExtend, which ControllerBinder waits on for at most one
 * second, treating a late or failed answer as null. Implementations may answer on any thread, but
 * a query answered after the wait has no effect on the remote result. The two constants hold a
 * package and a class name.
 */
package com.allezo.boardcard_common;

import android.content.Context;
import androidx.annotation.IntRange;

import java.util.Calendar;

@Deprecated
public interface IController {

    String IMP_PACKAGE_NAME = "com.allezo.boardcard.imp";
    /**
     * Joins the package constant into the fully qualified name
     * "com.allezo.boardcard.imp.ControllerImp".
     */
    String IMP_CLASS_NAME = IMP_PACKAGE_NAME + ".ControllerImp";

    /**
     * 音量控制
     *
     * @param context
     * @param percentage [0, 100]
     * @param callback
     */
    void volumeController(Context context, @IntRange(from = 0, to = 100) int percentage,
                          ICallback callback);

    /**
     * 屏幕亮度
     *
     * @param context
     * @param brightness [0, 255]
     * @param callback
     */
    void brightnessController(Context context, @IntRange(from = 0, to = 255) int brightness,
                          ICallback callback);

    /**
     * 重启
     *
     * @param context
     * @param callback
     */
    void rebootController(Context context, ICallback callback);

    /**
     * 关机
     *
     * @param context
     * @param callback
     */
    void shutDownController(Context context, ICallback callback);

    /**
     * 定时开关机
     *
     * @param context
     * @param offDate 关机时间
     * @param onDate  开机时间
     * @param callback
     */
    void remoteController(Context context, Calendar offDate, Calendar onDate, ICallback callback);

    /**
     * 取消定时开关机
     *
     * @param context
     * @param callback
     */
    void cancelRemoteController(Context context, ICallback callback);

    /**
     * 固件更新
     *
     * @param context
     * @param path    固件包路径名
     * @param callback
     */
    void firmwareUpdate(Context context, String path, ICallback callback);


    /**
     * 固件重置
     *
     * @param context
     * @param callback
     */
    void firmwareReset(Context context, ICallback callback);

    /**
     * 远程截图反馈
     *
     * @param context
     * @param filePath 远程截取的图片路径
     * @param callback
     */
    void remoteSnapShot(Context context, String filePath, ICallback callback);

    /**
     * 安装apk时是否需要拦截，告知后续apk安装操作
     *
     * @param context
     * @param apkPath
     * @param callback 拦截结果反馈
     */
    void installApk(Context context, String apkPath, CallBackExtend<Boolean> callback);

    /**
     * 获取该sdk使用方账户，这里建议返回包名
     *
     * @param callback 获取结果响应
     */
    void getAccount(CallBackExtend<String> callback);

    /**
     * 单次上报广告信息的时间间隔（单位 分钟），默认为1分钟
     *
     * @param callback
     */
    void adDisplayReportPeriod(CallBackExtend<Integer> callback);

    /**
     * 是否关闭apk开机自启动
     *
     * @param callback
     */
    void disableAutoStart(CallBackExtend<Boolean> callback);

    /**
     * 是否支持多屏触控
     * @param callback
     */
    void multipleEnable(CallBackExtend<Boolean> callback);

    /**
     * 返回当前设备在IOT平台上的唯一识别id
     *
     */
    void getUniqueId(Context context, CallBackExtend<String> callback);
}

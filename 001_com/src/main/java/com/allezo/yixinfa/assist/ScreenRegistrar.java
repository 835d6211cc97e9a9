/*
 * Builds the device registration request and checks how the screens registered with the server map
 * onto the displays attached now. Screens come from a custom list in the cached AppConfig, or else
 * from the default display plus the valid presentation displays when multi-screen support is on.
 * The stored register response is compared with the live displays to decide whether a dual-screen
 * reversal applies. The two screen-flag methods turn that result into 0 or 1.
 */
package com.allezo.yixinfa.assist;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.WorkerThread;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.RegisterBean;
import com.allezo.yxf.bean.RegisterRequest;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import java.util.ArrayList;
import java.util.List;

import app.concurrent.DeviceUtils;
import app.location.core.LocationManager2;
import app.location.core.PointD;
import app.log.Logger;

public class ScreenRegistrar {

    /**
     * Returns the live displays only when their count equals the number of registered screens and
     * is above one. A missing response or request, a count mismatch, or a single display all give
     * null. For example, two registered screens and two displays return both, while two registered
     * and three live return null.
     */
    public static List<Display> getMatchingDisplays(Context context) {
        RegisterResponse response = DeviceStore.getInstance().getRegisterResponse();
        if (response == null) {
            return null;
        }
        RegisterBean registerBean = response.getRegisterRequest();
        if (registerBean == null) {
            return null;
        }
        List<Screen> registeredScreens = registerBean.getScreens();
        List<Display> displays = getAllDisplays(context);
        if (registeredScreens.size() == displays.size() && displays.size() > 1) {
            return displays;
        }
        return null;
    }

    /**
     * 获取要注册的屏幕信息
     *
     * @return 注册屏幕
     */
    private static List<Screen> getRegisterScreens() {
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        // A non-empty custom list replaces detection entirely; an empty list counts as absent.
        List<Screen> customScreens = appConfig.getCustomRegisterScreens();
        if (customScreens != null && !customScreens.isEmpty()) {
            return customScreens;
        }

        List<Screen> screens = new ArrayList<>();
        // 默认屏幕
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(EsApplication.getInstance());
        screens.add(new Screen(0,
                displayMetrics.widthPixels, displayMetrics.heightPixels));

        // Uses the same support flag and API 17 check as getAllDisplays, so both lists are built
        // from the same displays.
        if (AppConfig.defConfig.isSupportMultiple() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 注册外部次屏信息
            DisplayManager displayManager = (DisplayManager) EsApplication.getInstance().getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays != null && displays.length > 0) {
                Logger.info("设备支持多屏异显 注册。");
                for (Display display : displays) {
                    // 无效屏幕不注册
                    if (display.isValid()) {
                        DisplayMetrics screenMetrics = DeviceUtils.getDisplayMetrics(display);
                        // Indices follow the list size, so they stay consecutive even when invalid
                        // displays are skipped. The default display is 0, and with an invalid then
                        // a valid presentation display, the valid one gets 1.
                        Screen screen = new Screen(screens.size(), screenMetrics.widthPixels, screenMetrics.heightPixels);
                        screens.add(screen);
                    }
                }
            }
        }
        return screens;
    }

    /**
     * @return 是否双屏翻转
     */
    private static boolean isReversedDualScreen() {
        // True only for exactly two matching displays with the reversal flag set in the cached
        // config.
        List<Display> displays = getMatchingDisplays(EsApplication.getInstance());
        if (displays != null && displays.size() == 2 && CacheManager.getInstance().getAppConfig().isReversalScreen()) {
            // 双屏切屏
            return true;
        }
        return false;
    }

    @WorkerThread
    public static RegisterRequest buildRegisterRequest() {
        AppConfig appCfg = CacheManager.getInstance().getAppConfig();
        // 设备注册
        RegisterRequest request = new RegisterRequest();
        request.setAppId(appCfg.getAppId());
        request.setAppKey(appCfg.getAppKey());
        request.setDeviceAdapterId(appCfg.getBoardApterId());
        // Coordinates are set only when a last point exists, with x used as longitude and y as
        // latitude.
        PointD point = LocationManager2.getInstance().getLastPoint();
        if (point != null) {
            request.setLongitude(point.x);
            request.setLatitude(point.y);
        }
        request.setScreens(getRegisterScreens());
        String uniqueKey = DeviceFacade.unique(EsApplication.getInstance());
        Logger.info("ControlManager.unique : " + uniqueKey);
        request.setSystemKey(uniqueKey);
        request.setPlatform("android");
        request.setVersion("4.1.9.4-SDK");
        request.setCanal("mangGuo");
        // Called after every other field is set, so the dispatch manager receives the completed
        // request.
        AdDispatchManager.getInstance().fillRegisterRequest(EsApplication.getInstance(), request);
        return request;
    }

    /**
     * 1 while the dual-screen reversal applies, else 0.
     */
    public static int getReversalScreenFlag() {
        int screenFlag = 0;
        if (isReversedDualScreen()) {
            screenFlag = 1;
        }
        return screenFlag;
    }

    /**
     * 双屏翻转时返回 0，否则返回传入的 screenFlag
     *
     * @param screenFlag 屏幕标识
     * @return 屏幕标识
     */
    public static int resolveScreenFlag(int screenFlag) {
        // For example, resolveScreenFlag(1) returns 0 while the reversal applies and 1 otherwise.
        if (isReversedDualScreen()) {
            screenFlag = 0;
        }
        return screenFlag;
    }

    /**
     * The default display always comes first, followed by the valid presentation displays. Every
     * presentation display is logged, valid or not.
     */
    static List<Display> getAllDisplays(Context context) {
        List<Display> displays = new ArrayList<>();
        // 默认屏幕
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        displays.add(defaultDisplay);

        if (AppConfig.defConfig.isSupportMultiple() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 注册外部次屏信息
            DisplayManager displayManager = (DisplayManager) EsApplication.getInstance().getSystemService(Context.DISPLAY_SERVICE);
            Display[] otherDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (otherDisplays != null && otherDisplays.length > 0) {
                for (Display display : otherDisplays) {
                    Logger.info("display : " + display.toString());
                    if (display.isValid()) {
                        displays.add(display);
                    }
                }
            }
        }
        return displays;
    }


}

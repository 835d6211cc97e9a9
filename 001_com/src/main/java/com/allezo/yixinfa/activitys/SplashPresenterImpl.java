/*
 * Drives the splash sequence from onCreate to the next screen. It shows the welcome image, then
 * walks runtime permissions (code 4001) and, on Android 8 and later, the unknown-sources install
 * setting (code 4003). Each step waits for the activity to report its result before moving on.
 * initLibs starts libraries, the dispatch controller and location, and a CountDownLatch of two
 * holds navigation until the ad or cached image step and the location callback are both done. A
 * polling thread then waits for board card package info before navigateToPlayer opens the play
 * screen for activated devices or registration otherwise.
 */
package com.allezo.yixinfa.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.allezo.component_dispatch_sync.v2.DispatchSyncProvider;
import com.allezo.tcw.wrench.Wrench;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.assist.PreloadManager;
import com.allezo.yixinfa.assist.ScreenRegistrar;
import com.allezo.yixinfa.j0.BoardCardManager;
import com.allezo.yixinfa.play.PlayActivity;
import com.allezo.yixinfa.register.RegisterActivity;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.splash.SplashCache;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.OnRegisterListener;
import com.allezo.yxf.bean.RegisterRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import app.location.baidu.BaiduLocationProvider;
import app.concurrent.ExecutorFactory;
import app.location.core.LocationManager2;
import app.log.Logger;
import app.mainthread.MainThreadPoster;

// 启动页流程：申请权限 -> 安装权限 -> 初始化定位，之后已激活跳转播放页面，未激活跳转注册页面

public class SplashPresenterImpl implements SplashPresenter {
    private static final String TAG = "n";
    private final SplashView view;
    private final SplashImageProvider imageProvider;
    private final EsApplication application = EsApplication.getInstance();
    /**
     * Set by initLibs; true means the latch's first count waits for onPlayFinished instead of
     * being released at once.
     */
    private boolean adShown = false;
    /**
     * Created in initLibs with a count of two: one for the ad or cached image step, one for the
     * location callback.
     */
    private CountDownLatch initLatch;
    private AtomicLong startTime = new AtomicLong();
    /**
     * Created in onCreate; runs the latch waiter and the body of navigateToPlayer.
     */
    private ExecutorService executor;

    public SplashPresenterImpl(SplashView view, SplashImageProvider imageProvider) {
        this.view = view;
        this.imageProvider = imageProvider;
    }

    /**
     * 检查是否有启动广告
     */
    private boolean checkStartAd() {
        if (TextUtils.isEmpty(DeviceStore.getInstance().getUuid())) {
            return false;
        }

        AdListResponse response = CacheManager.getInstance().getFirstAdList(application);
        if (response == null) {
            return false;
        }

        // 筛选当前时间有效的启动广告
        List<AdItem> adSplashCache = filterAdsByTime(response.getAdStartSoftware());

        // Each valid ad is handed to SplashCache; the first one whose url is already cached shows
        // the whole filtered list and ends the loop, so ads not yet cached leave this call false.
        if (!AppUtils.isCollectionEmpty(adSplashCache)) {
            SplashCache splashCache = new SplashCache();
            for (AdItem adItem : adSplashCache) {
                // 缓存启动资源到磁盘
                splashCache.enqueue(adItem);
                if (splashCache.isCached(adItem.getUrl())) {
                    view.showAds(adSplashCache);
                    return true;
                }
            }
        }
        return false;
    }

    private void navigateToPlayer() {
        // The register call and the PlayActivity start are posted back to the main thread, while
        // the RegisterActivity start runs on the executor thread.
        executor.execute(() -> {
            if (AdDispatchManager.getInstance().isActivated()) {
                // An activated device skips the Register screen; register() then goes straight to
                // its success path, which schedules the background work and starts IoT.
                RegisterRequest registerRequest = ScreenRegistrar.buildRegisterRequest();
                MainThreadPoster.getInstance().post(() -> AdDispatchManager.getInstance().register(application, registerRequest, new OnRegisterListener() {
                    @Override
                    public void onRegisterSuccess() {
                        Logger.debug(TAG, "onRegisterSuccess");
                    }

                    @Override
                    public void onRegisterFailed(int code, String message) {
                        Logger.error(TAG, "onRegisterFailed " + code + "," + message);
                    }

                    @Override
                    public void onRegisterComplete() {
                        Logger.debug(TAG, "onRegisterComplete");
                    }
                }));
                // 先上传日志
                Wrench.log(DeviceStore.getInstance().getUuid());
                // Wrench gets the device uuid and an upload request before preloading begins.
                Wrench.upload();

                // 预拉取节目列表
                PreloadManager.getInstance().runWithPreloadDelay(EsApplication.getInstance(), () -> MainThreadPoster.getInstance().post(() -> {
                    // Runs once PreloadManager's delay has passed; the message posted next makes
                    // the activity finish itself.
                    AppUtils.startActivityOfClass(application, PlayActivity.class);
                    view.showMessage(false, "已激活跳转播放页面");
                }));
            } else {
                AppUtils.startActivityOfClass(application, RegisterActivity.class);
                view.showMessage(false, "未激活,跳转注册页面");
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void initLibs() {
        Logger.debug(TAG, "initLibs、location");

        initLatch = new CountDownLatch(2);

        // The latch exists before this waiter is scheduled; the waiter blocks one executor thread,
        // and the finally block moves on to the board card wait even if the wait is interrupted.
        executor.execute(() -> {
            try {
                initLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // 等待板卡包就绪
                waitForPackageThenNavigate();
            }
        });

        application.initLibraries();

        // While a start ad is showing, this count is left for onPlayFinished; otherwise a cached
        // ad image, if any, replaces the welcome image and the count drops now.
        adShown = checkStartAd();
        if (!adShown) {
            Drawable faceDrawable = imageProvider.getAdImage();
            if (faceDrawable != null) {
                view.showSplashImage(faceDrawable);
            }
            initLatch.countDown();
        }

        String uuid = DeviceStore.getInstance().getUuid();
        // The dispatch controller gets the uuid as its endpoint only when one exists, but is
        // started either way.
        if (!TextUtils.isEmpty(uuid)) {
            // 初始化YXTC
            DispatchSyncProvider.getController().setEndpoint(uuid);
        }
        // 调度器初始化
        DispatchSyncProvider.getController().start();

        BaiduLocationProvider locationProvider = new BaiduLocationProvider(EsApplication.getInstance(), 0);
        // The location callback releases the second count; navigation stays blocked until it runs.
        LocationManager2.getInstance().locateWith(locationProvider, 5, (longitude, latitude, city) -> {
            Logger.debug("longitude : " + longitude + ",latitude : " + latitude + ",city : " + city);
            initLatch.countDown();
        });
    }

    private void afterWriteSettingsGranted() {
        requestInstallPackage();
    }

    private void afterPermissionsGranted() {
        requestWriteSettings();
    }

    /**
     * 请求安装权限
     */
    private void requestInstallPackage() {
        Logger.debug(TAG, "requestInstallPackage");
        // On API 26 and later, a missing install permission opens the system settings page for
        // this package with code 4003, and the chain resumes in handleActivityResult; otherwise it
        // goes straight to initLibs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!application.getPackageManager().canRequestPackageInstalls()) {
                Logger.debug(TAG, "ACTION_MANAGE_UNKNOWN_APP_SOURCES");

                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + application.getPackageName()));
                view.startActivityForResult(intent, 4003);
                return;
            }
        }

        initLibs();
    }

    private void requestPermissions() {
        Logger.debug(TAG, "requestPermissions");
        // Any missing required permission requests the whole list under code 4001; the answer
        // returns through onRequestPermissionsResult.
        if (AppUtils.hasMissingPermissions(application, EsApplication.requiredPermissions)) {
            Logger.debug(TAG, "isNeedRequestPermission");
            view.requestPermissions(EsApplication.requiredPermissions, 4001);
        } else {
            afterPermissionsGranted();
        }
    }

    private void requestWriteSettings() {
        Logger.debug(TAG, "requestWriteSettings");
        // Passes straight on to the install-package step without asking for the write-settings
        // permission.
        afterWriteSettingsGranted();
    }

    @Override
    public void onPlayFinished() {
        // null before initLibs runs, so a playback end that early is ignored.
        if (initLatch != null) {
            initLatch.countDown();
        }
    }

    public void waitForPackageThenNavigate() {
        // A new thread, not the executor, polls every 2 seconds until board card package info is
        // available.
        new Thread(() -> {
            PackageInfo info = BoardCardManager.getInstance().getBoardCardInfo(EsApplication.getInstance());
            while (info == null) {
                try {
                    Thread.sleep(2000);
                    info = BoardCardManager.getInstance().getBoardCardInfo(EsApplication.getInstance());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 强制触发一次板卡包就绪
            BoardCardManager.getInstance().onPackageChanged("com.allezo.boardcard.imp");

            Logger.debug("准备跳转下一页...");
            navigateToPlayer();
        }).start();
    }

    @Override
    public void onCreate() {
        // The executor must exist before requestPermissions, since the chain can reach initLibs
        // synchronously when nothing needs granting.
        this.executor = ExecutorFactory.create("SplashPresenterImp");

        startTime.set(System.currentTimeMillis());

        Drawable welcomeImage = imageProvider.getWelcomeImage();
        view.showSplashImage(welcomeImage);

        requestPermissions();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (4001 == requestCode) {
            // A null or empty result array counts as granted; the first denied permission ends the
            // flow with an error message, which finishes the activity.
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                        view.showMessage(true, permissions[i] + " != PackageManager.PERMISSION_GRANTED");
                        return;
                    }
                }
            }
            afterPermissionsGranted();
        }
    }

    /**
     * Keeps ads whose start and end times, parsed as millisecond numbers, include now at both
     * ends; e.g. start 1000 and end 2000 keep the ad at now 1500 or 2000. An unparsable time skips
     * that ad.
     */
    private List<AdItem> filterAdsByTime(List<AdItem> adSplashList) {
        long current = Calendar.getInstance().getTimeInMillis();

        List<AdItem> filtered = new ArrayList<>();
        if (AppUtils.isCollectionEmpty(adSplashList)) {
            return filtered;
        }

        for (AdItem adItem : adSplashList) {
            try {
                long start = Long.parseLong(adItem.getStartTime());
                long end = Long.parseLong(adItem.getEndTime());
                if (start <= current && current <= end) {
                    filtered.add(adItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4002 resumes at the install step and 4003 at initLibs. With RESULT_OK the setting
        // is checked again and a refusal ends the flow with an error message; any other result
        // code moves on without the check.
        if (4002 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(application)) {
                        view.showMessage(true, "!Settings.System.canWrite(application)");
                        return;
                    }
                }
            }
            afterWriteSettingsGranted();
        } else if (4003 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!application.getPackageManager().canRequestPackageInstalls()) {
                        view.showMessage(true, "!canRequestPackageInstalls");
                        return;
                    }
                }
            }
            initLibs();
        }
    }

    @Override
    public void onStartActivityFailed(String action) {

    }
}

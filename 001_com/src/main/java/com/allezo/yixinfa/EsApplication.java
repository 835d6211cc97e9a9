/*
 * Bootstraps the signage app process and routes system events into its playback, IoT and config
 * layers. onCreate records the singleton and the process name, and starts library setup only once
 * every required permission is granted. The remaining setup runs only in the main process: an
 * executor, an activity ping callback, the broadcast receivers and a settings observer. Receivers
 * forward intents to onReceive, which drops them until libInitialized is true. The StateListener
 * callbacks load the default config, install the play dispatcher, time source and IoT
 * interceptors, and register optional widget factories by reflection. applyDeviceState wipes
 * device data and returns playback to the asset defaults.
 */
package com.allezo.yixinfa;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_dispatch.DispatchContinue;
import com.allezo.component_dispatch.DispatchDefault;
import com.allezo.component_dispatch.DispatchForce;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_dispatch.DispatchMultiScreen;
import com.allezo.component_dispatch_sync.TimeHelper;
import com.allezo.component_dispatch_sync.v2.DispatchSyncProvider;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;
import com.allezo.tcw.wrench.Wrench;
import com.allezo.tcw.wrench.api.ApiManager;
import com.allezo.udisk.UDiskManager;
import com.allezo.yixinfa.assist.CrashHandler;
import com.allezo.yixinfa.assist.PingLifecycleCallback;
import com.allezo.component_common.image.ImageLoaderImpl;
import com.allezo.yixinfa.assist.USBUpdateService;
import com.allezo.yixinfa.assist.SystemTimeSetter;
import com.allezo.yixinfa.c.ImageMemoryCache;
import com.allezo.yixinfa.j0.BoardCardManager;
import com.allezo.yixinfa.j0.PluginController;
import com.allezo.yixinfa.receiver.KillReceiver;
import com.allezo.yixinfa.receiver.NetStatusReceiver;
import com.allezo.yixinfa.receiver.PackageReceiver;
import com.allezo.yixinfa.receiver.ShutdownReceiver;
import com.allezo.yixinfa.receiver.VolumeReceiver;
import com.allezo.yixinfa.register.RegisterActivity;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseAlarmVolume;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.bean.iot.ResponseLockPassword;
import com.allezo.yxf.bean.iot.ResponseSwitchScreen;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.StateListener;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.iot.IotMessageReceiver;
import com.allezo.yxf.iot.ProcessIotListener;
import com.allezo.yxf.iot.handler.DataEliminatingInterceptor;
import com.allezo.yxf.iot.handler.DeviceTimeZoneInterceptor;
import com.allezo.yxf.iot.handler.LockPasswordInterceptor;
import com.allezo.yxf.iot.handler.ScreenDisplayInterceptor;
import com.allezo.yxf.iot.handler.SelfStartupInterceptor;
import com.allezo.yxf.iot.handler.VersionUpdateInterceptor;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.ScreenAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.concurrent.Clock;
import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.log.Logger;
import app.boot.core.LibInitializer;

import org.xutils.common.util.FileUtil;

/**
 * Registered as the data listener of AdDispatchManager in onCreate, so the StateListener callbacks
 * below (onStart, onStop, onPause, onResume, onFinish) are driven from there; their log tags name
 * the subsystem each one sets up.
 */
public class EsApplication extends Application implements Configuration.Provider, StateListener {
    public static final String TAG = EsApplication.class.getSimpleName();
    /**
     * If any of these is not granted, onCreate skips initLibraries, and onReceive keeps dropping
     * broadcasts until initLibraries runs.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE };
    /**
     * Assigned at the very start of onCreate, before any early return, so getInstance is non-null
     * in every process once onCreate has begun.
     */
    private static EsApplication instance;

    /**
     * Set to true only as the last step of initLibraries; it gates both onReceive and
     * isProcessProtectEnabled.
     */
    final AtomicBoolean libInitialized = new AtomicBoolean(false);
    /**
     * Filled in onCreate; comparing it with getPackageName() is how every main-process-only branch
     * is chosen.
     */
    private String processName;
    private CrashHandler uncaughtHandler;

    public final ImageMemoryCache imageCache = new ImageMemoryCache();

    public static EsApplication getInstance() {
        return instance;
    }

    /**
     * 进程保护：初始化完成后才应答板卡应用的进程检查
     */
    public static boolean isProcessProtectEnabled() {
        return instance != null && instance.libInitialized.get();
    }

    private void initCrashReport() {
        // Runs on the shared executor, so reading the cached AppConfig for the channel name does
        // not block onCreate.
        AppUtils.EXECUTOR.execute(() -> {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppChannel(CacheManager.getInstance().getAppConfig().getBoardSourceName());
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        });
    }

    private void installUncaughtHandler() {
        final File tracesDir = AppUtils.getCacheDirectory(this, "traces");
        // Each process writes its traces to its own file under the "traces" cache folder, named
        // after the process, e.g. "com.allezo.yixinfa:iot" becomes "com.allezo.yixinfa_iot".
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler = new CrashHandler(new File(tracesDir, toSafeFileName(processName))) {
            @Override
            public void onCrash(Thread thread, Throwable throwable) {
                if (null != throwable) throwable.printStackTrace();
                // The throwable is logged before any kill, so it reaches the log even in processes
                // that are terminated next.
                Logger.error(processName + " onUncaughtException  killProcess", throwable);
                // 仅结束非主进程
                if (!getPackageName().equals(processName)) AppUtils.killProcess();
            }
        });
    }

    private void launchMainApp() {
        // Does nothing when this package already owns the top activity, so repeated boot or screen
        // events do not restart the UI.
        if (isAppTopActivity()) return;

        Logger.info("receive boot launch app.");
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and in
        // that case nothing is started.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.allezo.yixinfa");
        if (intent != null) {
            // Tags the launch so the receiving activity can tell it was started by the app itself.
            intent.putExtra("from", "self");
            AppUtils.startActivityNewTask(this, intent);
        }
    }


    private void initServices() {
        // 只针对主进程、其他进程不允许此操作
        if (!getPackageName().equals(processName)) {
            return;
        }
        DeviceUtils.startServiceSafely(this, EsService.class);
        DeviceUtils.startServiceSafely(this, USBUpdateService.class);
        // LibInitializer.init runs after both services are requested and, like them, only in the
        // main process.
        LibInitializer.init(this);
    }

    /**
     * Debounces refreshes: each call cancels the pending refreshTask and reposts it 1000 ms ahead,
     * so five calls within one second produce a single refreshAllScreens. The handler is created
     * lazily on the main looper.
     */
    private void scheduleRefresh() {
        if (Objects.isNull(mainHandler)) {
            mainHandler = new Handler(this.getMainLooper());
        }
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, 1000);
    }

    Handler mainHandler;
    /**
     * A single shared Runnable instance, which lets removeCallbacks in scheduleRefresh find and
     * cancel the earlier posting.
     */
    Runnable refreshTask = () -> {
        DispatchManager.getInstance().refreshAllScreens();
    };

    private void applyRotationDefaults() {
        if (ScreenAdapter.needsScreenRotation()) {
            // Builds one rotation entry, key 1 with value 90, and applies it to all screens only
            // when ScreenAdapter reports that rotation is needed.
            SparseIntArray rotations = new SparseIntArray();
            rotations.put(1, 90);
            DispatchManager.getInstance().setRotations(rotations);
            DispatchManager.getInstance().rotateAllScreens();
        }
    }

    /**
     * Returns at once after a successful run. The flag is set only after every step returns, so if
     * a step throws, the flag stays false and the next call repeats the whole sequence. The
     * uncaught handler is installed before crash reporting and the services start.
     */
    public void initLibraries() {
        if (libInitialized.get()) return;

        AdDispatchManager.getInstance().init(this);
        installUncaughtHandler();
        initCrashReport();
        initServices();
        UDiskManager.INITIALIZE.init(this);
        applyRotationDefaults();
        libInitialized.set(true);
    }


    /**
     * Because the class implements Configuration.Provider, WorkManager takes this configuration
     * when it initialises on demand, logging at INFO and above.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();
    }

    /**
     * Created only in the main process in onCreate; isForeground and applyDeviceState read it.
     */
    private PingLifecycleCallback pingCallback;

    /**
     * Package and shutdown receivers are registered only on API 26+, the network receiver only on
     * API 24+, and the volume receiver on every level.
     */
    private void registerReceivers() {
        PackageReceiver packageReceiver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageReceiver = new PackageReceiver();
            registerReceiver(packageReceiver, packageReceiver.getIntentFilter());
            ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
            registerReceiver(shutdownReceiver, shutdownReceiver.getIntentFilter());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetStatusReceiver netStatusReceiver = new NetStatusReceiver();
            registerReceiver(netStatusReceiver, netStatusReceiver.getIntentFilter());
        }
        VolumeReceiver volumeReceiver = new VolumeReceiver();
        registerReceiver(volumeReceiver, volumeReceiver.getIntentFilter());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    public boolean isForeground() {
        // True while the ping callback reports a positive stack count, i.e. at least one activity
        // it tracks.
        return pingCallback.getStackCount() > 0;
    }

    boolean isAppTopActivity() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the most recent task (limit 1) and compares its top activity's package
            // with this app's. Any failure, including an empty task list, is caught and yields
            // false.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningActivity = tasksInfo.get(0);
            boolean isrun = runningActivity != null && runningActivity.topActivity != null
                    && runningActivity.topActivity.getPackageName().equals(getApplicationContext().getPackageName());
            Logger.debug("易信发是否正在运行....." + isrun);
            return isrun;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Processes that LibInitializer marks as skipped get only the singleton assignment.
        if (LibInitializer.shouldSkipInit(this)) return;

        KillReceiver.register(this);
        Wrench.init(this);
        Context context = getApplicationContext();
        // Without a resolvable process name nothing else is set up, because every later branch
        // depends on it.
        if (TextUtils.isEmpty(processName = AppUtils.getCurrentProcessName(context))) return;
        AdDispatchManager.getInstance().setDebug(true);
        AdDispatchManager.getInstance().setDataListener(this);
        AdDispatchManager.getInstance().enableRefresh();

        // True when any entry of requiredPermissions is not granted; library setup is then left
        // for a later initLibraries call.
        boolean isNeedRequestPermission = AppUtils.hasMissingPermissions(
                context, requiredPermissions
        );
        String createLog = "onCreate (line 171): "
                + processName + " isNeedRequestPermission : " + isNeedRequestPermission;
        if (!isNeedRequestPermission) {
            initLibraries();
        }
        // Everything below runs only in the main process, so executor and pingCallback stay null
        // in other processes.
        if (!getPackageName().equals(processName)) return;

        executor = ExecutorFactory.create("esApp");
        pingCallback = new PingLifecycleCallback(this);
        AdDispatchManager.getInstance().addLifecycleCallback(pingCallback);
        registerReceivers();
        // Watches all of Settings.System, descendants included. A change whose URI contains
        // "volume_music" is forwarded to onReceive as a synthetic VOLUME_CHANGED_ACTION intent.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                new ContentObserver(new Handler(getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        Logger.debug("onChange selfChange : " + selfChange + "," + uri);
                        // onChange can deliver a null URI, and those changes are ignored.
                        if (null == uri) return;
                        String uriStr = uri.toString();
                        if (uriStr.contains("volume_music")) {
                            onReceive(new Intent("android.media.VOLUME_CHANGED_ACTION"));
                        }
                    }
                });
    }

    ExecutorService executor;

    private String toSafeFileName(String str) {
        // Colons in process names such as "pkg:remote" are replaced so the name can be used as a
        // file name: "pkg:remote" becomes "pkg_remote".
        return str.contains(":") ? str.replace(":", "_") : str;
    }

    // Handles the broadcasts forwarded by the registered receivers.
    public void onReceive(Intent intent) {
        // Broadcasts that arrive before initLibraries has finished are logged and discarded, not
        // queued.
        if (!libInitialized.get()) {
            Logger.error("!alreadyInitLib");
            return;
        }
        String action = intent.getAction();
        Logger.info("onReceive action: " + action);
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                launchAppOnBoot();
                break;
            case Intent.ACTION_PACKAGE_ADDED: {
                String packageName = AppUtils.getIntentScheme(intent);
                Logger.debug(packageName + " ACTION_PACKAGE_ADDED");
                PluginController.getInstance().onPackageChanged(packageName);
                break;
            }
            case Intent.ACTION_PACKAGE_REPLACED: {
                String packageName = AppUtils.getIntentScheme(intent);
                Logger.debug(packageName + " ACTION_PACKAGE_REPLACED");
                PluginController.getInstance().onPackageChanged(packageName);
                break;
            }
            case Intent.ACTION_PACKAGE_REMOVED:
                Logger.debug(AppUtils.getIntentScheme(intent) + " ACTION_PACKAGE_REMOVED");
                break;
            case Intent.ACTION_SCREEN_OFF:
                Logger.info("initiative killProcess");
                // Turning the screen off ends this process outright.
                AppUtils.killProcess();
                break;
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                // Screen-on and unlock both go through the same foreground, screen and
                // pull-up-period checks before the app is relaunched.
                launchAppOnEvent(action);
                break;

            case Intent.ACTION_SHUTDOWN:
                Logger.error("receive ACTION_SHUTDOWN to close the resource.");
                break;
            // Volume and Wi-Fi state changes are accepted here but trigger nothing beyond the log
            // line above.
            case "android.media.VOLUME_CHANGED_ACTION":
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                Logger.debug(new Date(System.currentTimeMillis()) + " 发生了网络变更: " + action);
                // A connectivity change both resyncs time and re-checks the offline template
                // cache.
                onTimeChanged();
                refreshOfflineTemplate();
                break;
            case Intent.ACTION_DATE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
                Logger.debug(new Date(System.currentTimeMillis()) + " 发生了时间变更: " + action);
                onTimeChanged();
                break;
            case "com.allezo.action.test":
                // Debug hook: the "op" extra selects which config value to override.
                handleTestIntent(intent);
                break;
        }
    }

    private void onTimeChanged() {
        // Hands the sync off to TimeHelper's queue instead of syncing on the broadcast thread.
        TimeHelper.enqueueSync(instance);
    }

    private void refreshOfflineTemplate() {
        // executor exists only in the main process, so elsewhere this is a no-op.
        if (Objects.isNull(executor)) return;
        executor.execute(() -> {
            File cacheDirectory = AppUtils.getCacheDirectory(getInstance(), "offline");
            // Whether the offline cache existed and was non-empty is captured before the folder is
            // deleted. The folder is deleted in every case, but templates are requested only if it
            // held data and a device UUID is stored.
            boolean isAlive = null != cacheDirectory && cacheDirectory.exists() && cacheDirectory.length() > 0;
            FileUtil.deleteFileOrDir(cacheDirectory);
            if (isAlive) {
                if (TextUtils.isEmpty(DeviceStore.getInstance().getUuid())) return;
                Logger.debug("本地存在离线包...检查到网络连接...刷新模板&广告");
                AdDispatchManager.getInstance().requestTemplates();
            }
        });
    }

    private void handleTestIntent(Intent intent) {
        // Intents without an "op" extra, or with an unknown op, change nothing.
        String op = intent.getStringExtra("op");
        if (op == null) {
            return;
        }

        switch (op) {
            case "playType": {
                String playType = intent.getStringExtra("playType");
                if (TextUtils.isEmpty(playType)) {
                    Logger.warn("TextUtils.isEmpty(playType)");
                    return;
                }
                // The extra must match an enum constant name exactly, e.g. "FORCE" selects
                // DispatchForce through applyPlayType.
                AppConfig.PlayType finalPlayType = AppConfig.PlayType.valueOf(playType);
                CacheManager.getInstance().applyConfig(c -> {
                    c.setPlayType(finalPlayType);
                    Logger.debug("onTestReceive appConfig.setPlayType : " + finalPlayType);
                });
                applyPlayType();
                break;
            }
            case "rotations": {
                // Stores one entry under key 0 with the given angle (0 when the extra is absent),
                // then persists it and applies it to all screens.
                int rotations = intent.getIntExtra("rotations", 0);
                final SparseIntArray rotationsArray = new SparseIntArray();
                rotationsArray.put(0, rotations);
                CacheManager.getInstance().applyConfig(appConfig -> {
                    appConfig.setRotations(rotationsArray);
                    Logger.debug("onTestReceive appConfig.setRotations : " + rotationsArray);
                });
                DispatchManager.getInstance().setRotations(rotationsArray);
                DispatchManager.getInstance().rotateAllScreens();
                break;
            }
            case "atTimeWithNormal": {
                // A missing extra counts as false. The value is persisted to config and pushed to
                // DispatchManager's loop flag before a refresh.
                boolean atTimeWithNormal = intent.getBooleanExtra("atTimeWithNormal", false);
                CacheManager.getInstance().applyConfig(appConfig -> {
                    appConfig.setAtTimeWithNormal(atTimeWithNormal);
                });
                DispatchManager.getInstance().setLoopEnabled(atTimeWithNormal);
                DispatchManager.getInstance().refreshAllScreens();
                break;
            }
        }
    }

    /**
     * Three checks run in order, and any one blocks the relaunch: the app is already in the
     * foreground, the screen is off, or the configured pull-up period is -1.
     */
    private void launchAppOnEvent(String action) {
        // 前台即当前运行在前台，目标应用无需启动
        if (isForeground()) {
            Logger.warn(
                    "receive " + action + " isForeground disable launch app."
            );
            return;
        }
        if (!AppUtils.isScreenOn(this)) {
            Logger.warn(
                    "receive " + action + " !isScreenOn disable launch app."
            );
            return;
        }

        // A pull-up period of -1 in the cached config turns off relaunching on screen and unlock
        // events.
        if (-1 == CacheManager.getInstance().getAppConfig().getPullUpPeriod()) {
            Logger.warn(
                    "receive " + action + " & -1 == pullUpPeriod disable launch app."
            );
            return;
        }
        Logger.info("receive " + action + " launch app.");
        launchMainApp();
    }

    private void launchAppOnBoot() {
        // Boot relaunch happens only when the cached config enables boot pull; launchMainApp still
        // skips it if the app is already on top.
        if (!CacheManager.getInstance().getAppConfig().isBootPull()) {
            Logger.warn(
                    "receive boot disable launch app."
            );
            return;
        }
        launchMainApp();
    }

    private final Gson gson = new Gson();

    /**
     * Parses assets/config.json into AppConfig, stamps it with version 4194, copies it into the
     * shared AppConfig.defConfig, then merges it into the cached config. A read or parse failure
     * is logged and leaves defConfig unchanged.
     */
    private void loadDefaultConfig() {
        try {
            String text = AppUtils.readTextStream(instance.getAssets().open("config.json"));
            AppConfig defConfig = gson.fromJson(text, AppConfig.class);
            defConfig.setConfigVersion(4194L);
            AppConfig.defConfig.copyBy(defConfig);
            Logger.debug("获取默认配置 defConfig : " + AppConfig.defConfig.toString());
            incrementalUpdateConfig(text);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("获取默认配置失败", e);
        } catch (JsonSyntaxException e) {
            Logger.error("解析默认配置失败", e);
        }
    }

    /**
     * One-time migration: runs only while the cached config version is below 4194. For each
     * top-level key in the asset JSON, the AppConfig field with that exact Java name is copied
     * from defConfig into the cached config. Keys with no such field are skipped. For example, a
     * cached version 4000 config with key "playType" in the asset takes defConfig's playType, and
     * its version then becomes 4194, so the next call returns early.
     */
    private void incrementalUpdateConfig(String jsonTest) {
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        if (appConfig == null) return;

        if (4194 <= appConfig.getConfigVersion()) return;

        JsonElement jsonElement = JsonParser.parseString(jsonTest);
        if (jsonElement == null) return;

        try {
            // getAsJsonObject throws IllegalStateException when the root is not an object; that
            // case is caught at the bottom and logged.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject == null) return;

            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            if (entrySet == null || entrySet.isEmpty()) return;

            final Class<AppConfig> configClass = AppConfig.class;
            CacheManager.getInstance().applyConfig(appConfig1 -> {
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    String key = entry.getKey();
                    try {
                        // Matches on declared field names, so a key whose JSON name differs from
                        // the field name is skipped through NoSuchFieldException.
                        Field filed = configClass.getDeclaredField(key);
                        filed.setAccessible(true);
                        Object val = filed.get(AppConfig.defConfig);
                        Logger.debug("incrementalUpdateConfig : " + key + ":" + val);
                        filed.set(appConfig1, val);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                // Stamped inside the same applyConfig block, so the copied fields and the new
                // version are written together.
                appConfig1.setConfigVersion(4194L);
            });
            Logger.debug("incrementalUpdateConfig : " + CacheManager.getInstance().getAppConfig().toString());

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error("jsonElement 转JsonObject error ", e);
        }
    }

    @Override
    public void onStop() {
        Logger.debug("onInitMainProcessInterceptors");
        // Adds a screen-switch interceptor to the IoT message router that logs each command and
        // then defers to the default handling.
        IotClient.getInstance().messageRouter.addInterceptor(new ScreenDisplayInterceptor(this) {
            @Override
            public boolean handle(String iotId, Command command, ResponseSwitchScreen response) {
                Logger.info(" 收到屏幕切换 intercept SwitchScreenInterceptor");
                return super.handle(iotId, command, response);
            }
        });
    }

    /**
     * Registers optional widget factories by reflection, so either class may be absent from the
     * classpath; each failure is logged and the other lookup still runs.
     */
    @Override
    public void onFinish() {
        Logger.debug("onInitComponentManager");
        try {
            // Needs a public no-arg constructor; the new instance must implement
            // WidgetGenerateInterceptor or the cast throws.
            Constructor<?> declaredConstructor = Class.forName("com.allezo.yixinfa.assist.IjkVideoGenerateInterceptorImp").getConstructor();
            declaredConstructor.setAccessible(true);
            ComponentManager.getInstance().addWidgetGenerateInterceptor((WidgetGenerateInterceptor) declaredConstructor.newInstance());
        } catch (ClassNotFoundException e) {
            Logger.debug("ClassNotFoundException IjkVideoGenerateInterceptorImp");
        } catch (NoSuchMethodException e) {
            Logger.debug("NoSuchMethodException IjkVideoGenerateInterceptorImp");
        } catch (IllegalAccessException e) {
            Logger.debug("IllegalAccessException IjkVideoGenerateInterceptorImp");
        } catch (InstantiationException e) {
            Logger.debug("InstantiationException IjkVideoGenerateInterceptorImp");
        } catch (InvocationTargetException e) {
            Logger.debug("InvocationTargetException IjkVideoGenerateInterceptorImp");
        }

        try {
            Class<?> pClazz = Class.forName("com.allezo.yixinfa.assist.LiveGenerateInterceptorImp");
            // Looks up a public static method taking an Application, and invokes it with a null
            // receiver and this application.
            java.lang.reflect.Method loadLiveGenerateInterceptor = pClazz.getMethod("loadLiveGenerateInterceptor", Application.class);
            loadLiveGenerateInterceptor.setAccessible(true);
            loadLiveGenerateInterceptor.invoke(null, this);
            Logger.debug("loadLiveGenerateInterceptor success.");
        } catch (ClassNotFoundException e) {
            Logger.debug("ClassNotFoundException LiveGenerateInterceptorImp");
        } catch (NoSuchMethodException e) {
            Logger.warn("NoSuchMethodException loadLiveGenerateInterceptor");
        } catch (IllegalAccessException e) {
            Logger.warn("IllegalAccessException setAccessible");
        } catch (InvocationTargetException e) {
            Logger.warn("InvocationTargetException" , e);
        }
    }

    @Override
    public void onResume() {
        // Order matters here: the image fetcher is set first, then the asset defaults are loaded,
        // then the stored environment may override the network base URLs.
        Logger.info("onInitConfigManager");
        // 初始化组件
        ComponentHub.getInstance().setFetcher(new ImageLoaderImpl(this));

        // 覆盖默认配置
        loadDefaultConfig();

        String env = ComponentHub.getInstance().getDatabase().get("ENVIRONMENT", String.class);
        // A stored ENVIRONMENT value is used only if it starts with "http"; it then replaces both
        // YxfNet.baseUrl and ApiManager.baseUrl.
        if (!TextUtils.isEmpty(env) && env.startsWith("http")) YxfNet.baseUrl = ApiManager.baseUrl = env;
    }

    @Override
    public void onPause() {
        Logger.debug("onInitDispatchManager");
        // The sync controller gets its server time from a blocking SYNC_TIME request, and a null
        // response becomes 0.
        DispatchSyncProvider.getController().init(getInstance(), () -> {
            Long result = YxfNet.requestSync(
                    YxfNet.YxfUrl.SYNC_TIME,
                    null,
                    new ResultLongTypeToken(this).getType()
            );
            return result == null ? 0L : result;
        });
        // From here on, Clock reads time through TimeHelper.now.
        Clock.setSource(() -> {
            return TimeHelper.now();
        });
        // Every sync result posts scheduleRefresh onto the main looper, so its lazy handler
        // creation and debounce always run on the main thread.
        TimeHelper.addListener(b -> {
            Logger.info("onInit " + b + " refreshDataList");
            new Handler(getInstance().getMainLooper())
                    .post(this::scheduleRefresh);
        });
        // Installs the dispatcher for the currently cached play type once the time sources are
        // wired.
        applyPlayType();
    }

    /**
     * Maps the cached play type to a dispatcher: SYNC uses the sync controller's dispatcher, three
     * other types get their own dispatcher, and any other value falls back to DispatchDefault.
     * Sync play on the component side is turned on only for SYNC, and all screens are then
     * refreshed.
     */
    private void applyPlayType() {
        final AppConfig.PlayType playType = CacheManager.getInstance().getAppConfig().getPlayType();
        Logger.debug("播放类型-->" + playType);
        switch (playType) {
            case SYNC:
                DispatchManager.getInstance().setPlayDispatch(DispatchSyncProvider.getController().getDispatcher());
                break;
            case CONTINUE:
                DispatchManager.getInstance().setPlayDispatch(new DispatchContinue());
                break;
            case FORCE:
                DispatchManager.getInstance().setPlayDispatch(new DispatchForce());
                break;
            case MULTI_SCREEN_FORCE:
                DispatchManager.getInstance().setPlayDispatch(new DispatchMultiScreen());
                break;
            default:
                DispatchManager.getInstance().setPlayDispatch(new DispatchDefault());
                break;
        }
        ComponentManager.getInstance().setSyncPlay(AppConfig.PlayType.SYNC.equals(playType));
        DispatchManager.getInstance().refreshAllScreens();
    }

    @Override
    public void onStart() {
        Logger.debug("onInitIotProcessInterceptors");
        IotMessageReceiver iotMessageReceiver;
        // Interceptors are added only when the global IoT listener is a ProcessIotListener;
        // otherwise this callback changes nothing.
        if (IotConfig.listener instanceof ProcessIotListener) {
            iotMessageReceiver = (ProcessIotListener) IotConfig.listener;
            // 启动器
            iotMessageReceiver.addInterceptor(new SelfStartupInterceptor(this) {
                @Override
                public void onSetup(Context context, Integer pullUpPeriod) {
                    CacheManager.getInstance().applyConfig(appConfig -> {
                        appConfig.setPullUpPeriod(pullUpPeriod);
                    });
                    AppUtils.startMainPluginService(EsApplication.this, pullUpPeriod);
                }
            });
            // 锁屏密码
            iotMessageReceiver.addInterceptor(new LockPasswordInterceptor(instance));
            // 数据清除
            iotMessageReceiver.addInterceptor(new DataEliminatingInterceptor(instance));
            // 版本更新
            iotMessageReceiver.addInterceptor(new VersionUpdateInterceptor(instance));
            iotMessageReceiver.addInterceptor(new DeviceTimeZoneInterceptor(instance, new SystemTimeSetter(instance)));
        }
    }

    public void showRegisterPage() {
        // Runs the full device reset and then opens the registration screen.
        applyDeviceState(true);
    }



    /**
     * Resets the device: sends a keep-alive to the board, drops the IoT connection, clears the
     * device store, cached ads, templates, alarms, lock password, config and the stored MQTT
     * connection info, then reapplies the asset defaults to the component and dispatch managers.
     */
    public void applyDeviceState(boolean jumpRegister) {
        Logger.warn("设备禁用,是否跳转注册页面 jumpRegister : " + jumpRegister);
        BoardCardManager.getInstance().sendKeepAlive();
        IotClient.getInstance().disconnect();
        DeviceStore.getInstance().clear();
        CacheManager.getInstance().clearDeviceData(this);
        CacheManager.getInstance().saveAlarmOnOffItem(null);
        CacheManager.getInstance().saveAlarmOnOff(null);

        CacheManager.getInstance().saveDepthSwitch(null);
        CacheManager.getInstance().clearAdDownload();
        CacheManager.getInstance().clearAdList();
        CacheManager.getInstance().clearTemplates();
        CacheManager.getInstance().saveAlarmVolume(null);
        CacheManager.getInstance().saveLockPassword(null);
        CacheManager.getInstance().clearAppConfig();
        CacheManager.getInstance().saveAppConfig(null);
        ComponentHub.getInstance().getDatabase().put("mqtt_connect_info", null);

        // Runs after the cached config has been cleared, so the settings below come from
        // AppConfig.defConfig as loaded from the asset, not from values set by the server.
        loadDefaultConfig();
        final AppConfig appConfig = AppConfig.defConfig;
        //适配 video
        final ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.setVideoType(appConfig.getVideoType());
        componentManager.setDisplayType(appConfig.getDisplayType());
        componentManager.setSoftDecodeCount(appConfig.getSoftDecodeCount());
        componentManager.setSyncPlay(AppConfig.PlayType.SYNC.equals(appConfig.getPlayType()));
        componentManager.setVideoRealTimeSync(appConfig.isVideoRealTimeSync());

        DispatchManager.getInstance().setRotations(appConfig.getRotations());
        DispatchManager.getInstance().setDispatchPaused(appConfig.isPreDownload());
        DispatchManager.getInstance().setLoopEnabled(appConfig.isAtTimeWithNormal());
        DispatchManager.getInstance().setRotationAllowed(appConfig.isIgnorePlanPeriod());

        if (jumpRegister) {
            AppUtils.startActivityOfClass(getInstance(), RegisterActivity.class);
            // pingCallback is created only in the main process, so jumping to registration assumes
            // the call comes from there.
            pingCallback.finishDeviceNumberActivity();
        }
    }
}

/*
 * Sets up each app process. It registers activity callbacks in the main process and stops early if
 * any permission is missing. Otherwise it loads the key-value config and downloader hooks, chooses
 * the network base URL, creates a per-process log folder, and wires MQTT with its message
 * interceptors. Only the main process goes on to build widget interceptors, configure playback
 * dispatch and register IoT handlers; those handlers save new settings into the cached AppConfig
 * and apply most of them live. Most steps read CacheManager's AppConfig, so initKeyValueStore has
 * to run before them. PlaybackSyncHandler merges bursts of setting changes into one delayed screen
 * refresh or rotation.
 */
package com.allezo.yxf.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.download.DownloadObserverRegistry;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_widget.gif.GifGenerateInterceptor;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.yxf.MqttInitializer;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.ResponseReportDeviceProperties;
import com.allezo.yxf.bean.iot.ResponseScreenNumber;
import com.allezo.yxf.bean.iot.ResponseStrategyBrightness;
import com.allezo.yxf.bean.iot.ResponseStrategyDownload;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.event.EventManager;
import com.allezo.yxf.iot.AlarmOnOffManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.iot.ProcessIotListener;
import com.allezo.yxf.iot.handler.AdUpdateInterceptor;
import com.allezo.yxf.iot.handler.AlarmOnOffInterceptor;
import com.allezo.yxf.iot.handler.BaseControlInterceptor;
import com.allezo.yxf.iot.handler.BaseSwitchInterceptor;
import com.allezo.yxf.iot.handler.BrightnessInterceptor;
import com.allezo.yxf.iot.handler.DataReportConfigInterceptor;
import com.allezo.yxf.iot.handler.DepthSwitchInterceptor;
import com.allezo.yxf.iot.handler.DeviceBaseCacheInterceptor;
import com.allezo.yxf.iot.handler.DeviceBaseVolumeInterceptor;
import com.allezo.yxf.iot.handler.DeviceErpSupportInterceptor;
import com.allezo.yxf.iot.handler.DeviceLogCacheStorageInterceptor;
import com.allezo.yxf.iot.handler.DeviceMaterialDisplayTypeInterceptor;
import com.allezo.yxf.iot.handler.DevicePlayOfflineCacheStorageInterceptor;
import com.allezo.yxf.iot.handler.DeviceVideoTypeInterceptor;
import com.allezo.yxf.iot.handler.DownloadInterceptor;
import com.allezo.yxf.iot.handler.FirmwareUpgradeInterceptor;
import com.allezo.yxf.iot.handler.InterCutControlInterceptor;
import com.allezo.yxf.iot.handler.LuminosityInterceptor;
import com.allezo.yxf.iot.handler.MaterialCacheDaysInterceptor;
import com.allezo.yxf.iot.handler.NewVolumeInterceptor;
import com.allezo.yxf.iot.handler.RemoteControlInterceptor;
import com.allezo.yxf.iot.handler.ConditionTriggerAdInterceptor;
import com.allezo.yxf.iot.handler.ScreenRotationInterceptor;
import com.allezo.yxf.iot.handler.ScreenshotInterceptor;
import com.allezo.yxf.iot.handler.ServerDownloadLogInterceptor;
import com.allezo.yxf.iot.handler.TemplateUpdateInterceptor;
import com.allezo.yxf.iot.handler.VolumeInterceptor;
import com.allezo.yxf.iot.handler.WrenchTransferInterceptor;
import com.allezo.yxf.report.DeviceDataInfoWorker;
import com.allezo.yxf.report.ReportManager;
import com.allezo.schedule.strategy.StrategyDispatcher;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.widget_interceptors.CountDownInterceptor;
import com.allezo.yxf.widget_interceptors.FileInterceptor;
import com.allezo.yxf.widget_interceptors.HtmlInterceptor;
import com.allezo.yxf.widget_interceptors.ImageInterceptor;
import com.allezo.yxf.widget_interceptors.InteractInterceptor;
import com.allezo.yxf.widget_interceptors.OperatingInterceptor;
import com.allezo.yxf.widget_interceptors.QrCastInterceptor;
import com.allezo.yxf.widget_interceptors.RichGenerateInterceptorSingleton;
import com.allezo.yxf.widget_interceptors.SignalStrengthInterceptor;
import com.allezo.yxf.widget_interceptors.SlotInterceptor;
import com.allezo.yxf.widget_interceptors.TextInterceptor;
import com.allezo.yxf.widget_interceptors.TimeInterceptor;
import com.allezo.yxf.widget_interceptors.VideoInterceptor;
import com.allezo.yxf.widget_interceptors.WeatherInterceptor;
import com.allezo.yxf.widget_interceptors.WebInterceptor;

import java.io.File;
import java.util.Arrays;

import app.concurrent.DeviceUtils;
import app.log.Logger;

/**
 * 应用引导器。
 *
 * <p>该类负责应用多进程场景下的初始化操作，包括：
 * <ul>
 *   <li>按进程初始化下载器、日志目录与 MQTT 监听</li>
 *   <li>在主进程额外初始化组件拦截器、播放调度与 IoT 监听器</li>
 *   <li>注册策略与后台定时任务</li>
 * </ul>
 */
public class AppBootstrap {
	
	static {
        // Creates the ComponentHub singleton when this class is first loaded, so it exists before
        // any static method here runs.
        ComponentHub.getInstance();
	}
	
	/**
	 * A process name without ":" is the main process. Sub-processes get the downloader, logging
	 * and MQTT only. The main process also gets widgets, dispatch and IoT listeners, and the
	 * dataListener stages fire in order: onResume (config), onStart (process IoT handlers),
	 * onFinish (components), onPause (dispatch), onStop (main-process IoT handlers).
	 */
	static void initProcess(Application app, String processName) {
        // Lifecycle callbacks are registered before the permission check, so the main process
        // tracks activities even when the rest of setup is skipped.
        registerLifecycleCallbacks(app, processName);
        // If any required permission is missing, the method returns here and no later step runs in
        // this process. That means no config, downloader hooks, log directory, MQTT or
        // dataListener stages.
        if (AppUtils.hasMissingPermissions(app, AdDispatchManager.REQUIRED_PERMISSIONS)) {
            Logger.error(processName + ". 并非所有权限都被授予" + Arrays.toString(AdDispatchManager.REQUIRED_PERMISSIONS));
            return;
        }
        Logger.info(processName + ". all permission are granted," + Arrays.toString(AdDispatchManager.REQUIRED_PERMISSIONS));
        // Has to come before everything that reads CacheManager.getInstance().getAppConfig(). That
        // includes the base URL choice just below, the downloader's mobile traffic limit, and the
        // widget and dispatch settings.
        initKeyValueStore(app);
        // The base URL depends on the cached IoT type, so it is only correct if the cached config
        // was loaded by initKeyValueStore first; it is set before onResume, whose ENVIRONMENT
        // setting overrides it.
        if (AppConfig.IotType.HUAWEI.equals(CacheManager.getInstance().getAppConfig().getIotType()))
            YxfNet.baseUrl = "https://dev-api.signage.example";
        else
            YxfNet.baseUrl = "https://api.signage.example";
        // dataListener is optional, so each stage is null-checked. onResume runs only in the main
        // process, while onStart below runs in every process that passed the permission check.
        if(null!=AdDispatchManager.getInstance().dataListener && !processName.contains(":"))
            AdDispatchManager.getInstance().dataListener.onResume();
        initLogDirectory(app, processName);
        // MQTT and the process-level interceptors are set up in every process, unlike the IoT
        // handlers registered at the end for the main process only.
        initMqttListeners(app, processName);
        if(null!=AdDispatchManager.getInstance().dataListener)
            AdDispatchManager.getInstance().dataListener.onStart();
        // A process name without ":" counts as the main process; for example a name like
        // "app:remote" skips this whole block.
        if (!processName.contains(":")) {
            initWidgetInterceptors(app);
            if(null!=AdDispatchManager.getInstance().dataListener)
                AdDispatchManager.getInstance().dataListener.onFinish();
            configureDispatch(app);
            if(null!=AdDispatchManager.getInstance().dataListener)
                AdDispatchManager.getInstance().dataListener.onPause();
            // IoT handlers are registered last. By the time any of them can run, ComponentManager
            // and DispatchManager, which their callbacks update, have already been configured by
            // the two steps above.
            registerIotListeners(app);
            if(null!=AdDispatchManager.getInstance().dataListener)
                AdDispatchManager.getInstance().dataListener.onStop();
        }
	}
	
	/**
	 * Creates the "mmkv" folder under the app cache directory and hands both paths to
	 * ComponentHub's config store. It then attaches the downloader's success listeners, result
	 * callbacks and a mobile-data size check. Last, it hooks upload hash reporting and the offline
	 * event listener.
	 */
	private static void initKeyValueStore(Application app) {
		File appCacheDir = AppUtils.getCacheDir(app);
		// MMKV 目录
		File logRoot = new File(appCacheDir.getAbsolutePath() + File.separator + "mmkv");
		if (!logRoot.exists())
			logRoot.mkdirs();
        ComponentHub componentHub = ComponentHub.getInstance();
        // This is the step that the base-URL choice in initProcess relies on, since that choice
        // reads the cached config through CacheManager.
        componentHub.setConfigAssist(app, appCacheDir.getAbsolutePath(), logRoot.getAbsolutePath());
        componentHub.getDownloader();
        // Crc64FileCallback, Md5FileCallback and MediaInfoExtractor are passed in that order.
        // MediaInfoExtractor records image sizes, and video sizes and durations, for each finished
        // file.
        componentHub.getDownloader().setSuccessListener(new Crc64FileCallback());
        componentHub.getDownloader().setSuccessListener(new Md5FileCallback());
        componentHub.getDownloader().setSuccessListener(new MediaInfoExtractor());
        // AdDownloadProgressListener gets the Application so it has a context for formatting
        // speeds. On a successful download, its onComplete(boolean, ...) refreshes attached rich
        // ad controls and reports the ad once.
        componentHub.getDownloader().setCallback(new LoggingDownloadListener());
        componentHub.getDownloader().setCallback(new AdDownloadProgressListener(app));
        // The lambda returns true only when three things hold: the device is on mobile data, a
        // positive traffic limit is configured, and the file size in whole megabytes exceeds that
        // limit. A limit of 0 or less turns the check off. Example: 52,428,800 bytes is 50 MB, so
        // a limit of 30 returns true and logs a warning, while a limit of 50 returns false.
        componentHub.getDownloader().setProgressListener((requestUri, totalBytes, startOffset, endOffset, statusCode) -> {
            if (DeviceUtils.isMobileConnected(app)) {
                int trafficLimitByMobile = CacheManager.getInstance().getAppConfig().getTrafficLimitByMobile();
                if (trafficLimitByMobile > 0) {
                    // Integer division truncates, so a 31.9 MB file counts as 31 and passes a
                    // limit of 31.
                    int totalMb = (int) ((totalBytes) / (1024 * 1024));
                    if (totalMb > trafficLimitByMobile) {
                        Logger.warn("requestUri : " + requestUri + ",total : " + totalBytes + ",totalMb : " + totalMb + ",trafficLimitByMobile : " + trafficLimitByMobile);
                        return true;
                    }
                }
            }
            return false;
        });
        // Comes after the downloader is set up, because the hook looks up local files through
        // ComponentHub's downloader.
        registerUploadHashHook();
        EventManager.registerOfflineListener();
        Logger.debug("初始化configManager--->结束");
	}
	
	/**
	 * 仅在主进程执行初始化操作
	 *
	 * @param app 当前应用的 Application 实例
	 */
	public static void registerLifecycleCallbacks(Application app, String processName) {
		// Only the main process registers, and isInit stops the same callback object from being
		// registered twice if this is called again. init(app) runs before registration, so the
		// callback is ready for the first activity event.
		if(!processName.contains(":"))
			if (!ActivityLifecycleCallback.getInstance().isInit()) {
                ActivityLifecycleCallback.getInstance().init(app);
				app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback.getInstance());
			}
	}
	
	/**
	 * 初始化日志相关内容。
	 * <p>会根据不同进程创建对应目录，避免多进程下日志文件冲突。
	 */
	private static void initLogDirectory(Application app, String processName) {
		// Log folders sit under a shared "logs" cache directory, with one subfolder per process
		// named by toLogDirName.
		File rootLogDir = AppUtils.getCacheDirectory(app, "logs");
		File currentProcessLogDir = new File(rootLogDir, toLogDirName(processName));
		if (!currentProcessLogDir.exists())
			currentProcessLogDir.mkdirs();
		// Logger gets its per-process folder only here, after the key-value store setup in
		// initProcess.
		Logger.init(app, currentProcessLogDir);
	}
	
	/**
	 * 初始化后台定时或周期性执行的任务。
	 */
	static void scheduleBackgroundWork(Application app) {
        // Runs the volume and brightness strategies and the local alarm check first. Then it
        // triggers the download strategy, queues a one-time log upload, and queues a periodic
        // patrol job with an interval argument of 60.
        registerStrategyListeners(app);
        StrategyDispatcher.getInstance().trigger(app, ResponseStrategyDownload.class);
        WorkScheduler.enqueueOneTime(app, LogUploadWorker.class);
        WorkScheduler.enqueuePeriodic(app, PatrolWorker.class, 60);
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        // The report period comes from the cached config at startup. Later changes arrive through
        // the DeviceErpSupportInterceptor handler, which stores the new period and calls flush
        // with it.
        ReportManager.getInstance().init(app, CacheManager.getInstance().getAppConfig().getReportPeriod(), false);
        ReportManager.getInstance().flush(appConfig.getReportPeriod());
        // The upload limit is the impressions cache-days setting.
        // DevicePlayOfflineCacheStorageInterceptor updates it later in the same way.
        ReportManager.getInstance().setUploadLimit(appConfig.getImpressionsCacheDays());
    }

	
	/**
	 * Triggers the stored volume and brightness strategies and rechecks the local on/off alarm.
	 * scheduleBackgroundWork calls it first, and it can also be called on its own.
	 */
	public static void registerStrategyListeners(Application app) {
        StrategyDispatcher.getInstance().trigger(app, ResponseStrategyVolume.class);
        StrategyDispatcher.getInstance().trigger(app, ResponseStrategyBrightness.class);
        AlarmOnOffManager.getInstance(app).checkLocalAlarm();
    }
	
	/**
	 * Applies the cached video type, display type, soft-decode count, sync-play flag and real-time
	 * video sync to ComponentManager, then adds the widget interceptors in a fixed order. Display
	 * type and video type can change later through the handlers in registerIotListeners.
	 */
	private static void initWidgetInterceptors(Application app) {
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.setAssist(new WidgetAssistImpl(app));
        componentManager.setCallback(new InteractInterceptor.InteractCallback(app));
        componentManager.setOnErrorListener(EventManager.errorListener());
        componentManager.setVideoType(appConfig.getVideoType());
        componentManager.setDisplayType(appConfig.getDisplayType());
        componentManager.setSoftDecodeCount(appConfig.getSoftDecodeCount());
        // Sync play is on only when the cached play type equals AppConfig.PlayType.SYNC. Any other
        // value, including null, turns it off.
        componentManager.setSyncPlay(AppConfig.PlayType.SYNC.equals(appConfig.getPlayType()));
        componentManager.setVideoRealTimeSync(appConfig.isVideoRealTimeSync());
        componentManager.addWidgetGenerateInterceptor(new CountDownInterceptor());
        // Uses the shared singleton instance, whose richAdControls list AdDownloadProgressListener
        // walks to refresh ads after a download.
        componentManager.addWidgetGenerateInterceptor(RichGenerateInterceptorSingleton.INSTANCE.getInterceptor());
        componentManager.addWidgetGenerateInterceptor(new HtmlInterceptor());
        // Kept in a local variable because the GIF interceptor below hands its content parsing to
        // this same instance.
        ImageInterceptor imageInterceptor = new ImageInterceptor();
        componentManager.addWidgetGenerateInterceptor(imageInterceptor);
        componentManager.addWidgetGenerateInterceptor(new QrCastInterceptor());
        componentManager.addWidgetGenerateInterceptor(new OperatingInterceptor());
        componentManager.addWidgetGenerateInterceptor(new SlotInterceptor());
        componentManager.addWidgetGenerateInterceptor(new TextInterceptor());
        componentManager.addWidgetGenerateInterceptor(new TimeInterceptor());
        componentManager.addWidgetGenerateInterceptor(new VideoInterceptor());
        componentManager.addWidgetGenerateInterceptor(new WebInterceptor());
        // getActivity returns whatever ActivityLifecycleCallback reports as the top activity. That
        // tracking exists because registerLifecycleCallbacks ran for the main process, and this
        // method runs only there.
        FileInterceptor fileInterceptor = new FileInterceptor(app) {
            @Override
            protected Activity getActivity() {
                return ActivityLifecycleCallback.getInstance().getTopActivity();
            }
        };
        // The document reader's core is set up once, as its interceptor is registered.
        fileInterceptor.initTbs();
        componentManager.addWidgetGenerateInterceptor(fileInterceptor);
        componentManager.addWidgetGenerateInterceptor(new SignalStrengthInterceptor(app));
        componentManager.addWidgetGenerateInterceptor(new WeatherInterceptor(app, 2, 6, new WeatherInterceptor.WeatherRequestImpl(app)));
        componentManager.addWidgetGenerateInterceptor(new InteractInterceptor());
        // GIF content is parsed the same way as image content, by calling
        // imageInterceptor.onInterceptorContent.
        componentManager.addWidgetGenerateInterceptor(new GifGenerateInterceptor() {
            @Override
            public ImageContent onInterceptorContent(Object obj) {
                return imageInterceptor.onInterceptorContent(obj);
            }
        });
    }
	
	/**
	 * 播放调度模块初始化
	 */
	private static void configureDispatch(Application app) {
        // Reads the cached config once and passes its rotation, rotation-allowed and loop settings
        // to DispatchManager right after init. The IoT handlers later update the same rotations
        // and loop flag.
        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        DispatchManager.getInstance().init(app, new DispatchCacheImpl());
        DispatchManager.getInstance().setRotationAllowed(appConfig.isIgnorePlanPeriod());
        DispatchManager.getInstance().setRotations(appConfig.getRotations());
        DispatchManager.getInstance().setLoopEnabled(appConfig.isAtTimeWithNormal());
        // Dispatch events and template change events are forwarded to AdDispatchManager's
        // listeners.
        DispatchManager.getInstance().setDispatchCallback(AdDispatchManager.getInstance().dispatchListener);
        DispatchManager.getInstance().setTemplateChangeListener(AdDispatchManager.getInstance().templateViewListener);
    }
	
	/**
	 * 初始化 MQTT，并注册进程内的 IoT 消息拦截器。
	 */
	private static void initMqttListeners(Application app,String processName) {
        // MQTT is initialised first. The listener built below takes effect only when
        // IotConfig.setListener is called at the end, after all interceptors are added.
        MqttInitializer.initMqtt(app);
        ProcessIotListener processIotListener = new ProcessIotListener(app, EventManager.newIotListenerProxy());
        processIotListener.addInterceptor(new ServerDownloadLogInterceptor(app));
        processIotListener.addInterceptor(new BaseControlInterceptor(app));
        processIotListener.addInterceptor(new ConditionTriggerAdInterceptor(app));
        processIotListener.addInterceptor(new DeviceBaseVolumeInterceptor(app));
        processIotListener.addInterceptor(new LuminosityInterceptor(app));
        processIotListener.addInterceptor(new BaseSwitchInterceptor(app));
        processIotListener.addInterceptor(new DeviceBaseCacheInterceptor(app));
        processIotListener.addInterceptor(new ScreenshotInterceptor(app));
        processIotListener.addInterceptor(new AlarmOnOffInterceptor(app));
        processIotListener.addInterceptor(new DepthSwitchInterceptor(app));
        processIotListener.addInterceptor(new FirmwareUpgradeInterceptor(app));
        processIotListener.addInterceptor(new NewVolumeInterceptor(app));
        processIotListener.addInterceptor(new VolumeInterceptor(app));
        processIotListener.addInterceptor(new BrightnessInterceptor(app));
        processIotListener.addInterceptor(new DownloadInterceptor(app));
        // The override keeps the base handling and its result, then also sends device data,
        // passing afterHandle as the callback for the report command it produces. The value
        // returned is still the one from super.handle.
        processIotListener.addInterceptor(new DataReportConfigInterceptor(app) {
            @Override
            public boolean handle(String topic, Command command, ResponseReportDeviceProperties res) {
                boolean ret = super.handle(topic, command, res);
                DeviceDataInfoWorker.sendDeviceData(application, reportCommand -> afterHandle(reportCommand));
                return ret;
            }
       });
        processIotListener.addInterceptor(new WrenchTransferInterceptor(app));
        // Installed last, so the listener already holds every interceptor when IotConfig receives
        // it.
        IotConfig.setListener(processIotListener);
	}
	
	/**
	 * 注册各类 IoT（Internet of Things）响应处理器。
	 * <p>收到消息后触发本地业务逻辑处理。
	 */
	private static void registerIotListeners(Application app) {
        // The handler runs on the main looper, so refreshAllScreens and rotateAllScreens run on
        // the main thread. All the setup handlers below share it, so their requests within one
        // second merge.
        PlaybackSyncHandler syncHandler = new PlaybackSyncHandler(app.getMainLooper());
        IotClient.getInstance().messageRouter.addInterceptor(new AdUpdateInterceptor(app) {
            @Override
            public boolean handle(String topic, Command command, ResponseScreenNumber res) {
                Logger.debug("监听收到广告更新通知 topic: " + topic);
                // A null payload means no screen list was sent, so every ad list is refreshed;
                // otherwise only the listed screen numbers are. Both branches return true.
                if (res == null)
                    AdDispatchManager.getInstance().refreshAdList(false);
                else
                    AdDispatchManager.getInstance().refreshAdsByScreens(false, res.getScreenNumber());
                return true;
            }
        });
        IotClient.getInstance().messageRouter.addInterceptor(new TemplateUpdateInterceptor(app) {
            @Override
            public boolean handle(String topic, Command command, IPayload res) {
                Logger.debug("监听收到模版更新通知 topic: " + topic);
                // Cached templates are cleared first, and only then fetched again.
                CacheManager.getInstance().clearTemplates();
                AdDispatchManager.getInstance().requestTemplates();
                return true;
            }
        });
        // Display type, rotations, video type and the inter-cut loop flag all follow one pattern.
        // Each saves the value into the cached AppConfig through applyConfig, applies it to the
        // live manager, then schedules a refresh or rotation on syncHandler.
        IotClient.getInstance().messageRouter.addInterceptor(new DeviceMaterialDisplayTypeInterceptor(app) {
            @Override
            public void onSetup(Context context, ComponentManager.DisplayType type) {
                CacheManager.getInstance().applyConfig(c -> c.setDisplayType(type));
                ComponentManager.getInstance().setDisplayType(type);
                Logger.debug("setDisplayType : " + type);
                // A display type change schedules the primary task, so a full refresh runs and any
                // pending rotation is cancelled.
                syncHandler.schedulePrimaryTask();
            }
        });
        IotClient.getInstance().messageRouter.addInterceptor(new ScreenRotationInterceptor(app) {
            @Override
            public void onSetup(Context context, SparseIntArray rotations) {
                CacheManager.getInstance().applyConfig(c -> c.setRotations(rotations));
                DispatchManager.getInstance().setRotations(rotations);
                Logger.debug("监听收到旋转屏幕通知 setRotations : " + rotations);
                // A rotation change asks only for a rotation, and none is queued if a full refresh
                // is already pending.
                syncHandler.scheduleSecondaryTask();
            }
        });
        IotClient.getInstance().messageRouter.addInterceptor(new DeviceVideoTypeInterceptor(app) {
            @Override
            public void onSetup(Context context, ComponentManager.VideoType type) {
                CacheManager.getInstance().applyConfig(c -> c.setVideoType(type));
                ComponentManager.getInstance().setVideoType(type);
                Logger.debug("监听收到播放组件类型通知 setVideoType : " + type);
                syncHandler.schedulePrimaryTask();
            }
        });
        // Material cache days, like log cache days below, is only stored in the config; nothing is
        // refreshed or rescheduled.
        IotClient.getInstance().messageRouter.addInterceptor(new MaterialCacheDaysInterceptor(app) {
            @Override
            public void onSetup(Context context, Integer integer) {
                CacheManager.getInstance().applyConfig(c -> c.setMaterialCacheDays(integer));
                Logger.debug("setMaterialCacheDays : " + integer);
            }
        });
        IotClient.getInstance().messageRouter.addInterceptor(new DeviceLogCacheStorageInterceptor(app){
            @Override
            public void onSetup(Context context, Integer integer) {
                CacheManager.getInstance().applyConfig(c -> c.setLogCacheDays(integer));
                Logger.debug("setLogCacheDays : " + integer);
            }
        });

        IotClient.getInstance().messageRouter.addInterceptor(new DeviceErpSupportInterceptor(app) {
            @Override
            public void onSetup(Context context, Integer integer) {
                CacheManager.getInstance().applyConfig(c -> c.setReportPeriod(integer));
                Logger.debug("setImpressionsReportPeriod : " + integer);
                // Calls flush with the new period, as scheduleBackgroundWork does with the cached
                // period at startup.
                ReportManager.getInstance().flush(integer);
            }
        });

        IotClient.getInstance().messageRouter.addInterceptor(new DevicePlayOfflineCacheStorageInterceptor(app) {
            @Override
            public void onSetup(Context context, Integer integer) {
                CacheManager.getInstance().applyConfig(c -> c.setImpressionsCacheDays(integer));
                Logger.debug("setImpressionsCacheDays : " + integer);
                // The new cache-days value also becomes the ReportManager upload limit, as at
                // startup.
                ReportManager.getInstance().setUploadLimit(integer);
            }
        });

        IotClient.getInstance().messageRouter.addInterceptor(new InterCutControlInterceptor(app) {
            @Override
            public void onSetup(Context context, Boolean arg) {
                CacheManager.getInstance().applyConfig(c -> c.setAtTimeWithNormal(arg));
                Logger.debug("插播广告是否与普通广告一起轮播通知 setAtTimeWithNormal : " + arg);
                // The loop flag goes straight to DispatchManager, and a full refresh is scheduled
                // because playback order may change.
                DispatchManager.getInstance().setLoopEnabled(arg);
                syncHandler.schedulePrimaryTask();
            }
        });

        // Added as is, with no setup callback overridden here.
        IotClient.getInstance().messageRouter.addInterceptor(new RemoteControlInterceptor(app));
    }
	
	/**
	 * The observer's key names the response header to watch, and onReport maps the object key back
	 * to its downloaded local file through the downloader. If no local path is found, nothing is
	 * stored. For a found file, the local CRC64 is always saved, but the reported hash and its
	 * byte count are saved only when a hash is present.
	 */
	private static void registerUploadHashHook() {
        DownloadObserverRegistry.getInstance().setListener(new DownloadObserverRegistry.ProgressObserver() {
            @Override
            public String getKey() {
                return "x-oss-hash-crc64ecma";
            }

            @Override
            public void onReport(String objectKey, String hash, long count) {
                File localFile = ComponentHub.getInstance().getDownloader().url2File(objectKey);
                String localPath = localFile == null ? null : localFile.getAbsolutePath();
                if(TextUtils.isEmpty(localPath))
                    return;
                CacheManager.saveLocalCrc64(localPath);
                if (hash != null)
                    CacheManager.saveResponseCrc64(localPath, new Pair<>(hash, count));
            }
        });
    }
	
	/**
	 * Every ":" becomes "_", so "app:remote" turns into "app_remote" and "a:b:c" into "a_b_c". A
	 * name without ":" is returned unchanged.
	 */
	private static String toLogDirName(String processName) {
		return processName.contains(":") ?
				processName.replace(":", "_") :
				processName;
	}

    /**
     * 播放同步回调过滤器。
     *
     * <p>内部维护两个任务，用于延迟刷新所有屏幕或旋转屏幕。
     *
     * <ul>
     *   <li>主任务：刷新所有屏幕</li>
     *   <li>次任务：旋转屏幕</li>
     * </ul>
     *
     * <p>使用 {@link #scheduleSecondaryTask()} 与 {@link #schedulePrimaryTask()} 控制任务优先级。
     */
    static class PlaybackSyncHandler extends Handler {

        /**
         * 构造函数
         *
         * @param looper 主线程或工作线程的 Looper
         */
        public PlaybackSyncHandler(Looper looper) {
            // The looper decides which thread runs handleMessage; registerIotListeners passes the
            // main looper.
            super(looper);
        }

        /**
         * 安排次级任务（旋转屏幕）。
         *
         * <p>若已有主任务待执行，则跳过；否则清除旧的旋转任务并延迟 1 秒后执行。
         */
        public void scheduleSecondaryTask() {
            // No rotation is queued while a primary message is pending, since that message
            // refreshes all screens. Otherwise any queued rotation is replaced and the one-second
            // wait restarts. Example: rotations requested at 0 ms and 600 ms give a single
            // rotation at 1600 ms.
            if (hasMessages(1))
                return;
            removeMessages(12);
            sendEmptyMessageDelayed(12, 1000);
        }

        /**
         * 安排主任务（刷新所有屏幕）。
         *
         * <p>强制清除次级任务，并延迟 1 秒执行。
         */
        public void schedulePrimaryTask() {
            // Both message kinds are removed, so only one full refresh stays queued. Example: a
            // refresh at 0 ms, a rotation at 300 ms (skipped because a refresh is pending) and a
            // refresh at 700 ms give one refreshAllScreens at 1700 ms.
            removeMessages(1);
            removeMessages(12);
            sendEmptyMessageDelayed(1, 1000);
        }

        /**
         * Message 1 refreshes all screens and message 12 rotates them; any other what value is
         * ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (1 == what) {
                DispatchManager.getInstance().refreshAllScreens();
            } else if (12 == what) {
                DispatchManager.getInstance().rotateAllScreens();
            }
        }
    }
}

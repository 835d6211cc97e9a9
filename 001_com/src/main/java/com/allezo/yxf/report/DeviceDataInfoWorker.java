/*
 * Collects a snapshot of the device's state and settings and publishes it as a device-properties
 * report over IoT. doWork gates the report on the app config switch and on whether it was already
 * reported today, then hands sendDeviceData a listener that publishes the finished Command with a
 * callback. sendDeviceData builds the content on a background executor, adds web reachability and
 * the app version, and wraps the JSON in a command for the stored UUID. buildReportContent gathers
 * screens, templates, ad ids, volume, brightness, cached strategies and AppConfig values into one
 * object.
 */
package com.allezo.yxf.report;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.RequestInfo;
import com.allezo.yxf.bean.iot.RequestReportDeviceProperties;
import com.allezo.yxf.bean.iot.RequestReportDevicePropertiesContent;
import com.allezo.yxf.bean.iot.RequestTrafficLimitByMobile;
import com.allezo.yxf.bean.iot.ResponseLxiMT;
import com.allezo.yxf.bean.iot.ResponseStrategyBrightness;
import com.allezo.yxf.bean.iot.ResponseStrategyDownload;
import com.allezo.yxf.bean.iot.ResponseStrategyItemBrightness;
import com.allezo.yxf.bean.iot.ResponseStrategyItemDownload;
import com.allezo.yxf.bean.iot.ResponseStrategyItemVolume;
import com.allezo.yxf.bean.iot.ResponseStrategyVolume;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.ResultListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DeviceDataInfoWorker extends Worker {
    public DeviceDataInfoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Returns success without reporting when reporting is turned off in the app config.
        if (!CacheManager.getInstance().getAppConfig().isOpenDevicePropertiesReport()) {
            return Result.success();
        }

        // Skips the report when the DEVICE_DATA_REPORT key is already marked for today; nothing in
        // this class marks that key.
        if (CacheManager.getInstance().isKeyReportedToday("DEVICE_DATA_REPORT")) {
            return Result.success();
        }

        // Success is returned as soon as the work is queued on the executor, so the worker's
        // result does not reflect whether the publish later succeeds.
        sendDeviceData(context, command -> IotClient.getInstance().publishWithCallback(command, new DeviceDataCallback(this)));
        return Result.success();
    }


    /**
     * Runs on AppUtils.EXECUTOR because it pings a host and reads package info; the listener is
     * called on that thread.
     */
    public static void sendDeviceData(Context context, ResultListener<Command> listener) {
        AppUtils.EXECUTOR.execute(() -> {
            RequestReportDevicePropertiesContent content = buildReportContent(context);

            String url = CacheManager.getInstance().getAppConfig().getPingWebsite();
            if (TextUtils.isEmpty(url)) {
                url = "ping-host.example";
            } else {
                int index = url.indexOf("://");
                if (index != -1) {
                    url = url.substring(index + 3);
                }
            }
            // The ping runs on the executor thread, so a slow host delays the whole report but not
            // the caller.
            boolean canOpenWeb = AppUtils.pingHost(url);
            content.setCanOpenWeb(canOpenWeb);

            // Fallback version, kept when the package lookup throws or returns no info.
            String version = "2.0.1-SNAPSHOT";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            String uuid = DeviceStore.getInstance().getUuid();
            // The properties are serialized to one JSON string and carried inside the command's
            // data object, not as nested fields.
            Command command = RequestInfo.buildParameter2(uuid, version)
                    .setDataObj(new RequestReportDeviceProperties(new Gson().toJson(content)));

            // With a null listener the command is built and then discarded.
            if (listener != null)
                listener.onResult(command);
        });
    }

    /**
     * Sections whose source list or cached item is null are skipped, leaving those fields unset in
     * the content; the counters and flags further down are always filled.
     */
    private static RequestReportDevicePropertiesContent buildReportContent(Context context) {
        RequestReportDevicePropertiesContent content = new RequestReportDevicePropertiesContent();
        content.setDeviceNowTimeMillisecond(System.currentTimeMillis());
        // Short display name of the default time zone in its daylight-saving form.
        content.setDeviceTimeZone(TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
        List<Screen> screens = AdDispatchManager.getInstance().getScreens();
        if (screens != null) {
            List<RequestReportDevicePropertiesContent.ScreensBean> screensBeans = new ArrayList<>();
            for (Screen screen : screens) {
                RequestReportDevicePropertiesContent.ScreensBean screensBean = new RequestReportDevicePropertiesContent.ScreensBean(
                        screen.getId(), screen.getWidth(), screen.getHeight());
                screensBeans.add(screensBean);
            }
            content.setScreens(screensBeans);
        }
        List<ITemplateData> templateList = AdDispatchManager.getInstance().getTemplateList();
        // adCount totals the ad ids over all templates: two templates whose screens hold 3 and 2
        // display items give 5. A template whose screen has no display list is still reported, but
        // without an ad list and adding nothing to the count.
        int adCount = 0;
        if (templateList != null) {
            List<RequestReportDevicePropertiesContent.TemplatesBean> templatesBeans = new ArrayList<>();
            for (ITemplateData t : templateList) {
                RequestReportDevicePropertiesContent.TemplatesBean templatesBean = new RequestReportDevicePropertiesContent.TemplatesBean(
                        t.getScreenId(), t.getTemplateId());
                List<Integer> adIds;
                List<IDisplayData> list = AdDispatchManager.getInstance().getDisplayData(t.getScreenId());
                if (list != null) {
                    adIds = new ArrayList<>();
                    for (IDisplayData d : list) {
                        adIds.add(d.getId());
                    }
                    adCount += adIds.size();
                    templatesBean.setAdList(adIds);
                }
                templatesBeans.add(templatesBean);
            }
            content.setTemplates(templatesBeans);
        }
        content.setAdCount(adCount);

        AlarmOnOffItem alarmOnOffItem = CacheManager.getInstance().getAlarmOnOffItem(context);
        if (alarmOnOffItem != null) {
            RequestReportDevicePropertiesContent.TimingSwitchBean timingSwitchBean = new RequestReportDevicePropertiesContent.TimingSwitchBean(
                    alarmOnOffItem.startTimeMillis, alarmOnOffItem.stopTimeMillis);
            content.setTimingSwitch(timingSwitchBean);
        }

        // Volume and its maximum are both read from the music stream, for example volume 7 with
        // maximum 15.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        content.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        content.setMaxVolume(streamMaxVolume);

        ContentResolver contentResolver = context.getContentResolver();
        // If the brightness setting cannot be read, brightness stays unset and the report still
        // goes out; only SettingNotFoundException is printed.
        try {
            content.setBrightness(Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException ignored) {
            ignored.printStackTrace();
        } catch (Exception ignored) {
        }

        // These strategy objects come straight from CacheManager and may be null, which is passed
        // on as is.
        content.setVolumeStrategy(CacheManager.getInstance().getByClass(ResponseStrategyItemVolume.class));
        content.setAllVolumeStrategy(CacheManager.getInstance().getByClass(ResponseStrategyVolume.class));
        content.setBrightnessStrategy(CacheManager.getInstance().getByClass(ResponseStrategyItemBrightness.class));
        content.setAllBrightnessStrategy(CacheManager.getInstance().getByClass(ResponseStrategyBrightness.class));
        ResponseStrategyItemDownload downloadStrategy = CacheManager.getInstance().getByClass(ResponseStrategyItemDownload.class);
        if (downloadStrategy != null) {
            // The preDownload flag becomes "AFTER_AUDITING" when true and "WHEN_DISPLAYING" when
            // false.
            RequestReportDevicePropertiesContent.DownloadStrategyBean downloadStrategyBean = new RequestReportDevicePropertiesContent.DownloadStrategyBean(
                    downloadStrategy.getSpeed(), downloadStrategy.isPreDownload() ? "AFTER_AUDITING" : "WHEN_DISPLAYING", downloadStrategy.getStartMillisecond(), downloadStrategy.getStopMillisecond());
            content.setDownloadStrategy(downloadStrategyBean);
        }
        content.setAllDownloadStrategy(CacheManager.getInstance().getByClass(ResponseStrategyDownload.class));

        AppConfig appConfig = CacheManager.getInstance().getAppConfig();
        // Enum settings are sent by name, or null when unset.
        content.setVideoType(appConfig.getVideoType() == null ? null : appConfig.getVideoType().name());
        content.setPlayType(appConfig.getPlayType() == null ? null : appConfig.getPlayType().name());
        content.setIotType(appConfig.getIotType() == null ? null : appConfig.getIotType().name());
        content.setLogCacheMaxDays(appConfig.getLogCacheDays());
        content.setExpiredMaterialCacheDays(appConfig.getMaterialCacheDays());
        content.setPlayOfflineCacheDays(appConfig.getImpressionsCacheDays());
        content.setDisplayType(appConfig.getDisplayType() == null ? null : appConfig.getDisplayType().name());
        content.setExternalPlayType(appConfig.getExternalPlayType() == null ? null : appConfig.getExternalPlayType().name());


        SparseIntArray rotations = appConfig.getRotations();
        if (rotations != null) {
            List<RequestReportDevicePropertiesContent.DeviceWhirlScreensBean> whirlScreensBeans = new ArrayList<>();
            // Each rotation entry becomes a pair of its key and value, in the SparseIntArray's
            // ascending key order.
            for (int i = 0, size = rotations.size(); i < size; i++) {
                int key = rotations.keyAt(i);
                int v = rotations.valueAt(i);
                RequestReportDevicePropertiesContent.DeviceWhirlScreensBean bean = new RequestReportDevicePropertiesContent.DeviceWhirlScreensBean(
                        key, v);
                whirlScreensBeans.add(bean);
            }
            content.setDeviceWhirlScreens(whirlScreensBeans);
        }


        int reportPeriod = appConfig.getReportPeriod();
        // Periodic reporting counts as enabled only for a period above 0; a period of 0 or less is
        // sent with the flag false.
        RequestReportDevicePropertiesContent.DeviceEprReportBean deviceEprReportBean = new RequestReportDevicePropertiesContent.DeviceEprReportBean(
                reportPeriod, reportPeriod > 0);
        content.setDeviceEprReport(deviceEprReportBean);

        content.setInterCutControlIsOpen(appConfig.isAtTimeWithNormal());
        int pullUpReportPeriod = appConfig.getPullUpPeriod();
        // The count field takes getTempPullUpPeriod, while the enabled flag depends only on
        // getPullUpPeriod being above 0.
        int pullUpReportCount = appConfig.getTempPullUpPeriod();
        RequestReportDevicePropertiesContent.DeviceSelfStartUpBean deviceSelfStartUpBean = new RequestReportDevicePropertiesContent.DeviceSelfStartUpBean(
                pullUpReportPeriod, pullUpReportPeriod > 0, pullUpReportCount);
        content.setDeviceSelfStartUp(deviceSelfStartUpBean);

        content.setDepthSwitch(CacheManager.getInstance().getDepthSwitch(context));
        content.setDeviceLockPassword(CacheManager.getInstance().getLockPassword());
        RequestTrafficLimitByMobile requestTrafficLimitByMobile = new RequestTrafficLimitByMobile();
        int maxSize = appConfig.getTrafficLimitByMobile();
        // A mobile traffic limit of 0 or less is reported as closed; the raw value is sent either
        // way.
        requestTrafficLimitByMobile.setIsOpen(maxSize > 0);
        requestTrafficLimitByMobile.setMaxValue(maxSize);
        content.setNetworkFlowControl(requestTrafficLimitByMobile);
        content.setRemoteControl(CacheManager.getInstance().getByClass(ResponseLxiMT.class));
        return content;
    }
}

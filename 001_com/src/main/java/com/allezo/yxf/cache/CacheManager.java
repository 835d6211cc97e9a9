package com.allezo.yxf.cache;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.storage.KeyValueStore;
import com.allezo.component_dispatch.bean.SliceLimit;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseAlarmVolume;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.bean.iot.ResponseLockPassword;
import com.allezo.yxf.bean.legacy.AgentReplyPackage;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.legacy.CacheFacade;
import com.allezo.yxf.store.AdCache;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.concurrent.Clock;
import app.log.Logger;

/**
 * The device's cache of server replies, settings and per-file facts, kept in ComponentHub's
 * key-value store under the {@link IYxfCache$Constants$IdName} regions and
 * {@link IYxfCache$Constants$Key} keys. Ad lists live in {@link AdCache}, one per screen. Getters
 * that take a Context fall back once to the files and preferences older versions wrote
 * ({@link CacheFacade}, deleted on read) and keep what they find. Saving null removes a value.
 */
public class CacheManager {
    private static final String CONFIG = IYxfCache$Constants$IdName.CONFIG.name();
    private static final String REGISTER_NOTE = IYxfCache$Constants$IdName.REGISTER_NOTE.name();
    private static final String TEMPLATE = IYxfCache$Constants$IdName.TEMPLATE.name();
    private static final String AD_DOWNLOAD = IYxfCache$Constants$IdName.AD_DOWNLOAD_SUCCESS.name();
    private static final String FILE_MD5 = IYxfCache$Constants$IdName.FILE_MD5.name();
    private static final String MATERIAL_SIZE = IYxfCache$Constants$IdName.MATERIAL_SIZE.name();
    /**
     * Read back by DispatchCacheImpl.getSliceIndex(path).
     */
    private static final String CONTINUE_VDO_DURATION = "dispatch_continue_vdo_duration";
    private static final String SLICE_LIMIT = "SLICE_LIMIT";
    private static final String LOCAL_CRC64 = "LOCAL_CRC64";
    private static final String RESPONSE_CRC64 = "RESPONSE_CRC64";
    /**
     * AdCache keys are "yxf_screen_id_<n>_adv".
     */
    private static final String AD_LIST_KEY_PREFIX = "yxf_screen_id_";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final CacheManager instance = new CacheManager();

    private final CacheFacade legacy = new CacheFacade();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    private static KeyValueStore store() {
        return ComponentHub.getInstance().getDatabase();
    }

    private static String key(IYxfCache$Constants$Key key) {
        return key.name();
    }

    // ---------------------------------------------------------------- app config

    /**
     * Never null: the stored config, else a copy of {@link AppConfig#defConfig}.
     */
    public AppConfig getAppConfig() {
        AppConfig config = store().get(CONFIG, key(IYxfCache$Constants$Key.APP_CONFIG), AppConfig.class);
        if (config == null) {
            config = new AppConfig();
            config.copyBy(AppConfig.defConfig);
        }
        return config;
    }

    /**
     * Reads the config, lets the caller change it and stores the result.
     */
    public synchronized void applyConfig(Consumer<AppConfig> edit) {
        AppConfig config = getAppConfig();
        edit.accept(config);
        saveAppConfig(config);
    }

    public void saveAppConfig(AppConfig config) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.APP_CONFIG), config);
    }

    public void clearAppConfig() {
        store().remove(CONFIG, key(IYxfCache$Constants$Key.APP_CONFIG));
    }

    // ---------------------------------------------------------------- values stored by class

    public <T> T getByClass(Class<T> clazz) {
        return store().get(CONFIG, clazz.getName(), clazz);
    }

    public <T> void saveByClass(Class<? extends T> clazz, T value) {
        store().put(CONFIG, clazz.getName(), value);
    }

    // ---------------------------------------------------------------- once a day

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Clock.now());
    }

    /**
     * True if the key was marked as reported today.
     */
    public boolean isKeyReportedToday(String reportKey) {
        return today().equals(store().get(CONFIG, reportKey, String.class));
    }

    public void markKeyReportedToday(String reportKey) {
        store().put(CONFIG, reportKey, today());
    }

    /**
     * True only for the first call of a day.
     */
    public synchronized boolean isFirstLaunchToday() {
        String firstDay = key(IYxfCache$Constants$Key.FIRST_CURRENT_DAY);
        if (isKeyReportedToday(firstDay)) {
            return false;
        }
        markKeyReportedToday(firstDay);
        return true;
    }

    /**
     * The time of the first call, kept so that the system key built from it stays the same.
     */
    public synchronized long getTimeMillis() {
        Long time = store().get(REGISTER_NOTE, "TIME_MILLIS", Long.class);
        if (time == null || time <= 0) {
            time = Clock.now();
            store().put(REGISTER_NOTE, "TIME_MILLIS", time);
        }
        return time;
    }

    // ---------------------------------------------------------------- device settings from IoT

    public AlarmOnOffItem getAlarmOnOffItem(Context context) {
        String key = key(IYxfCache$Constants$Key.FORCED_ALARM_POWER_ON_OFF_ITEM);
        AlarmOnOffItem item = store().get(CONFIG, key, AlarmOnOffItem.class);
        if (item == null) {
            item = legacy.getForcedAlarmItem(context);
            if (item != null) store().put(CONFIG, key, item);
        }
        return item;
    }

    public void saveAlarmOnOffItem(AlarmOnOffItem item) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.FORCED_ALARM_POWER_ON_OFF_ITEM), item);
    }

    public ResponseAlarmOnOff getAlarmOnOff(Context context) {
        String key = key(IYxfCache$Constants$Key.ALARM_POWER_ON_OFF);
        ResponseAlarmOnOff alarmOnOff = store().get(CONFIG, key, ResponseAlarmOnOff.class);
        if (alarmOnOff == null) {
            alarmOnOff = legacy.getAlarmOnOffResponse(context);
            if (alarmOnOff != null) store().put(CONFIG, key, alarmOnOff);
        }
        return alarmOnOff;
    }

    public void saveAlarmOnOff(ResponseAlarmOnOff alarmOnOff) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.ALARM_POWER_ON_OFF), alarmOnOff);
    }

    public ResponseDepthSwitch getDepthSwitch(Context context) {
        ResponseDepthSwitch depthSwitch = store().get(CONFIG, "DEPTH_SWITCH", ResponseDepthSwitch.class);
        if (depthSwitch == null) {
            depthSwitch = legacy.getDepthSwitchResponse(context);
            if (depthSwitch != null) store().put(CONFIG, "DEPTH_SWITCH", depthSwitch);
        }
        return depthSwitch;
    }

    public void saveDepthSwitch(ResponseDepthSwitch depthSwitch) {
        store().put(CONFIG, "DEPTH_SWITCH", depthSwitch);
    }

    public ResponseLockPassword getLockPassword() {
        return store().get(CONFIG, "LOCK_PASSWORD", ResponseLockPassword.class);
    }

    public void saveLockPassword(ResponseLockPassword lockPassword) {
        store().put(CONFIG, "LOCK_PASSWORD", lockPassword);
    }

    public void saveAlarmVolume(ResponseAlarmVolume alarmVolume) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.ALARM_VOLUME), alarmVolume);
    }

    public void setVolume(int percent) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.VOLUME), percent);
    }

    /**
     * The APK update command still to finish, if any.
     */
    public Command getVersionUpdate(Context context) {
        String key = key(IYxfCache$Constants$Key.VERSION_UPDATE);
        Command command = store().get(CONFIG, key, Command.class);
        if (command == null) {
            command = legacy.getApkReportCommand(context);
            if (command != null) store().put(CONFIG, key, command);
        }
        return command;
    }

    public void saveVersionUpdate(Command command) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.VERSION_UPDATE), command);
    }

    public Command getFirmwareUpdate(Context context) {
        return store().get(CONFIG, key(IYxfCache$Constants$Key.FIRMWARE_UPDATE), Command.class);
    }

    public void saveFirmwareUpdate(Command command) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.FIRMWARE_UPDATE), command);
    }

    // ---------------------------------------------------------------- registration

    public RegisterResponse getRegisterResponse(Context context) {
        return store().get(REGISTER_NOTE, key(IYxfCache$Constants$Key.REGISTER_RESPONSE), RegisterResponse.class);
    }

    public void saveRegisterResponse(RegisterResponse response) {
        store().put(REGISTER_NOTE, key(IYxfCache$Constants$Key.REGISTER_RESPONSE), response);
    }

    public LinkedList getRegisterResponses() {
        return store().get(REGISTER_NOTE, key(IYxfCache$Constants$Key.REGISTER_NOTE), LinkedList.class);
    }

    /**
     * The uuid stored by older versions (CacheFacade reads the same place); empty when none.
     */
    public String getDeviceUuid() {
        return store().get(CONFIG, key(IYxfCache$Constants$Key.DEVICE_UUID), String.class);
    }

    public void saveDeviceUuid(String uuid) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.DEVICE_UUID), uuid);
    }

    /**
     * The uuid of the last register reply, sent again in the next register request.
     */
    public String getUuidRegister() {
        return store().get(REGISTER_NOTE, key(IYxfCache$Constants$Key.DEVICE_UUID), String.class);
    }

    public void saveUuidRegister(String uuid) {
        store().put(REGISTER_NOTE, key(IYxfCache$Constants$Key.DEVICE_UUID), uuid);
    }

    public AgentReplyPackage getAgentReplyPackage() {
        return store().get(CONFIG, key(IYxfCache$Constants$Key.AGENT), AgentReplyPackage.class);
    }

    public void saveAgentReplyPackage(AgentReplyPackage agent) {
        store().put(CONFIG, key(IYxfCache$Constants$Key.AGENT), agent);
    }

    /**
     * The downloaded start image of the agent for the given orientation, or null.
     */
    public File getStartHmiFile(Context context, boolean landscape) {
        AgentReplyPackage agent = getAgentReplyPackage();
        if (agent == null || agent.getCustomStartHmis() == null) {
            return null;
        }
        for (AgentReplyPackage.Item item : agent.getCustomStartHmis()) {
            if (item == null || item.isLandscape() != landscape || TextUtils.isEmpty(item.getCustomStartHmi())) {
                continue;
            }
            File file = ComponentHub.getInstance().getDownloader().url2File(item.getCustomStartHmi());
            if (file != null && AppUtils.isNonEmptyFile(file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Removes what binds the cache to the registered device: the register notes, the stored uuid
     * and the agent.
     */
    public void clearDeviceData(Context context) {
        store().clear(REGISTER_NOTE);
        store().remove(CONFIG, key(IYxfCache$Constants$Key.DEVICE_UUID));
        store().remove(CONFIG, key(IYxfCache$Constants$Key.AGENT));
    }

    // ---------------------------------------------------------------- templates

    public List<TemplatePackage> getTemplates(Context context) {
        String key = key(IYxfCache$Constants$Key.MAIN_TEMPLATE_RESPONSE);
        TemplatePackage[] templates = store().get(TEMPLATE, key, TemplatePackage[].class);
        if (templates != null) {
            return new ArrayList<>(Arrays.asList(templates));
        }
        List<TemplatePackage> legacyTemplates = legacy.getTemplatePackages(context);
        if (legacyTemplates != null) {
            saveTemplates(legacyTemplates);
        }
        return legacyTemplates;
    }

    public void saveTemplates(List<TemplatePackage> templates) {
        store().put(TEMPLATE, key(IYxfCache$Constants$Key.MAIN_TEMPLATE_RESPONSE), templates);
    }

    /**
     * Removes the main templates and every changed template.
     */
    public void clearTemplates() {
        store().clear(TEMPLATE);
    }

    private static String changeTemplateKey(int screenId, int templateId) {
        return key(IYxfCache$Constants$Key.CHANGE_TEMPLATE_RESPONSE) + "_" + screenId + "_" + templateId;
    }

    public TemplatePackage getChangeTemplate(int screenId, int templateId) {
        return store().get(TEMPLATE, changeTemplateKey(screenId, templateId), TemplatePackage.class);
    }

    public void saveChangeTemplate(int screenId, int templateId, TemplatePackage templatePackage) {
        store().put(TEMPLATE, changeTemplateKey(screenId, templateId), templatePackage);
    }

    /**
     * The urls inside an object's JSON (material urls of templates and ads). Html escaping is off
     * so that '=' and '&' of query strings stay as they are.
     */
    private static Set<String> urlsOf(Object data) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return AppUtils.extractUrls(gson.toJson(data));
    }

    public Set<String> getTemplateUrls() {
        TemplatePackage[] templates = store().get(TEMPLATE, key(IYxfCache$Constants$Key.MAIN_TEMPLATE_RESPONSE), TemplatePackage[].class);
        return urlsOf(templates);
    }

    // ---------------------------------------------------------------- ad lists, one per screen

    public AdListResponse getAdList(Context context, int screenId) {
        AdListResponse response = AdCache.getInstance().getAdList(screenId);
        if (response == null) {
            response = legacy.getAdListByIndex(context, screenId);
            if (response != null) saveAdList(screenId, response);
        }
        return response;
    }

    /**
     * The list of the first screen (0); older versions kept it in "ads.cache".
     */
    public AdListResponse getFirstAdList(Context context) {
        AdListResponse response = AdCache.getInstance().getAdList(0);
        if (response == null) {
            response = legacy.getAdList(context);
            if (response != null) saveAdList(0, response);
        }
        return response;
    }

    public void saveAdList(int screenId, AdListResponse response) {
        AdCache.getInstance().saveAdList(screenId, response);
    }

    public List<AdListResponse> getAdLists() {
        return AdCache.getInstance().getAllAdLists();
    }

    public Set<String> getAdListUrls(int screenId) {
        return urlsOf(AdCache.getInstance().getAdList(screenId));
    }

    public void clearAdList() {
        MMKV mmkv = AdCache.getInstance().getMmkv();
        String[] keys = mmkv.allKeys();
        if (keys == null) return;
        for (String key : keys) {
            if (key.startsWith(AD_LIST_KEY_PREFIX) && key.endsWith("_adv")) {
                mmkv.removeValueForKey(key);
            }
        }
    }

    // ---------------------------------------------------------------- per-ad report state

    /**
     * True once the ad's playing state was reported, until the next {@link #clearAdDownload()}.
     */
    public boolean isAdPlaying(int adId) {
        return Boolean.TRUE.equals(store().get(AD_DOWNLOAD, "playing_" + adId, Boolean.class));
    }

    public void markAdPlaying(int adId) {
        store().put(AD_DOWNLOAD, "playing_" + adId, true);
    }

    /**
     * The local file of an ad whose download was reported; empty when not reported.
     */
    public String getAdDownload(int adId) {
        return store().get(AD_DOWNLOAD, String.valueOf(adId), String.class);
    }

    public void saveAdDownload(int adId, String path) {
        store().put(AD_DOWNLOAD, String.valueOf(adId), path);
    }

    public void clearAdDownload() {
        store().clear(AD_DOWNLOAD);
    }

    // ---------------------------------------------------------------- facts about local files

    /**
     * A file not recorded yet (moved into place, its MD5 not yet recorded by Md5FileCallback) is
     * hashed now and recorded.
     */
    public String getFileMd5(String path) {
        String md5 = store().get(FILE_MD5, path, String.class);
        if (TextUtils.isEmpty(md5) && new File(path).isFile()) {
            md5 = AppUtils.getFileMd5(new File(path));
            saveFileMd5(path, md5);
        }
        return md5;
    }

    public void saveFileMd5(String path, String md5) {
        store().put(FILE_MD5, path, md5);
    }

    public Point getImageSize(String path) {
        return store().get(MATERIAL_SIZE, path, Point.class);
    }

    public void saveMaterialSize(String path, Point size) {
        store().put(MATERIAL_SIZE, path, size);
    }

    public void saveContinueVdoDuration(String path, int duration) {
        store().put(CONTINUE_VDO_DURATION, path, duration);
    }

    public SliceLimit getSliceLimit(int sliceId) {
        return store().get(SLICE_LIMIT, String.valueOf(sliceId), SliceLimit.class);
    }

    public void setSliceLimit(int sliceId, SliceLimit limit) {
        store().put(SLICE_LIMIT, String.valueOf(sliceId), limit);
    }

    public static void saveLocalCrc64(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (!AppUtils.isNonEmptyFile(file)) return;
        saveLocalCrc(file, AppUtils.getFileCrc64(file));
    }

    public static void saveLocalCrc(File file, String crc64) {
        store().put(LOCAL_CRC64, file.getAbsolutePath(), crc64);
    }

    /**
     * The CRC64 the server sent for a file, with the byte count it covers.
     */
    public static void saveResponseCrc64(String path, Pair<String, Long> hashAndCount) {
        store().put(RESPONSE_CRC64, path, hashAndCount.first + "," + hashAndCount.second);
    }

    public static void clearLocalCrc() {
        store().clear(LOCAL_CRC64);
    }

    // ---------------------------------------------------------------- clean-up

    /**
     * The download folder: downloads are stored directly in it, other data in its sub-folders.
     */
    private static File materialDirectory(Context context) {
        String dir = ComponentHub.getInstance().getConfigAssist() == null ? null
                : ComponentHub.getInstance().getConfigAssist().getDownloadDir();
        return TextUtils.isEmpty(dir) ? AppUtils.getCacheDir(context) : new File(dir);
    }

    /**
     * Deletes every downloaded material.
     */
    public void cleanMaterial(Context context) {
        cleanMaterialFiles(context, Long.MAX_VALUE);
    }

    /**
     * Deletes the downloaded materials last modified (last played) before the cutoff.
     */
    public void cleanMaterialFiles(Context context, long cutoffMillis) {
        File[] files = materialDirectory(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < cutoffMillis) {
                Logger.debug("cleanMaterialFiles : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    public void cleanTraces(Context context, int days) {
        deleteOlderThan(AppUtils.getCacheDirectory(context, "traces"), Clock.now() - days * DAY_MILLIS);
    }

    public void cleanLogs(Context context, int days) {
        deleteOlderThan(AppUtils.getCacheDirectory(context, "logs"), Clock.now() - days * DAY_MILLIS);
    }

    /**
     * Deletes the files under dir (at any depth) last modified before the cutoff.
     */
    private static void deleteOlderThan(File dir, long cutoffMillis) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOlderThan(file, cutoffMillis);
            } else if (file.lastModified() < cutoffMillis) {
                Logger.debug("deleteOlderThan : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }
}

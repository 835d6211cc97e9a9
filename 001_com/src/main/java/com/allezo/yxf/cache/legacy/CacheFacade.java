/*
 * Resolves the device UUID and system key by trying several stored sources in a fixed priority
 * order and returning the first non-empty one. The instance getters delegate to HttpCache and
 * SharedPrefsCache. Most of those reads consume what they return: the cache file is deleted or the
 * preference key is removed, so a second call without a new write gets null.
 * putSupportUuidToStorage writes the external-storage file that getDeviceUuid checks first, so a
 * UUID written there takes priority over every other source.
 */
package com.allezo.yxf.cache.legacy;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.log.Logger;
import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.bean.legacy.RegisterReplyPackage;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.IYxfCache$Constants$IdName;
import com.allezo.yxf.cache.IYxfCache$Constants$Key;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.MqttConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

@Deprecated
public class CacheFacade {

    @Deprecated
    public static String getDeviceUuid(Context context, String alias, String clientId) {
        // 1、存储卡上的yxfSupport文件
        String deviceUUid = getSupportUuidFromStorage();
        if (!TextUtils.isEmpty(deviceUUid)) {
            Logger.debug("getDeviceUUid2Support  : " + deviceUUid);
            return deviceUUid;
        }

        deviceUUid = getUuidFromMqttConfig(alias, clientId);
        if (!TextUtils.isEmpty(deviceUUid)) {
            Logger.debug("getDeviceUUidSdk1x MqttConfig : " + deviceUUid);
            return deviceUUid;
        }

        //从CONFIG读取DeviceUuid
        deviceUUid = getDeviceUuidFromConfig();
        if (!TextUtils.isEmpty(deviceUUid)) {
            Logger.debug("deviceUUid3x Constants.Key.DEVICE_UUID : " + deviceUUid);
            return deviceUUid;
        }

        //2x 从 idconf/id.json 获取DeviceUuid
        deviceUUid = getDeviceUuidFromIdFile(context);
        Logger.debug("deviceUUid2x IdFileCache : " + deviceUUid);
        return deviceUUid;
    }

    @Deprecated
    public static String getSystemKey(Context context) {
        String key = getSystemKeyFromConfig();
        if (!TextUtils.isEmpty(key)) {
            Logger.debug("getSystemKey3x Constants.Key.SYSTEM_KEY : " + key);
            return key;
        }
        key = getLegacyDeviceUnique(context);
        Logger.debug("getSystemKey2x device_unique : " + key);
        return key;
    }

    @Deprecated
    static String getUuidFromMqttConfig(String alias, String clientId) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(clientId)) {
            return null;
        }
        // MqttConfig is stored under its simple class name as the key.
        MqttConfig mqttConfig = ComponentHub.getInstance().getDatabase()
                .get(MqttConfig.class.getSimpleName(), MqttConfig.class);
        if (mqttConfig == null) {
            return null;
        }
        // Calling equals on the non-null arguments yields false when the stored alias or clientId
        // is null.
        if (alias.equals(mqttConfig.getAlias()) && clientId.equals(mqttConfig.getClientId())) {
            return mqttConfig.getDeviceUuid();
        }
        return null;
    }

    @Deprecated
    static String getDeviceUuidFromIdFile(Context context) {
        RegisterReplyPackage registerResponse = IdFileCache.getRegisterReplyPackage(context);
        if (registerResponse == null) {
            return null;
        }
        return registerResponse.getDeviceUuid();
    }

    @Deprecated
    static String getDeviceUuidFromConfig() {
        return ComponentHub.getInstance().getDatabase()
                .get(IYxfCache$Constants$IdName.CONFIG.name(), IYxfCache$Constants$Key.DEVICE_UUID.name(), String.class);
    }

    @Deprecated
    static String getSystemKeyFromConfig() {
        return ComponentHub.getInstance().getDatabase()
                .get(IYxfCache$Constants$IdName.CONFIG.name(), IYxfCache$Constants$Key.SYSTEM_KEY.name(), String.class);
    }

    @Deprecated
    static String getLegacyDeviceUnique(Context context) {
        return SharedPrefsCache.getDefaultPrefString(context, "device_unique");
    }

    /**
     * Looks for a file named "yxfSupport" at the root of external storage and returns null if the
     * directory or the file is absent.
     */
    private static String getSupportUuidFromStorage() {
        File secondarySDCardDir = Environment.getExternalStorageDirectory();
        if (secondarySDCardDir == null || !secondarySDCardDir.exists()) {
            Logger.warn("getDeviceUUid2Support externalStorageDirectory !exists");
            return null;
        }

        File uuidFile = new File(secondarySDCardDir, "yxfSupport");
        if (!uuidFile.exists()) {
            return null;
        }
        return AppUtils.readTextFile(uuidFile);
    }

    /**
     * Passing -1 selects the "mainTemplate" cache, because HttpCache uses the id only when it is
     * positive.
     */
    public List<TemplatePackage> getTemplatePackages(Context context) {
        return HttpCache.getTemplateListCache(context, -1);
    }

    public String getLaunchPath(Context context) {
        return SharedPrefsCache.getDefaultPrefString(context, "launch_path");
    }

    public AdListResponse getAdList(Context context) {
        return HttpCache.getAdListCache(context, "ads");
    }

    /**
     * The index is appended to the base name, e.g. i = 2 reads "ads2.cache"; each successful read
     * deletes that file.
     */
    public AdListResponse getAdListByIndex(Context context, int i) {
        return HttpCache.getAdListCache(context, "ads" + i);
    }

    /**
     * The stored JSON is removed on read, so only the first call after a write returns a Command.
     */
    public Command getApkReportCommand(Context context) {
        return SharedPrefsCache.getApkReportConfig(context);
    }

    public ResponseAlarmOnOff getAlarmOnOffResponse(Context context) {
        return SharedPrefsCache.getAlarmOnOffConfig(context);
    }

    public ResponseDepthSwitch getDepthSwitchResponse(Context context) {
        return SharedPrefsCache.getDepthSwitchConfig(context);
    }

    /**
     * If creating the file throws IOException, the stack trace is printed and the write is still
     * attempted.
     */
    public void putSupportUuidToStorage(String deviceUuid) {
        File secondarySDCardDir = Environment.getExternalStorageDirectory();
        if (secondarySDCardDir == null || !secondarySDCardDir.exists()) {
            Logger.warn("putDeviceUUid2Support externalStorageDirectory !exists");
            return;
        }

        File uuidFile = new File(secondarySDCardDir, "yxfSupport");
        if (!uuidFile.exists()) {
            try {
                uuidFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppUtils.writeTextFile(uuidFile, deviceUuid);
    }

    /**
     * Reads the "forcedAlarm" key from the same preferences file that getDepthSwitchResponse uses.
     */
    public AlarmOnOffItem getForcedAlarmItem(Context context) {
        return SharedPrefsCache.getForcedAlarmConfig(context);
    }
}

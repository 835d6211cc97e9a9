/*
 * Exposes one process-wide ServiceContext through a singleton. init must run first: it stores the
 * observer and slots, copies device attributes into deviceProperties, restores saved credentials
 * when no device secret was given, starts LinkKitManager with a flag that picks registration by
 * product secret, and adds the context to LinkKitManager.adManagers. getAdContent and
 * reportAdState then read the per-slot map adContentMap; reportAdState posts an AdsReportEvent
 * through the LinkKit device thing and hits the ad's monitor URLs on their own threads. deInit
 * hands the same context to a DeinitTask on a new thread.
 */
package com.aliyun.iot.malyanadservice.meta;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.devicemodel.Event;

import device.registration.DeinitTask;
import device.registration.LinkKitManager;
import device.registration.ResourcePublishListener;
import device.registration.UrlCheckTask;

import java.util.HashMap;

import ad.service.ServiceContext;

import okhttp3.OkHttpClient;

public class IMalyanADManager {

    /**
     * Written by the private constructor when INSTANCE is built, so every method of the singleton
     * works on this one ServiceContext.
     */
    private static ServiceContext mMalyanADManager;
    private static final IMalyanADManager INSTANCE = new IMalyanADManager();

    private IMalyanADManager() {
        mMalyanADManager = new ServiceContext();
    }

    public static IMalyanADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Expects a non-null deviceInfo and context, and is meant to be called before the other
     * methods, which use the state it stores.
     */
    public void init(Context context, DeviceInfo deviceInfo, AdContentObserver observer) {
        ServiceContext manager = mMalyanADManager;
        manager.observer = observer;
        manager.slotInfoList = deviceInfo.getSlotInfoList();
        // Must come before the getters below, since getImei falls back to telephony and the
        // Android ID through this context.
        deviceInfo.setContext(context);
        manager.deviceProperties.put("os", manager.wrapString(deviceInfo.getOs()));
        manager.deviceProperties.put("ip", manager.wrapString(deviceInfo.getIp()));
        manager.deviceProperties.put("deviceType", new ValueWrapper.IntValueWrapper(deviceInfo.getDeviceType()));
        // The Wi-Fi MAC is read once here, and the placeholder 02:00:00:00:00:00 is stored if no
        // wlan0 address was found.
        manager.deviceProperties.put("mac", manager.wrapString(deviceInfo.getWifiMac()));
        manager.deviceProperties.put("network", new ValueWrapper.IntValueWrapper(deviceInfo.getNetwork()));
        manager.deviceProperties.put("osVersion", manager.wrapString(deviceInfo.getOsVersion()));
        manager.deviceProperties.put("imei", manager.wrapString(deviceInfo.getImei()));
        manager.deviceProperties.put("brand", manager.wrapString(deviceInfo.getBrand()));
        manager.deviceProperties.put("model", manager.wrapString(deviceInfo.getModel()));
        manager.deviceProperties.put("userAgent", manager.wrapString(deviceInfo.getUserAgent()));
        manager.deviceProperties.put("osVersion", manager.wrapString(deviceInfo.getOsVersion()));
        manager.deviceProperties.put("appName", manager.wrapString(deviceInfo.getAppName()));
        manager.deviceProperties.put("packageName", manager.wrapString(deviceInfo.getPackageName()));
        manager.deviceProperties.put("oaid", manager.wrapString(deviceInfo.getOaid()));
        // Stored before the restore step, which reads it back as savedInfo, the same object as
        // deviceInfo.
        manager.deviceInfo = deviceInfo;
        if (TextUtils.isEmpty(deviceInfo.getDeviceSecret())) {
            // Restore the auth info stored for this device, if any
            DeviceInfo savedInfo = manager.deviceInfo;
            // Mode 0 is Context.MODE_PRIVATE; all four keys read as null when never saved.
            SharedPreferences sharedPreferences = context.getSharedPreferences("deviceAuthInfo", 0);
            String deviceId = sharedPreferences.getString("deviceId", null);
            String clientId = sharedPreferences.getString("clientId", null);
            String deviceToken = sharedPreferences.getString("deviceToken", null);
            String deviceSecret = sharedPreferences.getString("deviceSecret", null);
            // Restores only when the saved deviceId equals productKey followed by deviceName, e.g.
            // "pk1" and "dev9" match "pk1dev9", and a secret or token was saved; all three values
            // are then overwritten, null ones included.
            if (deviceId != null && deviceId.equals(savedInfo.getProductKey() + savedInfo.getDeviceName())
                    && (!TextUtils.isEmpty(deviceSecret) || !TextUtils.isEmpty(deviceToken))) {
                savedInfo.setDeviceSecret(deviceSecret);
                savedInfo.setClientId(clientId);
                savedInfo.setDeviceToken(deviceToken);
            }
        }
        // Without device secret or token, the product secret is used to register the device
        if (TextUtils.isEmpty(deviceInfo.getDeviceSecret()) && !TextUtils.isEmpty(deviceInfo.getProductSecret())
                && TextUtils.isEmpty(deviceInfo.getDeviceToken())) {
            LinkKitManager.INSTANCE.initLinkKit(context, manager.deviceInfo, Boolean.TRUE);
        } else {
            LinkKitManager.INSTANCE.initLinkKit(context, manager.deviceInfo, Boolean.FALSE);
        }
        // Added after initLinkKit has been called with this context's device info.
        LinkKitManager.adManagers.add(manager);
    }

    public void deInit() {
        ServiceContext manager = mMalyanADManager;
        // Returns at once; teardown runs on a new thread with the shared context.
        new Thread(new DeinitTask(manager)).start();
    }

    /**
     * Returns the cached ad for the slot, or null when the slot id has no entry.
     */
    public AdContentInfo getAdContent(String slotId) {
        ServiceContext manager = mMalyanADManager;
        AdContentInfo info;
        if (manager.adContentMap.get(slotId) == null) {
            info = null;
        } else {
            info = manager.adContentMap.get(slotId);
        }
        return info;
    }

    /**
     * Does nothing when the slot has no cached ad; otherwise builds the event map from the slot
     * id, the ad's requestId and isLocalBackup, and one status flag.
     */
    public void reportAdState(String slotId, AdContentInfo.AdStatus adStatus, int adExtra) {
        ServiceContext manager = mMalyanADManager;
        if (manager.adContentMap.get(slotId) != null) {
            Event event = new Event();
            event.setIdentifier("AdsReportEvent");
            HashMap<String, ValueWrapper> map = new HashMap<>();
            map.put("slotId", manager.wrapString(slotId));
            if (manager.adContentMap.get(slotId) == null) {
                manager.refreshAdContent();
            } else {
                map.put("requestId", manager.wrapString(manager.adContentMap.get(slotId).getRequestId()));
                map.put("isLocalBackup", new ValueWrapper.IntValueWrapper(manager.adContentMap.get(slotId).getIsLocalBackup()));
                // Every status sets 1; only CLICKED moves it to isClicked, so both video statuses
                // report as exposures.
                String key = "isExposured";
                ValueWrapper.IntValueWrapper flag;
                switch (adStatus) {
                    case EXPOSED:
                        flag = new ValueWrapper.IntValueWrapper(1);
                        break;
                    case CLICKED:
                        flag = new ValueWrapper.IntValueWrapper(1);
                        key = "isClicked";
                        break;
                    case VIDEO_START:
                        flag = new ValueWrapper.IntValueWrapper(1);
                        break;
                    case VIDEO_END:
                        flag = new ValueWrapper.IntValueWrapper(1);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + adStatus);
                }
                map.put(key, flag);
                // Starts empty so VIDEO_START hits no URL; EXPOSED and VIDEO_END take the exposure
                // list, CLICKED the click list.
                String[] monitorUrls = new String[0];
                // One client is shared by all URL tasks started by this call.
                OkHttpClient client = new OkHttpClient();
                if (!adStatus.equals(AdContentInfo.AdStatus.EXPOSED)) {
                    if (adStatus.equals(AdContentInfo.AdStatus.CLICKED)) {
                        monitorUrls = manager.adContentMap.get(slotId).getReportClickUrlList();
                    } else if (adStatus.equals(AdContentInfo.AdStatus.VIDEO_END)) {
                        monitorUrls = manager.adContentMap.get(slotId).getReportExposureUrlList();
                    }
                } else {
                    monitorUrls = manager.adContentMap.get(slotId).getReportExposureUrlList();
                }
                // Hit every monitor url on its own thread
                for (int i = 0; i < monitorUrls.length; i++) {
                    String url = monitorUrls[i];
                    // Each task gets its own thread and is not awaited; the event below is posted
                    // without waiting on them.
                    new Thread(new UrlCheckTask(manager, url, client)).start();
                }
                LinkKitManager linkKitManager = LinkKitManager.INSTANCE;
                OutputParams params = new OutputParams(map);
                // Posts the map as the AdsReportEvent through the LinkKit device thing; the result
                // is delivered to a ResourcePublishListener built on LinkKitManager.INSTANCE.
                LinkKit.getInstance().getDeviceThing().thingEventPost(event.getIdentifier(), params, new ResourcePublishListener(linkKitManager));
            }
        }
    }
}

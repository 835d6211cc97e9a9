/*
 * Singleton that builds each slot view's playlist from cached feed ads and app-supplied custom
 * ads. updatePlayLists walks the soft-referenced slot views and asks getAdsForSlot for each slot's
 * ads. It hands the ads inside their plan window to the view and passes ads that start later to
 * schedulePlayAlarm. That alarm fires CheckNonArrivalAdReceiver, which reruns updatePlayLists on
 * the singleton. Size changes to the custom ad list, caught by a dynamic proxy, rerun it as well.
 * The IoT callback publishes a fresh device property report each time it is told the connection
 * changed.
 */
package com.allezo.yxf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.storage.KeyValueStore;
import com.allezo.component_widget.AD;
import com.allezo.component_widget.CarouselView;
import com.allezo.component_widget.ICarouselView;
import com.allezo.yxf.iot.IotCallback;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.utils.AppUtils;

import app.log.Logger;

import java.lang.ref.SoftReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Deprecated
public final class Yxf {
    public static final String TAG = "Yxf";

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile Yxf instance;

    /**
     * Soft references let the collector reclaim views; updatePlayLists skips references that are
     * null or cleared.
     */
    private final Set<SoftReference<SlotView2>> slotViews = new HashSet<>();

    protected String uuid;

    /**
     * Read in onCarouselIdle; when true, every idle carousel is made invisible.
     */
    private boolean hidden;
    public Application application;
    /**
     * A non-null config is the condition for loading the cached ad list into adList.
     */
    private MqttConfig config;
    /**
     * While null, getAdsForSlot returns null, so every slot view is given a null playlist.
     */
    private ComponentHub storage;

    /**
     * Filled from the "adListCache" entry only when it is empty, and after that reused across
     * calls.
     */
    private final List<AD> adList = new ArrayList<>();

    private Yxf() {
    }

    /**
     * 内容发生变化时,重新刷一下插屏的播放列表
     */
    private void notifyCustomDataChanged() {
        Logger.debug(TAG, "notifyCustomSetDataChange");

        updatePlayLists();
    }

    /**
     * 更新并设置插屏的播放列表
     */
    private void updatePlayLists() {
        // With no views registered, nothing is recomputed and no alarm is scheduled.
        if (slotViews.size() == 0) {
            Logger.warn(TAG, "关联广告位数量为0");
            return;
        }
        List<AD> schedulePlayAdList = new ArrayList<>();
        for (SoftReference<SlotView2> slotViewSoftReference : slotViews) {
            if (slotViewSoftReference == null) {
                Logger.warn("updateAllPlayList slotViewSoftReference == null");
                continue;
            }
            SlotView2 slotView = slotViewSoftReference.get();
            if (slotView == null) {
                Logger.warn("updateAllPlayList slotView == null");
                continue;
            }
            List<AD> playList = getAdsForSlot(slotView);
            // A null result means the slot is unreported or storage is missing, so the view's
            // playlist is cleared.
            if (playList == null) {
                slotView.setPlayList(null);
                continue;
            }
            List<AD> availablePlayList = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (AD ad : playList) {
                // With now=100, an ad starting at 150 is scheduled for later, one ending at 90 is
                // dropped, and one spanning 50 to 200 plays now.
                if (now < ad.getPlanStartMillis()) {
                    schedulePlayAdList.add(ad);
                } else if (now > ad.getPlanEndMillis()) {
                    // ignore
                } else {
                    availablePlayList.add(ad);
                }
            }
            Logger.debug(slotView.toString() + " setPlayList : " + availablePlayList);
            slotView.setPlayList(availablePlayList);
        }
        // Future ads from all slots are gathered first, so a single alarm covers the earliest of
        // them.
        schedulePlayAlarm(schedulePlayAdList);
    }

    public static Yxf getInstance() {
        // The first check skips locking once the instance exists; the second stops two threads
        // from both creating it.
        if (instance == null) {
            synchronized (Yxf.class) {
                if (instance == null) {
                    instance = new Yxf();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告位需要播放的内容列表
     * @param slotView 广告位
     * @return 播放列表, 可能为空
     */
    List<AD> getAdsForSlot(SlotView2 slotView) {
        if (slotView == null) {
            return null;
        }
        if (null == storage) {
            return null;
        }

        int yxfSlotId = slotView.getYxfSlotId();

        KeyValueStore keyValueStore = storage.getDatabase();

        // Only slot ids stored under "report_slotIds" may show ads; a missing or empty array
        // blocks every slot.
        int[] reportedIds = keyValueStore.get("report_slotIds", int[].class);
        if (reportedIds == null || reportedIds.length == 0) {
            Logger.warn(TAG, "广告位未报备");
            return null;
        }

        // 无报备,不展示
        if (-1 == indexOf(reportedIds, yxfSlotId)) {
            Logger.warn(TAG, "广告位 " + yxfSlotId + " 未报备");
            return null;
        }

        final List<AD> list = new ArrayList<>();

        // 给 adList 添加缓存内容
        if (adList.isEmpty() && config != null) {
            AdListResponse2 cachedResponse = keyValueStore.get("adListCache", AdListResponse2.class);
            if (cachedResponse != null) {
                List cachedList = cachedResponse.getAdList();
                if (cachedList != null && !cachedList.isEmpty()) {
                    adList.addAll(cachedList);
                }
            }
        }

        // Feed ads come first in the result, followed by matching custom ads, each kept in its
        // source order.
        for (AD ad : adList) {
            if (ad == null) {
                continue;
            }
            if (yxfSlotId == ad.slotId()) {
                list.add(ad);
            }
        }

        // Reads through the proxy; since only iterator and size are called, this lookup triggers
        // no notification.
        CustomAdList cloneAdList = this.customAdListProxy;
        if (cloneAdList != null && cloneAdList.size() > 0) {
            for (Iterator<CustomAd> iterator = this.customAdListProxy.iterator(); iterator.hasNext(); ) {
                CustomAd customAd = iterator.next();
                if (customAd == null) {
                    continue;
                }
                if (yxfSlotId == customAd.slotId()) {
                    list.add(customAd);
                }
            }
        }

        return list;
    }

    public String getUuid() {
        return uuid;
    }

    private final IotCallback iotCallback = new IotCallback() {
        @Override
        public void onConnectChanged(boolean connect, String message) {
            // Publishes on every callback, whether the connection was gained or lost.
            IotClient.getInstance().publish(new DevicePropertyReport(application).command);
        }
    };

    /**
     * Linear scan that returns the first matching index, or -1 for a null array, an empty array or
     * no match.
     */
    private int indexOf(int[] array, int value) {
        if (array == null) {
            return -1;
        }
        final int len = array.length;
        if (len == 0) {
            return -1;
        }
        for (int i = 0; i < len; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Target of the alarm set in schedulePlayAlarm; it recomputes every playlist once that ad's
     * start time arrives.
     */
    public static class CheckNonArrivalAdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("notify update");
            Yxf.getInstance().updatePlayLists();
        }
    }

    private void schedulePlayAlarm(List<AD> ads) {
        if (!ads.isEmpty()) {
            // Sorting by start time ascending makes the loop reach the soonest upcoming ad first.
            Collections.sort(ads, (ad, t1) -> {
                return new Long(ad.getPlanStartMillis()).compareTo(new Long(t1.getPlanStartMillis()));
            });
            for (AD ad : ads) {
                // The start time is checked again because time has passed since classification;
                // after the first future ad is scheduled, the loop breaks.
                if (System.currentTimeMillis() < ad.getPlanStartMillis()) {
                    // Uses a fixed request code and the receiver intent, so each call targets the
                    // same alarm identity.
                    AppUtils.scheduleAlarmBroadcast(application,
                            20210112,
                            ad.getPlanStartMillis(),
                            new Intent(application, CheckNonArrivalAdReceiver.class));
                    break;
                }
            }
        }
    }

    private final ICarouselView.OnCarouselListener onCarouselListener = new ICarouselView.OnCarouselListener() {
        @Override
        public void onCarouselIdle(CarouselView carousel) {
            if (carousel != null) {
                // Hidden mode wins; otherwise only a Boolean true under the visibility tag hides
                // the carousel, and any other tag leaves visibility as it is.
                if (hidden) {
                    carousel.setVisibility(View.INVISIBLE);
                } else {
                    Object tag = carousel.getTag(R.id.tag_slot_visibility_automatic);
                    if (tag == null) {
                        return;
                    }
                    if (tag instanceof Boolean) {
                        Boolean bool = (Boolean) tag;
                        if (bool == null) {
                            return;
                        }
                        if (bool) {
                            carousel.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }
        }

        @Override
        public void onAdPlayStart(CarouselView carousel, List<AD> ads, AD ad) {

        }

        @Override
        public void onAdPlayEnd(CarouselView carousel, List<AD> ads, AD lastPlay) {

        }
    };

    /**
     * Backing store reached only through customAdListProxy, which forwards each call to it.
     */
    private final CustomAdList customAdList = new LinkedCustomAdList();

    /**
     * Compares sizes before and after every forwarded call and notifies only when a call other
     * than the listed query methods changes the size. Adding a new ad (2 to 3) refreshes
     * playlists, while adding a duplicate adId leaves the size unchanged and triggers nothing.
     */
    private CustomAdList customAdListProxy = (CustomAdList) Proxy.newProxyInstance(CustomAdList.class.getClassLoader(), new Class[]{CustomAdList.class}, (proxy, method, args) -> {
        final String name = method.getName();

        int beforeSize = customAdList.size();
        Object result = method.invoke(customAdList, args);
        int afterSize = customAdList.size();

        // 非查询全部内容时,内容有变化, 通知插屏更新播放列表
        if (!"getCustomList".equals(name)
                && !"size".equals(name)
                && !"iterator".equals(name)
                && beforeSize != afterSize) {
            notifyCustomDataChanged();
        }

        return result;
    });
}

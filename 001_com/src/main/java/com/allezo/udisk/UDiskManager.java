/*
 * Singleton that decides whether content plays from removable storage or offline, both when
 * storage is mounted or unmounted and when a start is requested. The external play type in the
 * cached app config picks the branch. For the combined types, the code checks at call time whether
 * mounted storage has resources and whether offline content exists. init stores the Application
 * and registers the mount receiver, so it must run before any method that uses application.
 * UPanPlayListener objects, kept by tag, are told of mounts and unmounts, and start requests go
 * through ExternalStorageManager, which copies the storage files before the storage player is
 * launched.
 */
package com.allezo.udisk;

import android.app.Application;

import androidx.collection.ArrayMap;

import com.allezo.udisk.external.ExternalStorageManager;
import com.allezo.udisk.external.OnPreparedListener;
import com.allezo.udisk.external.UPanPlayListener;
import com.allezo.udisk.offline.IOffline;
import com.allezo.udisk.offline.OfflineManager;
import com.allezo.udisk.utils.ExternalStorageUtil;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.Logger;

public enum UDiskManager {
    INITIALIZE;

    /**
     * Set only by init and null until then; checkExternalPlayType and both start paths pass it on.
     */
    private Application application;

    /**
     * Keyed by tag, so adding a listener under a tag that is already present replaces the earlier
     * listener.
     */
    private final ArrayMap<String, UPanPlayListener> uPanPlayListenerArrayMap = new ArrayMap<>();

    /**
     * 判断 u盘和离线 播放模式
     *
     * @return [外部存储, 离线]
     */
    private List<AppConfig.ExternalPlayType> checkExternalPlayType() {
        List<AppConfig.ExternalPlayType> list = new ArrayList<>();
        // Storage counts as playable only when the list of mounted resources is non-empty.
        boolean uPanPlay = !AppUtils.isCollectionEmpty(ExternalStorageUtil.getExternalStorageMountedRes(application));
        boolean offlinePlay = OfflineManager.getInstance().checkOffline();
        if (uPanPlay) {
            list.add(AppConfig.ExternalPlayType.USB);
        }
        if (offlinePlay) {
            list.add(AppConfig.ExternalPlayType.OFFLINE);
        }
        return list;
    }

    /**
     * 获取外部存储播放模式配置
     */
    private AppConfig.ExternalPlayType getExternalPlayType() {
        return CacheManager.getInstance().getAppConfig().getExternalPlayType();
    }

    /**
     * 获取u盘 和 离线播放模式
     *
     * @return -1 表示 不明确。 1表示u盘播放 , 2表示离线播放 , 3表示两种模式都存在
     */
    private int getUsbPlayMode() {
        int externalPlay = -1;
        List<AppConfig.ExternalPlayType> list = checkExternalPlayType();
        // With only offline content the list is [OFFLINE], giving 2; with both sources the size is
        // 2, giving 3; an empty list leaves -1.
        int size = list.size();
        // 只有其中一个模式 不做处理
        if (size == 1) {
            if (list.get(0) == AppConfig.ExternalPlayType.USB) {
                return 1;
            } else {
                return 2;
            }
        } else if (size > 1) {
            // 两种模式都存在
            return 3;
        }
        return externalPlay;
    }

    /**
     * 启动播放器
     *
     * @param offlineClass 离线播放窗口
     * @param resInfoCls   u盘播放模式
     * @param listener     完成之后回调
     */
    private void prepare2PlayActivity(Class<?> offlineClass, Class<?> resInfoCls,
                                      OnUDiskFinishListener listener) {
        // Runs when the storage copy finishes: copied resources go to the storage player,
        // otherwise the offline activity starts, and the finish listener fires in both cases. It
        // may run on the copy worker thread or, when nothing is mounted, at once on the calling
        // thread.
        OnPreparedListener onOfflineListener = (hasRes, resList) -> {
            if (hasRes) {
                ExternalStorageUtil.jump2ExternalStoragePlayActivity(application, resInfoCls,
                        resList);
            } else {
                AppUtils.startActivityOfClass(application, offlineClass);
            }
            if (listener != null) {
                listener.finish();
            }
        };
        ExternalStorageManager.getInstance().onPrepare2PlayActivity(application, onOfflineListener);
    }

    /**
     * 启动离线播放器
     *
     * @param cls 离线播发类
     * @param listener 启动播放器之后的回调
     */
    private void startPlayActivity(Class<?> cls, OnUDiskFinishListener listener) {
        // Launches straight away with no storage check, then reports finish.
        AppUtils.startActivityOfClass(application, cls);
        if (listener != null) {
            listener.finish();
        }
    }

    /**
     * 外部存储添加播放监听
     */
    public void addUPanPlayListener(String tag, UPanPlayListener uPanPlayListener) {
        uPanPlayListenerArrayMap.put(tag, uPanPlayListener);
    }

    public void init(Application application) {
        this.application = application;
        OfflineManager.getInstance().init(application);
        new UDiskReceiverManager().registerReceiver(application);
    }

    /**
     * 上电插入 大容量存储
     */
    public void load() {
        AppConfig.ExternalPlayType externalPlayType = getExternalPlayType();
        Logger.debug("u盘模式-插入：" + externalPlayType.name());
        // 离线模式 播放离线广告
        if (AppConfig.ExternalPlayType.OFFLINE == externalPlayType) {
            // In plain offline mode a mount only triggers offline loading, and no listener is
            // told.
            OfflineManager.getInstance().load();
        }
        // U盘和U盘一次 回调,让其他播放器关闭退回，启动U盘播放
        if (AppConfig.ExternalPlayType.USB == externalPlayType
                || AppConfig.ExternalPlayType.USB_ONCE == externalPlayType) {
            for (Map.Entry<String, UPanPlayListener> entry : uPanPlayListenerArrayMap.entrySet()) {
                entry.getValue().onMediaMounted();
            }
        }
        // 多模式 需要判断U盘还是离线
        if (AppConfig.ExternalPlayType.USB_AND_OFFLINE == externalPlayType
                || AppConfig.ExternalPlayType.USB_ONCE_AND_OFFLINE == externalPlayType) {
            // Mode 3, where both sources are available, favours storage just like mode 1; mode -1
            // does nothing.
            int usbPlayMode = getUsbPlayMode();
            if (usbPlayMode == 1) {
                for (Map.Entry<String, UPanPlayListener> entry :
                        uPanPlayListenerArrayMap.entrySet()) {
                    entry.getValue().onMediaMounted();
                }
            } else if (usbPlayMode == 2) {
                OfflineManager.getInstance().load();
            } else if (usbPlayMode == 3) {
                for (Map.Entry<String, UPanPlayListener> entry :
                        uPanPlayListenerArrayMap.entrySet()) {
                    entry.getValue().onMediaMounted();
                }
            }
        }
    }

    /**
     * 拔出 大容量存储
     */
    public void release() {
        AppConfig.ExternalPlayType externalPlayType = getExternalPlayType();
        Logger.debug("u盘模式-拔出：" + externalPlayType.name());
        // Only the play-once types react to removal; for USB and USB_AND_OFFLINE, running players
        // are left alone.
        if (AppConfig.ExternalPlayType.USB_ONCE == externalPlayType
                || AppConfig.ExternalPlayType.USB_ONCE_AND_OFFLINE == externalPlayType) {
            // 回调销毁播放器
            for (Map.Entry<String, UPanPlayListener> entry : uPanPlayListenerArrayMap.entrySet()) {
                entry.getValue().onMediaUnMounted();
            }
        }
    }

    /**
     * 外部存储移除播放监听
     */
    public void removeUPanPlayListener(String tag) {
        // Removing a tag that is not present does nothing.
        if (uPanPlayListenerArrayMap.containsKey(tag)) {
            uPanPlayListenerArrayMap.remove(tag);
        }
    }

    public void setCallback(IOffline.Callback callback) {
        OfflineManager.getInstance().setCallback(callback);
    }

    public void setOnOfflineFinishListener(OnUDiskFinishListener listener) {
        OfflineManager.getInstance().setOnOfflineFinishListener(listener);
    }

    public void startActivity(Class<?> offlineCls, Class<?> resInfo1PlayCls,
                              OnUDiskFinishListener listener) {
        // Plain USB types always try storage first and fall back to offline when the copy yields
        // nothing. The combined types use getUsbPlayMode, choosing storage for modes 1 and 3 and
        // offline for 2 or -1. Every other type starts offline directly.
        AppConfig.ExternalPlayType externalPlayType = getExternalPlayType();
        if (AppConfig.ExternalPlayType.USB == externalPlayType || AppConfig.ExternalPlayType.USB_ONCE == externalPlayType) {
            prepare2PlayActivity(offlineCls, resInfo1PlayCls, listener);
        } else if (AppConfig.ExternalPlayType.USB_AND_OFFLINE == externalPlayType || AppConfig.ExternalPlayType.USB_ONCE_AND_OFFLINE == externalPlayType) {
            int usbPlayMode = getUsbPlayMode();
            if (usbPlayMode == 1) {
                prepare2PlayActivity(offlineCls, resInfo1PlayCls, listener);
            } else if (usbPlayMode == 2) {
                startPlayActivity(offlineCls, listener);
            } else if (usbPlayMode == 3) {
                prepare2PlayActivity(offlineCls, resInfo1PlayCls, listener);
            } else {
                startPlayActivity(offlineCls, listener);
            }
        } else {
            startPlayActivity(offlineCls, listener);
        }
    }

    /**
     * u盘播放
     */
    public void startActivity(Class<?> cls, OnUDiskFinishListener listener) {
        // Unlike the three-argument form, when no resources were copied nothing is started and the
        // finish listener is not called.
        OnPreparedListener onOfflineListener = (hasRes, resList) -> {
            if (hasRes) {
                ExternalStorageUtil.jump2ExternalStoragePlayActivity(application, cls, resList);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
        ExternalStorageManager.getInstance().onPrepare2PlayActivity(application, onOfflineListener);
    }
}

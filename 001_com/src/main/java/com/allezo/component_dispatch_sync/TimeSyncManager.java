/*
 * Singleton that relays clock ticks and playback messages between the local DispatchSync and a
 * bound remote DispatchSyncManager. Each outgoing call runs on a cached thread pool and goes to
 * the remote service when one is connected. If none is connected, or the remote call throws, the
 * call becomes the matching callback on the local dispatchListener. Messages from the remote
 * arrive through remoteCallback, which adopts a peer's time as a LAN correction and forwards
 * everything to dispatchListener. init must run first, because it stores the application and time
 * source and starts both the network fetch and the LocalTimer.
 */
package com.allezo.component_dispatch_sync;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.allezo.component_dispatch.SlotController;
import com.allezo.component_dispatch_sync.v2.DispatchSyncController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.log.Logger;

/**
 * 表示时间的运算,可与客户进程进行通讯
 */
public final class TimeSyncManager implements DispatchSyncController, DispatchSyncManager {

    public static final String TAG = TimeSyncManager.class.getSimpleName();
    private static final TimeSyncManager INSTANCE = new TimeSyncManager();
    /**
     * Runs every relay, so callers, including the timer thread, never wait on binder calls.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null while no remote service is connected; each relay reads it to choose remote or
     * local delivery.
     */
    private final AtomicReference<DispatchSyncManager> remoteService = new AtomicReference<>();
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnected (line 155): " + name);
            executor.execute(() -> {
                final DispatchSyncManager remote = DispatchSyncManager.DispatchSyncManagerStub.asInterface(service);
                try {
                    // The callback is registered before the remote is published, so outgoing calls
                    // reach the remote only after it is able to call back.
                    remote.registerCallback(remoteCallback);
                    Logger.info("setListener" + remoteCallback);
                } catch (RemoteException e) {
                    logRemoteError("setListener", e);
                }
                remoteService.set(remote);
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.error(TAG, "onServiceDisconnected (line 163): " + name);
            executor.execute(() -> {
                // After disconnection, every relay falls back to the local listener.
                remoteService.set(null);
            });
        }
    };
    /**
     * This node's own endpoint id; time carried by a message with this id is not adopted.
     */
    private String localUuid;
    private Application application;
    private NetTimeSource timeProvider;
    private TimeHelper.TimeChangeListener timeListener;

    public static TimeSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Latest group id from DispatchSync, sent with clock syncs and returned by
     * remoteCallback.getGroupId.
     */
    AtomicLong groupId = new AtomicLong();

    public void setGroupId(long gid) {
        this.groupId.set(gid);
    }

    private TimeSyncManager() {
        lastSyncTime = new AtomicLong();
    }

    @Override
    public NetTimeSource getConfig() {
        return timeProvider;
    }

    @Override
    public SlotController getDispatcher() {
        // Each call builds a new DispatchSync, whose constructor registers it as dispatchListener
        // and replaces the previous one.
        return new DispatchSync(application);
    }

    @Override
    public void setEndpoint(String uuid) {
        localUuid = uuid;
        onUuidChanged(uuid);
    }

    @Override
    public void init(Application application, NetTimeSource timeProvider) {
        Logger.debug(TAG, "init (line 152): ");
        this.application = application;
        this.timeProvider = timeProvider;
        // The timer is created right after this line. It must exist before any accepted time
        // change reaches TimeChangeHandler, which restarts it.
        TimeHelper.addListener(timeListener = new TimeChangeHandler(this));
        TimeHelper.enqueueSync(application);
        timer = new LocalTimer(this);
        timer.restart();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }


    /**
     * Local receiver of all relayed callbacks; only one is held at a time.
     */
    private DispatchSyncCallback dispatchListener;
    /**
     * 接收远端消息并转发给 dispatchListener
     */
    final DispatchSyncCallback remoteCallback = new DispatchSyncCallback.CallbackStub() {
        @Override
        public void onTimeSync(String localIp, String homeUuid, long groupId, long timeMills) throws RemoteException {
            // Only a message with a sender address and an id other than localUuid is taken as a
            // LAN correction, so this node's own messages never move its clock.
            if (!TextUtils.isEmpty(localIp) && !TextUtils.isEmpty(homeUuid)) {
                if (!homeUuid.equals(localUuid)) {
                    //只有校准/时间同步,才能用作校准基准
                    TimeHelper.setNetTime(timeMills, TimeHelper.TimeChangeFrom.LAN);
                }
            }
            // The tick is forwarded whether or not it changed the correction.
            if (dispatchListener != null) {
                dispatchListener.onTimeSync(localIp, homeUuid, groupId, timeMills);
            }
        }

        @Override
        public long getGroupId() throws RemoteException {
            return groupId.get();
        }

        @Override
        public void onDispatch(String localIp, String homeUuid,
                               long groupId, int screenIdIndex, int componentIndex, int slotIndex, int position, int offset) throws RemoteException {
            if (dispatchListener != null) {
                dispatchListener.onDispatch(localIp, homeUuid, groupId, screenIdIndex, componentIndex, slotIndex, position, offset);
            }
        }

        @Override
        public void onRemoteRenderingStart(String localIp, String homeUuid,
                                           long groupId, int screenIdIndex, int componentIndex, int slotIndex, int position) throws RemoteException {
            if (dispatchListener != null) {
                dispatchListener.onRemoteRenderingStart(localIp, homeUuid, groupId, screenIdIndex, componentIndex, slotIndex, position);
            }
        }

        @Override
        public void onRemotePreload(String localIp, String homeUuid, long groupId, String url, int width, int height) throws RemoteException {
            if (dispatchListener != null) {
                dispatchListener.onRemotePreload(localIp, homeUuid, groupId, url, width, height);
            }
        }
    };

    @Override
    public void registerCallback(DispatchSyncCallback listener) {
        dispatchListener = listener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Time of the last tick sent to the remote; it stays 0 until the first one is sent and is
     * updated only on that path.
     */
    private AtomicLong lastSyncTime;

    public void onUuidChanged(String uuid) {

    }

    @Override
    @Deprecated
    public void syncClock(long groupId, long timeMills) {
        executor.execute(() -> {
            // Ticks go to the remote only once a correction exists and a remote is connected.
            // Otherwise, or when the remote call throws, they go straight to the local listener's
            // onTimeSync with a null address and id.
            if (TimeHelper.isSynced() && remoteService.get() != null) {
                // A gap of more than 120000 ms between ticks, for example 1000000 followed by
                // 1130000, drops the correction and requests a new fetch. That tick is not
                // delivered, and later ticks go local until a correction is set again.
                if (lastSyncTime.get() > 0 && Math.abs(timeMills - lastSyncTime.get()) > 1000 * 60 * 2) {
                    Logger.info("前后时间间隔大于2Min reset and enqueue");
                    lastSyncTime.set(timeMills);
                    TimeHelper.reset();
                    TimeHelper.enqueueSync(application);
                    return;
                }
                try {
                    // The manager's own group id is sent, not the groupId argument, which the
                    // timer passes as -1.
                    remoteService.get().syncClock(this.groupId.get(), timeMills);
                    lastSyncTime.set(timeMills);
                    return;
                } catch (RemoteException e) {
                    logRemoteError("timeSync", e);
                }
            }
            DispatchSyncCallback listener = dispatchListener;
            if (listener != null) {
                try {
                    listener.onTimeSync(null, null, this.groupId.get(), timeMills);
                } catch (RemoteException e) {
                }
            }
        });
    }

    @Override
    public void dispatchFrames(long groupId, int screenIdIndex, int componentIndex,
                               int slotIndex, int position, int offset) {
        executor.execute(() -> {
            // Without a remote, the call falls back to the local onDispatch, which shows the item
            // on this node.
            if (remoteService.get() != null) {
                try {
                    remoteService.get().dispatchFrames(groupId, screenIdIndex, componentIndex, slotIndex, position, offset);
                    return;
                } catch (RemoteException e) {
                    logRemoteError("dispatch", e);
                }
            }
            DispatchSyncCallback listener = dispatchListener;
            if (listener != null) {
                try {
                    listener.onDispatch(null, null, groupId,
                            screenIdIndex, componentIndex, slotIndex, position, offset);
                } catch (RemoteException e) {
                }
            }
        });
    }

    @Override
    public void syncFrame(long groupId, int screenIdIndex, int componentIndex, int slotIndex, int position) {
        executor.execute(() -> {
            // Without a remote, this becomes the local onRemoteRenderingStart, so the item is
            // shown at its start offset on this node.
            if (remoteService.get() != null) {
                try {
                    remoteService.get().syncFrame(groupId, screenIdIndex, componentIndex, slotIndex, position);
                    return;
                } catch (RemoteException e) {
                    logRemoteError("dispatch", e);
                }
            }
            DispatchSyncCallback listener = dispatchListener;
            if (listener != null) {
                try {
                    listener.onRemoteRenderingStart(null, null, groupId,
                            screenIdIndex, componentIndex, slotIndex, position);
                } catch (RemoteException e) {
                }
            }
        });
    }

    @Override
    public void dispatchToComponent(long groupId, String url, int width, int height) {
        executor.execute(() -> {
            // Without a remote, this becomes the local onRemotePreload, which preloads the
            // material on this node.
            if (remoteService.get() != null) {
                try {
                    remoteService.get().dispatchToComponent(groupId, url, width, height);
                    return;
                } catch (RemoteException e) {
                    logRemoteError("dispatch", e);
                }
            }
            DispatchSyncCallback listener = dispatchListener;
            if (listener != null) {
                try {
                    listener.onRemotePreload(null, null, groupId,
                            url, width, height);
                } catch (RemoteException e) {
                }
            }
        });
    }

    private void logRemoteError(String action, RemoteException exception) {
        if (exception != null) {
            exception.printStackTrace();
            Logger.error(TAG, "onRemoteException (line 107): " + action, exception);
        }
    }

    private LocalTimer timer;

    /**
     * Restarts the timer on every accepted correction, so ticks realign to whole seconds of the
     * new clock.
     */
    static class TimeChangeHandler implements TimeHelper.TimeChangeListener {
        private TimeSyncManager manager;

        public TimeChangeHandler(TimeSyncManager manager) {
            this.manager = manager;
        }

        @Override
        public void onTimeChanged(TimeHelper.TimeChangeFrom from) {
            Logger.info(TAG, "onInit (line 198): 重置本地定时器 " + from);
            manager.timer.restart();
        }
    }

}

/*
 * Connects the signal icon to SignalStrengthService. bindService first shows the cached type and
 * level, then binds the service; once it connects, a NetWorkStateInstance is registered as the
 * service's listener. Each icon id the listener produces is posted to the main looper and passed
 * to the subclass's updateSignalStrength. unbindService detaches the listener and unbinds.
 */
package com.allezo.component_widget.signal_strength;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public abstract class WifiSlotViewHelper {

    private Context context;
    private SignalStrengthService signalStrengthService;
    NetWorkStateInstance netWorkStateListenerImp;
    private final Handler handler;

    public WifiSlotViewHelper(Context context) {
        this.context = context;
        // With the main looper, updateSignalStrength runs on the UI thread even when update is
        // called from another thread.
        handler = new Handler(context.getMainLooper());
    }

    public void bindService() {
        // The cached values seed the icon at once; before anything is cached the type is 0, which
        // matches no case, so no update happens.
        final int mType = SignalStrengthCache.getSignalStrengthType(context);
        final int mLevel = SignalStrengthCache.getSignalStrength(context);
        // Each call replaces the previous listener; onServiceConnected hands the current one to
        // the service.
        netWorkStateListenerImp = new NetWorkStateInstance(context) {
            @Override
            public void update(final int iconId) {
                handler.post(() -> updateSignalStrength(iconId));
            }
        };
        netWorkStateListenerImp.onSignalStrength(mType, mLevel);
        //绑定信号强度检测的Service
        Intent networkState = new Intent(context, SignalStrengthService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection callback
        // arrives later on the main thread.
        context.bindService(networkState, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // The service field is null here if onServiceConnected has not run yet.
        if (signalStrengthService != null) {
            signalStrengthService.setNetWorkStateListener(null);
        }
        context.unbindService(mConnection);
        // With the reference cleared, a later unbindService skips setNetWorkStateListener.
        signalStrengthService = null;
    }

    //获取信号更新
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SignalStrengthService.NetWorkStateBinder binder = (SignalStrengthService.NetWorkStateBinder) service;
            // The cast expects the local NetWorkStateBinder, so the service must run in the same
            // process.
            signalStrengthService = binder.getService();
            signalStrengthService.setNetWorkStateListener(netWorkStateListenerImp);
        }
    };

    abstract void updateSignalStrength(int drawableRes);
}

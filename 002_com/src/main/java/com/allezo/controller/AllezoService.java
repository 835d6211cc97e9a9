package com.allezo.controller;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class AllezoService extends Service {

    public static final String TAG = AllezoService.class.getSimpleName();

    private IInternalController.Stub stub;
    private CheckProcessReceive checkProcessReceive;
    public static final String BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN = "android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN";
    public static final String BROCAST_REVIEVER_RESPONSE_PROCESS = "android.intent.action.ALLEZO_PROCESS_PROTECTED_RESPONSE";
    public static final String BROCAST_REVIEVER_SYNCHRONOUS_TIME = "android.intent.action.ALLEZO_PROCESS_SYNCHRONOUS_TIME";
    public static final String BROCAST_REVIEVER_BACK = "android.intent.action.ALLEZO_PROCESS_BACK";
    private ScheduledExecutorService mPool;
    private Runnable mKeepAliveRunnable;
    private long mIntervalTime;
    private long mDuration;
    private boolean mIsOpen;
    private SharedPreferences mSp;
    private boolean mIsBackNoOpen;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Application application = getApplication();
            if (application == null) {
                return;
            }
            application.sendBroadcast(new Intent(BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN));
            postDelayed(startTask, 5000);
        }
    };

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            if (mIsBackNoOpen) {
                return;
            }
            boolean screenOn = Utils.isScreenOn(getApplicationContext());
            if (!screenOn) {
                Log.w(TAG, "run: SCREEN_OFF interrupt pull up");
                return;
            }
            Application application = getApplication();
            if (application == null) {
                return;
            }
            PackageManager packageManager = application.getPackageManager();
            if (packageManager == null) {
                return;
            }
            Intent intent = packageManager.getLaunchIntentForPackage("com.allezo.yixinfa");
            if (intent != null) {
                application.startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initSp();
        registerReceiver();
        lowerOomAdj();
        initStub();
        getKeepAliveDefaultParameters();
    }

    private void initSp() {
        mSp = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void initStub() {
        try {
            ClassLoader classLoader = getClassLoader();
            Class<?> aClass = classLoader.loadClass(IController.IMP_CLASS_NAME);
            Object instance = aClass.newInstance();
            if (instance instanceof IController) {
                stub = new ControllerBinder(getApplicationContext(), (IController) instance) {
                    @Override
                    public boolean settingRestart(SRBean srb) throws RemoteException {
                        mDuration = srb.getDuration();
                        mIsOpen = srb.isOpen();
                        updateKeepAlive(mDuration, mIsOpen);
                        if (mSp != null) {
                            return mSp.edit().putLong("duration", srb.getDuration())
                                    .putBoolean("is_open", srb.isOpen())
                                    .commit();
                        }
                        return false;
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stub == null) {
            stub = new ControllerBinder(getApplicationContext(), new DefControllerImp()) {
                @Override
                public boolean settingRestart(SRBean srb) throws RemoteException {
                    mDuration = srb.getDuration();
                    mIsOpen = srb.isOpen();
                    updateKeepAlive(mDuration, mIsOpen);
                    if (mSp != null) {
                        return mSp.edit().putLong("duration", srb.getDuration())
                                .putBoolean("is_open", srb.isOpen())
                                .commit();
                    }
                    return false;
                }
            };
        }

    }

    private void registerReceiver() {
        checkProcessReceive = new CheckProcessReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROCAST_REVIEVER_RESPONSE_PROCESS);
        intentFilter.addAction(BROCAST_REVIEVER_SYNCHRONOUS_TIME);
        intentFilter.addAction(BROCAST_REVIEVER_BACK);
        registerReceiver(checkProcessReceive, intentFilter);
    }

    private void keepAlive(long duration) {
        if (mPool == null) {
            mPool = Executors.newSingleThreadScheduledExecutor();
        }
        if (mKeepAliveRunnable == null) {
            mKeepAliveRunnable = new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            mPool.scheduleAtFixedRate(mKeepAliveRunnable, duration, duration, TimeUnit.SECONDS);
        }
    }

    private void stopKeepAlive() {
        if (mPool != null) {
            mPool.shutdown();
            mPool = null;
        }
        if (mKeepAliveRunnable != null) {
            mKeepAliveRunnable = null;
        }
    }

    private void getKeepAliveDefaultParameters() {
        if (mSp != null) {
            try {
                mDuration = mSp.getLong("duration", -1);
            } catch (ClassCastException e) {
                e.printStackTrace();
                try {
                    mDuration = mSp.getInt("duration", -1);
                } catch (Exception e1) {
                }
            }
            mIsOpen = mSp.getBoolean("is_open", true);
            if (mIsOpen) {
                if (mDuration > 0) {
                    keepAlive(mDuration);
                } else {
                    oldKeepAliveDefaultParameters();
                }
            } else {
                stopKeepAlive();
            }
        }
    }

    private void oldKeepAliveDefaultParameters() {
        if (stub == null) {
            return;
        }
        int pullUpPeriod = 30;
        try {
            pullUpPeriod = stub.getPullUpPeriod();
        } catch (RemoteException e) {
            keepAlive(pullUpPeriod);
            mDuration = pullUpPeriod;
            mIsOpen = true;
            return;
        }
        if (pullUpPeriod <= 0) {
            stopKeepAlive();
            mIsOpen = false;
        } else {
            keepAlive(pullUpPeriod);
            mDuration = pullUpPeriod;
            mIsOpen = true;
        }
    }

    private void updateKeepAlive(long duration, boolean isOpen) {
        Log.d("KeepAlive", "updateKeepAlive: " + duration + "-->" + isOpen);
        if (isOpen) {
            if (duration > 0) {
                stopKeepAlive();
                keepAlive(duration);
            }
        } else {
            stopKeepAlive();
        }
    }

    private void resetKeepAlive() {
        if (mIsOpen) {
            if (mDuration > 0) {
                stopKeepAlive();
                keepAlive(mDuration);
            }
        }
    }

    private void setLaunchTimeKeepAlive(int duration) {
        if (mIsOpen) {
            stopKeepAlive();
            keepAlive(duration);
        }
    }

    private void lowerOomAdj() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String serviceName = this.getClass().getSimpleName();
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), serviceName);
            builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(serviceName, serviceName, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(serviceName);
            startForeground(serviceName.hashCode(), builder.build());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopKeepAlive();
        try {
            if (checkProcessReceive != null) {
                unregisterReceiver(checkProcessReceive);
                checkProcessReceive = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CheckProcessReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(BROCAST_REVIEVER_RESPONSE_PROCESS, intent.getAction())) {
                handler.removeCallbacks(startTask);
            } else if (TextUtils.equals(BROCAST_REVIEVER_SYNCHRONOUS_TIME, intent.getAction())) {
                final int duration = intent.getIntExtra("launch_time", 20);
                if (duration <= 0) {
                    if (System.currentTimeMillis() - mIntervalTime > 2000) {
                        resetKeepAlive();
                        Log.d("KeepAlive", "onReceive: BROCAST_REVIEVER_SYNCHRONOUS_TIME" + (System.currentTimeMillis() - mIntervalTime));
                    }
                } else {
                    mIntervalTime = System.currentTimeMillis();
                    setLaunchTimeKeepAlive(duration);
                    Log.d("KeepAlive", "onReceive: BROCAST_REVIEVER_SYNCHRONOUS_TIME");
                }
            } else if (TextUtils.equals(BROCAST_REVIEVER_BACK, intent.getAction())) {
                mIsBackNoOpen = intent.getBooleanExtra("back_no_launch",false);
                Log.d("KeepAlive", "onReceive: BROCAST_REVIEVER_BACK"+mIsBackNoOpen);
            }
        }
    }
}

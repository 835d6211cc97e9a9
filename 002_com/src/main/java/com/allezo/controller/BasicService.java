/*
 * Runs a watchdog service that keeps relaunching the package held in yxfPackageName. On a
 * repeating schedule CheckTask broadcasts a liveness check and queues StartTask on the main
 * Handler with a 5 second delay. If the watched process answers with the response broadcast before
 * then, CheckProcessReceive removes the queued StartTask; otherwise StartTask launches the package
 * while the screen is on. The period comes from the start intent or the "config" preferences. A
 * reset broadcast or a new start command reschedules the check.
 */
package com.allezo.controller;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.concurrent.DeviceUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 实现了 startService的基本功能
 */
@Deprecated
public abstract class BasicService extends Service {
    public static final String TAG = "AllezoService";
    /**
     * DEF_DELAY is the time the watched process has to answer. MINIMUM_DELAY_SECOND (15) is the
     * pull-up period at or below which the check interval stays fixed at 10 seconds.
     */
    private static final int DEF_DELAY_SECOND = 5;
    private static final int DEF_DELAY_MILLIS = DEF_DELAY_SECOND * 1000;
    private static final int MINIMUM_DELAY_SECOND = DEF_DELAY_SECOND * 3;
    /**
     * This is static and shared by every instance. It keeps its last non-empty value across start
     * commands, including sticky restarts that bring a null intent.
     */
    public static final AtomicReference<String> yxfPackageName = new AtomicReference<>("com.allezo.yixinfa");
    private ScheduledFuture<?> scheduledFuture;
    /**
     * A single thread runs CheckTask. StartTask itself always runs on the Handler's thread because
     * CheckTask only posts it there.
     */
    final ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
    private CheckProcessReceive checkProcessReceive;
    //启动任务 会启动意信发
    private StartTask startTask;
    private Handler handler;
    /**
     * A one-off period in seconds from the reset broadcast. It overrides the stored period until
     * StartTask next runs and sets it back to -1.
     */
    private int tempPullUpTime = -1;
    private PackageReceiver packageReceiver;

    private IInternalController.Stub stub;

    /**
     * Subclasses supply the binder returned from onBind. It is fetched once in onCreate.
     */
    public abstract IInternalController.Stub getStub();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "服务 onCreate -->");
        //8.0及以上通知
        DeviceUtils.startForegroundCompat(this);
        stub = getStub();
        // Created in onCreate, so it is bound to the main looper. CheckTask posts StartTask here,
        // and CheckProcessReceive removes it here.
        handler = new Handler();
        startTask = new StartTask(getApplication());
        checkProcessReceive = new CheckProcessReceive(getApplication(), handler);
        checkProcessReceive.registerReceiver();

        packageReceiver = new PackageReceiver();
        packageReceiver.registerReceiver(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "服务 onStartCommand -->" + flags + " startId:" + startId);
        if (null != intent) {
            // Only a non-empty name replaces the current target package.
            if (intent.hasExtra("yxfPackageName")) {
                String name = intent.getStringExtra("yxfPackageName");
                if (!TextUtils.isEmpty(name)) {
                    yxfPackageName.set(name);
                }
            }
        }
        // Reading the period also stores any intent value, so later reset broadcasts use the same
        // period.
        int pullUpPeriod = getPullUpPeriod(intent);
        Log.i(TAG, "onStartCommand (line 83): yxfPackageName : " + yxfPackageName.get() + ",pullUpPeriod : " + pullUpPeriod);
        reset(pullUpPeriod);
        // START_STICKY lets the system recreate the service with a null intent. In that case the
        // stored period is used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "服务 onDestroy -->");
        super.onDestroy();
        if (null != packageReceiver) {
            packageReceiver.unregisterReceiver(getApplicationContext());
            packageReceiver = null;
        }
        if (null != checkProcessReceive) {
            checkProcessReceive.unregisterReceiver();
            checkProcessReceive = null;
        }
        if (null != scheduledFuture) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        // Cancelling the future alone would leave the executor thread alive, so the pool is shut
        // down as well.
        pool.shutdownNow();
    }

    /**
     * Listens for the watched process's liveness reply and for external reschedule requests, using
     * the application context.
     */
    class CheckProcessReceive extends BroadcastReceiver {
        //回调
        public static final String BROCAST_REVIEVER_RESPONSE_PROCESS = "android.intent.action.ALLEZO_PROCESS_PROTECTED_RESPONSE";
        public static final String BROCAST_REVIEVER_RESET = "android.intent.action.ALLEZO_PROCESS_RESET";
        private final Handler handler;
        private Application application;

        CheckProcessReceive(Application application, Handler handler) {
            this.application = application;
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "onReceive (line 253): intent == null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(BROCAST_REVIEVER_RESPONSE_PROCESS, action)) {
                //插件正常启动，就移除 StartTask
                Log.v(TAG, "onReceive (line 258): receive msg removeCallbacks");
                // This drops every pending post of the shared startTask, cancelling the launch
                // that CheckTask scheduled 5 seconds earlier.
                handler.removeCallbacks(startTask);
            } else if (TextUtils.equals(BROCAST_REVIEVER_RESET, action)) {
                Log.d(TAG, "onReceive (line 263): rest");
                if (intent.hasExtra("temp_pull_up_time")) {
                    // The 180-second default applies only when the extra is present but not
                    // readable as an int. The value takes effect through reset below.
                    int tempTime = intent.getIntExtra("temp_pull_up_time", 60 * 3);
                    tempPullUpTime = tempTime;
                }
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                // The period is always taken from preferences here, so a stored -1 disables
                // checking even when a temporary time was just given.
                int pullUpPeriod = sp.getInt("pullUpPeriod", -1);

                reset(pullUpPeriod);
            }
        }

        private void registerReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROCAST_REVIEVER_RESPONSE_PROCESS); //插件回调
            filter.addAction(BROCAST_REVIEVER_RESET);
            try {
                application.registerReceiver(this, filter);
            } catch (Exception ignored) {
            }
        }

        private void unregisterReceiver() {
            try {
                application.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测任务--每隔多少秒做一次
     */
    class CheckTask implements Runnable {
        //通知插件检测
        public static final String BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN = "android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN";
        private Application application;
        private final Handler handler;

        public CheckTask(Application application, Handler handler) {
            this.application = application;
            this.handler = handler;
        }

        @Override
        public void run() {
            Log.v(TAG, "run (line 225): send msg");
            //做事  5秒后仍未有回调：认为进程挂了，启动进程
            handler.postDelayed(startTask, DEF_DELAY_MILLIS);
            //广播给 插件 进程存活检测
            Intent intent = new Intent(BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN);
            application.sendBroadcast(intent);
        }
    }

    /**
     * 拉起应用的任务
     */
    class StartTask implements Runnable {

        private Application application;

        public StartTask(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            //亮屏时启动意信发
            if (!Utils.isScreenOn(application)) {
                Log.w(TAG, "run: SCREEN_OFF interrupt pull up");
                return;
            }
            Utils.pullUpYxf(application, "Service StartTask");
            // Clears the one-off period, but the current schedule keeps its interval until the
            // next reset.
            tempPullUpTime = -1;
        }
    }

    /**
     * Cancels any previous schedule first so that only one CheckTask repeats. With a period of 60
     * the check runs every 55 seconds (60 - 5), leaving the 5-second reply window inside each
     * period. A period of 15 or less, including 0, gives 10 seconds. A period of -1 stops checking
     * altogether.
     */
    private void reset(int pullUpPeriod) {
        if (null != scheduledFuture) {
            scheduledFuture.cancel(true);
        }

        if (-1 == pullUpPeriod) {
            Log.w(TAG, "-1 == pullUpPeriod 禁用拉起");
            return;
        }
        pullUpPeriod = recalculatePullUpPeriod(pullUpPeriod);
        //拉起周期不超过 15 秒时固定 10 秒检测一次
        int checkPeriod = 10;
        if (pullUpPeriod > MINIMUM_DELAY_SECOND) {
            checkPeriod = pullUpPeriod - DEF_DELAY_SECOND;
        }
        Log.i(TAG, "pullUpPeriod : " + pullUpPeriod + ",checkPeriod : " + checkPeriod + ",DEF_DELAY_SECOND : " + DEF_DELAY_SECOND);
        scheduledFuture = pool.scheduleAtFixedRate(new CheckTask(getApplication(), handler), checkPeriod, checkPeriod, TimeUnit.SECONDS);
    }

    /**
     * A non-negative tempPullUpTime wins over the stored period. For example, temp 180 gives a
     * period of 180 and a check every 175 seconds.
     */
    private int recalculatePullUpPeriod(int pullUpPeriod) {
        if (tempPullUpTime < 0) {
            return pullUpPeriod;
        }
        return tempPullUpTime;
    }

    /**
     * A missing intent or extra falls back to the stored "pullUpPeriod", with -1 meaning disabled.
     * An intent value is committed synchronously before it is returned.
     */
    private int getPullUpPeriod(Intent intent) {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        if (null == intent) {
            return sp.getInt("pullUpPeriod", -1);
        } else if (!intent.hasExtra("pullUpPeriod")) {
            return sp.getInt("pullUpPeriod", -1);
        } else {
            int pullUpPeriod = intent.getIntExtra("pullUpPeriod", -1);
            sp.edit().putInt("pullUpPeriod", pullUpPeriod).commit();
            return pullUpPeriod;
        }
    }
}

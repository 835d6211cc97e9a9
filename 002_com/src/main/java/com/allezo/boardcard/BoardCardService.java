/*
 * Runs a bound Android service that exposes a controller binder and periodically checks that a
 * companion app is still running. On creation it registers a receiver for a response broadcast. If
 * a stub exists and its pull-up period is positive, it then schedules a task every period seconds
 * that posts to a handler. The handler broadcasts a check request and schedules a launch of the
 * companion app's launcher activity five seconds later; a response broadcast arriving first
 * cancels that launch. The stub is built by reflection with a default controller as fallback, and
 * onDestroy tears down the executor and receivers before asking for the service to be started
 * again.
 */
package com.allezo.boardcard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.allezo.controller.ControllerReceiverImp;
import com.allezo.controller.DefControllerImp;
import com.allezo.controller.IController;
import com.allezo.controller.IInternalController;
import com.allezo.controller.KeepLiveService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public final class BoardCardService extends KeepLiveService {
    public static final String TAG = "BoardCardService";
    public static final String BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN = "android.intent.action.ALLEZO_PROCESS_PROTECTED_CHECK_PLUGIN";
    public static final String BROCAST_REVIEVER_RESPONSE_PROCESS = "android.intent.action.ALLEZO_PROCESS_PROTECTED_RESPONSE";
    /**
     * Set by initStub and returned from onBind; keepAlive returns early while it is null, so no
     * check loop runs without a stub.
     */
    private IInternalController.Stub stub;
    private CheckProcessReceive checkProcessReceive;
    private ControllerReceiverImp controllerReceiver;
    private ScheduledExecutorService keepAliveExecutor;

    @Override
    public void onCreate() {
        // KeepLiveService.onCreate starts the foreground notification, then builds the stub
        // through getStub, so the foreground start happens even when the binder cannot be built.
        super.onCreate();
        // Registering first means the response receiver is listening before the first check
        // broadcast, which the fixed-rate schedule fires with zero initial delay.
        registerReceiver();
        keepAlive();
    }

    @Override
    public IInternalController.Stub getStub() {
        // Each call runs initStub again, so stub and controllerReceiver are replaced by new
        // instances whenever a binder can be built.
        initStub();
        return stub;
    }

    private void initStub() {
        IController controller = null;
        // If loading fails, the object is not an IController, or newInstance returns null, stub is
        // left as it was and the fallback below decides.
        try {
            // The implementation class is looked up by name at runtime. Any failure here, or an
            // object that is not an IController, falls back to DefControllerImp below.
            Object o = getClassLoader().loadClass("com.allezo.boardcard.imp.ControllerImp").newInstance(); //反射实现方法
            if (o instanceof IController) {
                controller = (IController) o;
                stub = (IInternalController.Stub) newInstance(getApplicationContext(), controller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null here also covers the case where the loaded controller was valid but its binder
        // could not be built; that controller is then replaced by DefControllerImp.
        if (stub == null) {
            controller = new DefControllerImp();
            stub = (IInternalController.Stub) newInstance(getApplicationContext(), controller);
        }
        // 控制广播的接收端，构造时自行注册
        controllerReceiver = new ControllerReceiverImp(getApplicationContext(), controller);
    }

    /**
     * Looks up ControllerBinder by name and calls its public (Context, IController) constructor;
     * each reflective failure is printed and yields null, which initStub treats as no stub.
     */
    private Object newInstance(Context context, IController controller) {
        try {
            final Class<?> binderClass = Class.forName("com.allezo.controller.ControllerBinder");
            final Constructor<?> constructor = binderClass.getConstructor(Context.class, IController.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, controller);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void registerReceiver() {
        checkProcessReceive = new CheckProcessReceive();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BROCAST_REVIEVER_RESPONSE_PROCESS);
        registerReceiver(checkProcessReceive, filter);
    }

    private void keepAlive() {
        if (stub == null) {
            return;
        }

        // 30 seconds stays in effect only when the binder call throws RemoteException; otherwise
        // the stub's value is used as the period in seconds.
        int pullUpPeriod = 30;
        try {
            pullUpPeriod = stub.getPullUpPeriod();
        } catch (RemoteException e) {
        }

        // A zero or negative period turns the loop off entirely; scheduleAtFixedRate would throw
        // IllegalArgumentException for such a period.
        if (pullUpPeriod <= 0) {
            return;
        }

        // This executor is shut down in onDestroy, which stops the loop from posting to the handler.
        keepAliveExecutor = Executors.newSingleThreadScheduledExecutor();
        Runnable keepAliveTask = new Runnable() {
            public void run() {
                // Runs on the executor thread, so it only posts an empty message; the broadcast
                // and the delayed launch happen on the handler's thread.
                handler.sendEmptyMessage(0);
            }
        };
        // With zero initial delay and a period of 30, checks fire at 0 s, 30 s, 60 s and so on.
        keepAliveExecutor.scheduleAtFixedRate(keepAliveTask, 0L, pullUpPeriod, TimeUnit.SECONDS);
    }

    /**
     * On API 26 and above, creates a minimum-importance channel named after the class and goes
     * foreground with a notification on it, using the hash of the class name as the notification
     * id; below API 26 it does nothing.
     */
    private void lowerOomAdj() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = getClass().getSimpleName();
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), id);
            builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_MIN);
            service.createNotificationChannel(channel);
            builder.setChannelId(id);
            startForeground(id.hashCode(), builder.build());
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns whatever initStub left, which is null when neither binder could be constructed.
        return stub;
    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Application application = getApplication();

            if (application == null) {
                return;
            }

            application.sendBroadcast(new Intent(BROCAST_REVIEVER_CHECK_PROCESS_PLUGIN));
            // Posted on the same handler that CheckProcessReceive clears with removeCallbacks, so
            // a response within 5000 ms cancels this launch.
            postDelayed(startTask, 5000);
        }
    };

    private final Runnable startTask = new Runnable() {
        public void run() {
            Application application = getApplication();
            if (application == null)
                return;

            PackageManager packageManager = application.getPackageManager();
            if (packageManager == null)
                return;

            final String pkgName = "com.allezo.yixinfa";
            // Null when the package is not installed or has no launcher activity, and then nothing
            // is started.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
            if (launchIntent == null)
                return;

            // getLaunchIntentForPackage sets FLAG_ACTIVITY_NEW_TASK, which starting an activity
            // from a non-Activity context requires.
            application.startActivity(launchIntent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keepAliveExecutor != null) {
            // shutdownNow stops further scheduled runs; messages or a startTask already posted to
            // the handler are not removed here.
            keepAliveExecutor.shutdownNow();
            keepAliveExecutor = null;
        }
        if (controllerReceiver != null) {
            controllerReceiver.unRegisterReceiver();
            controllerReceiver = null;
        }
        try {
            if (checkProcessReceive != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch keeps that from skipping the restart below.
                unregisterReceiver(checkProcessReceive);
                checkProcessReceive = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保活
        try {
            // Requests a new start of this same service after teardown; failures, such as
            // background start restrictions on newer Android versions, are only printed.
            startService(new Intent(getApplicationContext(), BoardCardService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the superclass result unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only the response action has an effect; a null intent or any other action is ignored.
     */
    class CheckProcessReceive extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (BROCAST_REVIEVER_RESPONSE_PROCESS.equals(action)) {
                handler.removeCallbacks(startTask);
            }
        }
    }
}

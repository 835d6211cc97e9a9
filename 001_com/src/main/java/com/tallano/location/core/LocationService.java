/*
 * Runs the location logic on a background HandlerThread, driven by numbered messages sent to the
 * Messenger that onBind returns. Message 1 initialises device ids and the config store and saves
 * the client's reply messenger. Message 7 starts the service from a settings bundle, and other
 * codes start or stop collectors, echo payloads to the client or restart the product controller.
 * Collectors are registered with a ScreenStateMonitor scheduler. The started flag blocks repeated
 * 7 messages until a stop message clears it.
 */
package com.tallano.location.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tallano.location.engine.BatchLocationService;
import com.tallano.location.engine.BluetoothCollector;
import com.tallano.location.engine.Collector;
import com.tallano.location.engine.LocationCallback;
import com.tallano.location.engine.OnlineLocationService;
import com.tallano.location.engine.ScreenStateMonitor;
import com.tallano.location.engine.SensorLocationService;
import com.tallano.location.engine.TimedLocationService;
import com.tallano.location.util.DeviceIdProvider;
import com.tallano.location.util.DeviceInfo2;
import com.tallano.location.util.ErrorHandler;
import com.tallano.location.util.LocationMessenger;
import com.tallano.location.util.StartupRecorder;
import com.tallano.location.util.VerifyChecker;
import com.tallano.location.toolkit.model.LocationConfig;
import com.tallano.location.toolkit.model.LocationMode;
import com.tallano.location.toolkit.model.ReportSettings;

public final class LocationService implements ServiceLifecycle {
    /**
     * Set by message 7 and cleared by messages 3, 6, 10 and 11. While it is set, further 7
     * messages are ignored.
     */
    private boolean started = false;
    /**
     * Read from the "STARTED_DIRECT" bundle key. Together with settings.stoppable, it decides
     * whether message 3 may stop the tasks.
     */
    private boolean startedDirect = false;
    private ServiceHandler handler = null;
    private Messenger messenger = null;
    /**
     * Set by message 1 from replyTo. Messages 4, 5 and 12 send to it, and a failed send, including
     * one made while it is still null, is dropped silently.
     */
    private Messenger clientMessenger;
    private ReportSettings serviceConfig;
    /**
     * Replaced by restoreState when message 7 carries a bundle. Until then it holds the default
     * LocationConfig.
     */
    private LocationConfig settings = new LocationConfig();
    private Context context;
    private VerifyChecker configStore;
    private LocationCallback productController;
    /**
     * wifiTask holds a SensorLocationService, cellTask a BluetoothCollector and fusedTask a
     * TimedLocationService. Each is created by its matching start method.
     */
    private Collector wifiTask;
    private Collector cellTask;
    private Collector fusedTask;
    private ScreenStateMonitor taskScheduler;

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate must run first, because messenger stays null until initHandler creates it.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnBind(Intent intent) {
        return false;
    }

    @Override
    public void onCreate(Context service) {
        context = service;

        initHandler();
        serviceConfig = new ReportSettings();
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the service thread and discards any messages still queued.
        stopTasks();
        if (handler != null)
            handler.getLooper().quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    private void initHandler() {
        // Uncaught exceptions on the thread that handles every message go to ErrorHandler's
        // handler.
        HandlerThread thread = new HandlerThread("service-thread");
        thread.setUncaughtExceptionHandler(ErrorHandler.uncaughtHandler);
        thread.start();
        handler = new ServiceHandler(thread.getLooper());
        messenger = new Messenger(handler);
    }

    /**
     * Sensor mode covers the high accuracy and device-only modes. Low power mode covers high
     * accuracy and battery saving, but only when network location is enabled. Both flags are
     * passed to TimedLocationService's constructor.
     */
    private boolean isSensorMode() {
        LocationMode mode = settings.locationMode;
        return mode == LocationMode.HIGHT_ACCURACY || mode == LocationMode.DEVICE_SENSORS;
    }

    private boolean isLowPowerMode() {
        LocationMode mode = settings.locationMode;
        return (mode == LocationMode.HIGHT_ACCURACY || mode == LocationMode.BATTERY_SAVING) && settings.networkLocationEnabled;
    }

    /**
     * Cancels pending messenger work and releases the scans of the wifi and fused tasks without
     * stopping them. It fully stops and drops the cell task, then calls keepAlive on the
     * controller. The scheduler is stopped in finally, so it stops even if an earlier step throws,
     * and its own errors are swallowed.
     */
    private void stopTasks() {
        try {
            LocationMessenger.getInstance().cancelPending();
            if (wifiTask != null)
                wifiTask.releaseScan();
            if (fusedTask != null)
                fusedTask.releaseScan();
            if (cellTask != null) {
                cellTask.stop();
                cellTask.releaseScan();
                cellTask = null;
            }
            if (productController != null)
                productController.keepAlive();

        } finally {
            try {
                if (taskScheduler != null)
                    taskScheduler.stop();
            } catch (Throwable throwable) {
                // pass
            }
        }
    }

    private void initTaskScheduler() {
        // Creates the scheduler only if initDevice has not, and calls start with the current
        // settings on every invocation.
        if (taskScheduler == null) {
            taskScheduler = new ScreenStateMonitor();
        }
        taskScheduler.start(context, settings);
    }

    private void startTasks() {
        startWifiTask();
        startFusedTask();
    }

    private void createProductController() {
        // Only these two product strings are matched. Any other value leaves productController as
        // it was, which can be null.
        if (serviceConfig.product.equals("WzProbe")) {
            productController = new BatchLocationService(context, settings, serviceConfig);
        } else if (serviceConfig.product.equals("WzLocation")) {
            productController = new OnlineLocationService(context, settings, serviceConfig);
        }
    }

    private void createConfigStore() {
        configStore = new VerifyChecker(context);
    }

    private void startFusedTask() {
        // A running task is stopped and its scan released before it is replaced; one that is not
        // running is simply replaced. startCellTask and startWifiTask follow the same pattern.
        if (fusedTask != null && fusedTask.isRunning()) {
            fusedTask.stop();
            fusedTask.releaseScan();
        }
        // The power and sensor flags are read from settings when the task is built, so new
        // settings take effect only when the task is recreated.
        fusedTask = new TimedLocationService(context, isLowPowerMode(), isSensorMode(), productController, startedDirect);
        fusedTask.setConfig(serviceConfig);
    }

    private void startCellTask() {
        if (cellTask != null && cellTask.isRunning()) {
            cellTask.stop();
            cellTask.releaseScan();
        }
        cellTask = new BluetoothCollector(context, settings);
        cellTask.setConfig(serviceConfig);
    }

    private void startWifiTask() {
        if (wifiTask != null && wifiTask.isRunning()) {
            wifiTask.stop();
            wifiTask.releaseScan();
        }
        wifiTask = new SensorLocationService(context, settings.sensorOption);
        wifiTask.setConfig(serviceConfig);
    }

    private void initService() {
        // Must run before message 7. It creates configStore, which message 7 uses for
        // verification, and it routes LocationMessenger to this handler.
        LocationMessenger.getInstance().setHandler(handler);
        initDevice();
        createConfigStore();
    }

    private void initDevice() {
        serviceConfig.deviceId = DeviceIdProvider.getDeviceId(context);
        serviceConfig.uniqueId = DeviceInfo2.getUniqueId(context);
        // Creating the scheduler here means message 2 normally finds it already set.
        taskScheduler = new ScreenStateMonitor();
    }

    private void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Setting the class loader lets the bundle unparcel classes from this package.
        bundle.setClassLoader(LocationService.class.getClassLoader());
        startedDirect = bundle.getBoolean("STARTED_DIRECT");
        settings = new LocationConfig(bundle);
    }

    private void readProduct(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        serviceConfig.product = bundle.getString("Product");
        // For a product string "P", productVersion becomes "P/1.3.1".
        serviceConfig.productVersion = serviceConfig.product + "/" + getVersionName();
    }

    @Override
    public int getVersionCode() {
        return 138;
    }

    public String getVersionName() {
        return "1.3.1";
    }

    final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // A reply is obtained for every message but sent only for codes 4, 5 and 12. Each of
            // these echoes the incoming obj back with the same what.
            Message reply = obtainMessage();
            Bundle bundle = message.obj instanceof Bundle ? (Bundle) message.obj : null;
            switch (message.what) {
                case 1:
                    initService();
                    clientMessenger = message.replyTo;
                    break;
                case 2:
                    if (fusedTask == null) {
                        startFusedTask();
                    }
                    if (taskScheduler == null) {
                        initTaskScheduler();
                    }
                    // The arguments passed to start are also registered with the scheduler. The
                    // cell task runs only when settings.bluetoothEnabled is set.
                    fusedTask.start(250, 0, settings);
                    taskScheduler.addEntry(fusedTask, 250, 0);
                    if (settings.bluetoothEnabled) {
                        if (cellTask == null) {
                            startCellTask();
                        }
                        cellTask.start(10000, 0, settings);
                        taskScheduler.addEntry(cellTask, 10000, 0);
                    }
                    break;
                case 3:
                    // If the service was not started directly and the settings do not allow
                    // stopping, the message is ignored and started stays set.
                    if (!startedDirect && !settings.stoppable) {
                        return;
                    }
                    if (fusedTask != null) {
                        fusedTask.stop();
                    }
                    if (cellTask != null) {
                        cellTask.stop();
                    }
                    started = false;
                    break;
                case 4:
                    reply.what = 4;
                    reply.obj = message.obj;
                    try {
                        clientMessenger.send(reply);
                    } catch (Exception e) { /* do nothing */ }
                    break;
                case 5:
                    reply.what = 5;
                    reply.obj = message.obj;
                    try {
                        clientMessenger.send(reply);
                    } catch (Exception e) { /* do nothing */ }
                    break;
                case 6:
                    // Unlike messages 3 and 10, this also releases scans, cancels pending work and
                    // stops the scheduler.
                    stopTasks();
                    started = false;
                    break;
                case 7:
                    if (started) {
                        return;
                    }
                    started = true;
                    // Settings are restored first because the custom id, the product controller
                    // and the tasks all read them. The controller is created before startTasks
                    // because the fused task receives it.
                    restoreState(bundle);
                    readProduct(bundle);
                    String customId = DeviceInfo2.resolveCustomId(context, settings.customId);
                    configStore.verify(serviceConfig);
                    StartupRecorder.record(context);
                    DeviceInfo2.saveCustomId(context, customId);
                    createProductController();
                    startTasks();
                    initTaskScheduler();
                    break;
                case 8:
                    if (productController != null) {
                        productController.restart();
                    }
                    break;
                case 12:
                    reply.what = 12;
                    reply.obj = message.obj;
                    try {
                        clientMessenger.send(reply);
                    } catch (Exception e) { /* do nothing */ }
                    break;
                case 9:
                    // Creates the wifi task if message 7 has not, then starts it and registers it
                    // with the scheduler using the same two values.
                    if (wifiTask == null) {
                        startWifiTask();
                    }
                    if (wifiTask != null) {
                        wifiTask.start(20000, 20000, settings);
                        taskScheduler.addEntry(wifiTask, 20000, 20000);
                    }
                    break;
                case 10:
                    // Stops all three collectors without releasing scans or stopping the
                    // scheduler, and clears started whatever stoppable says.
                    if (wifiTask != null) {
                        wifiTask.stop();
                    }
                    if (fusedTask != null) {
                        fusedTask.stop();
                    }
                    if (cellTask != null) {
                        cellTask.stop();
                    }
                    started = false;
                    break;
                case 11:
                    // Only clears started, so a later message 7 runs the startup sequence again.
                    started = false;
                    break;
            }
        }
    }
}

package com.allezo.yixinfa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.utils.AppUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the player as a device would, under Robolectric (no test: surefire skips it). It does the host's
 * part only: creates the Application from the manifest, makes the board-card app present (its package
 * installed, its service running from 002's classes when the player starts it), launches the manifest's
 * launcher activity, answers the permission dialogs, starts what the app starts, and delivers the
 * broadcasts the options ask for. The device: a 1920x1080 landscape display, its storage mounted at
 * /storage/emulated/0 with this machine's sizes, a connected and validated network, alarms fired when due,
 * a launch intent bringing the running task forward, media players that know each MP4's duration, native
 * graphics set up before the app runs, and the screen drawn to $SCREENCAP_FRAME when the screencap stand-in
 * (stubs/device) asks. It runs the main looper
 * and the app's threads for the given seconds, printing what the app does and the texts on screen, then
 * writes a PNG of the top window.
 * <pre>
 * --seconds N        how long to run (default 40)
 * --platform         start the platform stand-in (stubs/platform) on 127.0.0.1:8080, broker 1883
 * --server URL       the API base URL, written as the config-store key ENVIRONMENT (default http://127.0.0.1:8080)
 * --boot             deliver BOOT_COMPLETED after the start
 * --udisk DIR        mount DIR as a U-disk halfway: a removable storage volume, and MEDIA_MOUNTED
 * --unmount          unmount the U-disk at three quarters of the run (the volume unmounted, MEDIA_UNMOUNTED)
 * --test OP[,k=v]    deliver com.allezo.action.test with extra op (and int, long, boolean or string extras)
 * --broadcast ACTION[,k=v]  deliver a broadcast with those extras (e.g. com.allezo.yixinfa.FACE_TRIGGER,adId=1002,slotId=1);
 *                    data=URI sets its data (e.g. android.intent.action.PACKAGE_ADDED,data=package:NAME)
 * --key NAME[,NAME]  press those keys (KeyEvent names without KEYCODE_, e.g. BACK,1,2,3,4,ENTER) one after the
 *                    other in the focused window, as a remote does
 * --offline          the device loses its network: no active network, and CONNECTIVITY_ACTION
 * --location LAT,LNG,CITY  the device's last location fix, and its geocoder's city (default: no fix)
 * --png FILE         where to write the window (default target/player-start.png)
 * --keep-data        start with the data of the last run (default: a fresh device; the app keeps its data
 *                    under /storage/emulated/0/YiXinFa and its private data in target/player-data, which
 *                    the host wipes first)
 * </pre>
 * The deliveries (--boot, --udisk, --test, --broadcast, --key, --offline) come from halfway on, one every 5 s, in
 * the order given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {PlayerStart.Retriever.class, PlayerStart.HostGeocoder.class, PlayerStart.Player.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerStart {
    static final String BOARD_CARD = "com.allezo.boardcard.imp";
    static final String BOARD_CARD_SERVICE = "com.allezo.boardcard.BoardCardService";
    static final File PRIVATE_DATA = new File("target/player-data");

    public static void main(String[] args) throws Exception {
        if (!List.of(args).contains("--keep-data")) {
            deleteTree(new File("/storage/emulated/0/YiXinFa"));
            deleteTree(PRIVATE_DATA);
        }
        if (List.of(args).contains("--platform")) {
            Thread server = new Thread(() -> {
                try {
                    platform.Main.main(new String[]{"--port", "8080", "--mqtt", "1883", "--data", "../stubs/platform/data"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "platform");
            server.setDaemon(true);
            server.start();
            waitForPort(8080);
        }
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Request.method(PlayerStart.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    int seconds = 40;
    String server = "http://127.0.0.1:8080";
    String png = "target/player-start.png";
    File udisk;
    String[] location;
    boolean unmount;
    /** Broadcasts (Intent) and key presses (String[] of key names), in the order given. */
    final List<Object> deliveries = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String all = System.getProperty("start.args", "");
        String[] args = all.isEmpty() ? new String[0] : all.split("\u0001");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--seconds": seconds = Integer.parseInt(args[++i]); break;
                case "--platform":
                case "--keep-data": break;
                case "--server": server = args[++i]; break;
                case "--boot": deliveries.add(new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
                case "--udisk":
                    udisk = new File(args[++i]).getAbsoluteFile();
                    deliveries.add(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(udisk)));
                    break;
                case "--unmount": unmount = true; break;
                case "--test": deliveries.add(testIntent(args[++i])); break;
                case "--broadcast": deliveries.add(broadcast(args[++i])); break;
                case "--key": deliveries.add(args[++i].split(",")); break;
                case "--offline": deliveries.add(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); break;
                case "--location": location = args[++i].split(",", 3); break;
                case "--png": png = args[++i]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ShadowLog.stream = System.out;
        // The app's private data (preferences, files, databases) in a folder that outlives the run.
        PRIVATE_DATA.mkdirs();
        Files.createSymbolicLink(RuntimeEnvironment.getTempDirectory().getBasePath().resolve("com.allezo.yixinfa-dataDir"),
                PRIVATE_DATA.getAbsoluteFile().toPath());
        // The device's storage: the volume the app keeps its data on, mounted, with this machine's real sizes.
        File volume = new File("/storage/emulated/0");
        volume.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(volume.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(volume, (int) (volume.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (volume.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (volume.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        say("host: storage " + volume + ", " + volume.getUsableSpace() / (1 << 20) + " MB free; private data in " + PRIVATE_DATA);
        // Android's runtime sets up its native JNI constants before any app code runs; Robolectric's native
        // runtime does it at the first bitmap decode and aborts the JVM ("JniConstants: Class not found") when
        // several of the app's threads decode first at once. The host decodes once first.
        BitmapFactory.decodeFile("/dev/null");
        // The media players know each MP4's duration, as a device's decoder reads it from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int ms = mp4Duration(dataSource(source));
            say("host: media player opens " + dataSource(source) + " (" + ms + " ms)");
            return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo(ms, 0);
        });

        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        say("application " + app.getClass().getName() + " of package " + app.getPackageName());
        // The network: the active one connected and validated.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        say("host: network " + connectivity.getActiveNetwork() + " connected and validated");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        if (location != null) {
            // The device's location: its last network fix, and the city its geocoder gives for it.
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(location[0]));
            fix.setLongitude(Double.parseDouble(location[1]));
            fix.setTime(System.currentTimeMillis());
            ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
            locations.setLocationEnabled(true);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
            HostGeocoder.city = location[2];
            say("host: location " + fix.getLatitude() + "," + fix.getLongitude() + " in " + HostGeocoder.city);
        }

        // The board-card app, installed as on the device: its keep-alive service answers the player's action.
        PackageInfo boardCard = new PackageInfo();
        boardCard.packageName = BOARD_CARD;
        shadowOf(app.getPackageManager()).installPackage(boardCard);
        ComponentName service = new ComponentName(BOARD_CARD, BOARD_CARD_SERVICE);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BOARD_CARD_SERVICE + ".ACTION"));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        say("host: " + BOARD_CARD + " installed");

        // The API base URL, as a setting in the app's config store (GUIDE: key ENVIRONMENT).
        File cacheDir = AppUtils.getCacheDir(app);
        ComponentHub.getInstance().setConfigAssist(app, cacheDir.getAbsolutePath(), new File(cacheDir, "mmkv").getAbsolutePath());
        ComponentHub.getInstance().getDatabase().put("ENVIRONMENT", server);
        say("host: ENVIRONMENT = " + server);

        // A device driven by a remote (--key) is not in touch mode: a window shown gives its first focusable view the focus.
        if (deliveries.stream().anyMatch(delivery -> delivery instanceof String[])) InstrumentationRegistry.getInstrumentation().setInTouchMode(false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);

        long end = System.currentTimeMillis() + seconds * 1000L;
        long deliverAt = System.currentTimeMillis() + seconds * 500L;
        long unmountAt = System.currentTimeMillis() + seconds * 750L;
        File frame = System.getenv("SCREENCAP_FRAME") == null ? null : new File(System.getenv("SCREENCAP_FRAME"));
        int seenBroadcasts = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    say("host fires the alarm " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : alarm.onAlarmListener));
                    alarms.fireAlarm(alarm);
                }
            }
            if (frame != null && new File(frame + ".request").exists() && !activities.isEmpty()) {
                draw(activities.get(activities.size() - 1).get(), frame);
                new File(frame + ".request").delete();
                say("host: the screen drawn to " + frame + " for screencap");
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                answerPermissions(app, controller.get());
                if (controller.get().isFinishing()) {
                    activities.remove(controller);
                    controller.pause().stop().destroy();
                    say("activity " + controller.get().getClass().getSimpleName() + " finished");
                }
            }
            Intent started;
            while ((started = host.getNextStartedActivity()) != null) {
                launch(started);
            }
            while ((started = host.getNextStartedService()) != null) {
                startService(started);
            }
            offerBinders(app);
            List<Intent> sent = host.getBroadcastIntents();
            for (; seenBroadcasts < sent.size(); seenBroadcasts++) {
                Intent i = sent.get(seenBroadcasts);
                say("broadcast " + i.getAction() + (i.getExtras() == null ? "" : " " + i.getExtras()));
            }
            if (!deliveries.isEmpty() && System.currentTimeMillis() >= deliverAt) {
                // One at a time, in the order given, 5 s apart.
                Object delivery = deliveries.remove(0);
                if (delivery instanceof String[]) {
                    press((String[]) delivery);
                } else {
                    Intent intent = (Intent) delivery;
                    if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) volume(app, Environment.MEDIA_MOUNTED);
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) shadowOf(connectivity).setActiveNetworkInfo(null);
                    say("host delivers " + intent);
                    app.sendBroadcast(intent);
                }
                deliverAt += 5000;
            }
            if (unmount && udisk != null && System.currentTimeMillis() >= unmountAt) {
                volume(app, Environment.MEDIA_UNMOUNTED);
                Intent intent = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(udisk));
                say("host delivers " + intent);
                app.sendBroadcast(intent);
                unmount = false;
            }
        }

        if (activities.isEmpty()) {
            say("no activity on screen");
            return;
        }
        Activity top = activities.get(activities.size() - 1).get();
        List<String> texts = new ArrayList<>();
        collectTexts(top.getWindow().getDecorView(), texts);
        say("on screen: " + top.getClass().getName() + " " + texts);
        File out = new File(png);
        Bitmap bitmap = draw(top, out);
        say("wrote " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    static Bitmap draw(Activity activity, File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return bitmap;
    }

    /** The U-disk in the given state, a removable storage volume as StorageManager lists it. */
    void volume(Application app, String state) {
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("udisk", udisk, "U-disk", Process.myUserHandle(), state)
                .setIsRemovable(true).build());
        say("host: storage volume " + udisk + " " + state);
    }

    void launch(Intent intent) throws ClassNotFoundException, PackageManager.NameNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            say("app starts " + intent + " (nothing here answers it)");
            return;
        }
        if (!activities.isEmpty() && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            say("app starts " + intent + ": the host brings the running task forward");
            return;
        }
        say("app starts activity " + component.getShortClassName());
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        // An activity whose manifest launch mode is not "standard" is reused: it gets the intent in onNewIntent.
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            for (ActivityController<? extends Activity> running : activities) {
                if (running.get().getClass() == cls) {
                    say("activity " + cls.getSimpleName() + " reused (onNewIntent)");
                    running.newIntent(intent);
                    return;
                }
            }
        }
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    void startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : BOARD_CARD.equals(intent.getPackage()) ? BOARD_CARD_SERVICE : null;
        if (name == null) {
            say("app starts service " + intent + " (nothing here answers it)");
            return;
        }
        // The board card runs in a process of its own on a device: its MMKV set-up leaves the player's MMKV root alone.
        String playerMmkvRoot = MMKV.getRootDir();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
            say("service " + name + " created");
        }
        controller.withIntent(intent).startCommand(0, 1);
        if (BOARD_CARD_SERVICE.equals(name) && playerMmkvRoot != null) MMKV.initialize(controller.get(), playerMmkvRoot);
        say("service " + name + " started: " + intent.getAction() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
    }

    final java.util.Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The services the app binds: once a service has a binder to give, bindService hands it over. */
    static final String[] BOUND = {"com.allezo.component_mqtt.AllezoMqttService", "com.allezo.component_widget.signal_strength.SignalStrengthService"};
    final java.util.Set<String> bound = new java.util.HashSet<>();

    void offerBinders(Application app) throws ClassNotFoundException {
        for (String name : BOUND) {
            if (bound.contains(name)) continue;
            Intent intent = new Intent().setClassName(app, name);
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            android.os.IBinder binder = controller.get().onBind(intent);
            if (binder == null) continue;
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            bound.add(name);
            say("service " + name + " can be bound");
        }
    }

    /** The host's permission dialog: every permission asked for is granted. */
    void answerPermissions(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        say("host grants " + String.join(", ", request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Key presses, as a remote sends them: each key down and up to the focused window (a showing dialog's, else
     * the top activity's), the main looper run after each. */
    void press(String[] names) {
        for (String name : names) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            View focused = (inDialog ? dialog.getWindow() : activities.get(activities.size() - 1).get().getWindow()).getDecorView();
            List<String> texts = new ArrayList<>();
            if (inDialog) collectTexts(focused, texts);
            say("host presses " + name + (inDialog ? " in the dialog " + texts : ""));
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
            long now = SystemClock.uptimeMillis();
            focused.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            focused.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent testIntent(String spec) {
        return broadcast("com.allezo.action.test,op=" + spec);
    }

    static Intent broadcast(String spec) {
        String[] parts = spec.split(",");
        Intent intent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv[0].equals("data")) intent.setData(Uri.parse(kv[1]));
            else if (kv[1].matches("-?\\d+") && Long.parseLong(kv[1]) != (int) Long.parseLong(kv[1])) intent.putExtra(kv[0], Long.parseLong(kv[1]));
            else if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** The duration in ms of the MP4 a media data source names (a path or a URI), from its movie header
     * ('mvhd' in 'moov'), or -1 when it has none. */
    static int mp4Duration(String source) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(source.contains(":")
                ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(source))
                : new FileInputStream(source)))) {
            while (true) {
                long size = in.readInt() & 0xffffffffL, header = 8;
                byte[] type = new byte[4];
                in.readFully(type);
                if (size == 1) { size = in.readLong(); header = 16; }
                String name = new String(type, StandardCharsets.ISO_8859_1);
                if (name.equals("moov")) continue; // its boxes follow
                if (name.equals("mvhd")) {
                    int version = in.read();
                    in.skipNBytes(version == 1 ? 19 : 11);
                    long scale = in.readInt(), duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return (int) (duration * 1000 / scale);
                }
                in.skipNBytes(size - header);
            }
        } catch (IOException e) {
            say("host: no media duration for " + source + ": " + e);
            return -1;
        }
    }

    /** The host's media metadata: the duration of the MP4 a retriever is set to. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            int ms = mp4Duration(path);
            if (ms >= 0) addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            super.setDataSource(path);
        }
    }

    /** The host's geocoder: the --location city for a point (none without --location). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (city == null) return List.of();
            Address address = new Address(Locale.getDefault());
            address.setLocality(city);
            return List.of(address);
        }
    }

    /** The host's media player: one playhead, so one pending playback event per player. Robolectric's looping
     * restart schedules the next loop both in doStart and after the event, which doubled a looping video's
     * events each loop until the main queue choked. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void postEventDelayed(MediaEvent event, long delay) {
            getHandler().removeMessages(1, event);
            super.postEventDelayed(event, delay);
        }
    }

    static String dataSource(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void say(String line) {
        System.out.println("[player] " + line);
    }
}

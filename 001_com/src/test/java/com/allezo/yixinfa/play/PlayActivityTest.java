package com.allezo.yixinfa.play;

import static com.allezo.component_dispatch.PlayerScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allezo.component_mqtt.AllezoMqttService;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.TemplateView;
import com.allezo.udisk.UDiskManager;
import com.allezo.udisk.UDiskReceiverManager;
import com.allezo.yixinfa.register.RegisterActivity;
import com.allezo.yixinfa.utils.PasswordExitDialog;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.ResponseConditionTrigger;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.allezo.yxf.bean.iot.ResponseLockPassword;
import com.allezo.yxf.bean.iot.ResponseLxiMT;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.AlarmOnOffManager;
import com.allezo.yxf.iot.PlatformStandIn;
import com.allezo.yxf.receiver.ConditionTriggerReceiver;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

/** The player: the main screen's template, the reports of what it played, the lock, the power-off reminder. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private Application app;
    private ActivityController<PlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The process registers the U-disk receiver once: for this test's application, as for a device's one.
        Field holders = UDiskReceiverManager.class.getDeclaredField("holders");
        holders.setAccessible(true);
        holders.set(null, 0);
        // What the app does at its start: with the permissions granted, the dispatch is set up.
        shadowOf(app).grantPermissions(AdDispatchManager.REQUIRED_PERMISSIONS);
        AdDispatchManager.getInstance().init(app);
        // One display: the player's window, no presentations.
        AppConfig.defConfig.setSupportMultiple(false);
        CacheManager.getInstance().applyConfig(c -> c.setPingWebsite("127.0.0.1"));
        CacheManager.getInstance().clearTemplates();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CacheManager.getInstance().saveLockPassword(null);
        CacheManager.getInstance().saveDepthSwitch(null);
        CacheManager.getInstance().saveByClass(ResponseLxiMT.class, null);
        CacheManager.getInstance().applyConfig(c -> c.setRotations(null));
        CacheManager.getInstance().clearAdList();
        RxJavaPlugins.reset();
    }

    private PlayActivity startPlayer() {
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        return controller.get();
    }

    @Test
    public void showsTheMainScreenTemplateFromThePlatformStandIn() throws Exception {
        // The device registers one screen with the stand-in, as the Register screen does.
        YxfNet.baseUrl = PlatformStandIn.start(Files.createTempDirectory("platform").toFile());
        DeviceStore.getInstance().saveUuid(PlatformStandIn.register("player-test").getDeviceUuid());

        PlayActivity player = startPlayer();
        // No template is cached yet: the error view shows, and its retry fetches the templates.
        assertNotNull(player.findViewById(com.allezo.yixinfa.R.id.content));
        TemplateView template = null;
        for (int i = 0; i < 100 && template == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            template = find(player.getWindow().getDecorView(), TemplateView.class);
        }

        // platform.json: screen 0 plays template 1, whose five components are drawn as its slots.
        assertNotNull(template);
        assertEquals(1, template.getTemplateId());
        assertEquals(5, template.getSlotViewList().size());
    }

    @Test
    public void aFinishedDisplayIsRecordedAsAnImpressionAndItsPlayStatusIsPublished() throws Exception {
        int mqtt = PlatformStandIn.freePort();
        YxfNet.baseUrl = PlatformStandIn.start(Files.createTempDirectory("platform").toFile(), mqtt);
        LinkedBlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
        MqttClient platformSide = new MqttClient("tcp://127.0.0.1:" + mqtt, "reports", new MemoryPersistence());
        platformSide.connect();
        platformSide.subscribe("/+/+/user/update", (topic, m) -> reports.add(new JSONObject(new String(m.getPayload(), "UTF-8"))));
        System.setProperty("linkkit.broker", "tcp://127.0.0.1:" + mqtt);
        // The host's part: binding AllezoMqttService hands over the binder the service returns.
        IBinder binder = Robolectric.setupService(AllezoMqttService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AllezoMqttService.class), binder);
        // The host's media player knows the length of the stand-in's video ad.
        IAssist assist = ComponentManager.getInstance().getAssist();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, assist.file2Uri(assist.url2File(YxfNet.baseUrl + "/media/clip.mp4"))),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A fresh device: not registered, no impressions, no ad reported as playing.
        DeviceStore.getInstance().clear();
        CacheManager.getInstance().clearAdDownload();
        File impressions = new File(AppUtils.getCacheDirectory(app, "report"), "impressions.json");
        impressions.delete();

        // The Register screen registers with the stand-in and, once the device is on its broker, starts the player.
        Robolectric.buildActivity(RegisterActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 300 && (next == null || next.getComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayActivity.class, next).setup();

        JSONArray recorded = new JSONArray();
        for (int i = 0; i < 100 && recorded.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            if (impressions.exists()) recorded = new JSONArray(new String(Files.readAllBytes(impressions.toPath()), "UTF-8"));
        }
        assertTrue("a finished display is recorded", recorded.length() > 0);
        int adId = recorded.getJSONObject(0).getInt("adId");
        JSONObject status = null;
        for (JSONObject report; status == null && (report = reports.poll(10, TimeUnit.SECONDS)) != null; ) {
            JSONObject data = report.optJSONObject("data");
            if ("AD_DOWNLOAD_STATUS_DEVICE".equals(report.getString("command")) && data.getInt("advId") == adId
                    && data.getInt("playStatus") == 1) status = data;
        }
        assertNotNull("its play status is published", status);
        platformSide.disconnect();
    }

    @Test
    public void theLockKeepsThePlayerUntilTheRightPassword() {
        ResponseLockPassword lock = new ResponseLockPassword();
        lock.setOpen(true);
        lock.setPassword("2468");
        CacheManager.getInstance().saveLockPassword(lock);
        PlayActivity player = startPlayer();

        player.onBackPressed();
        assertFalse(player.isFinishing());

        enterPassword(player, "1357");
        assertFalse(player.isFinishing());

        enterPassword(player, "2468");
        assertTrue(player.isFinishing());
    }

    @Test
    public void theReminderCountsDownToTheForcedPowerOff() throws Exception {
        ResponseDepthSwitch depthSwitch = new ResponseDepthSwitch();
        depthSwitch.setIsOpen(true);
        depthSwitch.setIsRemind(true);
        CacheManager.getInstance().saveDepthSwitch(depthSwitch);
        long now = System.currentTimeMillis();
        // Switched off a minute ago, on again in an hour: the power-off is forced two minutes on.
        CacheManager.getInstance().saveAlarmOnOffItem(new AlarmOnOffItem(1, now + 3_600_000L, now - 60_000L));
        startPlayer();
        // The manager keeps the context of its first caller; each test has its own Application.
        Field instance = AlarmOnOffManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AlarmOnOffManager.getInstance(app).checkLocalAlarm();
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        int first = secondsLeft(dialog);
        assertTrue(first > 100 && first <= 120);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secondsLeft(dialog) < first);
    }

    @Test
    public void aFaceTriggerPlaysThatAdInThatSlotAtOnce() throws Exception {
        cacheScreen(template(1), ad(11, 1, 60, 0), ad(12, 1, 60, 0), ad(13, 1, 60, 0));
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));

        for (int adId : new int[]{13, 12}) {
            app.sendBroadcast(new Intent("com.allezo.yixinfa.FACE_TRIGGER").putExtra("adId", adId).putExtra("slotId", 1));
            assertTrue("ad " + adId, waitFor(() -> shownId(player) == adId, 5000));
        }
    }

    @Test
    public void anOfflinePackageImportedWhilePlayingPutsItsTemplateOnScreen() throws Exception {
        cacheScreen(template(1), ad(11, 1, 60, 0));
        UDiskManager.INITIALIZE.init(app);
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));

        // The host: the device is offline, and a stick with an offline package of template 2 is mounted.
        File stick = Files.createTempDirectory("usb").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(stick, "YXF_OfflinePackage.zip")))) {
            zip.putNextEntry(new ZipEntry("template_2_main.json"));
            zip.write(("{\"code\":0,\"payload\":[" + template(2) + "]}").getBytes());
            zip.putNextEntry(new ZipEntry("ad.json"));
            zip.write(("{\"code\":0,\"payload\":{\"ad-list\":[" + ad(21, 2, 60, 0) + "]}}").getBytes());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("usb", stick, "USB",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setIsEmulated(false).build());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));

        assertTrue(waitFor(() -> find(player.getWindow().getDecorView(), TemplateView.class).getTemplateId() == 2
                && shownId(player) == 21, 20000));
    }

    @Test
    public void aTriggerAdPlaysOnlyWhileItsTriggerIsOnAndTheSlotGoesOnAfterIt() throws Exception {
        // Busy computation threads, as on a device: what the dispatch hands them runs 300 ms late.
        ScheduledExecutorService busy = Executors.newSingleThreadScheduledExecutor();
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.from(command -> busy.schedule(command, 300, TimeUnit.MILLISECONDS)));
        cacheScreen(template(1), ad(11, 1, 1, 0), ad(14, 1, 1, 4));
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));
        assertEquals(Set.of(11), shownIds(player, 4000));

        ConditionTriggerReceiver.broadcastTrigger(app, new ResponseConditionTrigger(1, 4));
        assertTrue(waitFor(() -> shownId(player) == 14, 5000));

        ConditionTriggerReceiver.broadcastTrigger(app, new ResponseConditionTrigger(2, 4));
        assertTrue(waitFor(() -> shownId(player) == 11, 5000));
        // Round after round: ad 11 only, and never an empty slot.
        assertEquals(Set.of(11), shownIds(player, 5000));
    }

    @Test
    public void aCalculatedJumpGoesToItsTemplateAfterItsRoundAndShowsItsMaterialOnceDownloaded() throws Exception {
        // Template 1: the ad slot, and an interact slot that jumps to template 2 once the slot's ads played a round.
        cacheScreen(template(1, "{\"id\":2,\"type\":\"inter\",\"templateId\":1,\"interType\":\"6\",\"interTypeVal\":\"2\","
                + "\"interCarouselType\":\"2\",\"interCarouselTimeType\":\"3\",\"interCarouseWheel\":1,\"width\":40,\"height\":30}"),
                ad(11, 1, 1, 0));
        // Template 2 has an image of the platform that the device does not have yet.
        // The host: the device's storage has room for downloads.
        ShadowStatFs.registerStats(AppUtils.getCacheDir(app), 1 << 20, 1 << 20, 1 << 20);
        String image = PlatformStandIn.start(Files.createTempDirectory("platform").toFile()) + "/media/logo.png";
        IAssist assist = ComponentManager.getInstance().getAssist();
        assist.url2File(image).delete();
        CacheManager.getInstance().saveChangeTemplate(0, 2, new Gson().fromJson(template(2, "{\"id\":3,\"area_no\":2,\"type\":\"img\","
                + "\"templateId\":2,\"src\":\"" + image + "\",\"width\":100,\"height\":100}"), TemplatePackage.class));
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> find(player.getWindow().getDecorView(), TemplateView.class).getTemplateId() == 2, 10000));

        // Downloaded, the image replaces the slot's placeholder (its background colour).
        assertTrue(waitFor(() -> find(player.getWindow().getDecorView(), ImageControl.class).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) find(player.getWindow().getDecorView(), ImageControl.class).getBackground()).getColor() == Color.TRANSPARENT, 10000));
    }

    @Test
    public void aTimedJumpGoesToTheTemplateOfTheSlotWhoseAlarmCame() throws Exception {
        // Template 1: two interact slots, each jumping to its own template at its own time of day.
        long first = System.currentTimeMillis() + 60_000;
        cacheScreen(template(1, timedJump(2, first + 60_000, 2), timedJump(3, first, 3)), ad(11, 1, 1, 0));
        CacheManager.getInstance().saveChangeTemplate(0, 2, new Gson().fromJson(template(2), TemplatePackage.class));
        CacheManager.getInstance().saveChangeTemplate(0, 3, new Gson().fromJson(template(3), TemplatePackage.class));
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));

        // The host's alarm at the second slot's time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == first) alarm.operation.send();
        }
        waitFor(() -> false, 2000);
        assertEquals(3, find(player.getWindow().getDecorView(), TemplateView.class).getTemplateId());
    }

    private static String timedJump(int id, long time, int target) {
        return "{\"id\":" + id + ",\"type\":\"inter\",\"templateId\":1,\"interType\":\"6\",\"interTypeVal\":\"" + target
                + "\",\"interCarouselType\":\"2\",\"interCarouselTimeType\":\"2\",\"interCarouselDate\":" + time + ",\"width\":40,\"height\":30}";
    }

    @Test
    public void theRemotesPreviousPlaysThePreviousAdThenGoesOnFromIt() throws Exception {
        cacheScreen(template(1), ad(11, 1, 6, 0), ad(12, 1, 6, 0), ad(13, 1, 6, 0));
        // REMOTE_CONTROL as its handler keeps it: the remote on, auto play back 3 s after the last key.
        ResponseLxiMT remote = new ResponseLxiMT();
        remote.setOpen(true);
        remote.setPause(true);
        remote.setDuration(3);
        CacheManager.getInstance().saveByClass(ResponseLxiMT.class, remote);
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));

        // The remote's keys, 2 s apart (closer ones are ignored): pause, then previous, from the first ad to the last.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor(() -> false, 2100);
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(waitFor(() -> shownId(player) == 13, 2000));
        // Auto play back 3 s on: the ad after it, not the same one again, shown its full time (the ads the keys
        // replaced count no more).
        waitFor(() -> false, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> shownId(player) == 11, 2000));
        assertEquals(Set.of(11), shownIds(player, 4500));
    }

    @Test
    public void aRotationKeptOverARestartDrawsTheScreen() throws Exception {
        cacheScreen(template(1), ad(11, 1, 60, 0));
        // DEVICE_WHIRL_SCREEN turned screen 0 by 180 degrees and the config keeps it; the app starts again.
        SparseIntArray rotations = new SparseIntArray();
        rotations.put(0, 180);
        CacheManager.getInstance().applyConfig(c -> c.setRotations(rotations));
        AdDispatchManager.getInstance().init(app);
        PlayActivity player = startPlayer();
        assertTrue(waitFor(() -> shownId(player) == 11, 10000));

        View screen = ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(180, screen.getRotation(), 0);
        assertEquals(List.of(400, 300), List.of(screen.getWidth(), screen.getHeight()));
    }

    /** A registered device with screen 0, and cached, its main template and the ads of it. */
    private static void cacheScreen(String template, String... ads) {
        Gson gson = new Gson();
        DeviceStore.getInstance().saveRegisterResponse(gson.fromJson(
                "{\"device-uuid\":\"player-test\",\"registerRequest\":{\"screens\":[{\"id\":0,\"width\":400,\"height\":300}]}}",
                RegisterResponse.class));
        CacheManager.getInstance().saveTemplates(List.of(gson.fromJson(template, TemplatePackage.class)));
        CacheManager.getInstance().saveAdList(0, gson.fromJson("{\"ad-list\":[" + String.join(",", ads) + "]}", AdListResponse.class));
    }

    /** Template ID of screen 0: one ad slot, area 1, over the whole screen, and the other components given. */
    private static String template(int id, String... components) {
        return "{\"id\":" + id + ",\"width\":400,\"height\":300,\"components\":[{\"id\":1,\"area_no\":1,\"type\":\"slot\","
                + "\"templateId\":" + id + ",\"left\":0,\"top\":0,\"width\":400,\"height\":300}"
                + (components.length == 0 ? "" : "," + String.join(",", components)) + "]}";
    }

    /** A text ad of the slot of template TEMPLATE, shown SECONDS, with the limit type given. */
    private static String ad(int id, int template, int seconds, int limitType) {
        return "{\"id\":" + id + ",\"slot-id\":1,\"template-id\":" + template + ",\"material-type\":\"CONTENT\",\"duration\":" + seconds
                + ",\"sort\":" + id + ",\"limit-type\":" + limitType + ",\"content\":\"{\\\"content\\\":\\\"Ad " + id + "\\\"}\"}";
    }

    /** The id of the ad the slot shows, -1 when it shows none. */
    private static int shownId(PlayActivity player) {
        SlotView slot = find(player.getWindow().getDecorView(), SlotView.class);
        IDisplayData data = slot == null ? null : slot.getDisplayData();
        return data == null ? -1 : data.getId();
    }

    /** The ids the slot shows during the given time, -1 for an empty slot. */
    private static Set<Integer> shownIds(PlayActivity player, long millis) throws Exception {
        Set<Integer> ids = new HashSet<>();
        waitFor(() -> {
            ids.add(shownId(player));
            return false;
        }, millis);
        return ids;
    }

    private static void enterPassword(PlayActivity player, String password) {
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        PasswordExitDialog dialog = (PasswordExitDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int secondsLeft(Dialog dialog) {
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        return Integer.parseInt(message.substring(0, message.indexOf('秒')));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

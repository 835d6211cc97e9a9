package com.allezo.component_dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_dispatch_sync.TimeHelper;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.store.DeviceStore;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player's dispatch as the app joins it: EsApplication's start (its assist, slice store and display callback), the
 * play type set by the app's test intent, and screens showing templates and ads of the platform's JSON (as
 * stubs/platform serves them), cached and installed as the app does with the platform's replies.
 */
public final class PlayerScreens {

    /** The app's start with its permissions granted, in the play type given (as `--test playType,playType=TYPE`). */
    public static EsApplication start(String playType) {
        EsApplication app = (EsApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(EsApplication.requiredPermissions);
        app.initLibraries();
        playType(app, playType);
        return app;
    }

    public static void playType(EsApplication app, String playType) {
        app.sendBroadcast(new Intent("com.allezo.action.test").putExtra("op", "playType").putExtra("playType", playType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back to a fresh device in the default play type, timer ads alone, the platform's clock forgotten. */
    public static void stop(EsApplication app) {
        playType(app, "DEFAULT");
        app.sendBroadcast(new Intent("com.allezo.action.test").putExtra("op", "atTimeWithNormal").putExtra("atTimeWithNormal", false));
        AdDispatchManager.getInstance().stop();
        CacheManager.getInstance().clearAdList();
        CacheManager.getInstance().clearTemplates();
        TimeHelper.reset();
    }

    /**
     * A registered device whose screen N (400x300) shows template N+1, one ad slot (1) over it, with the ad list
     * adLists[N] of the platform; installed as the app's refresh does, each screen attached to a layout of an
     * activity. Returns the screens' layouts.
     */
    public static List<FrameLayout> show(String... adLists) {
        Gson gson = new Gson();
        List<TemplatePackage> templates = new ArrayList<>();
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < adLists.length; i++) {
            templates.add(gson.fromJson("{\"id\":" + (i + 1) + ",\"screen-number\":" + i + ",\"width\":400,\"height\":300,"
                    + "\"components\":[{\"id\":1,\"area_no\":1,\"type\":\"slot\",\"left\":0,\"top\":0,\"width\":400,\"height\":300}]}",
                    TemplatePackage.class));
            CacheManager.getInstance().saveAdList(i, gson.fromJson(adLists[i], AdListResponse.class));
            screens.add("{\"id\":" + i + ",\"width\":400,\"height\":300}");
        }
        DeviceStore.getInstance().saveRegisterResponse(gson.fromJson("{\"device-uuid\":\"dispatch-test\","
                + "\"registerRequest\":{\"screens\":[" + String.join(",", screens) + "]}}", RegisterResponse.class));
        CacheManager.getInstance().saveTemplates(templates);
        AdDispatchManager.getInstance().refresh(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout window = new LinearLayout(activity);
        activity.setContentView(window);
        List<FrameLayout> layouts = new ArrayList<>();
        for (int i = 0; i < adLists.length; i++) {
            FrameLayout layout = new FrameLayout(activity);
            window.addView(layout, new LinearLayout.LayoutParams(400, 300));
            AdDispatchManager.getInstance().attachTo(i, layout);
            layouts.add(layout);
        }
        return layouts;
    }

    /** A text ad of the platform for the slot of screen SCREEN's template, shown SECONDS; MORE adds its own keys. */
    public static String ad(int id, int screen, int seconds, String more) {
        return "{\"id\":" + id + ",\"device-screen-id\":" + screen + ",\"slot-id\":1,\"template-id\":" + (screen + 1)
                + ",\"material-type\":\"CONTENT\",\"duration\":" + seconds + ",\"sort\":" + id
                + ",\"content\":\"{\\\"content\\\":\\\"Ad " + id + "\\\",\\\"speed\\\":\\\"1\\\"}\"" + more + "}";
    }

    /** The ad slot of a screen's template. */
    public static BasicSlotView slot(FrameLayout screen) {
        return ((ScreenView) screen.getChildAt(0)).getCurrentTemplateView().getSlotViewList().get(0);
    }

    public static int shownId(BasicSlotView slot) {
        IDisplayData data = slot.getDisplayData();
        return data == null ? -1 : data.getId();
    }

    /** The id of the ad the screen's slot shows, -1 for none. */
    public static int shownId(FrameLayout screen) {
        return shownId(slot(screen));
    }

    /**
     * Runs the main looper for the given real time, its clock in step with the real one, as on a device; returns what
     * the screen's slot shows meanwhile, from the first ad on: each ad id (-1 for none) with the milliseconds from the
     * start it came on at.
     */
    public static List<long[]> shows(FrameLayout screen, long millis) throws InterruptedException {
        List<long[]> shows = new ArrayList<>();
        long start = System.currentTimeMillis(), done = 0;
        while (done < millis) {
            int id = shownId(screen);
            if (shows.isEmpty() ? id != -1 : shows.get(shows.size() - 1)[0] != id) {
                shows.add(new long[]{id, done});
            }
            Thread.sleep(5);
            long now = Math.min(millis, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
        }
        return shows;
    }

    /** Runs the main looper until the condition holds or the real-time limit passes. */
    public static boolean waitFor(BooleanSupplier condition, long limitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** The alarm the app has set for the receiver given. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(EsApplication app, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** What the alarm is for: its item's start or stop, at the platform's time. */
    public static AlarmItem item(ShadowAlarmManager.ScheduledAlarm alarm) {
        return (AlarmItem) shadowOf(alarm.operation).getSavedIntent().getBundleExtra("firstBundle").getSerializable("first");
    }

    /** The alarm falls due: the platform's clock at its time, the device delivers it. */
    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        TimeHelper.setNetTime(item(alarm).getTimeTimeMillis(), TimeHelper.TimeChangeFrom.WAN);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

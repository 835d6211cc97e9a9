package com.allezo.component_dispatch;

import static com.allezo.component_dispatch.PlayerScreens.ad;
import static com.allezo.component_dispatch.PlayerScreens.alarm;
import static com.allezo.component_dispatch.PlayerScreens.fire;
import static com.allezo.component_dispatch.PlayerScreens.item;
import static com.allezo.component_dispatch.PlayerScreens.show;
import static com.allezo.component_dispatch.PlayerScreens.shownId;
import static com.allezo.component_dispatch.PlayerScreens.shows;
import static com.allezo.component_dispatch.PlayerScreens.start;
import static com.allezo.component_dispatch.PlayerScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_dispatch_sync.TimeHelper;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.yixinfa.EsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Timed ads: the app's alarms at an ad's plan start and end, or its timer window's start and stop, change what plays. */
@RunWith(RobolectricTestRunner.class)
public class TimedAdsTest {

    EsApplication app;
    long now;

    @Before
    public void setUp() {
        app = start("DEFAULT");
        now = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        PlayerScreens.stop(app);
    }

    private static Set<Integer> idsShown(FrameLayout screen, long millis) throws Exception {
        Set<Integer> ids = new HashSet<>();
        for (long[] show : shows(screen, millis)) {
            ids.add((int) show[0]);
        }
        return ids;
    }

    @Test
    public void aPlannedAdStartsInItsSlotWhenItsAlarmFires() throws Exception {
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 5, ",\"start-time\":\"" + (now + 60_000) + "\",\"end-time\":\""
                + (now + 120_000) + "\"") + "," + ad(2, 0, 5, "") + "]}").get(0);
        assertTrue(waitFor(() -> shownId(screen) == 2, 5000));
        ShadowAlarmManager.ScheduledAlarm start = alarm(app, AlarmReceiver.class);
        assertEquals(AlarmItem.Which.PLAN_START, item(start).getWhich());
        assertEquals(now + 60_000, item(start).getTimeTimeMillis());

        fire(start);
        assertTrue(waitFor(() -> shownId(screen) == 1, 5000));
        assertEquals(AlarmItem.Which.PLAN_END, item(alarm(app, AlarmReceiver.class)).getWhich());
    }

    @Test
    public void aTimerAdPlaysAloneInItsWindowUnlessWithTheNormalOnesAndTheNormalOnesComeBackAtItsEnd() throws Exception {
        long noon = DispatchHelper.getDayStartMillis(now) + 12 * 3_600_000L;
        TimeHelper.setNetTime(noon + 5_000, TimeHelper.TimeChangeFrom.WAN);
        // Ad 1's window, every day: 12:00:00 to 12:00:30.
        FrameLayout screen = show("{\"ad-list\":[" + ad(2, 0, 1, "") + "],\"ad-timer\":[" + ad(1, 0, 1,
                ",\"ad-timer-beans\":[{\"action-type\":\"everyday\",\"start-millisecond\":" + noon + ",\"stop-millisecond\":"
                        + (noon + 30_000) + "}]") + "]}").get(0);
        assertEquals(Set.of(1), idsShown(screen, 2500));
        for (boolean withNormal : new boolean[]{true, false}) {
            app.sendBroadcast(new Intent("com.allezo.action.test").putExtra("op", "atTimeWithNormal").putExtra("atTimeWithNormal", withNormal));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("atTimeWithNormal " + withNormal, withNormal ? Set.of(1, 2) : Set.of(1), idsShown(screen, 2500));
        }

        // The stop alarm falls on the first instant past the window's last second: the normal ad plays, the slot is never empty.
        ShadowAlarmManager.ScheduledAlarm stop = alarm(app, AlarmReceiver.class);
        assertEquals(AlarmItem.Which.RANGE_STOP, item(stop).getWhich());
        assertEquals(noon + 30_999, item(stop).getTimeTimeMillis());
        fire(stop);
        assertEquals(Set.of(2), idsShown(screen, 2500));
    }

    @Test
    public void anEmergencyAdTakesTheWholeScreenFromItsPlanStartToItsPlanEnd() throws Exception {
        FrameLayout screen = show("{\"ad-list\":[" + ad(2, 0, 5, "") + "],\"ad-emergency\":[" + ad(5, 0, 5,
                ",\"start-time\":\"" + (now + 60_000) + "\",\"end-time\":\"" + (now + 120_000) + "\"") + "]}").get(0);
        assertTrue(waitFor(() -> shownId(screen) == 2, 5000));
        ShadowAlarmManager.ScheduledAlarm start = alarm(app, AlarmEmergencyReceiver.class);
        // Each view the screen gets, with the thread that put it there.
        List<String> shownViews = new CopyOnWriteArrayList<>();
        screen.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                shownViews.add(child.getClass().getSimpleName() + (Looper.getMainLooper().isCurrentThread() ? "" : " off the main thread"));
            }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });

        fire(start);
        View root = screen.getChildAt(0);
        assertEquals(AdSlotConstants.emergency_ad_slot, root.getId());
        assertTrue(waitFor(() -> shownId((BasicSlotView) root) == 5, 5000));
        waitFor(() -> false, 1000); // late work lands
        assertEquals(List.of("SlotView"), shownViews);

        ShadowAlarmManager.ScheduledAlarm end = alarm(app, AlarmEmergencyReceiver.class);
        assertEquals(AlarmItem.Which.PLAN_END, item(end).getWhich());
        fire(end);
        assertTrue(waitFor(() -> screen.getChildAt(0) instanceof ScreenView && shownId(screen) == 2, 5000));
        waitFor(() -> false, 1000);
        assertEquals(List.of("SlotView", "ScreenView"), shownViews);
    }

    @Test
    public void anEmergencyAdEndsOnAScreenThatHasNoTemplate() throws Exception {
        FrameLayout screen = show("{\"ad-list\":[" + ad(2, 0, 5, "") + "],\"ad-emergency\":[" + ad(5, 0, 5,
                ",\"start-time\":\"" + (now + 60_000) + "\",\"end-time\":\"" + (now + 120_000) + "\"") + "]}").get(0);
        assertTrue(waitFor(() -> shownId(screen) == 2, 5000));
        // No templates, as before the platform's come (AdDispatchManager.refreshScreens); the ad list stays.
        DispatchManager.getInstance().setupTemplates(null, null);
        fire(alarm(app, AlarmEmergencyReceiver.class));
        View root = screen.getChildAt(0);
        assertTrue(waitFor(() -> shownId((BasicSlotView) root) == 5, 5000));

        fire(alarm(app, AlarmEmergencyReceiver.class));
        waitFor(() -> false, 1000);
        assertEquals(root, screen.getChildAt(0));
    }
}

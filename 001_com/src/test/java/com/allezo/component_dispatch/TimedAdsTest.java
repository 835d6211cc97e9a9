package com.allezo.component_dispatch;

import static com.allezo.component_dispatch.DispatchFixture.assist;
import static com.allezo.component_dispatch.DispatchFixture.shown;
import static com.allezo.component_dispatch.DispatchFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.SparseArrayCompat;

import com.allezo.component_dispatch.DispatchFixture.Item;
import com.allezo.component_dispatch.bean.AlarmItem;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.SimpleSlotData;
import com.allezo.component_widget.v2.SimpleTemplateData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Timed ads: the alarm set for an ad's plan start brings it in, into its slot or, for an emergency ad, over the whole screen until its plan end. */
@RunWith(RobolectricTestRunner.class)
public class TimedAdsTest {

    FrameLayout screen;
    long now;

    @Before
    public void setUp() {
        FrameLayout window = DispatchFixture.setUp();
        screen = new FrameLayout(window.getContext());
        window.addView(screen, new FrameLayout.LayoutParams(400, 300));
        now = assist.now;
        DispatchManager manager = DispatchManager.getInstance();
        manager.setPlayDispatch(new DispatchDefault());
        manager.bindParentLayout(1, screen, 400, 300);
        List<ISlotData> slots = List.of(new SimpleSlotData(1, 10, 100, 400, 300));
        manager.setupTemplates(List.of(new SimpleTemplateData(1, 10, 400, 300, slots)), new SparseArrayCompat<>());
    }

    @After
    public void tearDown() {
        DispatchManager.getInstance().setPlayDispatch(null);
    }

    private BasicSlotView templateSlot() {
        return ((ScreenView) screen.getChildAt(0)).getCurrentTemplateView().getSlotViewList().get(0);
    }

    private Intent alarmFor(Class<?> receiver) {
        for (Intent intent : assist.alarms) {
            if (receiver.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName() + " in " + assist.alarms);
    }

    @Test
    public void timedAdStartsInItsSlotWhenItsAlarmFires() throws Exception {
        Item timed = new Item(1, 1, 10, 100, 5000).plan(now + 60_000, now + 120_000);
        Item normal = new Item(2, 1, 10, 100, 5000);
        DispatchManager.getInstance().setDisplayDataList(1, List.<IDisplayData>of(normal, timed));

        BasicSlotView slot = templateSlot();
        assertTrue(waitFor(() -> shown(slot) == normal, 10000));
        Intent alarm = alarmFor(AlarmReceiver.class);
        AlarmItem first = (AlarmItem) alarm.getBundleExtra("firstBundle").getSerializable("first");
        assertEquals(AlarmItem.Which.PLAN_START, first.getWhich());
        assertEquals(now + 60_000, first.getTimeTimeMillis());

        assist.now = now + 60_000;
        assist.alarms.clear();
        new AlarmReceiver().onReceive(screen.getContext(), alarm);

        assertTrue(waitFor(() -> shown(templateSlot()) == timed, 10000));
        AlarmItem next = (AlarmItem) alarmFor(AlarmReceiver.class).getBundleExtra("firstBundle").getSerializable("first");
        assertEquals(AlarmItem.Which.PLAN_END, next.getWhich());
    }

    @Test
    public void aTimedAdInItsTimePlaysAloneUnlessItRotatesWithTheNormalOnes() throws Exception {
        Item timed = new Item(1, 1, 10, 100, 1000).atTime();
        Item normal = new Item(2, 1, 10, 100, 1000);
        for (boolean withNormal : new boolean[]{false, true}) {
            DispatchManager.getInstance().setLoopEnabled(withNormal);
            DispatchManager.getInstance().setDisplayDataList(1, List.<IDisplayData>of(normal, timed));
            Set<Integer> shown = new HashSet<>();
            waitFor(() -> {
                shown.add(shown(templateSlot()) == null ? -1 : shown(templateSlot()).getId());
                return false;
            }, 3500);
            assertEquals("atTimeWithNormal " + withNormal, withNormal ? Set.of(1, 2) : Set.of(1), shown);
        }
        DispatchManager.getInstance().setLoopEnabled(false);
    }

    @Test
    public void emergencyAdTakesTheWholeScreenFromItsPlanStartToItsPlanEnd() throws Exception {
        Item normal = new Item(2, 1, 10, 100, 5000);
        Item emergency = new Item(5, 1, -11000, -10000, 5000).emergency().plan(now + 60_000, now + 120_000);
        DispatchManager.getInstance().setDisplayDataList(1, List.<IDisplayData>of(normal, emergency));

        assertTrue(waitFor(() -> shown(templateSlot()) == normal, 10000));
        Intent alarm = alarmFor(AlarmEmergencyReceiver.class);
        assist.alarms.clear();
        // Each view the screen gets, with the thread that put it there.
        List<String> shownViews = new CopyOnWriteArrayList<>();
        screen.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                shownViews.add(child.getClass().getSimpleName() + (Looper.getMainLooper().isCurrentThread() ? "" : " off the main thread"));
            }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });

        assist.now = now + 60_000;
        new AlarmEmergencyReceiver().onReceive(screen.getContext(), alarm);

        View root = screen.getChildAt(0);
        assertEquals(AdSlotConstants.emergency_ad_slot, root.getId());
        assertTrue(waitFor(() -> shown((BasicSlotView) root) == emergency, 10000));
        waitFor(() -> false, 1000); // late work lands
        assertEquals(List.of("SlotView"), shownViews);

        Intent end = alarmFor(AlarmEmergencyReceiver.class);
        assertEquals(AlarmItem.Which.PLAN_END, ((AlarmItem) end.getBundleExtra("firstBundle").getSerializable("first")).getWhich());
        assist.now = now + 120_001;
        new AlarmEmergencyReceiver().onReceive(screen.getContext(), end);

        assertTrue(waitFor(() -> screen.getChildAt(0) instanceof ScreenView && shown(templateSlot()) == normal, 10000));
        waitFor(() -> false, 1000);
        assertEquals(List.of("SlotView", "ScreenView"), shownViews);
    }
}

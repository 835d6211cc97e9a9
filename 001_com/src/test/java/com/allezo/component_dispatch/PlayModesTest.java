package com.allezo.component_dispatch;

import static com.allezo.component_dispatch.DispatchFixture.list;
import static com.allezo.component_dispatch.DispatchFixture.shown;
import static com.allezo.component_dispatch.DispatchFixture.slot;
import static com.allezo.component_dispatch.DispatchFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.widget.FrameLayout;

import com.allezo.component_dispatch.DispatchFixture.Item;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each play mode, fed a slot playlist, shows its items in the order and at the times its rules give. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {

    /** Item starts as they reach the slots, with the real time they were shown. */
    static final class Starts implements PlaybackListener {
        final List<Integer> ids = new ArrayList<>();
        final List<Long> times = new ArrayList<>();

        @Override public synchronized void onDisplayStart(BasicSlotView v, IDisplayData data) {
            ids.add(data.getId());
            times.add(System.currentTimeMillis());
        }
        @Override public void onDisplayEnd(BasicSlotView v, IDisplayData data) { }
        @Override public void onDisplayIng(BasicSlotView v, IDisplayData data, int position) { }
        @Override public void onIdle(BasicSlotView v) { }
        @Override public void onPlayCountChanged(int playCount) { }

        synchronized long gap(int i) { return times.get(i) - times.get(i - 1); }
        synchronized int count() { return ids.size(); }
    }

    FrameLayout window;
    final Starts starts = new Starts();

    @Before
    public void setUp() {
        window = DispatchFixture.setUp();
        DispatchManager.getInstance().setDispatchCallback(starts);
    }

    @After
    public void tearDown() {
        DispatchManager.getInstance().setPlayDispatch(null);
    }

    @Test
    public void defaultPlaysTheListFromTheTopEachItemForItsDuration() throws Exception {
        SlotView slotView = slot(window, 1, 10, 100);
        DispatchManager.getInstance().setPlayDispatch(new DispatchDefault());
        DispatchManager.getInstance().getPlayDispatch().setPlaylist(slotView,
                list(new Item(1, 1, 10, 100, 1000), new Item(2, 1, 10, 100, 2000)));

        assertTrue(waitFor(() -> starts.count() >= 3, 6000));
        assertEquals(List.of(1, 2, 1), starts.ids.subList(0, 3));
        assertTrue("first item runs 1 s: " + starts.gap(1), starts.gap(1) >= 800 && starts.gap(1) < 1700);
        assertTrue("second item runs 2 s: " + starts.gap(2), starts.gap(2) >= 1800 && starts.gap(2) < 2700);
    }

    @Test
    public void continueResumesTheSavedItemAtItsSavedOffset() throws Exception {
        SlotView slotView = slot(window, 1, 10, 100);
        DispatchFixture.slices.positions.put(slotView.hashCode(), new Point(2, 1500));
        DispatchManager.getInstance().setPlayDispatch(new DispatchContinue());
        DispatchManager.getInstance().getPlayDispatch().setPlaylist(slotView,
                list(new Item(1, 1, 10, 100, 1000), new Item(2, 1, 10, 100, 3000)));

        assertTrue(waitFor(() -> starts.count() >= 2, 6000));
        assertEquals(List.of(2, 1), starts.ids.subList(0, 2));
        // 3000 ms item resumed at 1500 ms: the next one follows after what was left, not 3 s.
        assertTrue("rest of item 2: " + starts.gap(1), starts.gap(1) >= 1300 && starts.gap(1) < 2700);
    }

    @Test
    public void forcePlaysEachItemForItsFullDuration() {
        SlotView slotView = slot(window, 1, 10, 100);
        Item a = new Item(1, 1, 10, 100, 3000), b = new Item(2, 1, 10, 100, 5000);
        DispatchManager.getInstance().setPlayDispatch(new DispatchForce());
        DispatchManager.getInstance().getPlayDispatch().setPlaylist(slotView, list(a, b));

        assertSame(a, shown(slotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertSame(a, shown(slotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(b, shown(slotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertSame(b, shown(slotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(a, shown(slotView));
    }

    @Test
    public void multiScreenSecondaryScreensFollowScreenZero() throws Exception {
        SlotView main = slot(window, 0, 10, 100);
        SlotView second = slot(window, 1, 20, 200);
        Item a0 = new Item(1, 0, 10, 100, 5000), b0 = new Item(2, 0, 10, 100, 5000);
        Item a1 = new Item(3, 1, 20, 200, 1000), b1 = new Item(4, 1, 20, 200, 1000);
        DispatchManager.getInstance().setPlayDispatch(new DispatchMultiScreen());
        DispatchManager.getInstance().getPlayDispatch().setPlaylist(main, list(a0, b0));
        DispatchManager.getInstance().getPlayDispatch().setPlaylist(second, list(a1, b1));

        assertTrue(waitFor(() -> shown(main) == a0 && shown(second) == a1, 3000));
        // The secondary screen's own 1 s duration does not move it on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertSame(a1, shown(second));
        // Screen 0's item ends after 5 s: both screens move to their next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(waitFor(() -> shown(main) == b0 && shown(second) == b1, 3000));
    }
}

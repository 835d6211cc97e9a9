package com.allezo.component_dispatch_sync;

import static com.allezo.component_dispatch.DispatchFixture.list;
import static com.allezo.component_dispatch.DispatchFixture.slot;
import static com.allezo.component_dispatch.DispatchFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.allezo.component_dispatch.DispatchFixture;
import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_dispatch.PlaybackListener;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Collections;
import java.util.IdentityHashMap;

/** Sync play: two players with the same clock and playlist show the same item at the same offset. */
@RunWith(RobolectricTestRunner.class)
public class SyncPlayTest {

    /** What each slot was last told to show, as "id@offset". */
    static final class Frames implements PlaybackListener {
        final Map<BasicSlotView, String> shown = Collections.synchronizedMap(new IdentityHashMap<>());

        @Override public void onDisplayStart(BasicSlotView v, IDisplayData data) { shown.put(v, data.getId() + "@start"); }
        @Override public void onDisplayIng(BasicSlotView v, IDisplayData data, int position) { shown.put(v, data.getId() + "@" + position); }
        @Override public void onDisplayEnd(BasicSlotView v, IDisplayData data) { }
        @Override public void onIdle(BasicSlotView v) { }
        @Override public void onPlayCountChanged(int playCount) { }
    }

    @After
    public void tearDown() {
        DispatchManager.getInstance().setPlayDispatch(null);
    }

    /** One player: its own sync dispatcher and slot, fed the playlist and the clock. */
    private String play(FrameLayout window, Frames frames, long clock) throws Exception {
        SlotView slotView = slot(window, 1, 10, 100);
        DispatchSync sync = (DispatchSync) TimeSyncManager.getInstance().getDispatcher();
        DispatchManager.getInstance().setPlayDispatch(sync);
        sync.setPlaylist(slotView, list(new DispatchFixture.Item(1, 1, 10, 100, 5000),
                new DispatchFixture.Item(2, 1, 10, 100, 7000)));
        assertTrue(waitFor(() -> {
            try {
                sync.onTimeSync(null, null, 0, clock);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            String frame = frames.shown.get(slotView);
            return frame != null && !frame.endsWith("@start");
        }, 5000));
        return frames.shown.get(slotView);
    }

    @Test
    public void twoPlayersWithTheSameClockShowTheSameItemAtTheSameOffset() throws Exception {
        FrameLayout window = DispatchFixture.setUp();
        Frames frames = new Frames();
        DispatchManager.getInstance().setDispatchCallback(frames);
        // 100 whole rounds of the 12 s playlist after midnight, plus 7.5 s: item 2, 2.5 s in.
        long clock = DispatchHelper.getDayStartMillis(System.currentTimeMillis()) + 100 * 12_000 + 7_500;

        String first = play(window, frames, clock);
        String second = play(window, frames, clock);

        assertEquals("2@2500", first);
        assertEquals(first, second);
    }
}

package com.allezo.component_dispatch_sync;

import static com.allezo.component_dispatch.PlayerScreens.ad;
import static com.allezo.component_dispatch.PlayerScreens.playType;
import static com.allezo.component_dispatch.PlayerScreens.show;
import static com.allezo.component_dispatch.PlayerScreens.shownId;
import static com.allezo.component_dispatch.PlayerScreens.start;
import static com.allezo.component_dispatch.PlayerScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.allezo.component_dispatch.DispatchForce;
import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_dispatch.PlayerScreens;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.yixinfa.EsApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sync play: the slot shows what the shared clock gives, and only while the play type is SYNC. */
@RunWith(RobolectricTestRunner.class)
public class SyncPlayTest {

    EsApplication app;

    @After
    public void tearDown() {
        PlayerScreens.stop(app);
    }

    @Test
    public void theSlotShowsTheAdTheSharedClockGives() throws Exception {
        app = start("SYNC");
        // The platform's time: 100 whole rounds of the 12 s list after midnight, plus 7.5 s, in ad 2.
        TimeHelper.setNetTime(DispatchHelper.getDayStartMillis(System.currentTimeMillis()) + 100 * 12_000 + 7_500,
                TimeHelper.TimeChangeFrom.WAN);
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 5, "") + "," + ad(2, 0, 7, "") + "]}").get(0);
        assertTrue(waitFor(() -> shownId(screen) != -1, 10000));
        assertEquals(2, shownId(screen));
    }

    @Test
    public void leavingSyncTurnsSyncPlayOff() {
        app = start("SYNC");
        assertTrue(ComponentManager.getInstance().isSyncPlay());
        playType(app, "FORCE");
        assertTrue(DispatchManager.getInstance().getPlayDispatch() instanceof DispatchForce);
        // Sync play stops each video on its first frame until the shared clock seeks it.
        assertFalse(ComponentManager.getInstance().isSyncPlay());
    }
}

package com.allezo.component_dispatch_sync;

import static com.allezo.component_dispatch.PlayerScreens.ad;
import static com.allezo.component_dispatch.PlayerScreens.show;
import static com.allezo.component_dispatch.PlayerScreens.shownId;
import static com.allezo.component_dispatch.PlayerScreens.start;
import static com.allezo.component_dispatch.PlayerScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_dispatch.PlayerScreens;
import com.allezo.yixinfa.EsApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sync play: the slot shows what the shared clock gives. */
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
        assertTrue(waitFor(() -> shownId(screen) == 2, 3000));
    }
}

package com.allezo.component_dispatch;

import static com.allezo.component_dispatch.PlayerScreens.ad;
import static com.allezo.component_dispatch.PlayerScreens.show;
import static com.allezo.component_dispatch.PlayerScreens.shownId;
import static com.allezo.component_dispatch.PlayerScreens.shows;
import static com.allezo.component_dispatch.PlayerScreens.start;
import static com.allezo.component_dispatch.PlayerScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.report.ReportManager;
import com.allezo.yxf.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.concurrent.DeviceUtils;

/** Each play mode shows a slot's ads in the order and for the times its rules give. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {

    EsApplication app;

    @After
    public void tearDown() {
        PlayerScreens.stop(app);
    }

    /** The ids shown, in order, and how long each but the last stayed on. */
    private static void assertShows(List<long[]> shows, List<Integer> ids, long... millis) {
        List<Integer> shown = new ArrayList<>();
        for (long[] show : shows) {
            shown.add((int) show[0]);
        }
        assertEquals(ids, shown.subList(0, Math.min(ids.size(), shown.size())));
        for (int i = 0; i < millis.length; i++) {
            long on = shows.get(i + 1)[1] - shows.get(i)[1];
            assertTrue(shown + ": ad " + ids.get(i) + " on " + on + " ms, not " + millis[i], Math.abs(on - millis[i]) < 500);
        }
    }

    @Test
    public void defaultPlaysTheListFromTheTopEachAdForItsDuration() throws Exception {
        app = start("DEFAULT");
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 1, "") + "," + ad(2, 0, 2, "") + "]}").get(0);
        assertShows(shows(screen, 3500), List.of(1, 2, 1), 1000, 2000);
    }

    @Test
    public void defaultPlaysOnlyTheRestOfAnAdThatWasOnWhenTheScreenPausedAndResumed() throws Exception {
        app = start("DEFAULT");
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 1, "") + "," + ad(2, 0, 4, "") + "]}").get(0);
        assertTrue(waitFor(() -> shownId(screen) == 2, 3000));
        shows(screen, 2300);
        // The play activity's onPause and onResume: the screen stops for 1 s, ad 2 2.3 s in.
        AdDispatchManager.getInstance().releaseResources();
        shows(screen, 1000);
        assertEquals(2, shownId(screen));
        AdDispatchManager.getInstance().start();
        // Ad 2 stays on for the 1.7 s it had left, not for its 4 s again.
        assertShows(shows(screen, 4000), List.of(2, 1), 1700);
    }

    @Test
    public void continueResumesTheSavedAdAtItsSavedOffset() throws Exception {
        app = start("CONTINUE");
        // The app's slice store keeps where the slot (screen 0, template 1, slot 1) was: ad 2, 1 s in.
        DispatchManager.getInstance().getDispatchConfig().updateSlice(DeviceUtils.hashAll(0, 1, 1), 2, 1000);
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 1, "") + "," + ad(2, 0, 3, "") + "]}").get(0);
        assertShows(shows(screen, 2500), List.of(2, 1), 2000);
    }

    @Test
    public void forcePlaysEachAdForItsFullDuration() throws Exception {
        app = start("FORCE");
        FrameLayout screen = show("{\"ad-list\":[" + ad(1, 0, 2, "") + "," + ad(2, 0, 3, "") + "]}").get(0);
        assertShows(shows(screen, 5500), List.of(1, 2, 1), 2000, 3000);
    }

    @Test
    public void multiScreenForceMovesEveryScreenOnWithScreenZeroAndCreditsEachDisplayToItsAd() throws Exception {
        app = start("MULTI_SCREEN_FORCE");
        File impressions = new File(AppUtils.getCacheDirectory(app, "report"), "impressions.json");
        impressions.delete();
        // The app's record of each finished display, as it keeps it once registered.
        ReportManager.getInstance().init(app, 0, false);
        List<FrameLayout> screens = show("{\"ad-list\":[" + ad(1, 0, 2, "") + "," + ad(2, 0, 2, "") + "]}",
                "{\"ad-list\":[" + ad(3, 1, 1, "") + "," + ad(4, 1, 1, "") + "]}");

        // Screen 1's own 1 s does not move it on: it changes when screen 0's ad ends.
        assertShows(shows(screens.get(1), 3000), List.of(3, 4), 2000);
        assertEquals(2, shownId(screens.get(0)));
        // Each ad that ended is recorded once, for its own time on screen.
        JSONArray recorded = new JSONArray(AppUtils.readTextFile(impressions));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < recorded.length(); i++) {
            JSONObject record = recorded.getJSONObject(i);
            ids.add(record.getInt("adId"));
            long on = record.getLong("end") - record.getLong("start");
            assertTrue("ad " + record.getInt("adId") + " on " + on + " ms", Math.abs(on - 2000) < 500);
        }
        ids.sort(null);
        assertEquals(List.of(1, 3), ids);
    }
}

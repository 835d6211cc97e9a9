package com.allezo.yxf.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.concurrent.Clock;

/** The cache rules no job's test reaches: once-a-day checks (the daily device report, the first launch of the day)
 *  and the clean-up of logs by age. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    // Midday UTC of a day of this run's own: the cache (the player's data folder) outlives a run.
    private long now = 1_765_700_000_000L - Math.floorMod(System.nanoTime(), 10_000L) * DAY;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (ComponentHub.getInstance().getConfigAssist() == null) {
            String dir = app.getCacheDir().getAbsolutePath();
            ComponentHub.getInstance().setConfigAssist(app, dir, dir);
        }
        Clock.setSource(() -> now);
    }

    @After
    public void tearDown() {
        Clock.setSource(null);
    }

    @Test
    public void aKeyIsReportedOnceADayAndTheFirstLaunchIsSeenOnce() {
        CacheManager cache = CacheManager.getInstance();

        assertFalse(cache.isKeyReportedToday("DEVICE_DATA_REPORT"));
        cache.markKeyReportedToday("DEVICE_DATA_REPORT");
        assertTrue(cache.isKeyReportedToday("DEVICE_DATA_REPORT"));
        assertFalse(cache.isKeyReportedToday("ANOTHER_REPORT"));
        assertTrue(cache.isFirstLaunchToday());
        assertFalse(cache.isFirstLaunchToday());

        now += DAY;
        assertFalse(cache.isKeyReportedToday("DEVICE_DATA_REPORT"));
        assertTrue(cache.isFirstLaunchToday());
    }

    @Test
    public void logsOlderThanTheKeptDaysAreDeleted() throws Exception {
        File dir = new File(AppUtils.getCacheDirectory(app, "logs"), "com.allezo.yixinfa");
        dir.mkdirs();
        File old = new File(dir, "old.log");
        File recent = new File(dir, "recent.log");
        old.createNewFile();
        recent.createNewFile();
        old.setLastModified(now - 5 * DAY);
        recent.setLastModified(now - DAY);

        CacheManager.getInstance().cleanLogs(app, 3);

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}

package com.allezo.yxf.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allezo.component_common.ComponentHub;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.concurrent.Clock;

/** The cache rules jobs rest on: once-a-day checks, ad lists per screen, clean-up by age. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private long now = 1_765_700_000_000L; // 2025-12-14, midday UTC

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

    private static AdListResponse adList(int adId) {
        AdItem item = new AdItem();
        item.setId(adId);
        item.setUrl("http://127.0.0.1/media/" + adId + ".mp4?x-oss-process=a&b");
        AdListResponse response = new AdListResponse();
        response.setAdItems(new ArrayList<>(Collections.singletonList(item)));
        return response;
    }

    @Test
    public void adListsAreKeptPerScreenUntilCleared() {
        CacheManager cache = CacheManager.getInstance();
        cache.saveAdList(0, adList(10));
        cache.saveAdList(1, adList(11));

        assertEquals(10, cache.getFirstAdList(app).getAdItems().get(0).getId());
        assertEquals(11, cache.getAdList(app, 1).getAdItems().get(0).getId());
        assertEquals(Collections.singleton("http://127.0.0.1/media/11.mp4?x-oss-process=a&b"), cache.getAdListUrls(1));

        cache.clearAdList();
        assertNull(cache.getAdList(app, 0));
        assertNull(cache.getAdList(app, 1));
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

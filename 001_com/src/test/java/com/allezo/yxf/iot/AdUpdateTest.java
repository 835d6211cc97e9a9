package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** AD_UPDATE and TEMPLATE_UPDATE go past the process's handlers to the main process's router, whose handlers
 *  (as the app registers them at its start) have the ad layer fetch a screen's ads or the templates from the
 *  platform stand-in and cache them. */
@RunWith(RobolectricTestRunner.class)
public class AdUpdateTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
        CacheManager.getInstance().clearAdList();
        CacheManager.getInstance().clearTemplates();
    }

    @Test
    public void adAndTemplateUpdatesCacheWhatThePlatformHolds() throws Exception {
        device.start(PlatformStandIn.start(Files.createTempDirectory("platform").toFile()));
        CacheManager.getInstance().clearAdList();
        CacheManager.getInstance().clearTemplates();

        // ads.json: screen 1 plays ads 2001...
        device.send("AD_UPDATE", 1000, "{\"screenNumber\":1}");
        AdListResponse ads = null;
        for (int i = 0; i < 100 && ads == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ads = CacheManager.getInstance().getAdList(device.app, 1);
        }
        assertNotNull(ads);
        assertEquals(2001, ads.getAdItems().get(0).getId());

        // platform.json: the registered screen 0 plays template 1.
        device.send("TEMPLATE_UPDATE", 2000, "{}");
        List<TemplatePackage> templates = null;
        for (int i = 0; i < 100 && templates == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            templates = CacheManager.getInstance().getTemplates(device.app);
        }
        assertNotNull(templates);
        assertEquals(1, templates.get(0).getId());
    }
}

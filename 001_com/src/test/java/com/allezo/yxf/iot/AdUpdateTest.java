package com.allezo.yxf.iot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allezo.yxf.bootstrap.YxfNet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AD_UPDATE and TEMPLATE_UPDATE go past the process's handlers to the main process's router, whose handlers
 *  (as the app registers them at its start) make the ad layer ask the platform for a screen's ads or for the templates. */
@RunWith(RobolectricTestRunner.class)
public class AdUpdateTest {
    private final IotFixture device = new IotFixture();
    private final TestHttp http = new TestHttp();

    @After
    public void tearDown() {
        device.stop();
        http.stop();
    }

    @Test
    public void adAndTemplateUpdatesRequestTheAdLayer() throws Exception {
        device.start();
        YxfNet.baseUrl = http.start();

        device.send("AD_UPDATE", 1000, "{\"screenNumber\":2}");
        String request = http.await("POST /ad/list.shtml", 10000);
        assertNotNull(request);
        assertTrue(request, request.contains("screen-number%22%3A2"));

        device.send("TEMPLATE_UPDATE", 2000, "{}");
        assertNotNull(http.await("POST /template/list.shtml", 10000));
    }
}

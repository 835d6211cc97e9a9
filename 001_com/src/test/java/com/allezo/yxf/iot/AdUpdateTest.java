package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allezo.yxf.bootstrap.AppBootstrap;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.store.DeviceStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** AD_UPDATE and TEMPLATE_UPDATE go past the process's handlers to the main process's router, whose handlers
 *  (as AppBootstrap registers them) make the ad layer ask the platform for a screen's ads or for the templates. */
@RunWith(RobolectricTestRunner.class)
public class AdUpdateTest {
    private final IotFixture device = new IotFixture();
    private final TestHttp http = new TestHttp();

    @After
    public void tearDown() {
        device.stop();
        http.stop();
    }

    private String awaitRequest() throws Exception {
        JSONObject reply = device.awaitReply(10000);
        assertNotNull(reply);
        return http.requests.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void adAndTemplateUpdatesRequestTheAdLayer() throws Exception {
        YxfNet.baseUrl = http.start();
        device.start();
        DeviceStore.getInstance().saveUuid("dev");
        Method register = AppBootstrap.class.getDeclaredMethod("registerIotListeners", android.app.Application.class);
        register.setAccessible(true);
        register.invoke(null, device.app);

        device.send("AD_UPDATE", 1000, "{\"screenNumber\":2}");
        String request = awaitRequest();
        assertTrue(request, request.startsWith("POST /ad/list.shtml"));
        assertTrue(request, request.contains("screen-number%22%3A2"));

        device.send("TEMPLATE_UPDATE", 2000, "{}");
        request = awaitRequest();
        assertTrue(request, request.startsWith("POST /template/list.shtml"));
    }
}

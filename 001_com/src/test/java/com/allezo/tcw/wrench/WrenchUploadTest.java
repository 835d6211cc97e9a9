package com.allezo.tcw.wrench;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.allezo.component_common.ComponentHub;
import com.allezo.tcw.wrench.api.ApiManager;
import com.allezo.tcw.wrench.collections.GenericHolder;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The log tool's upload goes to the platform that the config-store key ENVIRONMENT names, as the rest of its API. */
@RunWith(RobolectricTestRunner.class)
public class WrenchUploadTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        ComponentHub.getInstance().getDatabase().remove(null, "ENVIRONMENT");
    }

    @Test
    public void theUploadGoesToThePlatformTheSettingNames() throws Exception {
        LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The setting, written as the player's start writes it; then the app's start reads it.
        File data = AppUtils.getCacheDir(app);
        ComponentHub.getInstance().setConfigAssist(app, data.getPath(), new File(data, "mmkv").getPath());
        ComponentHub.getInstance().getDatabase().put("ENVIRONMENT", "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(app).grantPermissions(AdDispatchManager.REQUIRED_PERMISSIONS);
        AdDispatchManager.getInstance().init(app);

        assertEquals(0, ApiManager.getInstance().getApi().saveBatch(new GenericHolder<>()).blockingFirst().code);
        assertEquals("POST /device/wrench/save/batch.shtml", posts.poll(5, TimeUnit.SECONDS));
    }
}

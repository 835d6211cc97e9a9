package com.allezo.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.allezo.boardcard.BoardCardService;
import com.allezo.bean.KeepPackage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    static final String ACTION = "com.allezo.boardcard.BoardCardService.ACTION";

    @Test
    public void relaunchesThePackageThatStoppedPingingOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.silent");
        install(app, "com.example.pinging");
        KeepLiveManager.manager = null;
        KeepLiveManager.getInstance(app).clear();

        // The player's keep-alive start: action, package and the keepLivePackage JSON.
        ServiceController<BoardCardService> service =
                Robolectric.buildService(BoardCardService.class, keepIntent("com.example.silent")).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 6500; // one 5 s round of the manager, 2 s duration
        while (System.currentTimeMillis() < end) {
            service.withIntent(keepIntent("com.example.pinging")).startCommand(0, 2);
            Thread.sleep(200);
        }
        service.destroy();

        ShadowApplication shadow = shadowOf(app);
        Intent relaunch = shadow.getNextStartedActivity();
        assertEquals("com.example.silent", relaunch.getComponent().getPackageName());
        assertNull(shadow.getNextStartedActivity());
    }

    static Intent keepIntent(String pkg) {
        return new Intent(ACTION).setPackage("com.allezo.boardcard.imp")
                .putExtra("keepLivePackage", new Gson().toJson(new KeepPackage(2, true, pkg)));
    }

    static void install(Application app, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}

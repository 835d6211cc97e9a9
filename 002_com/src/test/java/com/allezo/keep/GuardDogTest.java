package com.allezo.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuardDogTest {
    static final String PKG = "com.example.guarded";

    @Test
    public void registryActions() {
        Application app = RuntimeEnvironment.getApplication();
        KeepLiveManager.manager = null;
        KeepLiveManager manager = KeepLiveManager.getInstance(app);
        manager.clear();

        send(app, new Intent("com.allezo.action.ACTION_GUARD_DOG_ADD").putExtra("keep_alive_package", PKG)); // no sender package
        assertTrue(manager.keepMap.isEmpty());

        send(app, guard("ADD").putExtra("keep_alive_time", 60).putExtra("keep_alive", true));
        assertEquals(60, manager.keepMap.get(PKG).getDuration());
        assertFalse(manager.keepMap.get(PKG).isDisable());

        manager.keepPingMap.put(PKG, 0L);
        send(app, guard("PING"));
        assertTrue(manager.keepPingMap.get(PKG) > 0);

        send(app, guard("UPDATE").putExtra("keep_alive", false));
        assertTrue(manager.keepMap.get(PKG).isDisable());

        send(app, guard("REMOVE"));
        assertFalse(manager.keepMap.containsKey(PKG));

        send(app, guard("ADD"));
        send(app, guard("CLEAR"));
        assertTrue(manager.keepMap.isEmpty());
    }

    @Test
    public void disabledAndClearedTasksStayThatWayAfterRestart() {
        Application app = RuntimeEnvironment.getApplication();
        KeepLiveManager.manager = null;
        KeepLiveManager.getInstance(app).clear();

        send(app, guard("ADD").putExtra("keep_alive_time", 60).putExtra("keep_alive", true));
        send(app, guard("UPDATE").putExtra("keep_alive", false));
        KeepLiveManager.manager = null; // process restart: reload from KeepLiveDataStore
        assertTrue(KeepLiveManager.getInstance(app).keepMap.get(PKG).isDisable());

        send(app, guard("CLEAR"));
        KeepLiveManager.manager = null;
        assertTrue(KeepLiveManager.getInstance(app).keepMap.isEmpty());
    }

    static Intent guard(String action) {
        return new Intent("com.allezo.action.ACTION_GUARD_DOG_" + action)
                .setPackage("com.allezo.boardcard.imp").putExtra("keep_alive_package", PKG);
    }

    static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

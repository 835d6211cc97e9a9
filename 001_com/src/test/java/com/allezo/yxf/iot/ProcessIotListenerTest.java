package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allezo.yxf.cache.CacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DEVICE_LOCK_PASSWORD from the platform is stored and answered; a repeated or older command is dropped,
 *  and commands arriving together are debounced to the last. */
@RunWith(RobolectricTestRunner.class)
public class ProcessIotListenerTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
        CacheManager.getInstance().saveLockPassword(null);
    }

    @Test
    public void lockPasswordIsStoredAndRepeatsOldOnesAndBurstsAreFiltered() throws Exception {
        device.start();

        device.send("DEVICE_LOCK_PASSWORD", 1000, "{\"password\":\"1234\",\"isOpen\":true}");
        JSONObject reply = device.awaitReply("DEVICE_LOCK_PASSWORD", 10000);
        assertEquals(3, reply.getInt("type"));
        assertEquals(2, reply.getInt("remote"));
        assertEquals("1234", CacheManager.getInstance().getLockPassword().getPassword());

        device.send("DEVICE_LOCK_PASSWORD", 1000, "{\"password\":\"5678\",\"isOpen\":true}");
        device.send("DEVICE_LOCK_PASSWORD", 900, "{\"password\":\"0000\",\"isOpen\":true}");
        assertNull(device.awaitReply("DEVICE_LOCK_PASSWORD", 1500));
        assertEquals("1234", CacheManager.getInstance().getLockPassword().getPassword());

        device.send("DEVICE_LOCK_PASSWORD", 2000, "{\"password\":\"aaaa\",\"isOpen\":true}");
        device.send("DEVICE_LOCK_PASSWORD", 3000, "{\"password\":\"bbbb\",\"isOpen\":true}");
        Thread.sleep(500);
        reply = device.awaitReply("DEVICE_LOCK_PASSWORD", 10000);
        assertEquals("bbbb", reply.getJSONObject("data").getString("password"));
        assertNull(device.awaitReply("DEVICE_LOCK_PASSWORD", 1500));
        assertEquals("bbbb", CacheManager.getInstance().getLockPassword().getPassword());
    }
}

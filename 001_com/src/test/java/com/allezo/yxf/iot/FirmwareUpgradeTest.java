package com.allezo.yxf.iot;

import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/** FIRMWARE_UPGRADE of a package the platform doesn't have: the failed download is reported (status 5, failed). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void aMissingPackageIsReportedAsFailed() throws Exception {
        String url = PlatformStandIn.start(Files.createTempDirectory("platform").toFile()) + "/media/firmware-9.zip";
        device.start();

        device.send("FIRMWARE_UPGRADE", 1000, "{\"path\":\"" + url + "\"}");
        JSONObject failed = null;
        for (JSONObject reply; failed == null && (reply = device.awaitReply("FIRMWARE_UPGRADE", 10000)) != null; ) {
            JSONObject data = reply.optJSONObject("data");
            if (data != null && "5".equals(data.optString("status"))) failed = data;
        }
        assertNotNull(failed);
    }
}

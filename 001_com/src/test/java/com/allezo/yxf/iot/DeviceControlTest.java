package com.allezo.yxf.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.allezo.component_dispatch_sync.TimeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/** Device control commands from the platform reach the board-card app's broadcasts and are answered:
 *  a volume strategy whose time slot is on now (its end set on the device clock), DEVICE_BASE's volume (its sub-command handler found in one
 *  process) and the timed power on/off. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private final IotFixture device = new IotFixture();

    @After
    public void tearDown() {
        device.stop();
        TimeHelper.reset();
    }

    private Intent lastBroadcast(String action) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent found = null;
        for (Intent intent : shadowOf(device.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    @Test
    public void volumeStrategyAppliesTheCurrentSlotUntilItsEndOnTheDeviceClock() throws Exception {
        device.start();
        // The network time (the platform's) is 10 minutes ahead of the device clock.
        long skew = 600_000;
        TimeHelper.setNetTime(System.currentTimeMillis() + skew, TimeHelper.TimeChangeFrom.WAN);
        long now = System.currentTimeMillis() + skew;
        long stop = (now + 3_600_000) / 60_000 * 60_000;

        device.send("NEW_DEVICE_VOLUME", 1000, "{\"actionType\":\"someday\",\"data\":[{\"startMillisecond\":"
                + (now - 3_600_000) + ",\"stopMillisecond\":" + stop + ",\"volume\":30}]}");
        assertNotNull(device.awaitReply("NEW_DEVICE_VOLUME", 10000));
        assertEquals(30, lastBroadcast("com.allezo.action.ACTION_VOLUME").getIntExtra("volume", -1));
        // The slot's end alarm goes off at its time on the device clock (to the ms the offset was taken in).
        assertTrue(shadowOf(device.app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(alarm -> Math.abs(alarm.getTriggerAtMs() - (stop - skew)) < 1000));
    }

    @Test
    public void baseControlSetsTheVolume() throws Exception {
        device.start();

        device.send("DEVICE_BASE", 1000, "{\"obj\":[{\"volume\":40}]}");
        assertNotNull(device.awaitReply("DEVICE_BASE", 10000));
        assertEquals(40, lastBroadcast("com.allezo.action.ACTION_VOLUME").getIntExtra("volume", -1));
    }

    @Test
    public void timedPowerOnOffIsSentToTheBoard() throws Exception {
        Calendar on = Calendar.getInstance();
        on.set(Calendar.HOUR_OF_DAY, 8);
        on.set(Calendar.MINUTE, 0);
        Calendar off = (Calendar) on.clone();
        off.set(Calendar.HOUR_OF_DAY, 22);

        Intent power = switchPower("everyday", on.getTimeInMillis(), off.getTimeInMillis());
        assertEquals(1, power.getIntExtra("mode", -1));
        Calendar offTime = Calendar.getInstance();
        offTime.setTimeInMillis(power.getLongExtra("offTime", -1));
        Calendar onTime = Calendar.getInstance();
        onTime.setTimeInMillis(power.getLongExtra("onTime", -1));
        assertEquals(22, offTime.get(Calendar.HOUR_OF_DAY));
        assertEquals(8, onTime.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void timedPowerOnOffWithoutATypeIsAnsweredAndSetsNoAlarm() throws Exception {
        long on = System.currentTimeMillis() + 3_600_000;
        assertNull(switchPower(null, on, on + 3_600_000));
    }

    @Test
    public void everydayPowerOnComesFiveMinutesAfterAStopThatAlreadyPassedToday() throws Exception {
        // On at midnight, off a minute ago: the off moves to tomorrow (or, in the first minute of the day, stays
        // tonight), and the on time must follow it by five minutes, whatever the time of day.
        Calendar on = Calendar.getInstance();
        on.set(Calendar.HOUR_OF_DAY, 0);
        on.set(Calendar.MINUTE, 0);
        on.set(Calendar.SECOND, 0);
        long off = System.currentTimeMillis() - 60_000;

        Intent power = switchPower("everyday", on.getTimeInMillis(), off);
        long offTime = power.getLongExtra("offTime", -1);
        long onTime = power.getLongExtra("onTime", -1);
        assertTrue("off " + offTime + " on " + onTime, onTime - offTime >= 300_000);
    }

    // A timed power on/off (no actionType where null), answered; then the board's power broadcast, if any.
    private Intent switchPower(String actionType, long on, long off) throws Exception {
        device.start();
        device.send("DEVICE_SWICTH", 1000, "{" + (actionType == null ? "" : "\"actionType\":\"" + actionType + "\",")
                + "\"obj\":[{\"startMillisecond\":\"" + on + "\",\"stopMillisecond\":\"" + off + "\"}]}");
        assertNotNull(device.awaitReply("DEVICE_SWICTH", 10000));
        return lastBroadcast("com.allezo.action.ACTION_POWER_ON_OFF");
    }
}

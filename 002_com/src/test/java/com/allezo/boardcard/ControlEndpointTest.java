package com.allezo.boardcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlEndpointTest {

    @Test
    public void volumeAndPowerOnOffReachTheController() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BoardCardService.class).create();

        app.sendBroadcast(new Intent("com.allezo.action.ACTION_VOLUME").putExtra("volume", 60));
        app.sendBroadcast(new Intent("com.allezo.action.ACTION_POWER_ON_OFF")
                .putExtra("mode", 2).putExtra("offTime", 1_800_000_000_000L).putExtra("onTime", 1_800_003_600_000L));
        shadowOf(Looper.getMainLooper()).idle();

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent vendorVolume = last(app, "allezo.action.VOLUME"); // the board's own ControllerImp answered
        assertEquals(60, vendorVolume.getIntExtra("volume_value", -1));

        Intent power = last(app, "allezo.action.ACTION_POWER_ON_OFF");
        assertEquals(2, power.getIntExtra("mode", -1));
        assertEquals(1_800_000_000_000L, power.getLongExtra("offTime", -1));
        assertEquals(1_800_003_600_000L, power.getLongExtra("onTime", -1));
    }

    static Intent last(Application app, String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }
}

/*
 * Passes volume change broadcasts on to VolumeHelper2, but only those for the music stream.
 */
package com.allezo.yixinfa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.allezo.yixinfa.helper.VolumeHelper2;

/**
 * 音量更改广播接收类
 */

public class VolumeReceiver extends BroadcastReceiver {
    public VolumeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without the stream-type extra yields -1 and is ignored like any other
        // stream.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        VolumeHelper2.getInstance().syncVolume();
    }
}

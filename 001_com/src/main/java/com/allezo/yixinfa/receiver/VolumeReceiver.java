package com.allezo.yixinfa.receiver;

import android.content.IntentFilter;

/**
 * 音量变化广播
 */
public class VolumeReceiver extends BaseReceiver {

    public IntentFilter getIntentFilter() {
        return new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
    }
}

package com.allezo.yxf.iot;

import android.content.Context;
import android.media.AudioManager;

import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.controller.DeviceFacade;

public class VolumeController {
    private static final VolumeController INSTANCE = new VolumeController();

    private VolumeController() {

    }

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    /**
     * Process volume change caused by business.
     *
     * @param context
     * @param percent
     */
    public void setVolume(Context context, int percent) {
        setVolumeAndSave(context, percent, true);
    }

    /**
     * Process volume change, Do not modify unless you fully understand the
     * business process.
     *
     * @param context
     * @param percent
     * @param save
     */
    public void setVolumeAndSave(Context context, int percent, boolean save) {
        DeviceFacade.setVolume(context, percent);
        if (save) {
            CacheManager.getInstance().setVolume(percent);
        }
    }

    public int getVolumePercent(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Integer division rounds down, so level 7 of max 15 gives 46 percent.
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

}

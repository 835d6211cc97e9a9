/*
 * Makes the window fullscreen, with navigation hidden, in immersive sticky mode on create. After
 * each volume key release it stores the music stream volume as a percentage in CacheManager, and
 * the key still goes on to the superclass.
 */
package com.allezo.yixinfa.play;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.allezo.yxf.cache.CacheManager;

public class BasicActivity extends NetStatusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开始设置全屏
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void recordVolumePercent() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Integer division truncates: 7 of a maximum of 15 gives 700 / 15 = 46. A maximum of 0
        // would throw ArithmeticException.
        int percent = volume * 100 / maxVolume;

        CacheManager.getInstance().setVolume(percent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                recordVolumePercent();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}

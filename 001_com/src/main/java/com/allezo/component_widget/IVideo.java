/*
 * Declares a video player that exposes its view through view() instead of being a View itself, so
 * callers drive start, pause and release; mute and looping act on a given MediaPlayer.
 */
package com.allezo.component_widget;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 视频播放接口
 * 不继承View 则无任何生命周期
 */
@Deprecated
public interface IVideo {

    boolean isPlaying();

    void start();

    void pause();

    /**
     * 再不需要时释放资源
     */
    void release();

    void setUri(Uri uri);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    View view();

    /**
     * 特殊模式 静音
     */
    void setMute(MediaPlayer mp, boolean mute);

    void setCycle(MediaPlayer mp, boolean cycle);

}

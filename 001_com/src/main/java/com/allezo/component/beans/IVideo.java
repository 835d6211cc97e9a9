/*
 * Wraps a video player behind a view: set the Uri and listeners, then start, pause, seek, stop and
 * release it. setCycle and setMute take a MediaPlayer argument explicitly to toggle looping and
 * sound, and getCurrentPosition pairs with seekTo for resuming.
 */
package com.allezo.component.beans;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

public interface IVideo {
    int getCurrentPosition();

    boolean isPlaying();

    void pause();

    void release();

    void seekTo(int currentPosition);

    void setCycle(MediaPlayer mp, boolean cycle);

    void setMute(MediaPlayer mp, boolean mute);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);

    void setUri(Uri uri);

    void start();

    void stop();

    View view();
}

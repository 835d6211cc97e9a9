/*
 * The contract for a video component: playback control, seeking and position in milliseconds,
 * error, prepared and completion listeners, the View to add to a layout, and release.
 */
package com.allezo.component_widget.vdo;

import android.net.Uri;
import android.view.View;

public interface IVideo {
    void pause();
    void stop();
    void start();
    void seekTo(int millisecond);
    int getCurrentPosition();

    void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener);
    void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener onPreparedListener);
    void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener listener);


    View view();
    void setUri(Uri path);
    boolean isPlaying();
    void release();
}

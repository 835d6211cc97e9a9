/*
 * Adapts the platform VideoView to the IVideo interface, logging and swallowing playback errors
 * and stop failures.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.allezo.component.beans.IVideo;
import com.allezo.component.utils.LogUtils;

public class VideoView extends android.widget.VideoView implements IVideo {

    public VideoView(Context context) {
        super(context);
        // Returning true marks the error as handled, so the platform shows no error dialog and
        // does not call the completion listener.
        setOnErrorListener((mp, what, extra) -> {
            LogUtils.e("what : " + what + ",extra : " + extra);
            return true;
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes its size from the measure specs only, ignoring the video's aspect ratio; an
        // UNSPECIFIED spec yields 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public View view() {
        return this;
    }

    @Override
    public void setUri(Uri uri) {
        setVideoURI(uri);
    }

    @Override
    public void setCycle(MediaPlayer mediaPlayer, boolean isCycle) {
        // Acts on the MediaPlayer passed in, which must not be null.
        mediaPlayer.setLooping(isCycle);
    }

    @Override
    public void setMute(MediaPlayer mediaPlayer, boolean isMute) {
        if (isMute) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }

    @Override
    public void stop() {
        stopIgnoreException();
    }

    void stopIgnoreException() {
        // stop and release both go through here, so an exception from stopPlayback is printed
        // instead of thrown.
        try {
            stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        stopIgnoreException();
    }
}

/*
 * Adapts the platform VideoView to the IVideo interface. It logs and absorbs playback errors,
 * fills whatever size its parent's measure specs give instead of keeping the video's aspect ratio,
 * and applies looping and mute to a MediaPlayer passed in by the caller.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.lang.reflect.Method;

import app.log.Logger;

@Deprecated
class VideoView extends android.widget.VideoView implements IVideo {
    public static final String TAG = VideoView.class.getSimpleName();

    public VideoView(Context context) {
        super(context);
        setOnErrorListener((mp, what, extra) -> {
            Logger.error(TAG, "VideoView (line 24): what : " + what + ",extra : " + extra);
            // Returning true marks the error as handled, so the platform view neither shows its
            // error dialog nor calls a completion listener.
            return true;
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a zero hint, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so the view stretches to its parent's bounds.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void release() {
        try {
            // release(boolean) is not public on the platform class, so it is looked up and made
            // accessible at run time; any failure is only printed.
            Method method = android.widget.VideoView.class.getDeclaredMethod("release", boolean.class);
            method.setAccessible(true);
            method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View view() {
        return this;
    }

    @Override
    public void setCycle(MediaPlayer player, boolean isCycle) {
        player.setLooping(isCycle);
    }

    @Override
    public void setMute(MediaPlayer player, boolean isMute) {
        if (isMute) {
            // Volumes are per-channel gains from 0 to 1, so (0, 0) silences both channels and (1,
            // 1) restores full level.
            player.setVolume(0, 0);
        } else {
            player.setVolume(1, 1);
        }
    }

    @Override
    public void setUri(Uri uri) {
        setVideoURI(uri);
    }
}

/*
 * Adapts the platform VideoView to the IVideo interface. It always fills the size its parent
 * offers, wraps each IMediaPlayerCompat listener in a NativeMediaPlayerAdapter wrapper before
 * passing it to the platform player, and sends both stop and release to stopPlayback, logging any
 * exception instead of throwing it.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public class VideoView extends android.widget.VideoView implements IVideo {
    public VideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the preferred size gives the spec's size under EXACTLY or AT_MOST and 0
        // under UNSPECIFIED, so the video's own aspect ratio is ignored and the picture stretches
        // to the bounds.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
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
    public void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener preparedListener) {
        setOnPreparedListener(new NativeMediaPlayerAdapter.NativeOnPreparedListenerAdapter(preparedListener));
    }

    @Override
    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {
        setOnErrorListener(new NativeMediaPlayerAdapter.NativeOnErrorListenerAdapter(onErrorListener));
    }

    @Override
    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {
        setOnCompletionListener(new NativeMediaPlayerAdapter.NativeOnCompletionListenerAdapter(onCompletionListener));
    }

    @Override
    public void release() {
        stopIgnoreException();
    }

    @Override
    public void stop() {
        stopIgnoreException();
    }

    /**
     * Prints and swallows any exception from stopPlayback, so stop and release never throw to
     * their callers.
     */
    void stopIgnoreException() {
        try{
            stopPlayback();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Adapts the Android MediaPlayer to IMediaPlayerCompat. The nested adapters turn MediaPlayer
 * callbacks into compat callbacks. Each callback wraps the player it receives in a new
 * NativeMediaPlayerAdapter, so the compat player a listener gets is a fresh object on every call.
 * The info and error adapters return false when no listener is set. The prepared and completion
 * adapters call their listener directly, so they need a non-null one.
 */
package com.allezo.component_widget.vdo;

import android.media.MediaPlayer;

public class NativeMediaPlayerAdapter implements IMediaPlayerCompat {
    MediaPlayer mediaPlayer;
    public NativeMediaPlayerAdapter(MediaPlayer mediaPlayer){
        this.mediaPlayer = mediaPlayer;
    }
    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        // Each call wraps the listener in a new native adapter, which replaces the info listener
        // already set on the MediaPlayer.
        mediaPlayer.setOnInfoListener(new NativeOnInfoListenerAdapter(listener));
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume,rightVolume);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    static public class NativeOnInfoListenerAdapter implements MediaPlayer.OnInfoListener{
        OnInfoListener onInfoListener;
        public NativeOnInfoListenerAdapter(OnInfoListener onInfoListener){
            this.onInfoListener = onInfoListener;
        }
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // With no listener this returns false, so MediaPlayer treats the info event as
            // unhandled.
            return onInfoListener!=null && onInfoListener.onInfo(new NativeMediaPlayerAdapter(mp),what,extra);
        }
    }

    static public class NativeOnErrorListenerAdapter implements MediaPlayer.OnErrorListener{
        OnErrorListener onErrorListener;

        public NativeOnErrorListenerAdapter(OnErrorListener onErrorListener){
            this.onErrorListener = onErrorListener;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false, either with no listener or when the listener declines, lets
            // MediaPlayer treat the error as unhandled and go on to its completion listener.
            return onErrorListener!=null && onErrorListener.onError(new NativeMediaPlayerAdapter(mp),what,extra);
        }
    }

    static public class NativeOnPreparedListenerAdapter implements MediaPlayer.OnPreparedListener{
        OnPreparedListener onPreparedListener;
        public NativeOnPreparedListenerAdapter(OnPreparedListener onPreparedListener){
            this.onPreparedListener = onPreparedListener;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The listener must be non-null here.
            onPreparedListener.onPrepared(new NativeMediaPlayerAdapter(mp));
        }
    }

    static public class NativeOnCompletionListenerAdapter implements MediaPlayer.OnCompletionListener {
        private OnCompletionListener onCompletionListener;
        public NativeOnCompletionListenerAdapter(OnCompletionListener onCompletionListener){
            this.onCompletionListener = onCompletionListener;
        }
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The listener must be non-null here.
            onCompletionListener.onCompletion(new NativeMediaPlayerAdapter(mp));
        }
    }
}

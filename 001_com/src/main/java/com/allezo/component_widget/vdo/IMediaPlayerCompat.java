/*
 * A player abstraction that separates callers from a concrete media player. Every listener
 * callback receives the compat player, so handlers never touch the underlying implementation.
 */
package com.allezo.component_widget.vdo;

public interface IMediaPlayerCompat {


    void setLooping(boolean looping);
    void setOnInfoListener(OnInfoListener listener);
    void setVolume(float leftVolume, float rightVolume);

    void start();
    interface OnInfoListener {
        boolean onInfo(IMediaPlayerCompat mp, int what, int extra);
    }

    //开始渲染
    interface OnRenderingStartListener {
        void onRenderingStart(IMediaPlayerCompat mp);
    }

    //播放错误监听器
    interface OnErrorListener {
        boolean onError(IMediaPlayerCompat mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayerCompat mp);
    }
    interface OnPreparedListener {
        void onPrepared(IMediaPlayerCompat mp);
    }
}

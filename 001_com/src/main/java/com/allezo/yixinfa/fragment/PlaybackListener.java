/*
 * Callback the ad fragment calls on its host activity once the last item has played.
 */
package com.allezo.yixinfa.fragment;

public interface PlaybackListener {
    /**
     * 结束播放完
     */
    void onPlaybackFinished(Object object);
}

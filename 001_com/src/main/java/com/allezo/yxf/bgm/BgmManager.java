/*
 * Keeps one looping background-music player per screen id and pauses or resumes it as video plays
 * on that screen. play creates a player on first use, or hands a new or repeated url to
 * updateSource. setPlaying records a per-screen video flag and applies it at once. scheduleVdoPlay
 * applies a play state either at once or, for "VDO" media, 800 ms later through a main-looper
 * handler. Delayed messages use the screen id as their what code, so cancelPending drops one
 * screen's message and the bulk calls drop all of them. While a screen's flag is true,
 * applyPlayState ignores every change.
 */
package com.allezo.yxf.bgm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BgmManager {

    private final Context context;
    /**
     * Players keyed by screen id, in a concurrent map so the iteration in forEachPlayer tolerates
     * puts and removes made meanwhile.
     */
    private final Map<Integer, BgmPlayer> players;

    /**
     * Per-screen video flag written by setPlaying; a missing entry counts as false in
     * isVdoFlagged.
     */
    private final Map<Integer, Boolean> vdoFlags;
    /**
     * Stays null if there is no main looper; scheduleVdoPlay then applies the state at once, and
     * the cancel methods do nothing.
     */
    private Handler handler;

    public BgmManager(Context context) {
        this.context = context;
        players = new ConcurrentHashMap<>();
        vdoFlags = new ConcurrentHashMap<>();
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            handler = new BgmHandler(looper,this);
        }
    }

    /**
     * Only acts on an existing player. A different url stops it and loads the new one, which plays
     * once it is downloaded and prepared. The same url restarts from 0 if playing, calls resume if
     * a source is known but idle, and loads again if no source has been obtained yet.
     */
    private void updateSource(int screenId, String path) {
        BgmPlayer player = players.get(screenId);
        if (player != null) {
            if (!TextUtils.equals(path, player.getUrl())) {
                player.stop();
                player.load(path);
            } else {
                if (player.hasSource()) {
                    if (player.isPlaying()) {
                        player.seekTo(0);
                    } else {
                        player.resume();
                    }
                } else {
                    player.load(path);
                }
            }
        }
    }

    private void cancelPending(int screenId) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(screenId);
        }
    }

    private void startPlayer(int screenId) {
        BgmPlayer player = players.get(screenId);
        if (player != null) {
            player.start();
        }
    }

    /**
     * Pending delayed states are cancelled after starting, so a queued pause cannot undo this
     * call.
     */
    public void startAll() {
        forEachPlayer(BgmPlayer::start);
        cancelAllPending();
    }

    /**
     * Empty urls are ignored. A new player loops and starts by itself once its download has been
     * prepared.
     */
    public void play(int screenId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (players.containsKey(screenId)) {
            updateSource(screenId, url);
            return;
        }
        BgmPlayer player = new BgmPlayer(context);
        player.setLooping(true);
        player.load(url);
        players.put(screenId, player);
    }

    private void pausePlayer(int screenId) {
        BgmPlayer player = players.get(screenId);
        if (player != null) {
            player.pause();
        }
    }

    private void cancelAllPending() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void scheduleVdoPlay(int screenId, String mediaType, boolean playing) {
        // Any earlier delayed state for this screen is dropped first, so only the latest call
        // takes effect.
        cancelPending(screenId);

        if (TextUtils.equals(mediaType, "VDO")) {
            // 视频类型延迟 800ms 再应用播放状态
            Message message = Message.obtain();
            message.what = screenId;
            Bundle data = new Bundle();
            data.putInt("screenId",screenId);
            data.putBoolean("hasVDO", playing);
            message.setData(data);
            if (handler != null) {
                // Example: screen 3 gives a message with what 3 and screenId 3, handled 800 ms
                // later unless cancelPending(3) or a bulk call removes it first.
                handler.sendMessageDelayed(message,800);
            } else {
                applyPlayState(screenId, playing);
            }
        } else {
            applyPlayState(screenId, playing);
        }

    }

    public void pauseAll() {
        forEachPlayer(BgmPlayer::pause);
        cancelAllPending();
    }

    private boolean isVdoFlagged(int windowId) {
        Boolean flag = vdoFlags.get(windowId);
        if (flag == null) {
            return false;
        }
        return flag;
    }

    /**
     * playVdo true pauses the music and false starts it; nothing happens while the screen is
     * flagged by setPlaying(id, true).
     */
    private void applyPlayState(int windowId, boolean playVdo) {
        boolean flagged = isVdoFlagged(windowId);

        if (flagged) {
            return;
        }

        if (playVdo) {
            pausePlayer(windowId);
        } else {
            startPlayer(windowId);
        }
    }

    private static class BgmHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the manager alive; messages for a
         * collected manager are dropped.
         */
        private final WeakReference<BgmManager> manager;
        public BgmHandler(Looper looper, BgmManager manager) {
            super(looper);
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            BgmManager bgmManager = manager.get();
            if (bgmManager == null) {
                return;
            }
            Bundle data = msg.getData();
            if (data != null) {
                bgmManager.applyPlayState(data.getInt("screenId"),data.getBoolean("hasVDO"));
            }
        }
    }

    /**
     * Unlike scheduleVdoPlay, this runs at once and does not cancel a pending delayed state; while
     * the flag is true, that message is ignored when it arrives.
     */
    public void setPlaying(int screenId, boolean isVideoPlaying) {
        // 标记该窗口是否正在播放视频
        vdoFlags.put(screenId, isVideoPlaying);
        if (isVideoPlaying) {
            // 如果该屏幕正在播放视频，则暂停背景音乐
            pausePlayer(screenId);
        } else {
            // 如果该屏幕没有播放视频，则播放背景音乐
            startPlayer(screenId);
        }
    }

    /**
     * Removes the player and its pending message; the screen's video flag is left in place.
     */
    public void release(int screenId) {
        BgmPlayer player = players.get(screenId);
        if (player != null) {
            player.release();
        }
        players.remove(screenId);
        cancelPending(screenId);
    }

    public void releaseAll() {
        forEachPlayer(BgmPlayer::release);
        players.clear();
        // Runs after the players are released, so no queued state reaches a player that is gone.
        cancelAllPending();
    }

    private void forEachPlayer(PlayerAction action) {
        for (Map.Entry<Integer, BgmPlayer> entry : players.entrySet()) {
            BgmPlayer player = entry.getValue();
            if (player != null && action != null) {
                action.apply(player);
            }
        }
    }

    private interface PlayerAction {
        void apply(BgmPlayer player);
    }
}

/*
 * A process-wide singleton that holds the window's visible and active flags and the id now
 * playing, each in LiveData. setCurrentId records the time, and isExpired reports whether more
 * than 15 minutes (900000 ms) have passed since then. A current id of -1 means idle.
 */
package com.allezo.component_dispatch;

import androidx.lifecycle.MutableLiveData;

public class PlaybackState {

    private final static PlaybackState INSTANCE = new PlaybackState();


    /**
     * 窗口状态
     */
    private MutableLiveData<Boolean> visibleState = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> activeState = new MutableLiveData<>(false);

    /**
     * 播放的id
     */
    private MutableLiveData<Integer> currentId = new MutableLiveData<>(-1);
    /**
     * Starts at -1 and reset sets it to 0. Until the next setCurrentId, isExpired returns true in
     * both cases.
     */
    private long lastUpdateTime = -1;

    private PlaybackState() {
    }

    public static PlaybackState getInstance() {
        return INSTANCE;
    }

    public void setVisible(boolean visible) {
        // LiveData.setValue must run on the main thread, so all setters here and reset share that
        // rule.
        visibleState.setValue(visible);
    }

    public void setActive(boolean active) {
        activeState.setValue(active);
    }

    public boolean isIdle() {
        return getCurrentId() == -1;
    }

    public boolean isVisible() {
        return visibleState.getValue();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - lastUpdateTime > 900000L;
    }

    public void reset() {
        lastUpdateTime = 0;
        visibleState.setValue(false);
        currentId.setValue(-1);
    }

    public int getCurrentId() {
        return currentId.getValue();
    }


    public void setCurrentId(int currentId) {
        lastUpdateTime = System.currentTimeMillis();
        this.currentId.setValue(currentId);
    }

    public boolean isCurrent(int id) {
        return getCurrentId() == id;
    }

}

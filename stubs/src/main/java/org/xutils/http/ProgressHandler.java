package org.xutils.http;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

public interface ProgressHandler {
    /** @return false when the task was cancelled and loading should stop */
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}

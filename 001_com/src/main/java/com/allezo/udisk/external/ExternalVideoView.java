/*
 * Video view for one storage resource, built on VideoViewCompat with the app config's video type,
 * no looping and sound on. display registers a completion listener, loads the file through a
 * FileProvider content URI with an optional cover at the set size, and reports the start. It also
 * posts a prepare-next task timed one second before the resource's duration. The end of display
 * comes from the player's completion or error, not from a timer.
 */
package com.allezo.udisk.external;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.allezo.component_widget.vdo.VideoListener;
import com.allezo.component_widget.vdo.VideoViewCompat;
import com.allezo.yxf.cache.CacheManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * <p>
 * 说明: 播放视频
 */
public class ExternalVideoView extends VideoViewCompat implements IExternalView {
    private int widthPixels;
    private int heightPixels;
    private String packageName;

    private OnDisplayListener onDisplayListener;

    public ExternalVideoView(Context context) {
        super(context, CacheManager.getInstance().getAppConfig().getVideoType());
        setCycle(false);
        setMute(false);
    }

    /**
     * The URI authority is packageName plus ".fileprovider", so setConfig must supply the matching
     * package name before display, and the file must lie under a path that provider exposes.
     */
    @Override
    public void display(ExternalResInfo externalResInfo) {
        // 视频结束监听
        setVideoListener(new OnVideoEndListener(ExternalVideoView.this, externalResInfo));
        // 外部存储是copy到项目目录下，所以采用内部获取缓存封面的方法
        setData(FileProvider.getUriForFile(getContext(), packageName + ".fileprovider",
                        new File(externalResInfo.path)),
                externalResInfo.coverPath == null ? null : new File(externalResInfo.coverPath),
                widthPixels,
                heightPixels);
        // The prepare-next delay comes from durationMillis, not from the video's real length, so
        // the default of 15000 ms fires it at 14000 ms.
        if (onDisplayListener != null) {
            onDisplayListener.onStartDisplay(ExternalVideoView.this, externalResInfo);
        }
        // 预播放回调
        postDelayed(new ListenerTask(ExternalVideoView.this, externalResInfo, false),
                externalResInfo.durationMillis - 1000);
    }

    @Override
    public OnDisplayListener getOnDisplayListener() {
        return onDisplayListener;
    }

    public void setConfig(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    @Override
    public void setOnDisplayListener(OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
    }

    @Override
    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    /**
     * 视频结束监听器
     */
    static class OnVideoEndListener implements VideoListener {
        private final ExternalResInfo externalResInfo;
        /**
         * Held weakly so a pending listener does not keep the view reachable; once the view is
         * collected, completion does nothing.
         */
        private final WeakReference<ExternalVideoView> weakReference;

        public OnVideoEndListener(ExternalVideoView externalVideoView,
                                  ExternalResInfo externalResInfo) {
            this.externalResInfo = externalResInfo;
            weakReference = new WeakReference<>(externalVideoView);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onCompletion() {
            ExternalVideoView videoView = weakReference.get();
            if (videoView == null) {
                return;
            }
            // The listener is read at completion time, so whichever listener was set most recently
            // receives onEndDisplay.
            OnDisplayListener onDisplayListener = videoView.getOnDisplayListener();
            if (onDisplayListener == null) {
                return;
            }
            onDisplayListener.onEndDisplay(videoView, externalResInfo);
        }

        @Override
        public void onError(String s) {
            // An error ends the item the same way a normal completion does.
            onCompletion();
        }
    }
}

/*
 * Slot view that shows a video. newContentView creates a VideoViewCompat of the globally
 * configured video type using the current looping flag. setupContentView then passes it the
 * content's file URI, cover, mute flag, listener and size. Lifecycle callbacks start, pause or
 * stop that view only once it exists. The cached duration decides whether onDisplayOffset seeks
 * for real-time sync or triggers a start. setLooping and setVideoListener only take effect if
 * called before the view is created or set up.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IDisplayData;

import java.io.File;

import app.log.Logger;

public class VideoControl extends BasicSlotView<VideoContent> {

    public VideoViewCompat videoView;
    private VideoListener videoListener;
    /**
     * Defaults to looping and is read only when the content view is created.
     */
    private boolean looping = true;
    /**
     * Stays zero until display data supplies a duration; while it is zero or less, onDisplayOffset
     * does nothing.
     */
    private long durationMillis;

    public VideoControl(Context context) {
        super(context);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Returns 0 before the content view exists.
     */
    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void forceStop(){
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_video;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.video_bg);
    }

    @Override
    protected View newContentView() {
        videoView = new VideoViewCompat(getContext().getApplicationContext(), ComponentManager.getInstance().getVideoType());
        videoView.setCycle(looping);
        return videoView;
    }

    @Override
    protected void setupContentView(View view, VideoContent videoContent) {
        IDisplayData displayData = this.displayData;
        if (displayData != null) {
            durationMillis = displayData.getDurationMillis();
        }
        if (view instanceof VideoViewCompat) {
            VideoViewCompat videoViewCompat = (VideoViewCompat) view;
            File file = videoContent.file;
            File coverFile = videoContent.coverFile;
            boolean isMutePlay = videoContent.isMutePlay;// 是否静音播放
            videoViewCompat.setMute(isMutePlay);
            videoViewCompat.setDisplayData(this.displayData);
            IAssist assist = ComponentManager.getInstance().getAssist();
            assist.updateLastModified(file);
            assist.updateLastModified(coverFile);
            Uri uri = assist.file2Uri(file);
            videoView.setVideoListener(videoListener);
            ComponentManager.DisplayType displayType = ComponentManager.getInstance().getDisplayType();

            // In SCALE mode the assist may return a fitted size; the view is then centred at that
            // size and setup returns early. If the assist returns null, or in any other mode, the
            // slot's full width and height are used.
            if (ComponentManager.DisplayType.SCALE.equals(displayType)) {
                Point point = ComponentManager.getInstance().getAssist().getMaterialScaleSize(screenId, videoContent.file, width, height);
                if (point != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    lp.width = point.x;
                    lp.height = point.y;
                    lp.gravity = Gravity.CENTER;
                    videoViewCompat.setData(uri, coverFile, point.x, point.y);
                    return;
                }
            }

            Logger.debug("VideoControl -->" + file.getAbsolutePath());
            videoViewCompat.setData(uri, coverFile, width, height);
        }
    }

    /**
     * Re-applies the current display content to the existing view through setupContentView. It
     * does nothing before the view and the display data exist, and it expects the display content
     * to be a VideoContent.
     */
    public void replay() {
        if (videoView != null && displayData != null) {
            setupContentView(videoView, (VideoContent) displayData.getDisplayContent());
        }
    }

    @Override
    public void onDisplayOffset(int offset) {
        if (videoView != null && durationMillis > 0) {

            // Seeks only when sync play and real-time video sync are both on, the offset is
            // non-negative, and more than 3000 ms of the duration remain. With a 15000 ms
            // duration, offset 11000 leaves 4000 and seeks; offset 12500 leaves 2500 and does not.
            if (ComponentManager.getInstance().isSyncPlay() && ComponentManager.getInstance().isVideoRealTimeSync() && offset >= 0 && ((durationMillis - offset) > 3000)) {//剩余不足3s的内容不做同步
                videoView.seekTo(offset);
                return;
            }

            // A negative offset triggers a start. A non-negative offset that was not synced above
            // does nothing.
            if (offset < 0) {
                videoView.triggerStart();
            }
        }
    }
}

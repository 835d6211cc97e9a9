/*
 * Slot that plays one video through a VideoViewCompat built on each content update, forwarding
 * pause, resume, seek and destroy to it. Render-start and thumbnail-ready callbacks reach an
 * outside listener through a static listener that holds this slot weakly. The view fills the whole
 * slot unless VideoSizeHelper asks for manual sizing, in which case it is centred at the computed
 * size.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import video.size.util.VideoSizeHelper;

import com.allezo.common.CommonUtils;
import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.R;
import com.allezo.component.beans.contents.VideoContent;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.StaticCls;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoControl extends BasicSlotView<VideoContent> {

    private VideoViewCompat videoView;

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.video_bg);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_video;
    }

    public boolean isLoopPlay() {
        // False until content has created the view.
        return videoView != null && videoView.isCycle;
    }

    public VideoControl(Context context) {
        super(context);
    }

    @Override
    public void offset(long position) {
        super.offset(position);
        if (videoView != null) {
            // The long position is cast to int, so values beyond Integer.MAX_VALUE wrap.
            videoView.seekTo((int) position);
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Stopped and dropped before super.onDestroy, so later pause, resume or seek calls do
            // nothing.
            videoView.stop();
            videoView = null;
        }

        super.onDestroy();
    }

    public void stopPlayer() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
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
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        super.setOnCompletionListener(onCompletionListener);
        if (videoView != null) {
            // Also applied to a view that already exists. A view created later picks up the
            // inherited onCompletionListener field in onContentUpdate.
            videoView.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * Read at callback time by StaticVideoViewListener, so it may be set before or after content
     * arrives.
     */
    private VideoViewCompat.OnVideoViewListener onVideoViewListener;

    public void setOnVideoViewListener(VideoViewCompat.OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    @Override
    protected void onContentUpdate(VideoContent data) {
        File vdoDir = data.vdoFile;
        File vdoFile = data.file;
        boolean isMutePlay = data.isMutePlay;
        videoView = new VideoViewCompat(
                getContext().getApplicationContext(),
                ComponentManager.getInstance().getWhichVideo());

        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnVideoViewListener(new StaticVideoViewListener(new WeakReference<>(this)));
        videoView.setMute(null, isMutePlay);
        updateLastModified(vdoDir);
        updateLastModified(vdoFile);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // 需要时按计算出的视频尺寸居中显示, 否则铺满
        Uri uri = CommonUtils.getUri(getContext(), vdoDir);
        // A null vdoDir, or a null size result below, falls back to filling the slot with its own
        // width and height.
        if (VideoSizeHelper.needsManualSize(getContext()) && vdoDir != null) {
            Point point = VideoSizeHelper.calculateVideoSize(getContext(), vdoDir.getAbsolutePath(), slotData.width(), slotData.height());
            if (point == null) {
                videoView.setData(uri, vdoFile, slotData.width(), slotData.height());
                addView(videoView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                LogUtils.d("point.x : " + point.x + "," + point.y);
                layoutParams.width = point.x;
                layoutParams.height = point.y;
                layoutParams.gravity = Gravity.CENTER;
                // Passes the computed size to setData instead of the slot size.
                videoView.setData(uri, vdoFile, layoutParams.width, layoutParams.height);
                addView(videoView, layoutParams);
            }
        } else {
            videoView.setData(uri, vdoFile, slotData.width(), slotData.height());
            addView(videoView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Static with a weak reference, so the video view's callbacks do not keep the slot alive.
     */
    static class StaticVideoViewListener extends StaticCls<VideoControl> implements VideoViewCompat.OnVideoViewListener {

        public StaticVideoViewListener(WeakReference<VideoControl> weakReference) {
            super(weakReference);
        }

        @Override
        public void onVideoRenderingStart() {
            // Each callback returns quietly if the slot has been collected or no outside listener
            // is set.
            if (weakReference == null) return;

            VideoControl handle = weakReference.get();
            if (handle == null) return;

            if (handle.onVideoViewListener != null) {
                handle.onVideoViewListener.onVideoRenderingStart();
            }
        }

        /**
         * 视频缩略图准备完毕
         */
        @Override
        public void onVideoThumbnailReady() {
            if (weakReference == null) return;

            VideoControl handle = weakReference.get();
            if (handle == null) return;

            if (handle.onVideoViewListener != null) {
                handle.onVideoViewListener.onVideoThumbnailReady();
            }
        }
    }
}

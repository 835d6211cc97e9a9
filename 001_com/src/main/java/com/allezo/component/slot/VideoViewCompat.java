/*
 * Shows a first-frame picture over a video view until the video starts to render. A full-size
 * ImageView is stacked over a TextureVideoView, or over a VideoView for any other type code.
 * setData loads the picture through the ComponentManager's ImageDisplay, then setUri passes the
 * URI to the video view on the main looper. When the player is prepared, the stored cycle and mute
 * flags are applied and start is queued on a private HandlerThread, which also runs pause, stop
 * and release. A pooled thread waits for the rendering-start event, then the picture is hidden and
 * OnVideoViewListener is told.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allezo.component.ComponentManager;
import com.allezo.component.beans.IVideo;
import com.allezo.component.beans.ImageDisplay;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.StaticCls;
import com.allezo.component.utils.StaticRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 多媒体播放器（视频或图片），视频开始渲染前显示第一帧图片。
 */
public class VideoViewCompat extends RelativeLayout implements IVideo {

    /**
     * 视频组件类型：VideoView 或 TextureView
     */
    public static final int WHICH_VIDEO_VIEW = 0x01;
    /**
     * The default type: init builds a TextureVideoView only for this code, and any other code
     * gives a VideoView.
     */
    public static final int WHICH_TEXTURE_VIEW = 0x02;

    /**
     * 定义线程池
     */
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Added after the video view, so it is drawn on top. Release and detach set it to null, and
     * the callbacks check for that.
     */
    private ImageView imageView;
    private IVideo video;
    private boolean isMute;
    private int msec = -1;
    /**
     * Only stored by setCycle and applied to the MediaPlayer in onPrepared, so a change after
     * preparation has no effect until the next prepare.
     */
    public boolean isCycle = true;

    /**
     * Bound to handlerThread's looper, so pause, start, stop and release run one at a time, in the
     * order they are posted, off the UI thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    private Uri mUri;

    private int which = WHICH_TEXTURE_VIEW;

    private OnVideoViewListener onVideoViewListener;

    public VideoViewCompat(Context context) {
        super(context);
        init();
    }

    /**
     * code picks the video view type; see WHICH_TEXTURE_VIEW.
     */
    public VideoViewCompat(Context context, int code) {
        super(context);
        this.which = code;
        init();
    }

    /**
     * 多媒体播放器单一线程初始化
     */
    private void init() {
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread = new HandlerThread("VideoViewCompat");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        Context context = getContext();
        if (WHICH_TEXTURE_VIEW == which) {
            video = new TextureVideoView(context);
        } else {
            video = new VideoView(context);
        }
        // Logs the URI path with the error codes and returns true to report the error as handled.
        // setOnErrorListener replaces it.
        video.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e((mUri == null ? "" : mUri.getPath()) + ",what : " + what + ",extra : " + extra);
            return true;
        });
        // Holds this view weakly, and the public setOnPreparedListener does nothing, so this
        // listener always drives playback start.
        video.setOnPreparedListener(new StaticOnPreparedListener(new WeakReference<>(this)));
        // Both layers use -1 (MATCH_PARENT) for width and height, so the picture fully covers the
        // video.
        addView(video.view(), new LayoutParams(-1, -1));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(-1, -1));
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int msec) {

    }

    @Override
    public boolean isPlaying() {
        return video.isPlaying();
    }

    /**
     * An existing file of length 0 is treated the same as a missing one.
     */
    protected boolean isValidFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        return file.length() > 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting the looper drops tasks that are still queued. After the two fields are cleared,
        // later callbacks see null and return early.
        if (handlerThread != null) handlerThread.quit();
        imageView = null;
        video = null;
    }

    @Override
    public void pause() {
        if (video != null) {
            if (handler != null) handler.post(() -> video.pause());
        }
    }

    /**
     * The player release is queued, but the picture layer is removed at once on the caller's
     * thread.
     */
    @Override
    public void release() {
        if (video != null) {
            if (handler != null) handler.post(() -> video.release());
        }

        if (imageView != null) {
            removeView(imageView);
            imageView = null;
        }
    }

    @Override
    public void setCycle(MediaPlayer mp, boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 设置视频第一帧图片
     *
     * @param uri         视频地址
     * @param firstHitImg 第一帧图片
     * @param width       期望宽
     * @param height      期望高
     */
    public void setData(Uri uri, File firstHitImg, int width, int height) {
        // With an invalid picture only a warning is logged and the video is still set. Either way
        // uri must be non-null, because both paths call methods on it.
        if (isValidFile(firstHitImg)) {
            imageView.bringToFront();
            imageView.setVisibility(View.VISIBLE);
            ImageDisplay imageDisplay = ComponentManager.getInstance().getImageDisplay();
            // The bitmap arrives in OnResourceReady, which holds this view only weakly.
            imageDisplay.prepare(getContext(), firstHitImg, width, height, new OnResourceReady(new WeakReference<>(this)));
        } else {
            LogUtils.w(uri.toString() + ",视频第一帧不存在");
        }
        setUri(uri);
    }

    @Override
    public void setMute(MediaPlayer mp, boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (video != null) {
            video.setOnCompletionListener(listener);
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        video.setOnErrorListener(listener);
    }

    @Deprecated
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {

    }

    public void setOnVideoViewListener(OnVideoViewListener listener) {
        this.onVideoViewListener = listener;
    }

    @Override
    public View view() {
        return this;
    }

    @Deprecated
    @Override
    public void setUri(Uri uri) {
        // mUri is stored at once for the error log. The wrapped view gets the URI later, on the
        // main looper.
        this.mUri = uri;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (video != null) video.setUri(uri);
        });
    }

    @Override
    public void start() {
        if (video != null) {
            if (handler != null) handler.post(() -> video.start());
        }
    }

    @Override
    public void stop() {
        if (video != null) {
            if (handler != null) handler.post(() -> video.stop());
        }
    }

    /**
     * Sets the bitmap only while the picture is still visible, so a picture that loads after
     * rendering has started stays hidden. The listener is told even when the bitmap is null.
     */
    static class OnResourceReady extends StaticCls<VideoViewCompat> implements ImageDisplay.onResourceReadyListener {

        public OnResourceReady(WeakReference<VideoViewCompat> weakReference) {
            super(weakReference);
        }


        @Override
        public void onResourceReady(Bitmap resource) {
            if (weakReference == null) return;
            VideoViewCompat videoViewCompat = weakReference.get();
            if (videoViewCompat == null) return;
            if (videoViewCompat.imageView == null) return;
            if (resource != null && videoViewCompat.imageView.getVisibility() == View.VISIBLE) {
                videoViewCompat.imageView.setImageBitmap(resource);
            }
            if (videoViewCompat.onVideoViewListener != null) {
                videoViewCompat.onVideoViewListener.onVideoThumbnailReady();
            }
        }
    }

    private static class StaticOnPreparedListener extends StaticCls<VideoViewCompat> implements MediaPlayer.OnPreparedListener {
        public StaticOnPreparedListener(WeakReference<VideoViewCompat> weakReference) {
            super(weakReference);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (weakReference == null) return;
            VideoViewCompat videoViewCompat = weakReference.get();
            if (videoViewCompat == null) return;
            // TimeOutRunnable runs as soon as the latch is counted down or after 2000 ms,
            // whichever comes first. If the view is gone, a null latch is returned and playback is
            // not started.
            CountDownLatch countDownLatch = runOnTimeOut(2000, new TimeOutRunnable(weakReference));
            if (countDownLatch == null) return;
            // Replaces any info listener on this player. Returning true marks each info event as
            // handled.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    countDownLatch.countDown();
                }
                return true;
            });

            videoViewCompat.video.setCycle(mp, videoViewCompat.isCycle);
            videoViewCompat.video.setMute(mp, videoViewCompat.isMute);
            // Goes through the outer start, so the start call is queued on the handler thread
            // after the flags are set here.
            videoViewCompat.start();
        }

        public CountDownLatch runOnTimeOut(final long timeOut, Runnable runnable) {
            if (weakReference == null) return null;
            VideoViewCompat videoViewCompat = weakReference.get();
            if (videoViewCompat == null) return null;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            pool.execute(() -> {
                try {
                    countDownLatch.await(timeOut, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the overlay is also hidden after a timeout or an
                    // interrupt. For example, if rendering starts at 600 ms, the picture hides at
                    // about 700 ms; if it never starts, at about 2100 ms.
                    runnable.run();
                }
            });
            return countDownLatch;
        }
    }

    /**
     * Applies the stored flags to the given player and starts the wrapped view directly on the
     * calling thread, bypassing the handler.
     */
    private static class StartRunnable extends StaticRunnable<VideoViewCompat> {
        private MediaPlayer mp;

        public StartRunnable(WeakReference<VideoViewCompat> weakReference, MediaPlayer mp) {
            super(weakReference);
            this.mp = mp;
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat videoViewCompat) {
            videoViewCompat.video.setCycle(mp, videoViewCompat.isCycle);
            videoViewCompat.video.setMute(mp, videoViewCompat.isMute);
            videoViewCompat.video.start();
        }
    }

    /**
     * INVISIBLE keeps the layout slot. The transparent ColorDrawable(0) replaces the bitmap so the
     * image view no longer holds it.
     */
    private static class PostRunnable extends StaticRunnable<VideoViewCompat> {
        public PostRunnable(WeakReference<VideoViewCompat> weakReference) {
            super(weakReference);
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat videoViewCompat) {
            if (videoViewCompat.imageView != null) {
                videoViewCompat.imageView.setVisibility(View.INVISIBLE);
                videoViewCompat.imageView.setImageDrawable(new ColorDrawable(0));
            }
            if (videoViewCompat.onVideoViewListener != null) {
                videoViewCompat.onVideoViewListener.onVideoRenderingStart();
            }
        }
    }

    private static class TimeOutRunnable extends StaticRunnable<VideoViewCompat> {
        public TimeOutRunnable(WeakReference<VideoViewCompat> weakReference) {
            super(weakReference);
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat videoViewCompat) {
            // The wait finishes on a pool thread, so View.postDelayed moves the hiding onto the UI
            // thread, 100 ms later.
            videoViewCompat.postDelayed(new PostRunnable(weakReference), 100);
        }
    }

    public interface OnVideoViewListener {
        void onVideoRenderingStart();

        void onVideoThumbnailReady();
    }

}

/*
 * Stacks a thumbnail ImageView over an IVideo, either the texture-based view by default or the
 * platform-backed VideoView, and handles the switch from thumbnail to video when playback begins.
 * Loop and mute flags are kept on this layout and applied to the MediaPlayer only in
 * InternalListener.onPrepared, which also starts playback from a background pool. A pool task
 * waits up to two seconds for the first rendered frame, then posts to the UI thread to hide the
 * thumbnail and notify the OnVideoViewListener. Detaching shuts the pool down and releases the
 * video; attaching again creates a new pool.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Deprecated
public class VideoViewCompat extends RelativeLayout implements IVideo {
    public static final int WHICH_VIDEO_VIEW = 1;
    public static final int WHICH_TEXTURE_VIEW = 2;

    public interface OnVideoViewListener {
        void onVideoThumbnailReady();
        void onVideoRenderingStart();
    }
    /**
     * The longest wait, in milliseconds, for the first rendered frame; the thumbnail is hidden
     * after this time even if rendering is never reported.
     */
    private static final long defTimeOut = 2000;
    /**
     * Read only in onPrepared, so a change made after the player is prepared has no effect until
     * the next prepare.
     */
    private boolean isCycle = true;
    private boolean isMute;
    /**
     * With no core threads and a direct hand-off queue, each task gets its own thread. Idle
     * threads exit after 10 seconds, and a task submitted while 127 are busy is rejected by the
     * default policy.
     */
    private ExecutorService pool = new ThreadPoolExecutor(0, 127, 10, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactory("VideoViewCompat"));

    private int which;

    private ImageView thumbnailView;
    private IVideo video;
    private OnVideoViewListener onVideoViewListener;

    public VideoViewCompat(Context context) {
        super(context);
        which = WHICH_TEXTURE_VIEW;
        init();
    }

    public VideoViewCompat(Context context, int which) {
        super(context);
        this.which = which;
        init();
    }

    /**
     * Must run after which is set. The thumbnail is added last, so it draws above the video; -1 is
     * MATCH_PARENT for both.
     */
    private void init() {
        Context context = getContext();
        // Only WHICH_TEXTURE_VIEW selects the texture view; any other value, not just
        // WHICH_VIDEO_VIEW, selects VideoView.
        if (WHICH_TEXTURE_VIEW == which) {
            video = new TextureVideoView(context);
        } else {
            video = new VideoView(context);
        }
        // The listener holds this layout weakly, so the player callback does not keep a detached
        // layout alive.
        video.setOnPreparedListener(new InternalListener(new WeakReference<>(this)));
        addView(video.view(),new RelativeLayout.LayoutParams(-1,-1));

        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(thumbnailView,new RelativeLayout.LayoutParams(-1,-1));
    }

    @Override
    public boolean isPlaying(){
        return video.isPlaying();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor accepts no tasks, and onPrepared returns early on one, so a
        // reattached view needs a new pool before playback can start.
        if (pool.isShutdown()) {
            pool = new ThreadPoolExecutor(0, 127, 10, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), new ThreadFactory("VideoViewCompat"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After shutdown, a late onPrepared returns without starting, while tasks already running
        // still finish.
        if (!pool.isShutdown()) pool.shutdown();
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void pause() {
        if (video != null) {
            video.pause();
        }
    }

    @Override
    public void release() {
        if (video != null) {
            video.release();
        }
    }

    @Override
    public void setCycle(MediaPlayer player, boolean isCycle) {
        // The player argument is ignored; the flag takes effect on the player in onPrepared.
        this.isCycle = isCycle;
    }

    /**
     * The thumbnail is set before the URI, so it is in front before the new source is prepared.
     */
    public void setData(Uri uri, Drawable thumbnail) {
        setThumbnail(thumbnail);
        setUri(uri);
    }

    /**
     * Does nothing; the wrapped video keeps the InternalListener installed in init.
     */
    @Deprecated
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {

    }

    @Override
    public void setMute(MediaPlayer player, boolean isMute) {
        this.isMute = isMute;
    }

    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    void setThumbnail(Drawable thumbnail) {
        // A null thumbnail leaves the image, its visibility and the listener untouched.
        // bringToFront keeps the image above the video.
        if (thumbnail != null) {
            thumbnailView.bringToFront();
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setImageDrawable(thumbnail);
            if (onVideoViewListener != null) {
                onVideoViewListener.onVideoThumbnailReady();
            }
        }
    }

    @Override
    @Deprecated
    public void setUri(Uri uri) {

        video.setUri(uri);
    }

    @Override
    public void start() {
        if (video != null) {
            video.start();
        }
    }

    @Override
    public View view() {
        return this;
    }

    /**
     * Each nested task holds its target weakly and does nothing once that target has been
     * collected.
     */
    static class ThumbnailInvisibleTask implements Runnable {
        private WeakReference<ImageView> thumbnailViewRef;

        public ThumbnailInvisibleTask(WeakReference<ImageView> thumbnailViewRef) {
            this.thumbnailViewRef = thumbnailViewRef;
        }

        @Override
        public void run() {
            if (thumbnailViewRef == null) return;
            ImageView view = thumbnailViewRef.get();
            if (view == null) return;
            // INVISIBLE keeps the view's layout space, and the transparent drawable drops the
            // reference to the thumbnail image.
            view.setVisibility(View.INVISIBLE);
            view.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    static class VideoRenderingStartTask implements Runnable {
        private WeakReference<OnVideoViewListener> onVideoViewListenerRef;

        public VideoRenderingStartTask(WeakReference<OnVideoViewListener> onVideoViewListenerRef) {
            this.onVideoViewListenerRef = onVideoViewListenerRef;
        }

        @Override
        public void run() {
            if (onVideoViewListenerRef == null) return;
            OnVideoViewListener listener = onVideoViewListenerRef.get();
            if (listener == null) return;
            listener.onVideoRenderingStart();
        }
    }

    /**
     * Runs on the pool, so the IVideo start call happens off the UI thread.
     */
    static class StartTask implements Runnable {
        private WeakReference<IVideo> videoRef;

        public StartTask(WeakReference<IVideo> videoRef) {
            this.videoRef = videoRef;
        }

        @Override
        public void run() {
            if (videoRef == null) return;
            IVideo video = videoRef.get();
            if (video == null) return;
            video.start();
        }
    }

    /**
     * Serves twice: as the player's prepared callback and as the Runnable that the timeout task
     * calls when its wait ends.
     */
    static class InternalListener implements MediaPlayer.OnPreparedListener, Runnable {
        private WeakReference<VideoViewCompat> videoViewCompatRef;

        public InternalListener(WeakReference<VideoViewCompat> videoViewCompatRef) {
            this.videoViewCompatRef = videoViewCompatRef;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (videoViewCompatRef == null) return;
            VideoViewCompat videoViewCompat = videoViewCompatRef.get();
            if (videoViewCompat == null) return;
            // A shut-down pool would reject the tasks below, so a prepare that happens after
            // detach does nothing.
            if (videoViewCompat.pool.isShutdown()) return;
            // Example: if the first frame renders 300 ms after prepare, the latch opens and the
            // thumbnail hides about 400 ms after prepare. If no frame is reported, run still fires
            // at 2000 ms.
            CountDownLatch latch = runOnTimeOut(videoViewCompat.pool, defTimeOut, this);
            // Replaces any info listener already set on this player, and returning true marks each
            // info event as handled.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    latch.countDown();
                }
                return true;
            });
            videoViewCompat.video.setCycle(mp, videoViewCompat.isCycle);
            videoViewCompat.video.setMute(mp, videoViewCompat.isMute);
            // Loop and mute are applied before the start task is queued, so playback begins with
            // them in effect.
            videoViewCompat.pool.execute(new StartTask(new WeakReference<>(videoViewCompat.video)));
        }

        @Override
        public void run() {
            if (videoViewCompatRef == null) return;
            VideoViewCompat videoViewCompat = videoViewCompatRef.get();
            if (videoViewCompat == null) return;
            // run executes on a pool thread, so view changes are posted to the UI thread. The
            // listener field is read here, so a listener set after prepare is still notified.
            videoViewCompat.postDelayed(new ThumbnailInvisibleTask(new WeakReference<>(videoViewCompat.thumbnailView)), 100);
            videoViewCompat.post(new VideoRenderingStartTask(new WeakReference<>(videoViewCompat.onVideoViewListener)));
        }

        public CountDownLatch runOnTimeOut(ExecutorService pool, long timeOut, InternalListener listener) {
            CountDownLatch latch = new CountDownLatch(1);
            pool.execute(() -> {
                try {
                    // The wait ends on countDown or at the timeout, whichever comes first; the
                    // result is ignored, and the finally block calls run in both cases and on
                    // interruption.
                    latch.await(timeOut, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    listener.run();
                }
            });
            return latch;
        }
    }
}

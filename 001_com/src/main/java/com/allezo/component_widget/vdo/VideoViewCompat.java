/*
 * Stacks a player view, created by ViewFactory for a video type (TEXTURE unless given), under a
 * full-size preview ImageView that shows the first frame until playback renders. setData loads
 * that frame through ComponentManager's assist and sets the URI on the main thread. start, pause,
 * seekTo and release are queued on a private HandlerThread. SimpleInternalVideoListenerImp
 * receives the player's callbacks: on prepare it applies looping and volume and starts playback.
 * On rendering start, completion and error it notifies ComponentManager's listeners and the local
 * VideoListener. Detaching quits the thread and clears the player, the preview and the listeners.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.allezo.component_widget.R;
import com.allezo.component_widget.slot.OnVideoListener;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.ViewFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;

import app.log.Logger;
import com.allezo.component.utils.SoftCls;

public class VideoViewCompat extends RelativeLayout implements IVideo{
    public static final String TAG = VideoViewCompat.class.getSimpleName();
    private ImageView imageView; // 视频预览图
    /**
     * Read only in onPrepared, so setCycle takes effect at the next prepare, not on a video
     * already playing.
     */
    private boolean isLooping = true;  // 是否循环播放
    /**
     * Both volumes start at 0, so playback is silent unless setMute(false) is called before
     * prepare.
     */
    private float leftVolume;      // 左声道
    private float rightVolume;     // 右声道
    private Uri mUri;
    private SimpleInternalVideoListenerImp internalVideoListener;
    private VideoListener videoListener;
    @Nullable
    private IDisplayData displayData;
    private HandlerThread handlerThread;
    private Handler handler;

    private IVideo video;
    private ComponentManager.VideoType videoType = ComponentManager.VideoType.TEXTURE;

    public VideoViewCompat(Context context) {
        super(context);
        init();
    }

    public VideoViewCompat(Context context, ComponentManager.VideoType videoType) {
        super(context);
        // Assigned before init because init passes it to ViewFactory.generateVideo.
        this.videoType = videoType;
        init();
    }

    /**
     * Allows a seek when no position is tagged under tag_video_seek, or when the target is at
     * least 1000 past the tagged one. With 5000 tagged, 5800 is refused and 6000 allowed, and any
     * backward seek is refused. The tag must hold an Integer.
     */
    private boolean canSeek(int seek){
        Object tag = getTag(R.id.tag_video_seek);
        if(tag ==null){
            return true;
        }

        int currentSeek = (int) tag;

        return (seek-currentSeek) >= 1000;
    }

    @Override
    public int getCurrentPosition() {
        if (video!=null) {
            return video.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return video.isPlaying();
    }

    protected boolean isValidFile(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }
        return file.length() > 0;
    }

    // 视频资源 准备 完成
   static class OnResourceReady  extends SoftCls<VideoViewCompat> implements OnResourceReadyListener{
        public OnResourceReady(VideoViewCompat mediaController) {
            super(mediaController);
        }

        /**
         * Drops the frame if the view is gone, release or detach removed the preview, nothing was
         * decoded, or the preview is no longer visible. That last check stops a frame that arrives
         * after rendering start from covering the running video.
         */
        @Override
        public void onResourceReady(Drawable drawable) {
            if(softReference ==null){
                return;
            }
            VideoViewCompat mediaController = softReference.get();
            if(mediaController==null){
                return;
            }

            if(mediaController.imageView== null){
                return;
            }

            if(drawable == null){
                return;
            }

            if(mediaController.imageView.getVisibility()!= View.VISIBLE){
                return;
            }

            mediaController.imageView.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting discards commands still queued on the thread. Nothing here rebuilds the thread
        // or the player, so afterwards start, pause, seekTo, stop and release do nothing, and
        // callbacks find no preview or listener to update.
        super.onDetachedFromWindow();

        if(handlerThread!=null){
            handlerThread.quit();
        }

        this.internalVideoListener = null;
        this.videoListener = null;
        this.imageView = null;
        this.video = null;
    }

    /**
     * Left empty: the player's callbacks stay bound to internalVideoListener from init. Outside
     * code observes playback through setVideoListener or ComponentManager's listeners.
     */
    @Override
    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {

    }

    @Override
    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {

    }

    @Override
    @Deprecated
    public void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener preparedListener) {

    }


    @Override
    public void pause() {
        // As with start, seekTo and release, the command is queued on vdoThread, so player calls
        // run in call order off the caller's thread and this method returns before the command
        // takes effect.
        if(video!=null){
            Handler handler = this.handler;
            if(handler!=null){
                handler.post(()->{
                    video.pause();
                });
            }
        }
    }

    @Override
    public void release() {
        // The player release is queued, but the preview is removed at once on the caller's thread.
        // After that, late first-frame results are dropped and setData no longer shows a preview.
        if(video!=null){
            Handler handler = this.handler;
            if(handler!=null){
                handler.post(()->{
                    video.release();
                });
            }
        }

        if(imageView!=null){
            removeView(imageView);
            imageView = null;
        }
    }

    @Override
    public void seekTo(int seek) {
        if(video!=null){
            Handler handler = this.handler;
            if(handler!=null){
                handler.post(()->{
                    video.seekTo(seek);
                });
            }
        }
    }

    @Override
    @Deprecated
    public void setUri(Uri uri) {
        this.mUri = uri;

        // Unlike the other commands, the URI reaches the player on the main thread. If detach
        // clears the player first, the URI is dropped.
        new Handler(Looper.getMainLooper()).post(()->{
            if(video!=null){
                video.setUri(uri);
            }
        });
    }

    /**
     * The preview is raised above the player and made visible before the frame is requested, so
     * the decoded image lands on a shown view; only then is the URI set. With an invalid file the
     * preview keeps its current state and only a warning is logged, and uri must be non-null
     * there.
     */
    public void setData(Uri uri, File file, int width, int height) {
        // 资源有效
        if (isValidFile(file)) {
            if(imageView!=null){
                imageView.bringToFront();
                imageView.setVisibility(View.VISIBLE);
                Logger.debug("加载视频第一帧");
            }
            // The frame is decoded at the given width and height and delivered to OnResourceReady,
            // which holds this view through a soft reference.
            ComponentManager.getInstance().getAssist().prepare(file, width, height, new VideoViewCompat.OnResourceReady(this));
        } else {
            Logger.warn(uri.toString() + ",视频第一帧不存在");
        }

        if (this.getParent() != null) {
            Logger.debug("this.getParent() hashCode : " + this.getParent().hashCode());
        } else {
            Logger.error("注意了 this.getParent() == null");
        }

        this.setUri(uri);
    }


    public void setDisplayData(IDisplayData displayData) {
        this.displayData = displayData;
    }

    public void setMute(boolean mute) {
        if (mute) {
            leftVolume = rightVolume = 0f;
        } else {
            leftVolume = rightVolume = 1f;
        }
    }

    public void setCycle(boolean cycle) {
        isLooping = cycle;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    private void init(){
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread = new HandlerThread("vdoThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        Context context = getContext();

        this.video = ViewFactory.generateVideo(context,videoType);
        internalVideoListener = new SimpleInternalVideoListenerImp(this);
        // The player view is added first and the preview second, so the preview draws on top in
        // this RelativeLayout.
        addView(video.view(),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // Listeners are attached before any URI is set, so the first prepare already reaches
        // internalVideoListener.
        video.setOnPreparedListener(internalVideoListener);
        video.setOnErrorListener(internalVideoListener);
        video.setOnCompletionListener(internalVideoListener);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    @Override
    public void start(){
        if(video!=null){
            Handler handler = this.handler;
            if(handler!=null){
                handler.post(()->{
                    video.start();
                });
            }
        }
    }

    @Override
    public void stop(){
        if(video!=null){
            Handler handler = this.handler;
            if(handler!=null){
                // Unlike the other commands, stop runs at once on the caller's thread instead of
                // being queued.
                video.stop();
            }
        }
    }

    /**
     * Passes a main-looper Handler to the base class and holds the view through a SoftReference,
     * so each callback first checks that the view still exists.
     */
    static class SimpleInternalVideoListenerImp extends InternalVideoListener.SimpleInternalVideoListener{
        private SoftReference<VideoViewCompat> softReference;
        public SimpleInternalVideoListenerImp(VideoViewCompat videoView) {
            super(new Handler(videoView.getContext().getApplicationContext().getMainLooper()));
            softReference = new SoftReference<>(videoView);
        }

        @Override
        public void onCompletion(IMediaPlayerCompat mediaPlayerCompat) {
            super.onCompletion(mediaPlayerCompat);

            VideoViewCompat videoView = softReference.get();
            if(videoView==null){
                return;
            }

            // Global listeners are notified only when displayData is set; the local VideoListener
            // is notified either way.
            HashSet<OnVideoListener> onVideoListeners = ComponentManager.getInstance().getOnVideoListeners();
            if(!onVideoListeners.isEmpty()){
                if(videoView.displayData!=null){
                    for (OnVideoListener listener : onVideoListeners) {
                        listener.onCompletion(videoView.displayData);
                    }
                }
            }

            if(videoView.videoListener!=null){
                videoView.videoListener.onCompletion();
            }
        }

        @Override
        public boolean onError(IMediaPlayerCompat mediaPlayerCompat, int what, int extra) {
            // The global error listener is called even when the view is gone, whereas logging and
            // the local listener need the view. The base class's result decides whether the error
            // counts as handled.
            IMediaPlayerCompat.OnErrorListener errorListener = ComponentManager.getInstance().getOnErrorListener();
            if(errorListener!=null){
                errorListener.onError(mediaPlayerCompat,what,extra);
            }

            printlnError("onError what : "+what+",extra : "+extra);

            return super.onError(mediaPlayerCompat,what,extra);
        }

        @Override
        public void onPrepared(IMediaPlayerCompat mediaPlayerCompat) {
            super.onPrepared(mediaPlayerCompat);

            VideoViewCompat videoView = softReference.get();
            // Looping and volume are read at this moment, then start queues playback on vdoThread;
            // a null player is skipped.
            if(videoView!=null){
                if(mediaPlayerCompat!=null){
                    mediaPlayerCompat.setLooping(videoView.isLooping);
                    mediaPlayerCompat.setVolume(videoView.leftVolume, videoView.rightVolume);
                    videoView.start();
                }
            }
        }

        @Override
        public void onRenderingStart(IMediaPlayerCompat mediaPlayerCompat) {
            super.onRenderingStart(mediaPlayerCompat);

            VideoViewCompat videoView = softReference.get();
            if(videoView==null){
                return ;
            }

            HashSet<OnVideoListener> onVideoListeners = ComponentManager.getInstance().getOnVideoListeners();
            if(!onVideoListeners.isEmpty()){
                if(videoView.displayData!=null){
                    for (OnVideoListener listener : onVideoListeners) {
                        listener.onRenderingStart(videoView.displayData);
                    }
                }
            }

            // 同步播放: pause seek
            if(ComponentManager.getInstance().isSyncPlay()){
                // In sync play the video is held at position 0 and the preview stays up, because
                // onVideoRenderingStart is skipped; triggerStart later resumes playback and hides
                // the preview.
                videoView.pause();
                videoView.seekTo(0);
            }else{
                onVideoRenderingStart(softReference);
            }
        }

        /**
         * Runs on the main looper because it changes views, and it reads the reference again
         * inside the post because the view may be collected in between. The transparent drawable
         * keeps the hidden preview from holding the frame image.
         */
        private void onVideoRenderingStart(SoftReference<VideoViewCompat> softReference){
            RelativeLayout layout = softReference.get();
            if(layout==null){
                return;
            }

            Handler mainHandler = new Handler(layout.getContext().getApplicationContext().getMainLooper());
            mainHandler.post(()->{
                VideoViewCompat videoView = softReference.get();
                if(videoView==null){
                    return;
                }

                if (videoView.videoListener != null) {
                    videoView.videoListener.onStart();
                }

                if (videoView.imageView != null) {
                    videoView.imageView.setVisibility(View.INVISIBLE);
                    videoView.imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });
        }


        /**
         * Logs the URI path, or "null" when none was set, then forwards only the message to the
         * local listener. Does nothing if the view is gone.
         */
        void printlnError(String message){
            VideoViewCompat videoView = softReference.get();
            if(videoView==null){
                return ;
            }

            Logger.error("path : "+(videoView.mUri

            ==null?"null":videoView.mUri.getPath())+",error : "+message);

            if(videoView.videoListener!=null){
                videoView.videoListener.onError(message);
            }
        }
    }

    /**
     * 触发播放
     */
    public void triggerStart(){
        // Pairs with the sync-play branch of onRenderingStart, which paused at 0 and skipped
        // onVideoRenderingStart. This queues start and then runs that skipped step, firing onStart
        // and hiding the preview.
        start();
        if(internalVideoListener!=null){
            internalVideoListener.onVideoRenderingStart(new SoftReference<>(this));
        }
    }

    @Override
    public View view() {
        return this;
    }
}

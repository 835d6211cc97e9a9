/*
 * Plays a list of external-storage media items one after another, full screen. The intent's "res"
 * list goes through handleIntent to playItem, which reuses or creates a video or image view in the
 * container and attaches a fresh DisplayListener. That listener preloads the following item's
 * image, arms a timeout for each video and tracks it in pendingRunnables by item hash, and on end
 * cancels the timeout and calls playNext. Startup registers the USB receiver, starts the first
 * item and only then runs the presenter's onCreate; onDestroy undoes each of these and drops
 * pending timeouts.
 */
package com.allezo.yixinfa.external;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.image.ImageLoader;
import com.allezo.udisk.R;
import com.allezo.udisk.UDiskReceiverManager;
import com.allezo.udisk.external.ExternalImageView;
import com.allezo.udisk.external.ExternalResInfo;
import com.allezo.udisk.external.ExternalVideoView;
import com.allezo.udisk.external.IExternalView;
import com.allezo.udisk.utils.ToolsUtil;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.OverlayBaseActivity;
import com.allezo.yxf.utils.AppUtils;

import app.concurrent.DeviceUtils;
import app.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExternalPlayActivity extends OverlayBaseActivity {

    /**
     * Created and registered in onStartupReady, unregistered in onDestroy.
     */
    private UDiskReceiverManager receiverManager;
    private FrameLayout playContainer;
    /**
     * Current playlist from the launching intent's "res" extra; replaced on every new intent and
     * searched by equality to find the following item.
     */
    private ArrayList<ExternalResInfo> resList;
    private ExternalPlayPresenter presenter;
    /**
     * Main-thread handler that carries only the video timeout runnables; it is cleared on each new
     * intent and on destroy.
     */
    private final Handler handler2 = new Handler(Looper.getMainLooper());
    /**
     * Timeout runnables keyed by ExternalResInfo hashCode, so onEndDisplay can cancel the one for
     * the item that just ended; a later put with an equal hash replaces the earlier entry.
     */
    private final Map<Integer, Runnable> pendingRunnables = new HashMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is only assigned in onStartupReady, so it is still null if startup never
        // ran.
        if (presenter != null) {
            presenter.onDestroy();
        }

        receiverManager.unregisterReceiver(this);

        // 清理handler
        handler2.removeCallbacksAndMessages(null);
        // 清理runnable缓存
        pendingRunnables.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new "res" list replaces the playlist and restarts from its first item
        // without recreating the activity.
        handleIntent(intent);
    }

    @Override
    public void onStartupReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_external_storage);
        playContainer = findViewById(R.id.storage_play_container);

        receiverManager = new UDiskReceiverManager();
        receiverManager.registerReceiver(this);

        ExternalViewModel viewModel = new ViewModelProvider(this).get(ExternalViewModel.class);
        // The presenter closes this screen through the view model's event rather than by holding
        // the activity.
        viewModel.finishEvent.observe(this, e -> finish());

        presenter = new ExternalPlayPresenter(viewModel, new DefaultExternalCallback());

        // The first item starts before presenter.onCreate registers the USB listener.
        handleIntent(getIntent());
        presenter.onCreate();
    }

    @Override
    protected boolean shouldSkipPresentations() {
        return true;
    }

    private void handleIntent(Intent intent) {
        // Timeouts armed for the old playlist are dropped first so they cannot advance the new
        // one.
        handler2.removeCallbacksAndMessages(null);
        pendingRunnables.clear();
        resList = intent.getParcelableArrayListExtra("res");
        // Emptying the container makes createPlayerView build a new view instead of reusing one
        // left from the previous list.
        if (playContainer.getChildCount() > 0) {
            playContainer.removeAllViews();
        }
        if (!AppUtils.isCollectionEmpty(resList)) {
            playItem(resList.get(0));
        }
    }

    private void playItem(ExternalResInfo info) {
        int width = DeviceUtils.getDisplayMetrics(this).widthPixels;
        int height = DeviceUtils.getDisplayMetrics(this).heightPixels;
        IExternalView externalView;
        externalView = createPlayerView(info.type);
        externalView.setWidthPixels(width);
        externalView.setHeightPixels(height);
        // A new listener for each item; it holds the activity weakly, so callbacks arriving after
        // destruction find nothing and return.
        externalView.setOnDisplayListener(new DisplayListener(this));
        externalView.display(info);
    }

    /**
     * Receives per-item events from the player view: preload the following item, arm a timeout
     * when a video starts, and advance when display ends; each handler does nothing once the
     * activity has been collected.
     */
    static class DisplayListener implements IExternalView.OnDisplayListener {

        private final WeakReference<ExternalPlayActivity> activityRef;
        private final int widthPixels;
        private final int heightPixels;
        private final ImageLoader imageLoader;

        public DisplayListener(ExternalPlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);

            EsApplication app = EsApplication.getInstance();
            // Screen size is read once from the application context, for sizing preloads.
            this.widthPixels = DeviceUtils.getDisplayMetrics(app).widthPixels;
            this.heightPixels = DeviceUtils.getDisplayMetrics(app).heightPixels;
            this.imageLoader = ComponentHub.getInstance().getFetcher();
        }

        @Override
        public void onPrepareNext(IExternalView view, ExternalResInfo resInfo) {
            ExternalPlayActivity activity = activityRef.get();
            if (activity != null) {
                int indexOf = activity.resList.indexOf(resInfo);
                // A -1 from nextIndex is mapped to index 0, so the first item is the fallback.
                int index = ToolsUtil.nextIndex(activity.resList, indexOf);
                ExternalResInfo next = activity.resList.get(index == -1 ? 0 : index);
                Logger.debug("prepare : " + next);
                // For a video only its cover is preloaded, and only when a cover path exists;
                // every other type preloads the file at path.
                if ("VDO".equals(next.type)) {
                    if (!TextUtils.isEmpty(next.coverPath)) {
                        imageLoader.prepare(new File(next.coverPath), widthPixels, heightPixels);
                    }
                } else {
                    imageLoader.prepare(new File(next.path), widthPixels, heightPixels);
                }
            }
        }

        @Override
        public void onStartDisplay(IExternalView view, ExternalResInfo resInfo) {
            Logger.debug("start : " + resInfo);
            ExternalPlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only videos get a timeout; if the view never reports the end, the runnable advances
            // after the duration plus 5000 ms, e.g. a 30000 ms clip moves on at 35000 ms.
            if (TextUtils.equals(resInfo.type, "VDO")) {
                TimeoutRunnable timeoutRunnable = new TimeoutRunnable(resInfo, activityRef);

                activity.handler2.postDelayed(timeoutRunnable, resInfo.durationMillis + 5000);

                activity.pendingRunnables.put(resInfo.hashCode(), timeoutRunnable);
            }
        }

        @Override
        public void onEndDisplay(IExternalView view, ExternalResInfo resInfo) {
            Logger.debug("end : " + resInfo);
            ExternalPlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Cancelling first keeps a normal end and a late timeout from both advancing the
            // playlist.
            if (activity.pendingRunnables.containsKey(resInfo.hashCode())) {
                activity.handler2.removeCallbacks(activity.pendingRunnables.get(resInfo.hashCode()));
                activity.pendingRunnables.remove(resInfo.hashCode());
            }
            activity.playNext(resInfo);
        }
    }

    /**
     * Finds the item after currentInfo by list equality, maps -1 to index 0, and posts playItem to
     * the main looper so the view switch runs on the main thread and, when called from there, only
     * after the current callback returns.
     */
    private void playNext(ExternalResInfo currentInfo) {
        int indexOf = resList.indexOf(currentInfo);
        int index = ToolsUtil.nextIndex(resList, indexOf);
        ExternalResInfo next = resList.get(index == -1 ? 0 : index);
        final Handler handler = new Handler(EsApplication.getInstance().getMainLooper());
        handler.post(() -> playItem(next));
    }

    /**
     * 播完后的超时处理
     */
    public static class TimeoutRunnable implements Runnable {

        private final ExternalResInfo resInfo;

        /**
         * Shares the listener's weak reference, so a pending timeout does not keep the activity
         * alive.
         */
        private final WeakReference<ExternalPlayActivity> activityRef;

        public TimeoutRunnable(ExternalResInfo resInfo, WeakReference<ExternalPlayActivity> activityRef) {
            this.resInfo = resInfo;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            ExternalPlayActivity activity = activityRef.get();
            if (activity == null) {
                // 活动已销毁
                return;
            }

            // Same advance path as a normal end, taken when the view never reported one.
            activity.playNext(resInfo);
            // 从缓存中移除，避免后续内存的占用
            activity.pendingRunnables.remove(resInfo.hashCode());
        }
    }

    /**
     * Only "VDO" gets a video view; every other type, not just "IMG", gets an image view, so an
     * unknown type after an image view clears it and adds a new image view.
     */
    private IExternalView createPlayerView(String type) {
        // 同类型视图直接复用，否则清空容器
        if (playContainer.getChildCount() > 0) {
            View view = playContainer.getChildAt(0);
            if (view instanceof ExternalVideoView && "VDO".equals(type)) {
                return (IExternalView) view;
            } else if (view instanceof ExternalImageView && "IMG".equals(type)) {
                return (IExternalView) view;
            }
            playContainer.removeAllViews();
        }
        // 手动创建
        if ("VDO".equals(type)) {
            ExternalVideoView videoView = new ExternalVideoView(getApplicationContext());
            videoView.setConfig("com.allezo.yixinfa");
            // -1 for both sizes is MATCH_PARENT, so the view fills the container.
            playContainer.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
            return videoView;
        } else {
            ExternalImageView imageView = new ExternalImageView(getApplicationContext());
            imageView.setConfig(ComponentHub.getInstance().getFetcher());
            playContainer.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            return imageView;
        }
    }
}

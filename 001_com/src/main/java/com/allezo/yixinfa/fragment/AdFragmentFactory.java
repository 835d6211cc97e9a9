/*
 * Plays a list of ad items once, in order, full screen, then tells its host activity. newInstance
 * converts AdItems into ExternalResInfo entries with locally cached paths and stores them in the
 * arguments; onCreate reads them back, and onViewCreated starts the first item. Each item gets a
 * DisplayListener that preloads the following item's image, arms a timeout for videos, and on end
 * calls playNext. playNext counts advances in currentIndex and, once the count reaches the list
 * size, calls the host's PlaybackListener instead of playing more.
 */
package com.allezo.yixinfa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.image.ImageLoader;
import com.allezo.udisk.R;
import com.allezo.udisk.external.ExternalImageView;
import com.allezo.udisk.external.ExternalResInfo;
import com.allezo.udisk.external.ExternalVideoView;
import com.allezo.udisk.external.IExternalView;
import com.allezo.udisk.utils.ToolsUtil;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.splash.SplashCache;

import app.concurrent.DeviceUtils;
import app.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFragmentFactory extends Fragment {

    /**
     * Set in onAttach only when the host activity implements PlaybackListener; otherwise it stays
     * null and the end of playback goes unreported.
     */
    private PlaybackListener playbackListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Video timeout runnables keyed by item hashCode, so the end callback can cancel the matching
     * one.
     */
    private final Map<Integer, Runnable> pendingRunnables = new HashMap<>();
    private FrameLayout playContainer;
    /**
     * Null when no arguments were set; onViewCreated then starts nothing.
     */
    private ArrayList<ExternalResInfo> playData;
    /**
     * Counts advances, not a list position: with 3 items, plays follow the first and second
     * playNext calls, and the third call reaches 3 and ends playback.
     */
    private int currentIndex = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            if (getActivity() instanceof PlaybackListener) {
                playbackListener = (PlaybackListener) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            playData = bundle.getParcelableArrayList("play_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131492918, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending video timeouts so none fires after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // 清理runnable缓存
        pendingRunnables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        playContainer = view.findViewById(R.id.storage_play_container);
        if (playContainer.getChildCount() > 0) {
            playContainer.removeAllViews();
        }
        if (playData != null) {
            // When the list is not null, it must hold at least one item here.
            playItem(playData.get(0));
        }
        // Reset after starting, so the advance count begins from the first item.
        currentIndex = 0;
    }

    /**
     * The converted list goes into the fragment arguments, which the framework restores when it
     * recreates the fragment.
     */
    public static Fragment newInstance(List<AdItem> playData) {
        Fragment adFragment = new AdFragmentFactory();
        Bundle args = new Bundle();
        ArrayList<ExternalResInfo> resInfos = toResInfos(playData);
        args.putParcelableArrayList("play_data", resInfos);
        adFragment.setArguments(args);
        return adFragment;
    }

    private void playItem(ExternalResInfo info) {
        // Returns without playing when the fragment is detached, e.g. a posted playNext that runs
        // after the host has gone.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int width = DeviceUtils.getDisplayMetrics(activity).widthPixels;
        int height = DeviceUtils.getDisplayMetrics(activity).heightPixels;
        IExternalView externalView;
        externalView = createPlayerView(info.type);
        externalView.setWidthPixels(width);
        externalView.setHeightPixels(height);
        externalView.setOnDisplayListener(new DisplayListener(this));
        externalView.display(info);
    }

    /**
     * Copies type and duration from each AdItem and resolves the cover and media URLs to local
     * paths through SplashCache.
     */
    private static ArrayList<ExternalResInfo> toResInfos(List<AdItem> playData) {
        SplashCache cache = new SplashCache();
        ArrayList<ExternalResInfo> resInfos = new ArrayList<>();
        for (AdItem item : playData) {
            ExternalResInfo info = new ExternalResInfo();
            info.type = item.getMaterialType();
            // Duration is taken as seconds, e.g. 15 becomes 15000 ms; the 1000L makes the product
            // a long, so it cannot overflow int.
            info.durationMillis = item.getDuration() * 1000L;
            info.coverPath = cache.getLocalPath(item.getCoverUrl());
            info.path = cache.getLocalPath(item.getUrl());
            resInfos.add(info);
        }
        return resInfos;
    }

    /**
     * Same event handling as the external player's listener, holding the fragment weakly; the
     * start and end handlers also return on a null view and print any exception instead of
     * throwing.
     */
    static class DisplayListener implements IExternalView.OnDisplayListener {

        private final WeakReference<AdFragmentFactory> fragmentRef;
        private final int widthPixels;
        private final int heightPixels;
        private final ImageLoader imageLoader;

        public DisplayListener(AdFragmentFactory factory) {
            this.fragmentRef = new WeakReference<>(factory);

            EsApplication app = EsApplication.getInstance();
            this.widthPixels = DeviceUtils.getDisplayMetrics(app).widthPixels;
            this.heightPixels = DeviceUtils.getDisplayMetrics(app).heightPixels;
            this.imageLoader = ComponentHub.getInstance().getFetcher();
        }

        @Override
        public void onPrepareNext(IExternalView view, ExternalResInfo resInfo) {
            AdFragmentFactory factory = fragmentRef.get();
            if (factory != null) {
                int indexOf = factory.playData.indexOf(resInfo);
                // A -1 from nextIndex is mapped to index 0.
                int index = ToolsUtil.nextIndex(factory.playData, indexOf);
                ExternalResInfo next = factory.playData.get(index == -1 ? 0 : index);
                Logger.debug("prepare : " + next);
                // Videos preload only their cover, and only if one exists; other types preload the
                // media file itself.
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
            try {
                Logger.debug("start : " + resInfo);
                AdFragmentFactory factory = fragmentRef.get();
                if (view == null || factory == null) {
                    return;
                }
                if (TextUtils.equals(resInfo.type, "VDO")) {
                    TimeoutRunnable timeoutRunnable = new TimeoutRunnable(resInfo, fragmentRef);
                    // Fires 5000 ms after the expected end, e.g. a 20000 ms video times out 25000
                    // ms after it starts.
                    factory.handler.postDelayed(timeoutRunnable, resInfo.durationMillis + 5000);
                    factory.pendingRunnables.put(resInfo.hashCode(), timeoutRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndDisplay(IExternalView view, ExternalResInfo resInfo) {
            try {
                Logger.debug("end : " + resInfo);
                AdFragmentFactory factory = fragmentRef.get();
                if (view == null || factory == null) {
                    return;
                }
                // Cancel the timeout before advancing so the timeout cannot advance a second time.
                if (factory.pendingRunnables.containsKey(resInfo.hashCode())) {
                    factory.handler.removeCallbacks(factory.pendingRunnables.get(resInfo.hashCode()));
                    factory.pendingRunnables.remove(resInfo.hashCode());
                }

                factory.playNext(resInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播完后的超时处理
     */
    public static class TimeoutRunnable implements Runnable {

        private final ExternalResInfo resInfo;

        /**
         * Shared with the listener, so a queued timeout does not keep the fragment alive.
         */
        private final WeakReference<AdFragmentFactory> fragmentRef;

        public TimeoutRunnable(ExternalResInfo resInfo, WeakReference<AdFragmentFactory> fragmentRef) {
            this.resInfo = resInfo;
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void run() {
            AdFragmentFactory factory = fragmentRef.get();
            if (factory == null) {
                // 页面已销毁
                return;
            }

            // Advances as a normal end would, counting toward the same finish limit.
            factory.playNext(resInfo);
            // 从缓存中移除，避免后续内存的占用
            factory.pendingRunnables.remove(resInfo.hashCode());
        }
    }

    /**
     * Increments the advance count first; only while it stays below the list size does it pick the
     * following item, mapping -1 to index 0, and post playItem to the main looper.
     */
    private void playNext(ExternalResInfo currentInfo) {
        currentIndex++;
        if (currentIndex >= playData.size()) {
            finishPlayback();
            return;
        }
        int indexOf = playData.indexOf(currentInfo);
        int index = ToolsUtil.nextIndex(playData, indexOf);
        ExternalResInfo next = playData.get(index == -1 ? 0 : index);
        final Handler handler = new Handler(EsApplication.getInstance().getMainLooper());
        handler.post(() -> playItem(next));
    }

    /**
     * Reports the end with a null argument; does nothing when no host listener was found.
     */
    private void finishPlayback() {
        if (playbackListener != null) {
            playbackListener.onPlaybackFinished(null);
        }
    }

    /**
     * Reuses the single child when its kind matches the type; any type other than "VDO" gets an
     * image view, and new views use the host activity as context.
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
            ExternalVideoView videoView = new ExternalVideoView(getActivity());
            videoView.setConfig("com.allezo.yixinfa");
            playContainer.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
            return videoView;
        } else {
            ExternalImageView imageView = new ExternalImageView(getActivity());
            imageView.setConfig(ComponentHub.getInstance().getFetcher());
            playContainer.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            return imageView;
        }
    }
}

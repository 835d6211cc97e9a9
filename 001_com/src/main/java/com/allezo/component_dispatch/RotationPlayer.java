/*
 * Rotates a slot through its own copy of an ad list by index, wrapping at both ends, with a
 * main-looper handler driving the steps. On the main screen (screen id 0), a non-video ad advances
 * after its duration and a video ad after completion or error. An ad there that cannot play yet is
 * sent for download and skipped. If nothing is playable, start retries a minute later. On other
 * screens nothing is scheduled, and the rotation moves only when the slot registry calls
 * onScreenReady. Each change stops the view and posts an end notice carrying the outgoing ad.
 */
package com.allezo.component_dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.vdo.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;

/**
 * 轮询控制<br>
 *
 */
public class RotationPlayer extends LoopExecutor {

    private CopyOnWriteArrayList<IDisplayData> adList = new CopyOnWriteArrayList<>();
    private int currentIndex = 0;
    private RotationHandler handler = new RotationHandler(Looper.getMainLooper());
    private SlotView slotView;
    private boolean playing;

    private void onScreenReady() {
        // Registered with the slot registry in the constructor; only screens other than the main
        // one advance through this callback.
        if (isMainScreen()) {
            return;
        }
        playNextAd();
    }

    @Override
    public void start() {
        if (isPlaying()) {
            Logger.debug("正在轮播中....");
            return;
        }
        // The retry applies only to the main screen, because hasPlayableAd reports true on every
        // other screen.
        if (!hasPlayableAd() && isMainScreen()) {
            Logger.debug("列表中的无广告可播！等待下载当前的广告");
            IDisplayData adModel = getCurrentAd();
            if (null != adModel && !DispatchHelper.isPlayable(adModel)) {
                DownloadManager.getInstance().startDownload(adModel);
            }
            Logger.debug("启用保护机制，1分钟后检查当前列表！");
            handler.sendEmptyMessageDelayed(3, 60000L);
            return;
        }
        super.start();
    }

    public RotationPlayer(SlotView slotView, CopyOnWriteArrayList<IDisplayData> adList) {

        this.slotView = slotView;
        this.adList.clear();
        // The elements are copied into this player's list, so later changes to the caller's list
        // do not reach it.
        this.adList.addAll(adList);
        SlotViewRegistry.getInstance().register(slotView, this::onScreenReady);
    }

    IDisplayData getCurrentAd() {
        // Any index outside the list yields null instead of an exception reaching the caller. This
        // happens after stop empties the list, or when previousIndex returns -1 for an empty list.
        try {
            return adList.get(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    int nextIndex() {
        // Wraps to 0 after the last ad: with three ads, index 2 gives 0. With one ad it gives the
        // same index, which playCurrent uses to detect a lone ad.
        int nextIndex = currentIndex + 1;
        return nextIndex >= adList.size() ? 0 : nextIndex;
    }


    boolean hasPlayableAd() {

        if (!isMainScreen()) {
            return true;
        }

        if (adList.size() <= 0) {
            return false;
        }

        for (IDisplayData data : adList) {
            if (DispatchHelper.isPlayable(data)) {
                return true;
            }
        }

        return false;
    }

    boolean isMainScreen() {
        if (null == slotView) {
            return false;
        }
        return slotView.getScreenId() == 0;
    }

    public boolean isAdListEmpty() {
        return null == adList || adList.isEmpty();
    }

    public boolean isPlaying() {
        return playing;
    }

    void runRotation() {
        playCurrent();
    }

    public void playCurrent() {
        IDisplayData adModel = getCurrentAd();
        if (null == adModel) {
            return;
        }

        // Set before the playability check, so a run that met an unplayable ad still counts as
        // playing and later start calls return early.
        this.playing = true;

        if (!DispatchHelper.isPlayable(adModel)) {
            ensureDownloaded(adModel);
            if (!isMainScreen()) {
                Logger.debug("非主屏不跳下一个");
                return;
            }

            if (nextIndex() == currentIndex) {
                Logger.debug("仅有一个广告且还无法播放！放弃轮训，等待下载结束。");
                return;
            }

            // On the main screen the unplayable ad is skipped through message 1, so the step runs
            // on the handler's looper while the download proceeds.
            handler.sendEmptyMessage(1);
            return;
        }
        playAd(adModel);
    }

    public void playNextAd() {
        // The end notice is queued before currentIndex moves, because stopCurrent reads the
        // outgoing ad at call time.
        stopCurrent();

        if (isAdListEmpty()) {
            Logger.debug("播放列表已清空，结束播放！");
            return;
        }

        currentIndex = nextIndex();
        playCurrent();
    }

    public void playPrevious() {
        stopCurrent();

        currentIndex = previousIndex();
        playCurrent();
    }

    int previousIndex() {
        int previousIndex = currentIndex - 1;
        // Index 0 wraps to the last ad. An empty list gives -1, which getCurrentAd turns into
        // null.
        return previousIndex < 0 ? adList.size() - 1 : previousIndex;
    }

    /**
     * 停止当前播放并通知播放结束
     */
    public void stopCurrent() {
        if (null == slotView) {
            return;
        }
        slotView.stopPlay();
        // The end notice goes through the handler with the ad that ends.
        handler.sendMessage(handler.obtainMessage(2, getCurrentAd()));
    }

    @Override
    public void run() {
        runRotation();
    }

    private boolean ensureDownloaded(IDisplayData adModel) {
        return DownloadManager.getInstance().startDownload(adModel);

    }

    private void cancelDownload(IDisplayData adModel) {
        DownloadManager.getInstance().cancelDownload(adModel);
    }

    @Override
    public void stop() {
        super.stop();
        this.playing = false;
        if (null != slotView) {
            slotView.stopPlay();
        }
        // With the list cleared and the index reset, a later playNextAd ends at its emptiness
        // check.
        SlotViewRegistry.getInstance().unregister(slotView);

        currentIndex = 0;
        if (null != this.adList) {
            this.adList.clear();
        }
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    class RotationHandler extends Handler {
        public RotationHandler(Looper looper) {
            super(looper);
        }


        private void notifyAdEnd(IDisplayData adModel) {
            if (null != slotView && null != adModel) {
                if (null != DispatchManager.getInstance().displayCallback) {
                    DispatchManager.getInstance().displayCallback.onDisplayEnd(slotView, adModel);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 2 carries the ad that ended. Message 1 advances, or replays the current ad
            // while auto play is disabled. Message 3 retries start.
            switch (msg.what) {
                case 2:
                    notifyAdEnd((IDisplayData) msg.obj);
                    break;

                case 1:

                    if (DispatchManager.getInstance().getDisableAutoPlay()) {
                        Logger.debug("轮播当前广告");
                        playCurrent();
                    } else {
                        Logger.debug("发送下一条广告通知！！！");
                        SlotViewRegistry.getInstance().releaseAll();
                        playNextAd();
                    }
                    break;

                case 3:
                    start();
                    break;
            }
        }
    }

    private void playAd(IDisplayData adModel) {

        if (null == slotView || null == adModel) {
            return;
        }

        String adType = adModel.getAdType();
        // The ad is about to play, so it is dropped from the download manager's active set.
        cancelDownload(adModel);
        slotView.setVideoListener(new VideoListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompletion() {

                // Video ads advance immediately on completion or error, but only on the main
                // screen.
                if (!isMainScreen()) {
                    Logger.debug("副屏不自动播放下一个");
                    return;
                }

                Logger.debug("视频播放结束-->" + adModel.getId());
                scheduleNext(0L);

            }

            @Override
            public void onError(String msg) {

                if (!isMainScreen()) {
                    Logger.debug("副屏不自动播放下一个");
                    return;
                }
                Logger.debug("视频播放失败-->" + adModel.getId());
                scheduleNext(0L);
            }
        });
        DispatchManager.getInstance().showDisplayData(slotView, adModel, 0);
        slotView.onDisplayOffset(0);

        if (!isMainScreen()) {
            Logger.debug("副屏不自动播放下一个");
            return;
        }

        // Video ads rely on the listener above rather than a timer; other ads advance after their
        // duration in milliseconds.
        if (adType.equals("VDO")) {
            Logger.debug("视频类的不使用定时器");
            return;
        }
        scheduleNext(adModel.getDurationMillis());
    }

    void scheduleNext(long millis) {

        if (!isMainScreen()) {
            Logger.debug("副屏不自动播放下一个,轮播自己");
            return;
        }

        Logger.debug("播放的时长为：" + millis + " slotView hashCode :" + slotView.hashCode());
        // Removing pending message 1 first leaves a single scheduled advance, so a video event and
        // an earlier timer cannot both step the rotation.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, millis);
    }
}

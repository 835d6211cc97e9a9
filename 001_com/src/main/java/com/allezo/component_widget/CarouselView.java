/*
 * Rotates a list of ads (images, videos or web pages) inside a FrameLayout, showing a default icon
 * and background colour when nothing can be played. The shared playList drives everything: play()
 * asks checkCanPlay whether any in-plan ad is already downloaded, then hides the default and posts
 * PlayTask. PlayTask finds the next valid ad after the one stored in the view tag, notifies
 * listeners, reuses or builds a child view, and reschedules itself after the ad's duration. It
 * also schedules a PreloadTask one second before the switch. When nothing is downloaded, assist
 * receives a ReplayOnMainTask, which reposts play() onto the view's thread when run.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import app.log.Logger;

/**
 * 轮播播放器 <b/>
 * <pre>
 * 带默认图像 可多个视频或图像滚动播放 支持视频预加载 放URL 进行轮播play
 */
@Deprecated
public class CarouselView extends FrameLayout implements ICarouselView {

    public static final String TAG = CarouselView.class.getSimpleName();

    public CarouselView(@NonNull Context context) {
        super(context);
        init();
    }

    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CarouselView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Wraps to 0 after the last index, e.g. size 3: curr 0 gives 1, curr 2 gives 0, and curr -1
     * (no current ad) gives 0; a null or empty collection gives -1.
     */
    public static int nextIndex(final int curr, final Collection ads) {
        if (ads == null || ads.isEmpty()) {
            return -1;
        }
        int nextIndex;
        if (curr < ads.size() - 1)
            nextIndex = curr + 1;
        else
            nextIndex = 0;
        return nextIndex;
    }

    /*轮播列表*/
    private final List<AD> playList = Collections.synchronizedList(new LinkedList<AD>());
    /*默认背景色*/
    final int defBackgroundColor = Color.parseColor("#FF928C");
    /*默认前景图*/
    final int defIconRes = R.mipmap.component_logo_ad;
    /**
     * Colour shown behind the default icon by showDef(true); changed through
     * setDefBackgroundColor.
     */
    private int backgroundColor = defBackgroundColor;
    private int iconRes = defIconRes;
    /**
     * Listeners are notified in insertion order by the onAdPlay and idle helpers.
     */
    private final List<OnCarouselListener> onCarouselListeners = new LinkedList<>();
    /*主线程任务处理*/
    private Handler handler = new Handler();
    /*播放任务*/
    private PlayTask playTask = new PlayTask(new WeakReference<>(this));
    /**
     * Default icon, centred and resized to a square in onMeasure.
     */
    private ImageView imageView;
    /**
     * Holds the ad child views; it is added after imageView so ads draw on top of the icon.
     */
    private FrameLayout container;
    /*ui控件实际width*/
    private int width;
    /*ui控件实际height*/
    private int height;
    /*资源辅助类*/
    private IAssist assist = IAssist.DEF_ASSIST;
    /**
     * 默认视频播放版本
     */
    private int defVideoType = 2;

    /**
     * {@inheritDoc}
     * 无需处理 之前添加过的时间相关列表 不符合时间播放会自动跳过
     *
     * @param ads
     */
    @Override
    public void appendPlayList(List<? extends AD> ads) {
        // Appended ads join the end of the rotation; playback is not restarted here, so they are
        // reached when PlayTask wraps around.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        playList.addAll(ads);
    }

    /**
     * 对应声明周期
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * 设置切换广告监听
     *
     * @param onCarouselListener
     */
    @Override
    public void addOnCarouselListener(OnCarouselListener onCarouselListener) {
        // Duplicates by equals are ignored. A listener added while the view is shown with an empty
        // list is told about idleness at once; otherwise the one-shot pre-draw listener from init
        // reports idleness.
        if (onCarouselListener != null && !onCarouselListeners.contains(onCarouselListener)) {
            onCarouselListeners.add(onCarouselListener);
            if (this.isShown() && playList.isEmpty()) {
                onCarouselListener.onCarouselIdle(CarouselView.this);
            }
        }
    }

    /**
     * @return
     */
    final boolean checkCanPlay() {
        // Default form also starts a download when nothing is playable.
        return checkCanPlay(true);
    }

    /**
     * 遍历检查是否有可播放AD 如果有 不可播放,则尝试下载 <br/>
     * 同步锁 playList
     *
     * @return true 可播放系列广告资源
     */
    final boolean checkCanPlay(boolean callOnDownloadStart) {
        // An empty list returns false before assist is consulted, so no download starts.
        if (playList.isEmpty()) {
            return false;
        }
        // Holds the first in-plan item that is not yet downloaded. For [A out of plan, B in plan
        // not downloaded, C in plan downloaded] the loop returns true at C and starts nothing. If
        // no item is in plan, onDownloadStart receives null.
        AD shouldDownload = null;
        for (AD playItem : playList) {
            if (playItem.withinPlan()) {
                if (assist.alreadyDownloadCompleted(playItem))
                    return true;
                else if (shouldDownload == null) {
                    shouldDownload = playItem;
                }
            }
        }
        if (callOnDownloadStart)
            assist.onDownloadStart(shouldDownload, new ReplayOnMainTask(new WeakReference<>(this)));
        return false;
    }

    /**
     * @param curr
     * @return
     */
    final AD findNextValid(int curr) {
        // With no current ad (curr -1) the search starts at index 0.
        int nextIndex = nextIndex(curr, playList);
        if (nextIndex == -1) {
            Logger.error(TAG, "findNextValid ,nextIndex == -1");
            return null;
        }
        synchronized (playList) {
            // First pass scans from nextIndex to the end. In-plan items that are not downloaded
            // get a download started without a replay callback, and the scan continues.
            ListIterator<AD> listIterator = playList.listIterator(nextIndex);
            while (listIterator.hasNext()) {
                AD next = listIterator.next();
                if (next.withinPlan()) {
                    if (assist.alreadyDownloadCompleted(next)) {
                        return next;
                    } else
                        assist.onDownloadStart(next);
                }
            }

            // Second pass covers the items before nextIndex. The position comes from indexOf, so
            // it is the first equal element. With size 4 and curr 1, indexes 2 and 3 are scanned,
            // then 0 and 1. The current ad comes last, so a list with a single valid ad replays
            // it.
            if (nextIndex != 0) {
                listIterator = playList.listIterator();
                while (listIterator.hasNext()) {
                    AD next = listIterator.next();
                    if (playList.indexOf(next) < nextIndex && next.withinPlan()) {
                        if (assist.alreadyDownloadCompleted(next)) {
                            return next;
                        } else
                            assist.onDownloadStart(next);
                    }
                }
            }
        }
        // No in-plan downloaded ad anywhere in the list.
        return null;
    }

    /**
     *
     */
    final void init() {
        // Wrap-content size is temporary; onMeasure replaces width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView = new ImageView(getContext());
        imageView.setImageResource(iconRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, params);

        setBackgroundColor(backgroundColor);

        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //第一帧绘制前 通知所有监听当前空闲
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before notifying, so listeners hear about idleness only on the first
                // pre-draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (!onCarouselListeners.isEmpty()) {
                    for (OnCarouselListener onCarouselListener : onCarouselListeners) {
                        onCarouselListener.onCarouselIdle(CarouselView.this);
                    }
                }
                // False cancels this drawing pass.
                return false;
            }
        });
    }


    /**
     * Returns null for unsupported content types; PlayTask then stops rescheduling.
     */
    final View generateChildView(@NonNull AD ad) {
        View v;
        AD.ContentType contentType = ad.getContentType();
        if (AD.ContentType.IMG.equals(contentType)) {
            v = new ImageView(getContext());
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
            setChildView(ad, v);
        } else if (AD.ContentType.VDO.equals(contentType)) {
            // Any defVideoType other than 2 selects type 1.
            v = new VideoViewCompat(getContext(), defVideoType == 2 ? 2 : 1);
            setChildView(ad, v);
        } else if (AD.ContentType.WEB.equals(contentType)) {
            SimpleWebView simpleWebView = new SimpleWebView(getContext());
            // Only the wrapper's inner WebView is placed in the container.
            v = simpleWebView.mWv;
            setChildView(ad, v);
        } else {
            Logger.error(TAG, "generateChildView,unSupport contentType : " + contentType);
            return null;
        }
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    final void setChildView(@NonNull AD ad, @NonNull View v) {
        // The ad URL is mapped to a local file by assist.
        File adResource = assist.url2File(ad.getUrl());
        if (v instanceof ImageView) {
            // Uses the sizes recorded in onMeasure; before the first measure both are 0.
            assist.display(adResource, width, height, (ImageView) v);
        } else if (v instanceof VideoViewCompat) {
            // Videos get the file URI of the resource plus a cover loaded from the cover URL at
            // the view size.
            File adCover = assist.url2File(ad.getCoverUrl());
            VideoViewCompat vdo = (VideoViewCompat) v;
            vdo.setData(Uri.fromFile(adResource),
                    assist.load(adCover, width, height)
            );
        } else if (v instanceof WebView) {
            ((WebView) v).loadUrl(ad.getWebContent());
        }
    }


    /**
     * ui 不可见时停止轮询
     */
    @Override
    protected void onDetachedFromWindow() {
        // Nulling playTask makes the next play() build a new one. Clearing the handler drops
        // pending PlayTask and PreloadTask runs, and clearing the list and listeners leaves no
        // stale state for reattachment.
        playTask = null;
        handler.removeCallbacksAndMessages(null);
        playList.clear();
        onCarouselListeners.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes, not the measured result; these drive image decoding and
        // preloading.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // imageview 设为显示为正方形
        int size = Math.min(width, height);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = lp.height = size / 2;
    }

    /**
     * Listeners receive the live playList, not a copy.
     */
    protected void onAdPlayEnd(AD ad) {
        if (onCarouselListeners.isEmpty())
            return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            onCarouselListener.onAdPlayEnd(this, playList, ad);
        }
    }

    protected void onAdPlayStart(AD ad) {
        if (onCarouselListeners.isEmpty())
            return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            onCarouselListener.onAdPlayStart(this, playList, ad);
        }
    }

    private void onCarouselIdle() {
        if (onCarouselListeners.isEmpty())
            return;
        for (OnCarouselListener onCarouselListener : onCarouselListeners) {
            onCarouselListener.onCarouselIdle(this);
        }
    }

    @Override
    public void setPlayList(@Nullable List<? extends AD> ads) {
        // List equals compares the elements in order, so an identical list leaves the running
        // rotation untouched.
        if (playList.equals(ads))
            return;
        playList.clear();
        // A null list empties the rotation without calling play(). A still-pending PlayTask then
        // finds nothing and falls back to play(), which shows the default.
        if (ads == null) {
            return;
        }
        playList.addAll(ads);
        play();
    }

    final void play() {
        // Cancels handler-delayed tasks and any view-posted playTask, so only one rotation runs at
        // a time.
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(playTask);
        if (checkCanPlay()) {
            showDef(false);
            // Needed after onDetachedFromWindow nulled the task.
            if (playTask == null) {
                playTask = new PlayTask(new WeakReference<>(this));
            }
            post(playTask);
        } else {
            // Nothing playable: restore the default look and report idleness.
            showDef(true);
            onCarouselIdle();
        }
    }

    final void showDef(boolean show) {
        if (show) {
            // Dropping the ad views exposes the default icon and colour.
            container.removeAllViews();
            setBackgroundColor(backgroundColor);
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            imageView.setVisibility(View.INVISIBLE);
        }

    }

    public void setAssist(IAssist assist) {
        this.assist = assist;
    }

    /**
     * @param resId 本地的默认前景图资源
     */
    @Override
    public void setDefIcon(int resId) {
        iconRes = resId;
        updateUI();
    }

    @Override
    public void setDefBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateUI();
    }

    private void updateUI() {
        // Passes false so that changing the defaults never starts a download.
        if (checkCanPlay(false)) {
            showDef(false);
        } else
            showDef(true);
    }

    public int getDefVideoType() {
        return defVideoType;
    }

    public void setDefVideoType(int defVideoType) {
        this.defVideoType = defVideoType;
    }

    static final class ReplayTask implements Runnable {
        private WeakReference<CarouselView> carouselViewRef;

        public ReplayTask(WeakReference<CarouselView> carouselViewRef) {
            this.carouselViewRef = carouselViewRef;
        }

        @Override
        public void run() {
            if (carouselViewRef == null)
                return;
            CarouselView carouselView = carouselViewRef.get();
            if (carouselView == null)
                return;
            // Restarts the rotation from scratch.
            carouselView.play();
        }
    }

    /**
     * 提供手动或主线程外需重载CarouselView时使用
     */
    static final class ReplayOnMainTask implements Runnable {
        private WeakReference<CarouselView> carouselViewRef;

        public ReplayOnMainTask(WeakReference<CarouselView> carouselViewRef) {
            this.carouselViewRef = carouselViewRef;
        }

        /**
         * Can be run from any thread, because it only posts a ReplayTask to the view's message
         * queue.
         */
        @Override
        public void run() {
            if (carouselViewRef == null)
                return;
            CarouselView carouselView = carouselViewRef.get();
            if (carouselView == null)
                return;
            carouselView.post(new ReplayTask(carouselViewRef));
        }
    }

    /**
     * 轮播任务 通过弱引用持有CarouselView
     */
    static final class PlayTask implements Runnable {

        private WeakReference<CarouselView> weakReference;

        public PlayTask(WeakReference<CarouselView> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        final public void run() {
            // A collected view ends the rotation silently.
            CarouselView view = weakReference.get();
            if (view == null) {
                return;
            }
            // The tag holds the ad being shown, and its index fixes where the search for the next
            // ad starts.
            Object tag = view.getTag();
            int currentIndex = -1;
            AD.ContentType curContentType = null;
            final boolean isTagAd = tag instanceof AD;
            if (isTagAd) {
                currentIndex = view.playList.indexOf(tag);
                curContentType = ((AD) tag).getContentType();
            }

            // The next ad is found before the end notification, so listeners see the old ad end
            // just before the new one starts.
            AD ad = view.findNextValid(currentIndex);
            /*通知所有监听end*/
            if (isTagAd)
                view.onAdPlayEnd((AD) tag);
            // play() rechecks the list and either restarts the rotation or shows the default.
            if (ad == null) {
                Logger.error(TAG, "PlayTask ,play ad == null");
                view.play();
                return;
            }
            // Same content type with an existing child reuses that view. After each pre-draw pass
            // the container holds only one child.
            if (ad.getContentType().equals(curContentType)/*复用View提升效率*/ && view.container.getChildCount() > 0) {
                view.setChildView(ad, view.container.getChildAt(0));
            } else {
                View v = view.generateChildView(ad);
                // Returning without reposting stops the rotation until play() is called again.
                if (v == null) {
                    Logger.error(TAG, "PlayTask ,play view == null");
                    return;
                }
                // The new view is stacked on top; its pre-draw listener removes the older child,
                // so the switch shows no blank frame.
                v.getViewTreeObserver().addOnPreDrawListener(new InternalOnPreDrawListener(new WeakReference<>(v)));
                view.container.addView(v);
            }
            view.setVisibility(VISIBLE);
            // Recorded so that the next run continues from this ad.
            view.setTag(ad);
            view.onAdPlayStart(ad);
            long duration = ad.getDurationMillis();
            // Reposts this same task after the ad's duration, via the handler that detach and
            // play() clear.
            view.handler.postDelayed(this, duration);
            // Preloads the following ad one second before the switch, e.g. duration 5000 preloads
            // at 4000. The check keeps the delay positive, and the lookup may also start
            // downloads.
            if (duration > 1_000) {
                //动态获取及时提前加载
                ad = view.findNextValid(view.playList.indexOf(ad));
                if (ad != null)
                    view.handler.postDelayed(new PreloadTask(weakReference, ad), duration - 1000);
            }
        }
    }

    /**
     * Removes the child at index 0 of the new view's parent just before the new view first draws,
     * then detaches itself.
     */
    static class InternalOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private WeakReference<View> viewWeakReference;

        public InternalOnPreDrawListener(WeakReference<View> viewWeakReference) {
            this.viewWeakReference = viewWeakReference;
        }

        @Override
        public boolean onPreDraw() {
            View view = viewWeakReference.get();
            if (view != null) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup p = (ViewGroup) parent;
                    // A lone first child is kept; only an older view under a newer one is removed.
                    if (p.getChildCount() > 1)
                        p.removeViewAt(0);
                }
            }
            return false;
        }
    }

    static final class PreloadTask implements Runnable {

        private WeakReference<CarouselView> weakReference;
        private AD ad;

        public PreloadTask(WeakReference<CarouselView> weakReference, AD ad) {
            this.weakReference = weakReference;
            this.ad = ad;
        }

        @Override
        public void run() {
            CarouselView view = weakReference.get();
            if (view == null)
                return;
            // Images prepare the ad resource itself, while other types prepare their cover, both
            // at the view's recorded size.
            if (AD.ContentType.IMG.equals(ad.getContentType())) {
                view.assist.prepare(view.assist.url2File(ad.getUrl()),
                        view.width, view.height);
            } else {
                view.assist.prepare(view.assist.url2File(ad.getCoverUrl()),
                        view.width, view.height);
            }
        }
    }
}

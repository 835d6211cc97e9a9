package com.allezo.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.allezo.component.beans.IDisplayData;
import com.allezo.component.utils.StaticRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public interface IDispatch {

    /**
     * 主线程保证为全局唯一
     */
    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 清除播放队列,待外界重新设置
     */
    void cleanPlayQueue();

    /**
     * 依赖Activity
     */
    void dependence(WeakReference<Activity> activityWeakReference);

    /**
     * 释放资源
     */
    void destroy();

    /**
     * 在主线程响应更新
     *
     * @param slotView    栏位视图
     * @param displayData 播放资源
     */
    void displayDataOnMain(BasicSlotView slotView, IDisplayData displayData);

    /**
     * 在主线程响应更新
     *
     * @param slotView      栏位视图
     * @param displayData   播放资源
     * @param alreadyPlayed 已播放时长
     */
    void displayDataOnMain(BasicSlotView slotView, IDisplayData displayData, long alreadyPlayed);

    /**
     * Picks one playable item from the list; source selects the lookup mode of the implementation.
     */
    IDisplayData findValidData(@NonNull final List<IDisplayData> displayData, int source);

    /**
     * 获取播放队列
     *
     * @return 播放队列
     */
    SynchronizedArrayMap getPlayQueue();

    /**
     * 被遮挡调用此方法
     */
    void onPause();

    /**
     * 在前台运行
     */
    void onResume();

    /**
     * 暂停栏位
     *
     * @param slotView 栏位
     */
    void pauseSlot(BasicSlotView slotView);

    /**
     * 开始播放全部栏位
     *
     * @param dataPlay 播放队列(每个slot对应一个播放队列)
     */
    void play(SynchronizedArrayMap dataPlay);

    /**
     * 播放指定栏位
     *
     * @param basicSlotView 栏位视图
     * @param templatePos 模版顺序,从0开始
     */
    void playSlot(BasicSlotView basicSlotView, int templatePos);

    /**
     * 预加载数据
     *
     * @param slotView    栏位视图
     * @param displayData 数据
     */
    void preload(BasicSlotView slotView, IDisplayData displayData);

    /**
     * 在主线程响应数据预加载
     *
     * @param slotView 栏位视图
     * @param width    请求宽度
     * @param height   请求高度
     * @param file     文件
     */
    void preloadOnMainThread(BasicSlotView slotView, int width, int height, File file);

    /**
     * 设置播放监听
     *
     * @param checkCallback 播放监听
     */
    void setCheckCallback(IDisplayManager.CheckCallback checkCallback);

    /**
     * 设置播放监听
     *
     * @param listener 播放监听
     */
    void setOnDisplayListener(ComponentManager.OnDisplayListener listener);

    /**
     * 播放任务
     */
    class DisplayTask extends StaticRunnable<BasicSlotView> {

        /**
         * Runs on the main thread; the weak reference makes it a no-op once the slot view is
         * collected.
         */
        private IDisplayData displayData;

        public DisplayTask(WeakReference<BasicSlotView> ref, IDisplayData displayData) {
            super(ref);
            this.displayData = displayData;
        }

        @Override
        protected void onRun(@NonNull BasicSlotView ref) {
            ref.displayData(displayData);
        }
    }

    /**
     * Runs on the main thread and preloads the file through the global image display at the
     * requested size.
     */
    class PreloadTask extends StaticRunnable<BasicSlotView> {

        private int width;
        private int height;
        private File file;

        public PreloadTask(WeakReference<BasicSlotView> ref, int width, int height, File file) {
            super(ref);
            this.width = width;
            this.height = height;
            this.file = file;
        }

        @Override
        protected void onRun(@NonNull BasicSlotView ref) {
            // Uses the application context so the preload does not keep the view's context alive.
            ComponentManager.getInstance().getImageDisplay().preload(ref.getContext().getApplicationContext(), file, width, height);
        }
    }
}

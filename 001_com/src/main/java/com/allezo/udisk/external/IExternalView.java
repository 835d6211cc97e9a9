/*
 * Contract shared by the image and video players: each is given a size and an OnDisplayListener,
 * then asked to display one ExternalResInfo, reporting the start, a prepare-next hint and the end.
 * ListenerTask is the delayed Runnable the views post to deliver the prepare-next or end callback.
 */
package com.allezo.udisk.external;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 说明: 设计外部存储 媒体数据渲染基础类
 */
public interface IExternalView {
    /**
     * 播放监听器
     */
    interface OnDisplayListener {
        /**
         * 预准备下一个图片或视频
         */
        void onPrepareNext(IExternalView view, ExternalResInfo externalResInfo);

        /**
         * 触发播放
         */
        void onStartDisplay(IExternalView view, ExternalResInfo externalResInfo);

        /**
         * 播放结束
         */
        void onEndDisplay(IExternalView view, ExternalResInfo externalResInfo);
    }

    class ListenerTask implements Runnable {
        /**
         * Held weakly so a posted task neither keeps the view alive nor fires for a view that has
         * been collected.
         */
        private WeakReference<IExternalView> weakReference;
        private ExternalResInfo externalResInfo;
        private boolean isEnd;

        public ListenerTask(IExternalView view, ExternalResInfo externalResInfo, boolean isEnd) {
            weakReference = new WeakReference<>(view);
            this.externalResInfo = externalResInfo;
            this.isEnd = isEnd;
        }

        @Override
        public void run() {
            if (weakReference == null) {
                return;
            }
            IExternalView view = weakReference.get();
            if (view == null) {
                return;
            }
            // Fetched when the task runs rather than when it was posted, so a listener swapped in
            // meanwhile gets the call and a cleared one silences it.
            OnDisplayListener onDisplayListener = view.getOnDisplayListener();
            if (onDisplayListener == null) {
                return;
            }
            if (isEnd) {
                onDisplayListener.onEndDisplay(view, externalResInfo);
            } else {
                onDisplayListener.onPrepareNext(view, externalResInfo);
            }
        }
    }

    /**
     * 获取播放监听器
     */
    OnDisplayListener getOnDisplayListener();

    /**
     * 播放资源
     */
    void display(ExternalResInfo resInfo);

    /**
     * 设置播放View的高度
     */
    void setHeightPixels(int heightPixels);

    /**
     * 设置回调监听
     */
    void setOnDisplayListener(OnDisplayListener onDisplayListener);

    /**
     * 设置播放View的宽度
     */
    void setWidthPixels(int widthPixels);
}

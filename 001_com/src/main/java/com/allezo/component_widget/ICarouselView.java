/*
 * Declares the control surface of the carousel: replacing or extending the play list, lifecycle
 * hooks, default icon and color, and listeners. OnCarouselListener receives end, start and idle
 * notices together with the view and its current list.
 */
package com.allezo.component_widget;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 轮播类接口 <br/>
 * 播放列表的控制、轮播的自身生命周期、监听 <br/>
 */
@Deprecated
public interface ICarouselView {

    /**
     * 添加播放列表  列表按照整理好的播放计划 由轮播转存本地资源时，可参考AD播放计划 <p/>
     *
     * @param ads
     */
    void appendPlayList(List<? extends AD> ads);

    /**
     * 重置 播放列表 与当前列表一致时不处理<p/>
     *
     * @param ads
     */
    void setPlayList(@Nullable List<? extends AD> ads);


    /**
     * 恢复
     */
    void resume();

    /**
     * 暂停
     */
    void pause();

    /**
     * 增加监听
     *
     * @see com.allezo.component_widget.ICarouselView.OnCarouselListener
     */
    void addOnCarouselListener(OnCarouselListener listener);


    void setDefIcon(@DrawableRes int resId);

    void setDefBackgroundColor(@ColorInt int color);

    /**
     * 广告轮播 切换数据通知组件<p><p/>
     */
    interface OnCarouselListener {
        void onAdPlayEnd(CarouselView view, List<AD> ads, AD adEnd);

        void onAdPlayStart(CarouselView view, List<AD> ads, AD adStart);

        /**
         * CarouselView sends this when nothing is playable, and once before its first frame.
         */
        void onCarouselIdle(CarouselView view);
    }

}

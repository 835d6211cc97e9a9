/*
 * Picks the page change: when ComponentManager's getWhichVideo() returns 1, or the type is neither
 * ALPHA_IN_OUT nor TRANSLATE_ONLY_OUT, it returns the unanimated PageChangeNormal; otherwise the
 * fade or slide-out with the given size and duration. Each call builds a new object.
 */
package com.allezo.component.utils;

import com.allezo.component.ComponentManager;
import com.allezo.component.beans.IPageChange;

/**
 * @Description 广告切换动画简单工厂
 */

public class PageChangeFatory {


    public static final int ALPHA_IN_OUT = 1;
    public static final int TRANSLATE_ONLY_OUT = 2;

    /**
     * @param type            动画类型
     * @param remoteViewWidth 远程视图宽度
     */
    public static IPageChange create(int type, int remoteViewWidth, int remoteViewHeight, long durationMillis) {
        if (ComponentManager.getInstance().getWhichVideo() == 1) return new PageChangeNormal();
        switch (type) {
            case ALPHA_IN_OUT:
                return new PageChangeAlpha(remoteViewWidth, remoteViewHeight, durationMillis);
            case TRANSLATE_ONLY_OUT:
                return new PageChangeTranslateOnlyOut(remoteViewWidth, remoteViewHeight, durationMillis);
            default:
                return new PageChangeNormal();
        }
    }

}

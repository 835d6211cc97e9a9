/*
 * Holds the settings of an interactive slot: jump type, carousel mode and period, background file,
 * query value and automatic template jump. The background URL is resolved to a local file once in
 * the constructor, and ahead is written by InteractControl.onInterClick just before the content
 * goes to the callback, recording how early the jump fired.
 */
package com.allezo.component_widget.interact;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;

import java.io.File;

/**
 * 交互组件
 */

public class InterContent implements IContent {

    /**
     * Values for type; InteractControl treats TYPE_JUMP_LAYOUT and TYPE_JUMP_TEMPLATE as
     * schedulable jumps, and InteractWidgetGenerateInterceptor treats image and video jumps as
     * carrying a file URL in interTypeVal.
     */
    public class Type {

        /**
         * 跳转图片
         */
        public static final int TYPE_JUMP_IMAGE = 1;
        /**
         * 跳转视频
         */
        public static final int TYPE_JUMP_VIDEO = 2;
        /**
         * 跳转网页
         */
        public static final int TYPE_JUMP_WEB = 3;

        /**
         * 跳转布局
         */
        public static final int TYPE_JUMP_LAYOUT = 4;

        /**
         * 返回上一版
         */
        public static final int TYPE_JUMP_BACK = 5;

        /**
         * 跳转模板
         */
        public static final int TYPE_JUMP_TEMPLATE = 6;

    }

    /**
     * 跳转类型
     */
    public int type;

    /**
     * 轮播方式
     */
    public int carouselType;

    /**
     * 轮播时间
     */
    public long carouselTimeMillis;

    /**
     * 背景
     */
    public String backgroundFileUrl;
    public String backgroundFileMd5;


    /**
     * 互动逻辑:查询播放列表的逻辑
     */
    public String interTypeVal;

    /**
     * 交互轮播类型
     */
    public int interCarouseWheel;


    /**
     * 自动轮播模板
     */
    public int aotuJumpTemplateType;

    /**
     * 自动轮播时间
     */
    public long aotuJumpTemplateTimeMillis;

    /**
     * 背景文件
     */
    public final File backgroundFile;

    //自动轮播
    public static final int CAROUSEL_TYPE_AUTO = 2;
    //提前300ms执行
    private int ahead;
    //自动跳转模板类型
    public static final int AOTU_JUMP_TEMPLATE_TYPE_ALARM = 2;
    //计算方式跳转
    public static final int CALCULATE_JUMP_TEMPLATE_TYPE_ALARM = 3;

    /**
     * backgroundFile is final, so changing backgroundFileUrl later does not point it at another
     * file.
     */
    public InterContent(String backgroundFileUrl, String backgroundFileMd5) {
        this.backgroundFileUrl = backgroundFileUrl;
        this.backgroundFileMd5 = backgroundFileMd5;
        backgroundFile = ComponentManager.getInstance().getAssist().url2File(backgroundFileUrl);
    }

    /**
     * Holds 0 after a click or alarm jump and 300 after a timed carousel jump, as set by
     * InteractControl.
     */
    public int getAhead() {
        return ahead;
    }

    public boolean isCalculateJump() {
        // A calculated jump also needs interCarouseWheel to be positive.
        return CALCULATE_JUMP_TEMPLATE_TYPE_ALARM == aotuJumpTemplateType && interCarouseWheel > 0;
    }

    public void setAhead(int ahead) {
        this.ahead = ahead;
    }

    @Override
    public String toString() {
        return "InterContent{" +
                "type=" + type +
                ", carouselType=" + carouselType +
                ", carouselTimeMillis=" + carouselTimeMillis +
                ", backgroundFileUrl='" + backgroundFileUrl + '\'' +
                ", backgroundFileMd5='" + backgroundFileMd5 + '\'' +
                ", interTypeVal='" + interTypeVal + '\'' +
                ", aotuJumpTemplateType=" + aotuJumpTemplateType +
                ", aotuJumpTemplateTimeMillis=" + aotuJumpTemplateTimeMillis +
                ", backgroundFile=" + backgroundFile +
                ", ahead=" + ahead +
                '}';
    }
}

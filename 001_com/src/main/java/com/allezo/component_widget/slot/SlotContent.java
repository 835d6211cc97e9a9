/*
 * Holds the settings for one ad slot: the switching values, the mute flag, the background (gasket)
 * file's URL and MD5, whether that background is an image or a video, and the ad text. The local
 * file is resolved from the URL when the object is built.
 */
package com.allezo.component_widget.slot;

import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;

import java.io.File;

public class SlotContent implements IContent {

    /**
     * 开关类型
     */
    public int adSwitchType;
    /**
     * 切换间隔
     */
    public long adSwitchDuration;
    /**
     * true 广告视频声音关闭播放
     */
    public boolean isMutePlay;
    /**
     * 广告布局背景文件地址
     */
    public String gasketFileUrl;
    /**
     * 广告布局背景文件MD5
     */
    public String gasketFileMd5;
    /**
     * 背景logo为vdo或img
     */
    public BackgroundLogoType logoType;
    /**
     * 背景文件对应的本地文件
     */
    public File gasketFile;
    /**
     * 广告文字信息
     */
    public TextContent textContent;

    /**
     * Resolves gasketFile through the shared ComponentManager assist while constructing, so the
     * manager must be set up before any SlotContent is made. Callers treat a null gasketFile as
     * having no background file.
     */
    public SlotContent(int adSwitchType, long adSwitchDuration, boolean isMutePlay, String gasketFileUrl, String gasketFileMd5, BackgroundLogoType logoType, TextContent textContent) {
        this.adSwitchType = adSwitchType;
        this.adSwitchDuration = adSwitchDuration;
        this.isMutePlay = isMutePlay;
        this.gasketFileUrl = gasketFileUrl;
        this.gasketFileMd5 = gasketFileMd5;
        this.logoType = logoType;
        this.gasketFile = ComponentManager.getInstance().getAssist().url2File(gasketFileUrl);
        this.textContent = textContent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SlotContent)) return false;
        SlotContent slotContent = (SlotContent) o;
        return hashCode() == slotContent.hashCode();
    }

    /**
     * Chooses how SlotView shows the gasket file; any other value, including null, shows no
     * background logo at all.
     */
    public enum BackgroundLogoType {
        /**
         * 图片logo
         */
        IMG,
        /**
         * 视频logo
         */
        VDO,
    }

}

/*
 * Holds subtitle settings in public fields with no accessors or checks; toString prints every
 * field for logging.
 */
package com.allezo.yixinfa.bean;

/**
 * 字幕设置
 */
public class TextPosBean {

    public int fontLocation;        // 字幕位置
    public String speed;            // 字幕的滚动速度
    public String direction;        // 方向
    public int color;               // 颜色
    public int textSize;            // 尺寸

    /**
     * Speed and direction are wrapped in single quotes, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "TextPosBean{" +
                "fontLocation=" + fontLocation +
                ", speed='" + speed + '\'' +
                ", direction='" + direction + '\'' +
                ", color=" + color +
                ", textSize=" + textSize +
                '}';
    }
}

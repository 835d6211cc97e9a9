/*
 * Text widget data: alignment code, scroll speed and scroll direction on top of the font fields.
 * The defaults 2 and "-1" act as unset markers that TextControl replaces from its default content.
 */
package com.allezo.component_widget.txt;

import com.allezo.component_widget.v2.FontContent;

public class TextContent extends FontContent {
    //字体位置
    public int fontLocation = 2;
    //滚动速度
    public String speed = "-1";

    //滚动方向
    public String direction = "-1";

    @Override
    public String toString() {
        return "TextContent{" +
                "fontLocation=" + fontLocation +
                ", speed='" + speed + '\'' +
                ", direction='" + direction + '\'' +
                ", color=" + fontColor +
                ", textSize=" + fontSize +
                ", textContent='" + text + '\'' +
                ", backgroundColor=" + backgroundColor +
                '}';
    }
}

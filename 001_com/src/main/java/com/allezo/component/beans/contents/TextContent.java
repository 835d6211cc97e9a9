/*
 * Font settings extended with scroll options. speed, direction and txtIsContinuous default to
 * "-1", outside the values their comments list, and fontLocation defaults to 2.
 */
package com.allezo.component.beans.contents;

public class TextContent extends FontContent {

    public int fontLocation = 2;
    /**
     *  (string)  标语模式的走动速度，1（慢），2（中），3（快）
     */
    public String speed = "-1";

    /**
     *  (string)  标语模式的走动方向，0（左），1（上），2（右），3（下）
     */
    public String direction = "-1";

    /**
     * (string)  标语模式的内容是否连续滚动 ，1（连续），0（不连续）
     */
    public String txtIsContinuous = "-1";
}

/*
 * Mutable bean for a sub-type item, with public fields for the type, carousel mode and time, a
 * background file, a String value and jump-template settings. Its int constants carry names that
 * pair them with the type, carouselType and aotuJumpTemplateType fields.
 */
package com.allezo.component.beans.contents;

import java.io.File;

/**
 * Desc: 子类型
 *
 */

public class InterContent implements IContent {

    public static final int TYPE_JUMP_LAYOUT = 4;
    public static final int TYPE_JUMP_TEMPLATE = 6;
    public static final int CAROUSEL_TYPE_AUTO = 2;    //自动模式
    /**
     * Shares the value 2 with CAROUSEL_TYPE_AUTO, so it only has meaning when read against
     * aotuJumpTemplateType.
     */
    public static final int AOTU_JUMP_TEMPLATE_TYPE_ALARM = 2;
    public int type;
    public long carouselTimeMillis;
    public File backgroundFile;
    public String interTypeVal;
    public int carouselType;
    public int aotuJumpTemplateType;
    public long aotuJumpTemplateTimeMillis;

    @Override
    public String toString() {
        return "Inter{" +
                "type=" + type +
                ", carouselType=" + carouselType +
                ", carouselTimeMillis=" + carouselTimeMillis +
                ", backgroundFile=" + backgroundFile +
                ", interTypeVal='" + interTypeVal + '\'' +
                '}';
    }
}

/*
 * Declares the read-only data the carousel needs for each item: kind, id, resource and cover URLs,
 * size, display duration, slot, plan window with a withinPlan check, tracking URL and content
 * type.
 */
package com.allezo.component_widget;

/**
 * RTB/普通广告数据
 *
 */
@Deprecated
public interface AD {
    enum Type {
        NORMAL,
        RTB
    }

    enum ContentType {
        VDO,
        IMG,
        WEB
    }

    Type getAdType();

    long getADId();

    String getCoverUrl();

    String getUrl();

    int width();

    int height();

    long getDurationMillis();

    int slotId();

    long getPlanStartMillis();

    long getPlanEndMillis();

    boolean withinPlan();

    String getTrackUrl();

    ContentType getContentType();

    String getWebContent();
}

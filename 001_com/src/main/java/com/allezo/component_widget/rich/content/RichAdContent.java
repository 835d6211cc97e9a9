/*
 * Plain holder for one rich ad. RichAdControl.setupContentView builds one child view per entry of
 * the item list, and getDisplayData copies the ad id and trace id into each report it builds.
 */
package com.allezo.component_widget.rich.content;

import com.allezo.component_widget.v2.IContent;

import java.util.List;

public class RichAdContent implements IContent {

    private int adId;
    private String traceId;
    /**
     * Stored as given and null until set; if it is still null, setupContentView logs an error and
     * adds no children.
     */
    private List<DisplayRichData> richAdItemList;


    public int getAdId() {
        return adId;
    }

    public List<DisplayRichData> getRichAdItemList() {
        return richAdItemList;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setRichAdItemList(List<DisplayRichData> richAdItemList) {
        this.richAdItemList = richAdItemList;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }




}

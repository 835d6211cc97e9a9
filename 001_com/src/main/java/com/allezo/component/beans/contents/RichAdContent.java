/*
 * Groups an ad id with a list of IRichData items. The setter keeps the caller's list reference, so
 * later changes to that list show through getRichAdItemList.
 */
package com.allezo.component.beans.contents;

import com.allezo.component.beans.IRichData;

import java.util.List;

public class RichAdContent implements IContent{
    private int adId;
    private List<IRichData> richAdItemList;

    public int getAdId() {
        return adId;
    }

    public List<IRichData> getRichAdItemList() {
        return richAdItemList;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setRichAdItemList(List<IRichData> richAdItemList) {
        this.richAdItemList = richAdItemList;
    }
}

/*
 * Groups the ads in one reply by JSON key: four lists of AdItem, one list of AtTimeAdItem carrying
 * schedule entries, and the template id they belong to. Any list whose key is missing stays null
 * rather than empty.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAdReplyPackage {

    @SerializedName("ad-list")
    private List<AdItem> adItems;
    @SerializedName("ad-reassured")
    private List<AdItem> adReassured;
    /**
     * Typed as AtTimeAdItem so Gson also parses each item's ad-timer-beans.
     */
    @SerializedName("ad-timer")
    private List<AtTimeAdItem> adTimer;
    /**
     * Filled from the "ad-start-software" key; the field name differs from the key.
     */
    @SerializedName("ad-start-software")
    private List<AdItem> splashAds;
    @SerializedName("ad-emergency")
    private List<AdItem> adEmergency;
    /**
     * An int, so a reply without template-id yields 0.
     */
    @SerializedName("template-id")
    private int templateId;

    public List<AdItem> getAdEmergency() {
        return adEmergency;
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public List<AdItem> getAdReassured() {
        return adReassured;
    }

    public List<AtTimeAdItem> getAdTimer() {
        return adTimer;
    }

    public List<AdItem> getSplashAds() {
        return splashAds;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setAdEmergency(List<AdItem> adEmergency) {
        this.adEmergency = adEmergency;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    public void setAdReassured(List<AdItem> adReassured) {
        this.adReassured = adReassured;
    }

    public void setAdTimer(List<AtTimeAdItem> adTimer) {
        this.adTimer = adTimer;
    }

    public void setSplashAds(List<AdItem> splashAds) {
        this.splashAds = splashAds;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}

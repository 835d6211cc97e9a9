/*
 * Carries an ad list reply, filled by Gson from hyphenated JSON keys, as five ad groups plus a
 * screen id and a template id. It can also be passed between Android processes as a Parcelable.
 * writeToParcel fixes a field order that both the Parcel constructor and readFromParcel read back
 * in the same sequence, so all three must change together. isEmpty treats the reply as empty only
 * when none of the five groups holds an item.
 */
package com.allezo.yxf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.legacy.AtTimeAdItem;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdListResponse implements Parcelable, Serializable {
    /**
     * screenId has no SerializedName, so Gson matches it under the key screenId itself, unlike the
     * hyphenated keys used by the other fields.
     */
    private int screenId;
    @SerializedName("template-id")
    private int templateId;
    @SerializedName("ad-list")
    private ArrayList<AdItem> adItems;//广告列表
    @SerializedName("ad-emergency")
    private ArrayList<AdItem> adEmergency;//紧急广告
    @SerializedName("ad-timer")
    private ArrayList<AtTimeAdItem> adTimer;//定时广告
    @SerializedName("ad-reassured")
    private ArrayList<AdItem> adReassured;
    @SerializedName("ad-start-software")
    private ArrayList<AdItem> adStartSoftware;//启动广告

    public int getScreenId() {
        return screenId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public ArrayList<AdItem> getAdItems() {
        return adItems;
    }

    public ArrayList<AdItem> getAdEmergency() {
        return adEmergency;
    }

    public ArrayList<AtTimeAdItem> getAdTimer() {
        return adTimer;
    }

    public ArrayList<AdItem> getAdReassured() {
        return adReassured;
    }

    public ArrayList<AdItem> getAdStartSoftware() {
        return adStartSoftware;
    }

    /**
     * Returns false at the first list that AppUtils.isCollectionEmpty does not report as empty,
     * checking emergency, timer, normal, reassured and start-up in that order, and returns true
     * only when all five pass; for example, a reply holding a single timer entry is not empty.
     */
    public boolean isEmpty() {
        if (!AppUtils.isCollectionEmpty(adEmergency)) return false;
        if (!AppUtils.isCollectionEmpty(adTimer)) return false;
        if (!AppUtils.isCollectionEmpty(adItems)) return false;
        if (!AppUtils.isCollectionEmpty(adReassured)) return false;
        if (!AppUtils.isCollectionEmpty(adStartSoftware)) return false;
        return true;
    }

    public void setAdEmergency(ArrayList<AdItem> adEmergency) {
        this.adEmergency = adEmergency;
    }

    public void setAdItems(ArrayList<AdItem> adItems) {
        this.adItems = adItems;
    }

    public void setAdReassured(ArrayList<AdItem> adReassured) {
        this.adReassured = adReassured;
    }

    public void setAdStartSoftware(ArrayList<AdItem> adStartSoftware) {
        this.adStartSoftware = adStartSoftware;
    }

    public void setAdTimer(ArrayList<AtTimeAdItem> adTimer) {
        this.adTimer = adTimer;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Refills this existing instance from a parcel in the exact order writeToParcel wrote it;
     * reading out of order would put the ints and lists into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        screenId = in.readInt();
        templateId = in.readInt();
        adItems = in.createTypedArrayList(AdItem.CREATOR);
        adEmergency = in.createTypedArrayList(AdItem.CREATOR);
        adTimer = in.createTypedArrayList(AtTimeAdItem.CREATOR);
        adReassured = in.createTypedArrayList(AdItem.CREATOR);
        adStartSoftware = in.createTypedArrayList(AdItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(screenId);
        dest.writeInt(templateId);
        // Each list is written with writeTypedList, so the reader must call createTypedArrayList
        // with the matching CREATOR in the same slot: AdItem for four of the lists and
        // AtTimeAdItem for the timer list.
        dest.writeTypedList(adItems);
        dest.writeTypedList(adEmergency);
        dest.writeTypedList(adTimer);
        dest.writeTypedList(adReassured);
        dest.writeTypedList(adStartSoftware);
    }

    public AdListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Performs the same reads as readFromParcel, but on a new object; CREATOR calls it to build
     * instances.
     */
    protected AdListResponse(Parcel in) {
        screenId = in.readInt();
        templateId = in.readInt();
        adItems = in.createTypedArrayList(AdItem.CREATOR);
        adEmergency = in.createTypedArrayList(AdItem.CREATOR);
        adTimer = in.createTypedArrayList(AtTimeAdItem.CREATOR);
        adReassured = in.createTypedArrayList(AdItem.CREATOR);
        adStartSoftware = in.createTypedArrayList(AdItem.CREATOR);
    }

    /**
     * Android uses this to rebuild single instances and arrays of this type from a Parcel, as
     * every Parcelable requires.
     */
    public static final Creator<AdListResponse> CREATOR = new Creator<AdListResponse>() {
        @Override
        public AdListResponse createFromParcel(Parcel in) {
            return new AdListResponse(in);
        }

        @Override
        public AdListResponse[] newArray(int size) {
            return new AdListResponse[size];
        }
    };
}

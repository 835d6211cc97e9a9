/*
 * Describes a template parsed by Gson: its size, background music url, open flags, slot ids, app
 * id and key, ad items and components. Identity depends only on the screen number and the id,
 * through toHashCode, which both hashCode and equals use. Some getters transform values on read.
 * getWidth and getHeight pass the stored values through ScreenAdapter for the screen number.
 * getComponents stamps each component with this template's screen number and id before returning
 * the list.
 */
package com.allezo.yxf.bean.legacy;

import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.ScreenAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TemplatePackage {

    private double width;
    private double height;
    @SerializedName(value = "bgm-material-url")
    private String bgmUrl;
    @SerializedName(value = "device-open")
    private String deviceOpen;
    private int id;
    @SerializedName(value = "slot-open")
    private String slotOpen;
    @SerializedName(value = "screen-number")
    private int screenNumbe;//魔镜 横竖版类型
    @Expose
    private List<AdItem> adItems;
    private List<AdComponent> components;
    @SerializedName("app-id")
    private String appId;
    @SerializedName("app-key")
    private String appKey;

    @SerializedName(value = "yxf-slotId")
    private int yxfSlotId;//代表yxf广告
    @SerializedName(value = "pxb-img-slotId")
    private int pxbImgSlotId;//代表pxb图片广告
    @SerializedName(value = "pxb-vdo-slotId")
    private int pxbVdoSlotId;
    private boolean auto;
    /**
     * This starts as the moment the object was constructed. Gson builds through the implicit
     * no-arg constructor and keeps that value unless the JSON supplies one.
     */
    @Expose
    private Date cacheTime=new Date();


    //用来id比较使用
    public static int toHashCode(int screenType, int id) {
        // This hashes a text key. For example, screenType 1 and id 5 give the hash of
        // "screenId:1,templateId:5". Because the method is static, callers can compute the key
        // without an instance.
        return ("screenId:" + screenType + ",templateId:" + id).hashCode();
    }

    @Override
    public int hashCode() {
        return toHashCode(screenNumbe, id);
    }

    @Override
    public boolean equals(Object obj) {
        // Two TemplatePackage objects are equal when their hash codes match, so size, ad items and
        // other fields play no part. Any other object falls back to Object identity.
        if (obj != null && obj instanceof TemplatePackage) {
            return hashCode() == obj.hashCode();
        } else {
            return super.equals(obj);
        }
    }

    public List<AdItem> getAdItem() {
        return adItems;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean getAuto() {
        return auto;
    }

    public String getBgmUrl() {
        return bgmUrl;
    }

    public Date getCacheTime() {
        return cacheTime;
    }

    public List<AdComponent> getComponents() {
        // Each call overwrites screenId and templateId on every component with the current values,
        // so a later setScreenNumbe or setId shows up the next time this runs. A list that
        // AppUtils.isCollectionEmpty reports as empty is returned untouched.
        if (!AppUtils.isCollectionEmpty(components)) {
            int screenNumbe = getScreenNumbe();
            int templateId = getId();
            for (AdComponent adComponent : components) {
                adComponent.setScreenId(screenNumbe);
                adComponent.setTemplateId(templateId);
            }
        }

        return components;
    }


    public String getDeviceOpen() {
        return deviceOpen;

    }

    public double getHeight() {
        // This returns the ScreenAdapter-adjusted value, not the raw field, so a setHeight
        // followed by getHeight may not give back the same number. getWidth works the same way.
        return ScreenAdapter.templateChangeHeight(getScreenNumbe(), height);
    }


    public int getId() {
        return id;
    }

    public int getPxbImgSlotId() {
        return pxbImgSlotId;
    }

    public int getPxbVdoSlotId() {
        return pxbVdoSlotId;
    }


    public int getScreenNumbe() {
        return screenNumbe;
    }

    public String getSlotOpen() {
        return slotOpen;
    }

    public double getWidth() {
        return ScreenAdapter.templateChangeWidth(getScreenNumbe(), width);
    }

    public int getYxfSlotId() {
        return yxfSlotId;
    }

    public void setAdItem(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setBgmUrl(String bgmUrl) {
        this.bgmUrl = bgmUrl;
    }

    public void setCacheTime(Date cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setComponents(List<AdComponent> components) {
        this.components = components;
    }

    public void setDeviceOpen(String deviceOpen) {
        this.deviceOpen = deviceOpen;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPxbImgSlotId(int pxbImgSlotId) {
        this.pxbImgSlotId = pxbImgSlotId;
    }

    public void setPxbVdoSlotId(int pxbVdoSlotId) {
        this.pxbVdoSlotId = pxbVdoSlotId;
    }

    public void setScreenNumbe(int screenNumbe) {
        this.screenNumbe = screenNumbe;
    }

    public void setSlotOpen(String slotOpen) {
        this.slotOpen = slotOpen;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setYxfSlotId(int yxfSlotId) {
        this.yxfSlotId = yxfSlotId;
    }

}

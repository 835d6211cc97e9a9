/*
 * Describes one element placed on a screen layout: its position, size and stacking order, text
 * styling, media sources, and settings for carousel, countdown, launch and template modes.
 * Hyphenated JSON keys map to fields through @SerializedName, and the remaining fields use their
 * Java names as keys. Most members are plain accessors. Only isMutePlay and isRtbValid work out a
 * flag from the raw fields.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class AdComponent {
    /* 相同的属性 */
    @SerializedName("id")
    private int elementId; // 元素id
    private String element;
    /**
     * An int, so a missing flag key leaves 0, which falls on the non-ad side of the existing
     * comment's rule.
     */
    @SerializedName("flag")
    private int flag; // 用于判断广告还是端内信息 广告:1, 端内信息如天气:0
    private String type;
    /**
     * top and left are doubles, so fractional offsets are kept, while width and height below are
     * whole ints.
     */
    private double top;
    private double left;
    private int width;
    private int height;
    /**
     * Read from the hyphenated key z-index. Its accessors are spelled getzIndex and setzIndex,
     * with a lower-case z.
     */
    @SerializedName("z-index")
    private int zIndex;
    private String direction;


    @SerializedName("font-color")
    private String fontColor; // 字体颜色
    @SerializedName("font-size")
    private double fontSize; // 字体大小
    /**
     * Read from font-location into the plain int location, so a missing key gives 0.
     */
    @SerializedName("font-location")
    private int location;
    /**
     * Has no annotation, so its JSON key is fontBackgroundColor. This differs from the hyphenated
     * background-color key, which maps to background just below.
     */
    private String fontBackgroundColor;
    @SerializedName("background-color")
    private String background;


    @SerializedName("cover-url")
    private String coverUrl; // 视频，缩略图地址
    /**
     * src and htmlSrc carry no annotation and are read under their own Java names.
     */
    private String src;


    private String htmlSrc;


    @SerializedName("ad-gasket")
    private String adGasket; // 据此去加载对应的图片资源
    /**
     * Read from ad-gasket-type and kept next to adGasket as a plain string, with no check here.
     */
    @SerializedName("ad-gasket-type")
    private String adGasketType;

    private String textContent;

    private String speed;

    // 是否静音播放 1:是
    private String mutePlay;

    /**
     * Read from ad-switch-type. As an int it reads 0 when the key is absent.
     */
    @SerializedName("ad-switch-type")
    private int adSwitchType;

    private String lunarDate;
    private String appInterfaceType;
    /**
     * interCarouselTime and txtIsContinuous are public, unlike the other fields. They also have
     * getters and setters, so either access path reaches the same value.
     */
    public String interCarouselTime;
    private String interCarouselTimeType;
    private String interCarouselType;
    private String wifiBgColor;
    private String interType;
    private String interBg;
    /**
     * The key interTypeVal is stored in the String templateID. This is a different field from the
     * int templateId further down, which has no annotation and maps to the key templateId. The two
     * names differ only in the case of ID.
     */
    @SerializedName("interTypeVal")
    private String templateID;
    private int launchTimeValue;
    private String launchTimeBg;
    /**
     * The countdown times, style, font size and colours are all Strings, unlike fontSize above,
     * which is a double.
     */
    private String countdownEndTime;
    private String countdownStartTime;
    private String countdownTimeModule;
    private String countdownStyleType;
    private String countdownFontSize;
    private String countdownFontColor;
    private String countdownBgColor;
    /**
     * A long, so a missing key gives 0.
     */
    private long interCarouselDate;
    /**
     * Read from full-screen. It is false when the key is absent.
     */
    @SerializedName("full-screen")
    private boolean fullScreen;
    public String txtIsContinuous;

    private int areaNO;

    /**
     * Read from open-rtb. isRtbValid treats any non-zero value as switched on.
     */
    @SerializedName("open-rtb")
    private int openRtb;

    /**
     * Read from rtb-slot. It stays null when the key is absent, which is why isRtbValid checks for
     * null before reading the length.
     */
    @SerializedName("rtb-slot")
    private RtbItem[] rtbSlot;

    /**
     * templateId and screenId have no annotation, so their JSON keys are their Java names.
     */
    private int templateId;
    private int screenId;

    /**
     * True only for the exact string 1. A null, 0, empty or any other value gives false. Calling
     * equals on the constant means a null mutePlay returns false instead of throwing.
     */
    public boolean isMutePlay() {
        return "1".equals(mutePlay);
    }

    public String getAdGasket() {
        return adGasket;
    }

    public void setAdGasket(String adGasket) {
        this.adGasket = adGasket;
    }

    public String getAdGasketType() {
        return adGasketType;
    }

    public void setAdGasketType(String adGasketType) {
        this.adGasketType = adGasketType;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontBackgroundColor() {
        return fontBackgroundColor;
    }

    public void setFontBackgroundColor(String fontBackgroundColor) {
        this.fontBackgroundColor = fontBackgroundColor;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAdSwitchType() {
        return adSwitchType;
    }

    public void setAdSwitchType(int adSwitchType) {
        this.adSwitchType = adSwitchType;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getMutePlay() {
        return mutePlay;
    }

    public void setMutePlay(String mutePlay) {
        this.mutePlay = mutePlay;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }


    public String getAppInterfaceType() {
        return appInterfaceType;
    }

    public void setAppInterfaceType(String appInterfaceType) {
        this.appInterfaceType = appInterfaceType;
    }


    public String getInterCarouselType() {
        return interCarouselType;
    }

    public void setInterCarouselType(String interCarouselType) {
        this.interCarouselType = interCarouselType;
    }

    public String getWifiBgColor() {
        return wifiBgColor;
    }

    public void setWifiBgColor(String wifiBgColor) {
        this.wifiBgColor = wifiBgColor;
    }

    public String getInterType() {
        return interType;
    }

    public void setInterType(String interType) {
        this.interType = interType;
    }

    public int getLaunchTimeValue() {
        return launchTimeValue;
    }

    public void setLaunchTimeValue(int launchTimeValue) {
        this.launchTimeValue = launchTimeValue;
    }

    public String getLaunchTimeBg() {
        return launchTimeBg;
    }

    public void setLaunchTimeBg(String launchTimeBg) {
        this.launchTimeBg = launchTimeBg;
    }

    public String getCountdownEndTime() {
        return countdownEndTime;
    }

    public void setCountdownEndTime(String countdownEndTime) {
        this.countdownEndTime = countdownEndTime;
    }

    public String getCountdownTimeModule() {
        return countdownTimeModule;
    }

    public void setCountdownTimeModule(String countdownTimeModule) {
        this.countdownTimeModule = countdownTimeModule;
    }

    public String getCountdownStyleType() {
        return countdownStyleType;
    }

    public void setCountdownStyleType(String countdownStyleType) {
        this.countdownStyleType = countdownStyleType;
    }

    public String getCountdownFontSize() {
        return countdownFontSize;
    }

    public void setCountdownFontSize(String countdownFontSize) {
        this.countdownFontSize = countdownFontSize;
    }

    public String getCountdownFontColor() {
        return countdownFontColor;
    }

    public void setCountdownFontColor(String countdownFontColor) {
        this.countdownFontColor = countdownFontColor;
    }

    public String getCountdownBgColor() {
        return countdownBgColor;
    }

    public void setCountdownBgColor(String countdownBgColor) {
        this.countdownBgColor = countdownBgColor;
    }

    public String getCountdownStartTime() {
        return countdownStartTime;
    }

    public void setCountdownStartTime(String countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }

    public long getInterCarouselDate() {
        return interCarouselDate;
    }

    public void setInterCarouselDate(long interCarouselDate) {
        this.interCarouselDate = interCarouselDate;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getInterBg() {
        return interBg;
    }

    public void setInterBg(String interBg) {
        this.interBg = interBg;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getInterCarouselTime() {
        return interCarouselTime;
    }

    public void setInterCarouselTime(String interCarouselTime) {
        this.interCarouselTime = interCarouselTime;
    }

    public String getInterCarouselTimeType() {
        return interCarouselTimeType;
    }

    public void setInterCarouselTimeType(String interCarouselTimeType) {
        this.interCarouselTimeType = interCarouselTimeType;
    }

    /**
     * Returns the String read from interTypeVal, not the int returned by getTemplateId.
     */
    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public String getTxtIsContinuous() {
        return txtIsContinuous;
    }

    public void setTxtIsContinuous(String txtIsContinuous) {
        this.txtIsContinuous = txtIsContinuous;
    }

    public String getHtmlSrc() {
        return htmlSrc;
    }

    public void setHtmlSrc(String htmlSrc) {
        this.htmlSrc = htmlSrc;
    }

    public int getAreaNO() {
        return areaNO;
    }

    public void setAreaNO(int areaNO) {
        this.areaNO = areaNO;
    }

    /**
     * Returns the array reference itself, so changes a caller makes to its elements are seen by
     * this object.
     */
    public RtbItem[] getRtbSlot() {
        return rtbSlot;
    }

    public int getOpenRtb() {
        return openRtb;
    }

    /**
     * Returns the int read from the key templateId. See getTemplateID for the String read from
     * interTypeVal.
     */
    public int getTemplateId() {
        return templateId;
    }

    public void setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
    }

    public void setRtbSlot(RtbItem[] rtbSlot) {
        this.rtbSlot = rtbSlot;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getScreenId() {
        return screenId;
    }

    /**
     * True only when openRtb is non-zero and rtbSlot holds at least one item. Examples: openRtb 1
     * with a two-item rtbSlot gives true; openRtb 1 with a null or empty array gives false;
     * openRtb 0 gives false whatever rtbSlot holds.
     */
    public boolean isRtbValid() {
        if (openRtb != 0) {
            // The null test must come before reading length, or an absent rtb-slot would throw a
            // NullPointerException.
            if (rtbSlot != null && rtbSlot.length > 0) {
                return true;
            }
        }
        return false;
    }
}

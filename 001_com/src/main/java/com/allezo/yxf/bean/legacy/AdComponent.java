/*
 * Holds the settings of one layout element parsed from JSON: position and size, media source and
 * type, font and colour values, and carousel, countdown and operation-display options. Most
 * accessors simply read or write a field. getLeft, getTop, getWidth and getHeight instead pass the
 * stored values through ScreenAdapter, keyed by screenId, and getType derives its result from src
 * through AppUtils.getFileType. The setters therefore store raw values that the matching getters
 * may not hand back unchanged, and screenId should be set before those getters are read. Gson
 * reads and writes the fields, not the getters, so serializing an instance emits the raw values.
 */
package com.allezo.yxf.bean.legacy;

import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.ScreenAdapter;
import com.google.gson.annotations.SerializedName;

public class AdComponent {

    /**
     * This field is public, unlike the others, and has no SerializedName, so Gson reads it as a
     * string from the JSON key "interCarouselTime".
     */
    public String interCarouselTime;

    public String getInterCarouselTime() {
        return interCarouselTime;
    }

    public void setInterCarouselTime(String interCarouselTime) {
        this.interCarouselTime = interCarouselTime;
    }

    /**
     * These fields and the other unannotated ones are matched by Gson to JSON keys spelled exactly
     * like the Java names, for example "fontBackgroundColor".
     */
    private String appInterfaceType, src, type, fontBackgroundColor;

    /**
     * These are the coordinates as received; getLeft and getTop adjust them per screen instead of
     * returning them directly.
     */
    private double left, top;

    /**
     * templateId is an int read from the key "templateId". It is separate from the string
     * templateID below, which comes from "interTypeVal", so the two pairs of accessors must not be
     * confused.
     */
    private int templateId, height, width;

    @SerializedName("interTypeVal") private String templateID;
    /**
     * The annotation repeats the field name, so the key is simply "flag".
     */
    @SerializedName("flag") private int flag;
    /**
     * The gasket settings come from hyphenated keys; adSwitchType must arrive as a number because
     * the field is an int.
     */
    @SerializedName("ad-gasket") private String adGasket;
    @SerializedName("ad-gasket-type") private String adGasketType;
    @SerializedName("ad-switch-type") private int adSwitchType;
    @SerializedName("background-color") private String background;
    @SerializedName("z-index") private int zIndex;
    /**
     * The element's id arrives under the plain key "id" but is stored and exposed as elementId.
     */
    @SerializedName("id") private int elementId;
    @SerializedName("font-color") private String fontColor;
    @SerializedName("font-size") private double fontSize;
    @SerializedName("full-screen") private boolean fullScreen;
    /**
     * This value is read from "font-location" and exposed through getLocation and setLocation,
     * without the font prefix.
     */
    @SerializedName("font-location") private int location;
    /**
     * Unlike the hyphenated keys around it, this key uses an underscore: "area_no".
     */
    @SerializedName("area_no") private int areaNO;
    @SerializedName("cover-url") private String coverUrl;

    /**
     * Every countdown setting, including the font size and the start and end times, is kept as a
     * string exactly as received; nothing here parses or checks them.
     */
    private String countdownBgColor;

    public String getCountdownBgColor() {
        return countdownBgColor;
    }

    public void setCountdownBgColor(String countdownBgColor) {
        this.countdownBgColor = countdownBgColor;
    }

    private String countdownStyleType;

    public String getCountdownStyleType() {
        return countdownStyleType;
    }

    public void setCountdownStyleType(String countdownStyleType) {
        this.countdownStyleType = countdownStyleType;
    }

    private String countdownFontColor;

    public String getCountdownFontColor() {
        return countdownFontColor;
    }

    public void setCountdownFontColor(String countdownFontColor) {
        this.countdownFontColor = countdownFontColor;
    }

    private String countdownFontSize;

    public String getCountdownFontSize() {
        return countdownFontSize;
    }

    public void setCountdownFontSize(String countdownFontSize) {
        this.countdownFontSize = countdownFontSize;
    }

    private String countdownStartTime;

    public String getCountdownStartTime() {
        return countdownStartTime;
    }

    public void setCountdownStartTime(String countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }

    private String countdownEndTime;

    public String getCountdownEndTime() {
        return countdownEndTime;
    }

    public void setCountdownEndTime(String countdownEndTime) {
        this.countdownEndTime = countdownEndTime;
    }

    private String countdownTimeModule;

    public String getCountdownTimeModule() {
        return countdownTimeModule;
    }

    public void setCountdownTimeModule(String countdownTimeModule) {
        this.countdownTimeModule = countdownTimeModule;
    }

    //文本内容
    private String textContent;

    /**
     * @param textContent 文本内容
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTextContent() {
        return this.textContent;
    }

    //开机时间背景
    private String launchTimeBg;

    public String getLaunchTimeBg() {
        return launchTimeBg;
    }

    public void setLaunchTimeBg(String launchTimeBg) {
        this.launchTimeBg = launchTimeBg;
    }

    //开机时间默认值
    private int launchTimeValue;

    /**
     * Returns 0 when the JSON had no launch time value, because the int field then keeps its
     * default.
     */
    public int getLaunchTimeValue() {
        return launchTimeValue;
    }

    public void setLaunchTimeValue(int launchTimeValue) {
        this.launchTimeValue = launchTimeValue;
    }

    private String lunarDate;

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    private String element;
    //滚动文字
    private String speed;
    /**
     * This int is distinct from the similarly named interCarouselTime, interCarouselDate,
     * interCarouselType and interCarouselTimeType, each of which is read from its own key.
     */
    private int interCarouseWheel;

    public int getInterCarouseWheel() {
        return interCarouseWheel;
    }

    public void setInterCarouseWheel(int interCarouseWheel) {
        this.interCarouseWheel = interCarouseWheel;
    }

    private String direction;

    private int screenId;

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    //视频静音
    private String mutePlay;

    public String getMutePlay() {
        return mutePlay;
    }

    /**
     * Returns true only when the stored string is exactly "1"; null, "0", "true" and " 1" all give
     * false. getMutePlay still returns the raw string.
     */
    public boolean isMutePlay() {
        return "1".equals(mutePlay);
    }

    public void setMutePlay(String mutePlay) {
        this.mutePlay = mutePlay;
    }

    //是否显示运营信息
    private boolean operationShowQrcode;
    //运营二维码地址
    private String operationQrCodeUrl;
    //运营显示模式
    private int operationShowType;
    //运营显示的开始、结束时间
    private String operationShowStartTime, operationShowEndTime;

    public String getOperationShowStartTime() {
        return operationShowStartTime;
    }

    public void setOperationShowStartTime(String operationShowStartTime) {
        this.operationShowStartTime = operationShowStartTime;
    }

    public String getOperationShowEndTime() {
        return operationShowEndTime;
    }

    public void setOperationShowEndTime(String operationShowEndTime) {
        this.operationShowEndTime = operationShowEndTime;
    }

    public boolean isOperationShowQrcode() {
        return operationShowQrcode;
    }

    public void setOperationShowQrcode(boolean operationShowQrcode) {
        this.operationShowQrcode = operationShowQrcode;
    }

    public String getOperationQrCodeUrl() {
        return operationQrCodeUrl;
    }

    public void setOperationQrCodeUrl(String operationQrCodeUrl) {
        this.operationQrCodeUrl = operationQrCodeUrl;
    }

    public int getOperationShowType() {
        return operationShowType;
    }

    public void setOperationShowType(int operationShowType) {
        this.operationShowType = operationShowType;
    }

    private boolean operationShowUuid;

    public boolean isOperationShowUuid() {
        return operationShowUuid;
    }

    public void setOperationShowUuid(boolean operationShowUuid) {
        this.operationShowUuid = operationShowUuid;
    }

    public String getFontBackgroundColor() {
        return fontBackgroundColor;
    }

    public void setFontBackgroundColor(String fontBackgroundColor) {
        this.fontBackgroundColor = fontBackgroundColor;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * The value is computed from the stored left and screenId on each call, so setLeft(100)
     * followed by getLeft() returns whatever ScreenAdapter.adjustAdLeft yields for that screen,
     * not necessarily 100.
     */
    public double getLeft() {
        return ScreenAdapter.adjustAdLeft(getScreenId(), this.left);
    }

    public void setLeft(double left) {
        this.left = left;
    }

    /**
     * The raw left is passed along with top, so the adjusted top can change when only setLeft is
     * called. The raw left is used here, not the value getLeft returns.
     */
    public double getTop() {
        return ScreenAdapter.adjustAdTop(getScreenId(), this.left, this.top);
    }

    public void setTop(double top) {
        this.top = top;
    }

    /**
     * Width is adapted for the current screenId on every read; the field keeps the value that was
     * set.
     */
    public int getWidth() {
        return ScreenAdapter.adaptWidth(getScreenId(), width);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Height is converted through ScreenAdapter.toDesignHeight for the current screenId; the field
     * keeps the value that was set.
     */
    public int getHeight() {
        return ScreenAdapter.toDesignHeight(getScreenId(), this.height);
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

    /**
     * The result is derived from src together with the stored type, so changing src through setSrc
     * can change what getType reports even when setType is never called.
     */
    public String getType() {
        return AppUtils.getFileType(getSrc(), type);
    }

    public void setType(String type) {
        this.type = type;
    }

    private String interCarouselTimeType;

    public String getInterCarouselTimeType() {
        return interCarouselTimeType;
    }

    public void setInterCarouselTimeType(String interCarouselTimeType) {
        this.interCarouselTimeType = interCarouselTimeType;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    private String interBg;

    public String getInterBg() {
        return interBg;
    }

    public void setInterBg(String interBg) {
        this.interBg = interBg;
    }

    public double getFontSize() {
        return fontSize;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return this.location;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * This value is kept as a single string; this class never splits or parses it.
     */
    private String srcArray;

    public String getSrcArray() {
        return srcArray;
    }

    public void setSrcArray(String srcArray) {
        this.srcArray = srcArray;
    }

    //视频轮播时间
    private long interCarouselDate;

    /**
     * The field is a long, so Gson needs a whole number that fits a long for this key; a value
     * such as 1.5 makes parsing fail.
     */
    public long getInterCarouselDate() {
        return interCarouselDate;
    }

    public void setInterCarouselDate(long interCarouselDate) {
        this.interCarouselDate = interCarouselDate;
    }

    private String interCarouselType;

    public String getInterCarouselType() {
        return interCarouselType;
    }

    public void setInterCarouselType(String interCarouselType) {
        this.interCarouselType = interCarouselType;
    }

    //WIFI背景色
    private String wifiBgColor;

    public String getWifiBgColor() {
        return wifiBgColor;
    }

    public void setWifiBgColor(String wifiBgColor) {
        this.wifiBgColor = wifiBgColor;
    }

    public int getAreaNO() {
        return this.areaNO;
    }

    public void setAreaNO(int areaNO) {
        this.areaNO = areaNO;
    }

    private String interType;

    public String getInterType() {
        return interType;
    }

    public void setInterType(String interType) {
        this.interType = interType;
    }

    public void setAppInterfaceType(String appInterfaceType) {
        this.appInterfaceType = appInterfaceType;
    }

    public String getAppInterfaceType() {
        return appInterfaceType;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public String getTemplateID() {
        return this.templateID;
    }

    public void setAdGasket(String adGasket) {
        this.adGasket = adGasket;
    }

    public String getAdGasket() {
        return this.adGasket;
    }

    public void setAdGasketType(String adGasketType) {
        this.adGasketType = adGasketType;
    }

    public String getAdGasketType() {
        return adGasketType;
    }

    public int getAdSwitchType() {
        return adSwitchType;
    }

    public void setAdSwitchType(int adSwitchType) {
        this.adSwitchType = adSwitchType;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return this.templateId;
    }

    public String getHtmlSrc() {
        return htmlSrc;
    }

    public void setHtmlSrc(String htmlSrc) {
        this.htmlSrc = htmlSrc;
    }

    /**
     * The field is declared after its accessors; Gson still matches it by the key "htmlSrc".
     */
    private String htmlSrc;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * This value is filled from the JSON key "cover-url" through the annotation on the field.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}

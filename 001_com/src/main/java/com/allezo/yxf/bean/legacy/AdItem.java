/*
 * Holds one ad entry as delivered in JSON and carries it between Android components. Gson fills
 * the fields, using the hyphenated keys from @SerializedName where present. Parcelable flattens
 * the fields in a fixed order, and the Parcel constructor and readFromParcel read them back in
 * that same order. Most accessors return fields unchanged, but getMaterialType derives the type
 * from url through AppUtils and getCoverUrl branches on that result, so both depend on url being
 * set. AtTimeAdItem extends this class and appends its own data after these fields in the parcel.
 */
package com.allezo.yxf.bean.legacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.yxf.bean.TimeRangeImp;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class is Serializable as well as Parcelable, so it can also go through plain Java
 * serialization. Every field type must then be Serializable, and that includes the map contents
 * such as TimeRangeImp.
 */
public class AdItem implements Parcelable, Serializable {


    private int indexOfAssistSort;
    private int sort;
    @SerializedName("limit-type")
    private int limitType;
    @SerializedName("limit-data")
    private String limitCount;
    /**
     * Gson turns the JSON object keys into Integer keys. The map is parceled with
     * writeSerializable, which works because HashMap, ArrayList and Integer are Serializable.
     */
    @SerializedName("ad-strategys")
    private HashMap<Integer, ArrayList<Integer>> adStrategys;
    /**
     * The parcel stores this as its enum ordinal, or -1 when null. The order of the
     * IDisplayData.Level constants must therefore match between the code that writes and the code
     * that reads.
     */
    private IDisplayData.Level level;
    @SerializedName("file-md5")
    private String fileMd5;
    private int id;
    @SerializedName("ad-type")
    private int adType;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private int duration;
    @SerializedName("start-time")
    private String startTime;
    @SerializedName("end-time")
    public String endTime;
    @SerializedName("material-type")
    private String materialType;
    @SerializedName("slot-id")
    private int slotId;
    @SerializedName("cover-url")
    private String coverUrl;
    private String tempLevel;
    private String content;
    @SerializedName("play-num")
    private int playNum;
    @SerializedName("mute-play")
    private boolean mutePlay;
    @SerializedName("track-url")
    private String trackUrl;
    @SerializedName("template-id")
    private int templateId;
    /**
     * This stays false when the JSON omits the key, because Gson builds through the no-arg
     * constructor and keeps the initializer's value.
     */
    @SerializedName("rtb")
    private boolean rtb = false;    //true为插播;
    private String traceId;
    private int yxfId;
    private float ratio;
    @SerializedName("device-screen-id")
    private int screenId;

    @SerializedName("compress-str")
    private String compressStr;
    @SerializedName("play-condition")
    private int playCondition;
    private String coverFileMd5;
    /**
     * This has the same shape as adStrategys but holds TimeRangeImp lists. writeToParcel passes it
     * through Java serialization, so every TimeRangeImp must be Serializable or the write throws.
     */
    @SerializedName(value = "ad-strategy-detail")
    private HashMap<Integer, ArrayList<TimeRangeImp>> adStrategyDetail;
    @SerializedName(value = "adv-type")
    private int advSource;
    @SerializedName(value = "third-slot-id")
    private String thirdSlotId;
    private int width;
    private int height;

    /**
     * The key and the secret are the last two strings AdItem writes to a parcel. AtTimeAdItem's
     * timer list comes directly after them.
     */
    @SerializedName(value = "ali-product-key")
    private String aliProductKey;
    @SerializedName(value = "ali-product-secret")
    private String aliProductSecret;

    public HashMap<Integer, ArrayList<TimeRangeImp>> getAdStrategyDetail() {
        return adStrategyDetail;
    }

    public HashMap<Integer, ArrayList<Integer>> getAdStrategys() {
        return adStrategys;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdvSource() {
        return advSource;
    }

    public String getAliProductKey() {
        return aliProductKey;
    }

    public String getAliProductSecret() {
        return aliProductSecret;
    }

    public String getCompressStr() {
        return compressStr;
    }

    public String getContent() {
        return content;
    }

    public String getCoverFileMd5() {
        return coverFileMd5;
    }

    /**
     * For video the stored coverUrl is ignored and the result is url followed by the snapshot
     * query. For example, a url ending in a.mp4 returns that same url with
     * ?x-oss-process=video/snapshot,... appended. The branch follows the derived getMaterialType,
     * not the raw materialType field.
     */
    public String getCoverUrl() {
        //如果是视频item的封面为视频第一帧
        return getMaterialType().equals("VDO")
                ? getUrl() + "?x-oss-process=video/snapshot,t_0,f_jpg,w_0,h_0,m_fast,ar_auto"
                : coverUrl;
    }

    /**
     * 返回播放时长
     */
    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIndexOfAssistSort() {
        return indexOfAssistSort;
    }

    public IDisplayData.Level getLevel() {
        return level;
    }

    public String getLimitCount() {
        return limitCount;
    }

    public int getLimitType() {
        return limitType;
    }

    /**
     * AppUtils.checkUrlMaterialType is called first with url and the stored materialType. The
     * returned type is then computed by AppUtils.getFileType from those same two values, so it can
     * differ from the raw field, which writeToParcel and toString still use unchanged.
     */
    public String getMaterialType() {
        AppUtils.checkUrlMaterialType(getUrl(), materialType);
        return AppUtils.getFileType(getUrl(), materialType);
    }

    public int getPlayCondition() {
        return playCondition;
    }

    public int getPlayNum() {
        return playNum;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean getRtb() {
        return rtb;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getSort() {
        return sort;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTempLevel() {
        return tempLevel;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getThirdSlotId() {
        return thirdSlotId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getYxfId() {
        return yxfId;
    }

    public boolean isMutePlay() {
        return mutePlay;
    }


    public void setAdStrategyDetail(HashMap<Integer, ArrayList<TimeRangeImp>> adStrategyDetail) {
        this.adStrategyDetail = adStrategyDetail;
    }

    public void setAdStrategys(HashMap<Integer, ArrayList<Integer>> adStrategys) {
        this.adStrategys = adStrategys;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdvSource(int advSource) {
        this.advSource = advSource;
    }

    public void setAliProductKey(String aliProductKey) {
        this.aliProductKey = aliProductKey;
    }

    public void setAliProductSecret(String aliProductSecret) {
        this.aliProductSecret = aliProductSecret;
    }

    public void setCompressStr(String compressStr) {
        this.compressStr = compressStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverFileMd5(String coverFileMd5) {
        this.coverFileMd5 = coverFileMd5;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexOfAssistSort(int indexOfAssistSort) {
        this.indexOfAssistSort = indexOfAssistSort;
    }

    public void setLevel(IDisplayData.Level level) {
        this.level = level;
    }

    public void setLimitCount(String limitCount) {
        this.limitCount = limitCount;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setMutePlay(boolean mutePlay) {
        this.mutePlay = mutePlay;
    }

    public void setPlayCondition(int playCondition) {
        this.playCondition = playCondition;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRtb(boolean rtb) {
        this.rtb = rtb;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTempLevel(String tempLevel) {
        this.tempLevel = tempLevel;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setThirdSlotId(String thirdSlotId) {
        this.thirdSlotId = thirdSlotId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYxfId(int yxfId) {
        this.yxfId = yxfId;
    }


    /**
     * Zero means the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes every field in a fixed sequence with fixed types. The Parcel constructor and
     * readFromParcel read in exactly this sequence, so adding, removing or moving a field needs
     * the same change in all three places, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.indexOfAssistSort);
        dest.writeInt(this.sort);
        dest.writeInt(this.limitType);
        dest.writeString(this.limitCount);
        // The map goes through Java serialization inside the parcel. Null is accepted and reads
        // back as null.
        dest.writeSerializable(this.adStrategys);
        // Null becomes -1, and any other value becomes its ordinal. For example, the third
        // constant is written as 2 and read back as values()[2].
        dest.writeInt(this.level == null ? -1 : this.level.ordinal());
        dest.writeString(this.fileMd5);
        dest.writeInt(this.id);
        dest.writeInt(this.adType);
        dest.writeString(this.url);
        dest.writeInt(this.duration);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.materialType);
        dest.writeInt(this.slotId);
        dest.writeString(this.coverUrl);
        dest.writeString(this.tempLevel);
        dest.writeString(this.content);
        dest.writeInt(this.playNum);
        // Booleans are written as the byte 1 or 0, and the readers treat any non-zero byte as
        // true.
        dest.writeByte(this.mutePlay ? (byte) 1 : (byte) 0);
        dest.writeString(this.trackUrl);
        dest.writeInt(this.templateId);
        dest.writeByte(this.rtb ? (byte) 1 : (byte) 0);
        dest.writeString(this.traceId);
        dest.writeInt(this.yxfId);
        dest.writeFloat(this.ratio);
        dest.writeInt(this.screenId);
        dest.writeString(this.compressStr);
        dest.writeInt(this.playCondition);
        dest.writeString(this.coverFileMd5);
        dest.writeSerializable(this.adStrategyDetail);
        dest.writeInt(this.advSource);
        dest.writeString(this.thirdSlotId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.aliProductKey);
        dest.writeString(this.aliProductSecret);
    }


    /**
     * This refills an existing instance using the same read sequence as the Parcel constructor.
     * The parcel's read position must be at the start of an AdItem's data. AtTimeAdItem overrides
     * this method to read its extra list afterwards.
     */
    public void readFromParcel(Parcel source) {
        this.indexOfAssistSort = source.readInt();
        this.sort = source.readInt();
        this.limitType = source.readInt();
        this.limitCount = source.readString();
        // The cast is not checked against the key and element types; it relies on writeToParcel
        // having stored this exact kind of map.
        this.adStrategys = (HashMap<Integer, ArrayList<Integer>>) source.readSerializable();
        int tmpLevel = source.readInt();
        // The value -1 maps back to null.
        this.level = tmpLevel == -1 ? null : IDisplayData.Level.values()[tmpLevel];
        this.fileMd5 = source.readString();
        this.id = source.readInt();
        this.adType = source.readInt();
        this.url = source.readString();
        this.duration = source.readInt();
        this.startTime = source.readString();
        this.endTime = source.readString();
        this.materialType = source.readString();
        this.slotId = source.readInt();
        this.coverUrl = source.readString();
        this.tempLevel = source.readString();
        this.content = source.readString();
        this.playNum = source.readInt();
        this.mutePlay = source.readByte() != 0;
        this.trackUrl = source.readString();
        this.templateId = source.readInt();
        this.rtb = source.readByte() != 0;
        this.traceId = source.readString();
        this.yxfId = source.readInt();
        this.ratio = source.readFloat();
        this.screenId = source.readInt();
        this.compressStr = source.readString();
        this.playCondition = source.readInt();
        this.coverFileMd5 = source.readString();
        this.adStrategyDetail = (HashMap<Integer, ArrayList<TimeRangeImp>>) source.readSerializable();
        this.advSource = source.readInt();
        this.thirdSlotId = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.aliProductKey = source.readString();
        this.aliProductSecret = source.readString();
    }

    /**
     * This prints the raw materialType and coverUrl fields, not the derived values that
     * getMaterialType and getCoverUrl return.
     */
    @Override
    public String toString() {
        return "AdItem{" +
                "indexOfAssistSort=" + indexOfAssistSort +
                ", sort=" + sort +
                ", limitType=" + limitType +
                ", limitCount='" + limitCount + '\'' +
                ", adStrategys=" + adStrategys +
                ", level=" + level +
                ", fileMd5='" + fileMd5 + '\'' +
                ", id=" + id +
                ", adType=" + adType +
                ", url='" + url + '\'' +
                ", duration=" + duration +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", materialType='" + materialType + '\'' +
                ", slotId=" + slotId +
                ", coverUrl='" + coverUrl + '\'' +
                ", tempLevel='" + tempLevel + '\'' +
                ", content='" + content + '\'' +
                ", playNum=" + playNum +
                ", mutePlay=" + mutePlay +
                ", trackUrl='" + trackUrl + '\'' +
                ", templateId=" + templateId +
                ", rtb=" + rtb +
                ", traceId='" + traceId + '\'' +
                ", yxfId=" + yxfId +
                ", ratio=" + ratio +
                ", screenId=" + screenId +
                ", compressStr='" + compressStr + '\'' +
                ", playCondition=" + playCondition +
                ", coverFileMd5='" + coverFileMd5 + '\'' +
                ", adStrategyDetail=" + adStrategyDetail +
                ", advSource=" + advSource +
                ", thirdSlotId='" + thirdSlotId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", aliProductKey='" + aliProductKey + '\'' +
                ", aliProductSecret='" + aliProductSecret + '\'' +
                '}';
    }

    /**
     * Fields keep their defaults here, with rtb set to false. Gson can use this constructor when
     * it builds instances from JSON.
     */
    public AdItem() {
    }

    /**
     * CREATOR calls this constructor, which repeats readFromParcel's read sequence, so the two
     * must stay in step. It is protected so that AtTimeAdItem can read these fields first and then
     * its own.
     */
    protected AdItem(Parcel in) {
        this.indexOfAssistSort = in.readInt();
        this.sort = in.readInt();
        this.limitType = in.readInt();
        this.limitCount = in.readString();
        this.adStrategys = (HashMap<Integer, ArrayList<Integer>>) in.readSerializable();
        int tmpLevel = in.readInt();
        this.level = tmpLevel == -1 ? null : IDisplayData.Level.values()[tmpLevel];
        this.fileMd5 = in.readString();
        this.id = in.readInt();
        this.adType = in.readInt();
        this.url = in.readString();
        this.duration = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.materialType = in.readString();
        this.slotId = in.readInt();
        this.coverUrl = in.readString();
        this.tempLevel = in.readString();
        this.content = in.readString();
        this.playNum = in.readInt();
        this.mutePlay = in.readByte() != 0;
        this.trackUrl = in.readString();
        this.templateId = in.readInt();
        this.rtb = in.readByte() != 0;
        this.traceId = in.readString();
        this.yxfId = in.readInt();
        this.ratio = in.readFloat();
        this.screenId = in.readInt();
        this.compressStr = in.readString();
        this.playCondition = in.readInt();
        this.coverFileMd5 = in.readString();
        this.adStrategyDetail = (HashMap<Integer, ArrayList<TimeRangeImp>>) in.readSerializable();
        this.advSource = in.readInt();
        this.thirdSlotId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.aliProductKey = in.readString();
        this.aliProductSecret = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild objects from a parcel. It returns a
     * plain AdItem in every case, never a subclass.
     */
    public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel source) {
            return new AdItem(source);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };


}

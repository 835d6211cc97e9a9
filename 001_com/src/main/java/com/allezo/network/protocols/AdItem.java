/*
 * Describes one scheduled ad: slot and screen ids, ad type, play condition and count, time window,
 * content or download address, video details, tracking data, file MD5 and template. Hyphenated
 * JSON keys map through @SerializedName, and the other fields use their Java names. The class
 * implements Serializable but declares no serialVersionUID, so Java computes a default id, and
 * changing the fields changes that id.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdItem implements Serializable {

	@SerializedName("slot-id")
	private int slotId;
	private int yxfId;
	/**
	 * Read from device-screen-id into screenId.
	 */
	@SerializedName("device-screen-id")
	private int screenId;
	@SerializedName("ad-type")
	private int adType;
	@SerializedName("play-condition")
	private int playCondition;
	@SerializedName("play-num")
	private int playNum;

	/**
	 * Read from the plain key id. This is separate from slotId and yxfId, each of which has its
	 * own key.
	 */
	private int id; // ad id
	private String content; // 图片：下载地址
							// 视频：下载地址
							// 文本：文本内容
							// 轮播：多个图片下载地址(json串)

	@SerializedName("duration")
	private int duration; // 图片轮播时间
	/**
	 * endTime is public while startTime is private. Both are kept as raw Strings and are not
	 * parsed here.
	 */
	@SerializedName("end-time")
	public String endTime;
	@SerializedName("start-time")
	private String startTime;

	// 视频的3个相关元素
	@SerializedName("cover-url")
	private String coverUrl; // 视频，缩略图地址
	@SerializedName("compress-str") // 视频，是否转码
	private String compressStr;
	private float ratio; // 视频，截取的比例

	@SerializedName("track-url")
	private String trackUrl;
	/**
	 * Has no annotation, so its key is traceId, whereas trackUrl just above comes from track-url.
	 */
	private String traceId; // 埋点相关ID

	// 文件md5码
	@SerializedName("file-md5")
	private String fileMd5;
	/**
	 * Has no annotation and is read under the key tempLevel.
	 */
	private String tempLevel;

	@SerializedName("url")
	private String url;

	@SerializedName("mute-play")
	private boolean mutePlay;

	/**
	 * Starts false. The class has an implicit no-argument constructor, so Gson runs this
	 * initializer and false remains when the rtb key is absent.
	 */
	@SerializedName("rtb")
	private boolean rtb = false;

	@SerializedName("material-type")
	private String materialType;

	@SerializedName("template-id")
	private int templateId;

	public int getYxfId() {
		return yxfId;
	}

	public float getRatio() {
		return ratio;
	}

	public int getTemplateId() {
		return templateId;
	}

	public int getScreenId() {
		return screenId;
	}

	public String getCompressStr() {
		return compressStr;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getTraceId() {
		return traceId;
	}

	public String getTrackUrl() {
		return trackUrl;
	}

	public int getDuration() {
		return duration;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getPlayCondition() {
		return playCondition;
	}

	public int getPlayNum() {
		return playNum;
	}

	public int getSlotId() {
		return slotId;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getTempLevel() {
		return tempLevel;
	}

	public int getAdType() {
		return adType;
	}

	public void setTempLevel(String tempLevel) {
		this.tempLevel = tempLevel;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setPlayCondition(int playCondition) {
		this.playCondition = playCondition;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCompressStr(String compressStr) {
		this.compressStr = compressStr;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

    public void setYxfId(int yxfId) {
        this.yxfId = yxfId;
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMaterialType() {
		return materialType;
	}

	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	/**
	 * A boolean here, while AdComponent keeps its mute flag as a string that must equal 1.
	 */
	public boolean isMutePlay() {
		return mutePlay;
	}

	public void setMutePlay(boolean mutePlay) {
		this.mutePlay = mutePlay;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	/**
	 * Boolean getter named getRtb rather than isRtb. It returns false unless rtb was set or read
	 * as true.
	 */
	public boolean getRtb() {
		return rtb;
	}

	public void setRtb(boolean rtb) {
		this.rtb = rtb;
	}
}

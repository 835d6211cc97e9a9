/*
 * Holds one ad entry that Gson fills from JSON, with most fields bound to hyphenated keys through
 * @SerializedName. Its getters and setters only read and write the fields, with no checking or
 * conversion, so any range or format rule is left to the code that uses the values.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * json中rtbslot_list数组中item下的ad_list数组中的item
 *
 */

public class RtbAdItem{
	/**
	 * 广告id
	 */
	@SerializedName("ad-id")
	private int adId;
	
	/**
	 * 视屏文件或图片大小
	 */
	@SerializedName("file-size")
	private int fileSize;
	
	/**
	 * 视屏或图片高度
	 */
	@SerializedName("height")
	private int height;
	
	/**
	 * 视屏或图片宽度
	 */
	@SerializedName("width")
	private int width;
	
	/**
	 * 广告播放的循环时间
	 */
	@SerializedName("show-time")
	private int showTime;
	
	/**
	 * 通过本地算法验证广告数据完整及可信
	 */
	@SerializedName("sign")
	private String sign;
	
	/**
	 * 对应的窗口id
	 */
	@SerializedName("slot-id")
	private int slotId;

	private int screenId;

	private int templateId;

	/**
	 * 广告链接地址
	 */
	@SerializedName("track-url")
	private String trackUrl;
	
	/**
	 * 广告下载资源实际地址
	 */
	private String url;

	/**
	 * 表示资源的类型，当前值为“video”（视频）、“image”
	 *  （图片）、“actlink”（活动链接）、“weblink”（普通网页）、text(文字滚动)
	 */
	private String type;

	/**
	 * 广告过期时间，当系统非联网状态时将按照此时间过期对应广告，停止其播放
	 */
	@SerializedName("expire-time")
	public String expireTime;

	/**
	 * The getter and setter for this field are named getYxfSlotId and setYxfSlotId, but without an
	 * annotation JSON binding uses the field name yxfId.
	 */
	private int yxfId;

	public int getAdId() {
		return adId;
	}

	/**
	 * expireTime is also a public field, so it can be read or written directly as well as through
	 * this accessor.
	 */
	public String getExpireTime() {
		return expireTime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getHeight() {
		return height;
	}

	public int getScreenId() {
		return screenId;
	}

	public int getShowTime() {
		return showTime;
	}

	public String getSign() {
		return sign;
	}

	public int getSlotId() {
		return slotId;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getTrackUrl() {
		return trackUrl;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Returns the yxfId field; the method name does not match the field name.
	 */
	public int getYxfSlotId() {
		return yxfId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}


	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}


	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}


	public void setHeight(int height) {
		this.height = height;
	}


	public void setScreenId(int screenId) {
		this.screenId = screenId;
	}


	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}


	public void setSign(String sign) {
		this.sign = sign;
	}


	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}


	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}


	public void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}


	public void setType(String type) {
		this.type = type;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void setWidth(int width) {
		this.width = width;
	}



	public void setYxfSlotId(int yxfId) {
		this.yxfId = yxfId;
	}
}

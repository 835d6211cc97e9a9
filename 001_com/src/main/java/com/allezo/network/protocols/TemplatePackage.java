/*
 * Describes one layout template bound from JSON: its size, its component list, its ad list and its
 * platform keys and slot ids. Two packages are identified by the pair (screenNumbe, id): hashCode
 * and equals both go through toHashCode on that pair. getComponents writes the same pair into
 * every component it returns, so screenNumbe and id must be set before components are read.
 */
package com.allezo.network.protocols;

import com.allezo.common.CommonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * 
 * 布局相关信息
 *
 */

public class TemplatePackage {
	/**
	 * 布局id
	 */
	private int id;
	/**
	 * 当前布局模板的高度
	 */
	private double height;

	private boolean auto;

	/**
	 * 当前布局模板的宽度
	 */
	private double width;
	/**
	 * 对应窗口的广告信息
	 */
	@Expose
	private List<AdItem> adItems;
	/**
	 * 布局模板的所有信息
	 */
	@SerializedName("components")
	private List<AdComponent> components;

	/**
	 * Set to the time of construction. With a no-arg constructor Gson keeps this value unless the
	 * JSON carries the field.
	 */
	@Expose
	private Date cacheTime = new Date();

	@SerializedName("device-open")
	private String deviceOpen;

	@SerializedName("slot-open")
	private String slotOpen;

	@SerializedName("app-key")
	private String appKey;

	@SerializedName("app-id")
	private String appId;

	@SerializedName("yxf-slotId")
	private int yxfSlotId;

	@SerializedName("pxb-vdo-slotId")
	private int pxbVdoSlotId;

	@SerializedName("pxb-img-slotId")
	private int pxbImgSlotId;

	/**
	 * screenNumbe, along with id, is part of the identity used by hashCode, so changing either
	 * after the object is stored in a hash-based collection leaves it under its old bucket.
	 */
	@SerializedName("screen-number")
	private int screenNumbe;

	public TemplatePackage() {

	}

	/**
	 * Builds a tag such as "screenId:2,templateId:5" for screenId 2 and templateId 5, and returns
	 * that string's hashCode. Equal pairs always give equal results, whichever object built them.
	 */
	public static int toHashCode(int screenId, int templateId) {
		String templateTag = new StringBuilder().append("screenId:").append(screenId).append(",").append("templateId:").append(templateId).toString();

		return templateTag.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument or one that is not a TemplatePackage falls back to Object.equals, which
		// is false unless it is this same instance.
		if(o == null || !(o instanceof TemplatePackage)){
			return super.equals(o);
		} else {
			// Two packages count as equal whenever their hash codes match, that is, whenever their
			// (screenNumbe, id) tags hash to the same value.
			return hashCode() == o.hashCode();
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

	public Date getCacheTime() {
		return cacheTime;
	}

	public List<AdComponent> getComponents() {
		// A null or empty list skips the loop and is returned as it is.
		if(!CommonUtils.isEmpty(components)) {
			int screenId = getScreenNumbe();
			int templateId = getId();

			// Each call overwrites the screenId and templateId of every component in place with
			// this package's current values, so the returned list is the stored list, now changed.
			for (AdComponent component : components) {
				component.setScreenId(screenId);
				component.setTemplateId(templateId);
			}
		}

		return components;
	}

	public String getDeviceOpen() {
		return deviceOpen;
	}

	public double getHeight() {
		return height;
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
		return width;
	}

	public int getYxfSlotId() {
		return yxfSlotId;
	}

	@Override
	public int hashCode() {
		return toHashCode(screenNumbe, id);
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

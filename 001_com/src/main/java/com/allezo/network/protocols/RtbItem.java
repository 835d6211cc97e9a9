/*
 * Holds one entry of a slot list, pairing a yxf slot id with a pxb slot id and keeping the slot
 * type as a string, all bound from JSON by Gson.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

/**
 * json中rtbslot_list数组中的item
 *
 */

public class RtbItem {
	/**
	 * yxf平台对应窗口id
	 */
	@SerializedName("yxf-slotId")
	private int yxfSlotId;
	/**
	 * pxb平台对应窗口id
	 */
	@SerializedName("pxb-slotId")
	private int pxbSlotId;
	/**
	 * 窗口属性，0（外层窗口），1（内层窗口）
	 */
	private String type;
	
	public int getPxbSlotId() {
		return pxbSlotId;
	}
	
	public String getType() {
		return type;
	}
	
	public int getYxfSlotId() {
		return yxfSlotId;
	}
	
	public void setPxbSlotId(int pxbSlotId) {
		this.pxbSlotId = pxbSlotId;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setYxfSlotId(int yxfSlotId) {
		this.yxfSlotId = yxfSlotId;
	}

	/**
	 * Quotes only the type, so a null type prints as 'null' with quotes, while the two ids print
	 * bare.
	 */
	@Override
	public String toString() {
		return "RtbItem{" +
				"yxfSlotId=" + yxfSlotId +
				", pxbSlotId=" + pxbSlotId +
				", type='" + type + '\'' +
				'}';
	}
}

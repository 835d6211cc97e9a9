/*
 * Body for a third-party ad request, adding quantity, slot, template, type and IP keys to
 * PackageBase.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

public class GetRtbAdRequestPackage extends PackageBase{
    /**
     * An unset quantity is sent as 0, since Gson writes primitive ints even when never assigned.
     */
    @SerializedName("quantity")
    private int quantity;//	int	是	请求广告数量	10
    /**
     * Public, unlike its siblings, so it can be set directly as well as through setSlotId.
     */
    @SerializedName("slot-id")
    public String slotId;//	String	是	请求广告的cid id	123456
    @SerializedName("template-id")
    private int templateId;
    @SerializedName("type")
    private String type; //	String	是	PXB 或 JJG	PXB
    /**
     * Serialized under "ip"; its accessors are spelled getiP and setiP.
     */
    @SerializedName("ip")
    private String iP;

    public int getQuantity() {
        return quantity;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getType() {
        return type;
    }

    public String getiP() {
        return iP;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setiP(String iP) {
        this.iP = iP;
    }
}

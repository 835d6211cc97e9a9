/*
 * Holds an ad id and a slot id. Both getters turn zero or negative values, including the unset
 * default, into -1.
 */
package com.allezo.yixinfa.bean;

public class FaceTrigger{

    private int adId;
    private int slotId;

    public int getAdId() {
        if(adId>0){
           return adId;
        }else{
           return -1;
        }
    }

    public int getSlotId() {
        if(slotId>0){
           return slotId;
        }else{
           return -1;
        }
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }
}

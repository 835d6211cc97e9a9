/*
 * Holds the product key, product secret and slot list for the ad service, and checks that all
 * three are present before they are used.
 */
package com.allezo.yxf.bean;

import android.text.TextUtils;

import com.aliyun.iot.malyanadservice.meta.SlotInfo;

import java.util.ArrayList;

/** 阿里广告相关参数 **/
public class ALiAdv {
    public String productKey;
    public String productSecret;
    public ArrayList<SlotInfo> slotInfoList;

    public ALiAdv(String key, String secret, ArrayList<SlotInfo> list) {
        this.productKey = key;
        this.productSecret = secret;
        this.slotInfoList = list;
    }

    public ALiAdv() {
    }


    /**
     * True only when both strings are non-empty and the list holds at least one slot; for example,
     * a set key and secret with an empty or null list gives false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(productSecret) && slotInfoList != null && slotInfoList.size() > 0;
    }


    @Override
    public String toString() {
        return "ALiAdv{" +
                "productKey='" + productKey + '\'' +
                ", productSecret='" + productSecret + '\'' +
                ", slotInfoList=" + slotInfoList +
                '}';
    }
}

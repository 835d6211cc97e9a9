/*
 * Gson-mapped response that carries the ad list read from the JSON key "ad-list", with its
 * elements left untyped.
 */
package com.allezo.yxf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class AdListResponse2 {

    @SerializedName("ad-list")
    private List<Object> adList;

    public List<Object> getAdList() {
        return adList;
    }
}

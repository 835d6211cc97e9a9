/*
 * Carries reply data parsed by Gson: a main color, a start HMI value, and a list of start HMI
 * entries tagged by orientation. isNotNull tells callers whether both single values are present.
 */
package com.allezo.yxf.bean.legacy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgentReplyPackage {

    @SerializedName("customMainColor")          //颜色控制当前活动主题色
    private String customMainColor;
    @SerializedName("customStartHmi")
    private String customStartHmi;
    @SerializedName("custom-start-hmis")          //横竖屏barList
    private List<Item> customStartHmis;

    public String getCustomMainColor() {
        return customMainColor;
    }

    public String getCustomStartHmi() {
        return customStartHmi;
    }

    public List<Item> getCustomStartHmis() {
        return customStartHmis;
    }

    /**
     * This is true only when customMainColor and customStartHmi are both non-null and non-empty.
     * customStartHmis is not checked, so it may still be null.
     */
    public boolean isNotNull() {
        return !TextUtils.isEmpty(customMainColor) && !TextUtils.isEmpty(customStartHmi);
    }

    public void setCustomMainColor(String customMainColor) {
        this.customMainColor = customMainColor;
    }

    public void setCustomStartHmi(String customStartHmi) {
        this.customStartHmi = customStartHmi;
    }


    public void setCustomStartHmis(List<Item> customStartHmis) {
        this.customStartHmis = customStartHmis;
    }

    /**
     * Each Item is one entry of custom-start-hmis and pairs an HMI value with an orientation type.
     */
    public static class Item {

        @SerializedName("custom-start-hmi")
        private String customStartHmi;
        private int type;//0横屏,1竖屏

        public String getCustomStartHmi() {
            return customStartHmi;
        }

        public int getType() {
            return type;
        }

        /**
         * Any type other than 0 counts as not landscape, not just the value 1.
         */
        public boolean isLandscape() {
            return type == 0;
        }

        public void setCustomStartHmi(String customStartHmi) {
            this.customStartHmi = customStartHmi;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}

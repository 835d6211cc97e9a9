/*
 * Holds start-screen customisation: a single start image value, a main colour, and a list of start
 * entries, each pairing an image value with an int type. Gson reads customStartHmi under that same
 * name and the list under custom-start-hmis. customMainColor has no annotation and uses its Java
 * name as the key.
 */
package com.allezo.network.protocols;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgentReplyPackage {
    /**
     * custom-start-hmis : [{"custom-start-hmi":"1","type":1},{"custom-start-hmi":"201807271126170001w2gj5GnF1H.png","type":2},{"custom-start-hmi":"2018111415410100016dGih8qg7M.png","type":3},{"custom-start-hmi":"2018111415410100012GA8sPVcrF.png","type":4}]
     * customStartHmi :
     * customMainColor: 55b1fe
     */

    @SerializedName("customStartHmi")
    private String customStartHmi;

    /**
     * In the sample above, the colour arrives as six hex digits with no leading hash, and it is
     * stored unchanged.
     */
    private String customMainColor;

    /**
     * Null when the key is missing. Check for null before iterating.
     */
    @SerializedName("custom-start-hmis")
    private List<CustomstarthmisBean> customstarthmis;

    public String getCustomStartHmi() {
        return customStartHmi;
    }

    public void setCustomStartHmi(String customStartHmi) {
        this.customStartHmi = customStartHmi;
    }

    public List<CustomstarthmisBean> getCustomstarthmis() {
        return customstarthmis;
    }   

    public void setCustomstarthmis(List<CustomstarthmisBean> customstarthmis) {
        this.customstarthmis = customstarthmis;
    }

    public String getCustomMainColor() {
        return customMainColor;
    }

    public void setCustomMainColor(String customMainColor) {
        this.customMainColor = customMainColor;
    }

    /**
     * Static, so an entry can be built without an enclosing AgentReplyPackage instance.
     */
    public static class CustomstarthmisBean {
        /**
         * custom-start-hmi : 1
         * type : 1
         */

        @SerializedName("custom-start-hmi")
        private String customstarthmi;
        /**
         * In the sample, type 1 comes with the value 1 and types 2 to 4 come with image file
         * names, so the meaning of customstarthmi depends on this type.
         */
        private int type;

        public String getCustomstarthmi() {
            return customstarthmi;
        }

        public void setCustomstarthmi(String customstarthmi) {
            this.customstarthmi = customstarthmi;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}

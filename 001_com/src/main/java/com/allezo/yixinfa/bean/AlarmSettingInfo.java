/*
 * Gives AlarmSettingReplyPackage JSON output and makes it usable as Command data.
 */
package com.allezo.yixinfa.bean;

import com.allezo.network.protocols.AlarmSettingReplyPackage;
import com.google.gson.Gson;

public class AlarmSettingInfo extends AlarmSettingReplyPackage implements IPayload {

    /**
     * A new Gson is built on each call; inherited fields are included.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}

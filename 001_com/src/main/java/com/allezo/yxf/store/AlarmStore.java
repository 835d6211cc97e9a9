/*
 * Persists the alarm on/off response as JSON in MMKV under the key "alarm".
 */
package com.allezo.yxf.store;

import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.google.gson.Gson;

public class AlarmStore extends BaseStore {
    static AlarmStore instance;

    public AlarmStore() {
        super("AlarmOnOff");
    }

    public static AlarmStore getInstance() {
        if (instance == null) return new AlarmStore();
        return instance;
    }

    public void save(ResponseAlarmOnOff alarmOnOff) {
        // A null response is ignored, and serialization or write failures are only printed, so
        // callers get no signal of failure.
        if (alarmOnOff == null) return;
        try {
            Gson gson = new Gson();
            String alarmOnOffStr = gson.toJson(alarmOnOff);
            getMmkv().encode("alarm", alarmOnOffStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

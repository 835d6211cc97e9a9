/*
 * Reads values from Android SharedPreferences. Config objects stored as JSON are parsed with Gson
 * and removed as they are read. Plain strings come from the default preferences, where an empty
 * value is treated as absent. The depth-switch and forced-alarm readers share one preferences file
 * and use different keys.
 */
package com.allezo.yxf.cache.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.log.Logger;
import com.allezo.yxf.bean.iot.AlarmOnOffItem;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseAlarmOnOff;
import com.allezo.yxf.bean.iot.ResponseDepthSwitch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@Deprecated
class SharedPrefsCache {
    /**
     * Key within the "apk_report_config" preferences file.
     */
    static final String APK_REPORT_SP_KEY = "apk_report";

    // reads the JSON value once and removes it from the preferences
    static <T> T readAndRemoveJson(SharedPreferences preferences, String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            // The key is removed with a synchronous commit before parsing, so malformed JSON is
            // discarded as well.
            preferences.edit().remove(key).commit();
            try {
                return new Gson().fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Normalises both a missing value and "" to null, so callers need only a null check.
     */
    static String getPrefString(SharedPreferences prefs, String key) {
        Logger.debug("SharedPreferencesCache.getString : " + key);
        String value = prefs.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            Logger.warn("key : " + key + ", value isEmpty");
            return null;
        }
        return value;
    }

    static String getDefaultPrefString(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return getPrefString(sp, key);
    }

    static Command getApkReportConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("apk_report_config", Context.MODE_PRIVATE);
        return readAndRemoveJson(sp, APK_REPORT_SP_KEY, Command.class);
    }

    static ResponseAlarmOnOff getAlarmOnOffConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("responseAlarmOnOff", Context.MODE_PRIVATE);
        return readAndRemoveJson(sp, "alarmOnOff", ResponseAlarmOnOff.class);
    }

    /**
     * Reads the "DEPTH_SWITCH" key from the "allezoConfig" file.
     */
    static ResponseDepthSwitch getDepthSwitchConfig(Context context) {
        String name = "allezoConfig";
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return readAndRemoveJson(sp, "DEPTH_SWITCH", ResponseDepthSwitch.class);
    }

    static AlarmOnOffItem getForcedAlarmConfig(Context context) {
        // Shares the "allezoConfig" file with the depth-switch config and uses a different key.
        SharedPreferences sp = context.getSharedPreferences("allezoConfig", Context.MODE_PRIVATE);
        return readAndRemoveJson(sp, "forcedAlarm", AlarmOnOffItem.class);
    }
}

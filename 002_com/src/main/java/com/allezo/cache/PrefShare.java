/*
 * Keeps the most recent scheduled power on/off setting in the default shared preferences, as a
 * Java-serialized OnOff encoded in Base64 under one fixed key. putOnOff writes it, and isRepeat
 * reads it back to tell whether a new on/off pair matches the stored one, comparing times as
 * formatted strings. Access goes through one lazily created shared instance.
 */
package com.allezo.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.allezo.bean.OnOff;
import com.allezo.component_log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @Description: SharedPreferences 保存数据到本地
 */
public class PrefShare {
    private static String onOffKey = "on_off_key";
    private static PrefShare prefShare;
    private SharedPreferences preferences;
    private Context context;
    private SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private PrefShare(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used to build the instance; later calls get the same
     * instance and their argument is ignored.
     */
    public static PrefShare getInstance(Context context) {
        if (prefShare == null) {
            synchronized (PrefShare.class) {
                if (prefShare == null) {
                    prefShare = new PrefShare(context);
                }
            }
        }
        return prefShare;
    }

    public boolean isRepeat(Calendar onTime, Calendar offTime) {
        if (onTime == null || offTime == null) {
            Log.d("定时开关机设置：onTime == null || offTime == null");
            return false;
        }
        // Both calendars go through the same pattern that putOnOff stores, so two calendars that
        // differ only in milliseconds count as equal.
        return isRepeat(calendarToTime(onTime), calendarToTime(offTime));
    }

    public boolean isRepeat(String on, String off) {
        if (TextUtils.isEmpty(on) || TextUtils.isEmpty(off)) {
            Log.d("定时开关机设置：TextUtils.isEmpty(on) || TextUtils.isEmpty(off)");
            return false;
        }
        // Reads whatever is stored under onOffKey; when nothing readable is stored this is null
        // and the pair is not a repeat.
        OnOff onOff = getSerializableObject();
        if (onOff == null) {
            return false;
        }
        if (onOff.onTime.equals(on) && onOff.offTime.equals(off)) {
            Log.d("最近一次定时开关机设置：" + onOff);
            return true;
        }
        return false;
    }


    public boolean putOnOff(OnOff onOff) {
        return saveSerializableObject(onOffKey, onOff);
    }

    public boolean putOnOff(Calendar onTime, Calendar offTime) {
        // A null calendar is stored as an empty string rather than rejected, and the save time
        // uses a slash-separated pattern that differs from the on/off times.
        OnOff onOff = new OnOff(calendarToTime(onTime), calendarToTime(offTime), getCurrentTime());
        Log.d("本次定时开关机设置：" + onOff);
        return saveSerializableObject(onOffKey, onOff);
    }

    /**
     * @Description: 保存 Serializable 对象， 可以直接保存 自定义对象，不用一个字段一个字段存那么麻烦了
     */
    public boolean saveSerializableObject(String targetKey, Object target) {
        // Objects that are not Serializable are not written and give false; an IOException during
        // serialization also gives false.
        if (target instanceof Serializable) {
            SharedPreferences.Editor edit = preferences.edit();
            ByteArrayOutputStream m = new ByteArrayOutputStream();
            try {
                ObjectOutputStream out = new ObjectOutputStream(m);
                out.writeObject(target);
                String bytesEncode = new String(Base64.encode(m.toByteArray(), Base64.DEFAULT));
                edit.putString(targetKey, bytesEncode);
                // commit writes synchronously, and its success flag becomes the return value.
                boolean commit = edit.commit();
                return commit;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @Description: 取出保存在 onOffKey 下的 Serializable 对象
     */
    public <T> T getSerializableObject() {
        Object readObject = null;
        try {
            // Always reads onOffKey, whatever type the caller expects; because of the unchecked
            // cast below, a stored object of another type only fails where the caller assigns the
            // result.
            String decode = preferences.getString(onOffKey, "");
            ByteArrayInputStream m = new ByteArrayInputStream(Base64.decode(decode.getBytes(), Base64.DEFAULT));
            try {
                readObject = new ObjectInputStream(m).readObject();
            } catch (IOException | ClassNotFoundException e) {
                // nothing saved yet or unreadable data: return null
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (T) readObject;
    }


    private String calendarToTime(Calendar onTime) {
        return onTime == null ? "" : String.valueOf(simple.format(onTime.getTimeInMillis())).trim();
    }

    private String getCurrentTime() {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(System.currentTimeMillis())).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when formatting fails: the raw epoch milliseconds as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }
}

/*
 * Keeps the device UUID as a plain string and the registration response as Gson JSON in MMKV, and
 * hands both out through a lazily created singleton.
 */
package com.allezo.yxf.store;

import android.text.TextUtils;

import app.log.Logger;

import com.allezo.yxf.bean.RegisterResponse;
import com.google.gson.Gson;

/**
 * 本地设备数据存储，存储的包括
 * 1. 设备注册信息
 * 2. 设备UUID
 */
public class DeviceStore extends BaseStore {
    /**
     * Used only as the log tag.
     */
    private final String storeName = "DeviceDataStore";
    private final String registerKey = "RegisterResponse";
    private final String uuidKey = "UUID";

    static DeviceStore instance;

    private DeviceStore() {
        super("DeviceDataStore");
    }

    public static DeviceStore getInstance() {
        if (instance == null) {
            instance = new DeviceStore();
        }
        return instance;
    }


    public void saveUuid(String uuid) {
        getMmkv().encode(uuidKey, uuid);
    }

    public String getUuid() {
        // Falls back to an empty string when no UUID has been saved.
        return getMmkv().decodeString(uuidKey, "");
    }

    public RegisterResponse getRegisterResponse() {
        Logger.debug(storeName, "获取本地设备注册信息");
        // Null means either nothing stored or stored JSON that Gson could not parse; parse errors
        // are caught here instead of thrown.
        try {
            String rs = getMmkv().decodeString(registerKey, "");
            if (TextUtils.isEmpty(rs)) {
                Logger.debug("保存信息为Null");
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(rs, RegisterResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveRegisterResponse(RegisterResponse rr) {
        // A null response is ignored, leaving any earlier saved registration in place.
        if (rr == null) return;
        try {
            Gson gson = new Gson();
            String rrStr = gson.toJson(rr);
            Logger.debug(storeName, "保存注册信息信息为：" + rrStr);
            getMmkv().encode(registerKey, rrStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

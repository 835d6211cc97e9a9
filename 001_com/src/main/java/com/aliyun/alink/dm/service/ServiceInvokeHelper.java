/*
 * Answers a cloud request for device attributes over the thing-service invoke topics.
 * isServiceInvokeTopic checks whether an incoming topic equals the invoke topic built from the
 * current product key and device name. replyDeviceInfoGet2 parses the JSON payload and checks its
 * method and identifier. It then refreshes a shared static map of device attributes and publishes,
 * through ConnectManager, a reply on the invoke_reply topic that lists each requested key found in
 * the map. Both methods need DeviceInfoManager's base info to have a non-empty productKey and
 * deviceName, and do nothing useful otherwise.
 */
package com.aliyun.alink.dm.service;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.dm.api.BaseInfo;
import com.aliyun.alink.dm.connect.ConnectManager;
import com.aliyun.alink.dm.device.DeviceInfoManager;
import com.aliyun.alink.dm.log.Logger;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;

import java.util.HashMap;

public class ServiceInvokeHelper {
    /**
     * Template whose placeholders are filled by String.replace from the current BaseInfo;
     * productKey "pk" and deviceName "dn" give /sys/pk/dn/_thing/service/invoke.
     */
    private static String invokeTopic = "/sys/{productKey}/{deviceName}/_thing/service/invoke";
    /**
     * Filled the same way in replyDeviceInfoGet2 to address the reply.
     */
    private static String invokeReplyTopic = "/sys/{productKey}/{deviceName}/_thing/service/invoke_reply";
    /**
     * Maps attribute key to value and is shared by all calls. fillDeviceInfo rewrites it on each
     * handled query, so values reflect device state at that moment, and lookups only ever read
     * these six keys.
     */
    private static HashMap<String, String> deviceInfoMap = new HashMap();

    public ServiceInvokeHelper() {
    }

    /**
     * It does not compare the topic with the invoke topic and only requires it to be non-empty.
     * Most malformed input ends in a silent return. Missing base info and empty attrKeys are
     * logged. Any exception from parsing or publishing is caught and logged, so nothing is thrown
     * to the caller.
     */
    public static void replyDeviceInfoGet2(String topic, AMessage aMessage) {
        Logger.debug("SDKServiceAbility", "replyDeviceInfoGet() called with: topic = [" + topic + "], aMessage = [" + aMessage + "]");
        if(aMessage != null && aMessage.data != null) {
            try {
                // Decodes with the platform default charset; a non-byte[] payload throws
                // ClassCastException, which the catch below logs.
                String msg = new String((byte[])aMessage.data);
                if(TextUtils.isEmpty(msg)) {
                    return;
                }

                if(TextUtils.isEmpty(topic)) {
                    return;
                }

                BaseInfo currentInfo = DeviceInfoManager.getInstance().getBaseInfo();
                if(currentInfo != null && !TextUtils.isEmpty(currentInfo.productKey) && !TextUtils.isEmpty(currentInfo.deviceName)) {
                    JSONObject msgObject = JSON.parseObject(msg);
                    if(msgObject == null) {
                        return;
                    }

                    String method = msgObject.getString("method");
                    if(!"_thing.service.invoke".equals(method)) {
                        return;
                    }

                    // Echoed unchanged in the reply so the requester can pair it with its call.
                    String id = msgObject.getString("id");
                    JSONObject params = msgObject.getJSONObject("params");
                    if(params == null) {
                        return;
                    }

                    String identifier = params.getString("identifier");
                    if(!"_Thing.DeviceInfo.Query".equals(identifier)) {
                        return;
                    }

                    JSONObject value = params.getJSONObject("value");
                    if(value == null) {
                        return;
                    }

                    JSONArray attrKeysArraySourceJsonArray = value.getJSONArray("attrKeys");
                    if(attrKeysArraySourceJsonArray != null && !attrKeysArraySourceJsonArray.isEmpty()) {
                        // Refilled before matching so the network and device-type values are
                        // current for this reply.
                        fillDeviceInfo();
                        JSONArray attrsArrayJsonArray = new JSONArray();
                        int size = attrKeysArraySourceJsonArray.size();

                        for(int i = 0; i < size; ++i) {
                            Object item = attrKeysArraySourceJsonArray.get(i);
                            // Non-string entries and unknown keys are skipped without error. A key
                            // listed twice yields two attribute entries, since each occurrence is
                            // looked up separately.
                            if(item instanceof String) {
                                String attrKey = (String)item;
                                if(deviceInfoMap.containsKey(attrKey)) {
                                    JSONObject attrObjectJsonObject = new JSONObject();
                                    attrObjectJsonObject.put("attrKey", attrKey);
                                    attrObjectJsonObject.put("attrValue", deviceInfoMap.get(attrKey));
                                    attrsArrayJsonArray.add(attrObjectJsonObject);
                                }
                            }
                        }

                        JSONObject replyJsonObject = new JSONObject();
                        replyJsonObject.put("id", id);
                        replyJsonObject.put("version", "1.0");
                        // 20056 only when no requested key matched; a partial match still reports
                        // 200. For attrKeys ["SYS_DEVICE_OS","FOO"] the reply has one attribute,
                        // OS = Android, and code 200.
                        if(attrsArrayJsonArray.isEmpty()) {
                            replyJsonObject.put("code", 20056);
                            replyJsonObject.put("message", "device info get key not support.");
                        } else {
                            replyJsonObject.put("code", 200);
                            replyJsonObject.put("message", "success");
                        }

                        // Builds data.identifier plus data.value.attributes, a list of {attrKey,
                        // attrValue}. outputDataJsonObject is filled after being inserted, which
                        // works because the nested object is stored by reference.
                        JSONObject dataJsonObject = new JSONObject();
                        dataJsonObject.put("identifier", "_Thing.DeviceInfo.Query");
                        replyJsonObject.put("data", dataJsonObject);
                        JSONObject outputDataJsonObject = new JSONObject();
                        dataJsonObject.put("value", outputDataJsonObject);
                        outputDataJsonObject.put("attributes", attrsArrayJsonArray);
                        String replyToTopic = invokeReplyTopic.replace("{productKey}", currentInfo.productKey).replace("{deviceName}", currentInfo.deviceName);
                        // Publishing is asynchronous. Both callbacks only log the outcome, so a
                        // failed reply is not retried or reported back.
                        ConnectManager.getInstance().publish(replyToTopic, replyJsonObject.toJSONString(), new IConnectSendListener() {
                            @Override
                            public void onResponse(ARequest aRequest, AResponse aResponse) {
                                Logger.debug("SDKServiceAbility", "replyDeviceInfoGet->onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + ConnectManager.getInstance().describeResponse(aResponse) + "]");
                            }

                            @Override
                            public void onFailure(ARequest aRequest, AError aError) {
                                Logger.debug("SDKServiceAbility", "replyDeviceInfoGet->onFailure() called with: aRequest = [" + aRequest + "], aError = [" + ConnectManager.getInstance().describeError(aError) + "]");
                            }
                        });
                    } else {
                        Logger.error("SDKServiceAbility", "attrKeys is empty.");
                    }
                } else {
                    Logger.debug("SDKServiceAbility", "replyDeviceInfoGet currentInfo is null, return");
                }
            } catch (Exception e) {
                Logger.error("SDKServiceAbility", "replyDeviceInfoGet exception=" + e);
            }

        }
    }

    /**
     * True only when the message has data, base info is complete and the topic equals the filled
     * invoke template exactly. The payload itself is not inspected here.
     */
    public static boolean isServiceInvokeTopic(String topic, AMessage aMessage) {
        if(aMessage != null && aMessage.data != null) {
            BaseInfo currentInfo = DeviceInfoManager.getInstance().getBaseInfo();
            if(currentInfo != null && !TextUtils.isEmpty(currentInfo.productKey) && !TextUtils.isEmpty(currentInfo.deviceName)) {
                String serviceInvokeTopic = invokeTopic.replace("{productKey}", currentInfo.productKey).replace("{deviceName}", currentInfo.deviceName);
                if(serviceInvokeTopic.equals(topic)) {
                    return true;
                }
            } else {
                Logger.debug("SDKServiceAbility", "isServiceInvokeTopic currentInfo is null, return");
            }
        }

        return false;
    }

    /**
     * A null context counts as a phone.
     */
    private static boolean isPad(Context context) {
        if(context == null) {
            return false;
        } else {
            boolean pad = false;
            Resources res = context.getResources();
            // Screen size class of large (3) or above counts as a tablet
            int layoutSize = res.getConfiguration().screenLayout & 15;
            if(layoutSize >= 3) {
                pad = true;
            }

            return pad;
        }
    }

    private static void fillDeviceInfo() {
        deviceInfoMap.put("SYS_DEVICE_VENDOR", Build.MANUFACTURER);
        deviceInfoMap.put("SYS_DEVICE_MODEL", Build.MODEL);
        deviceInfoMap.put("SYS_DEVICE_PLATFORM", Build.BOARD);
        // The context comes from DeviceInfoManager; if it is null, the type is "Phone" and the
        // network becomes "None".
        deviceInfoMap.put("SYS_DEVICE_TYPE", isPad(DeviceInfoManager.getInstance().getContext())?"Pad":"Phone");
        deviceInfoMap.put("SYS_DEVICE_OS", "Android");
        deviceInfoMap.put("SYS_DEVICE_NETWORK", getNetworkType2(DeviceInfoManager.getInstance().getContext()));
    }

    /**
     * Possible results are "None" for a null context, "NONE" when there is no connectivity service
     * or no available active network, "WI-FI", or the mobile generation label.
     */
    private static String getNetworkType2(Context context) {
        if(context == null) {
            return "None";
        } else {
            ConnectivityManager em = (ConnectivityManager)context.getSystemService("connectivity");
            if(null == em) {
                return "NONE";
            } else {
                NetworkInfo mWiFiNetworkInfo = em.getActiveNetworkInfo();
                // Only an existing, available active network is classified further; otherwise the
                // result is "NONE".
                if(mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()) {
                    // Looks up network type 1 separately from the active network. If it is
                    // connected or connecting, "WI-FI" is returned even when the active network is
                    // another one.
                    NetworkInfo am = em.getNetworkInfo(1);
                    if(am != null) {
                        NetworkInfo.State mTelephony = am.getState();
                        if(mTelephony != null && (mTelephony == NetworkInfo.State.CONNECTED || mTelephony == NetworkInfo.State.CONNECTING)) {
                            return "WI-FI";
                        }
                    }

                    // Reached when an active network is available but the type-1 check did not
                    // match; the telephony manager is then asked for the radio type.
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                    int networkType = telephonyManager.getNetworkType();
                    // Map the telephony network type to its mobile generation
                    switch(networkType) {
                        // Type 0 and any value not listed below return "UNKNOW", spelled exactly
                        // this way in the reply.
                        case 0:
                        default:
                            return "UNKNOW";
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return "2G";
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return "3G";
                        case 13:
                            return "4G";
                    }
                } else {
                    return "NONE";
                }
            }
        }
    }
}

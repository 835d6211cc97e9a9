/*
 * Connects ad slots to the IoT link. onMessage handles each incoming topic: it requests content
 * for every configured slot when initialization is done, parses delivered ad content, and asks
 * again for slots named in update notices. Requests go out through requestAdContent as
 * AdsRequireEvent events that carry extraParams plus the slot size. Each delivered item is stamped
 * with an MD5 of its media URLs and kept in contentCache, and the observer is told only when that
 * value differs from the cached one. deviceInfo, slots and observer are public and must be
 * assigned before messages arrive, because the handlers use them without null checks.
 */
package app.ads;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.devicemodel.Event;
import com.aliyun.iot.malyanadservice.meta.AdContentInfo;
import com.aliyun.iot.malyanadservice.meta.AdContentObserver;
import com.aliyun.iot.malyanadservice.meta.DeviceInfo;
import com.aliyun.iot.malyanadservice.meta.SlotInfo;
import com.google.gson.Gson;

import device.registration.LinkKitManager;
import device.registration.ResourcePublishListener;
import device.registration.MessageListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceContext implements MessageListener {
    public DeviceInfo deviceInfo;
    public ArrayList<SlotInfo> slots;
    public AdContentObserver observer;

    /**
     * Extra event properties copied into every request first, so a width, height or slotId key
     * here is always replaced by the request's own value.
     */
    public HashMap<String, ValueWrapper> extraParams = new HashMap<>();
    /**
     * Latest successful content per slot id; it supplies the stored fingerprint for change
     * detection and the image size used when an update notice asks for a slot again.
     */
    public HashMap<String, AdContentInfo> contentCache = new HashMap<>();

    static {
        // Loads the native library when the class is initialized; if it cannot be found,
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("malyanadservice");
    }

    @Override
    public void onMessage(String topic, String message) {
        String logInfo  = "reveive notify message, topic=[" + topic + "], msg=["+message+"]";
        // InitDone must match exactly, ignoring case, while the other branches match by substring,
        // and only the first matching branch runs.
        if (topic.equalsIgnoreCase("InitDone")) {
            requestAllSlots();
        } else if (topic.contains("event/AdsRequireEvent/post_reply")){
            // 事件上报的回复不做处理
        } else if (topic.contains("service/AdsContentService")){

            // 1、解析内容
            // 获得 jsonobject
            JSONObject jsonObject = (JSONObject) JSON.parse(message);
            // 判断获取是否成功
            if (jsonObject.getString("params").contains("\"resultCode\":200")){
                // 获得需要的内容
                AdContentInfo adContentInfo = new Gson().fromJson(jsonObject.getString("params"), AdContentInfo.class);
                // Reached only after the success check above, which is a text search needing
                // resultCode and 200 written with no space between them; content without a slot id
                // is then dropped.
                if (!adContentInfo.getSlotId().isEmpty() ) {

                    // The server-reported client IP replaces the device IP before the exposure
                    // URLs below read it as a1.
                    deviceInfo.setIp( adContentInfo.getClientIP());

                    // 拼接曝光上报链接
                    if (adContentInfo.getIsLocalBackup() == 1){

                        for (int i = 0; i < adContentInfo.getReportExposureUrlList().length; i++) {

                            //获取曝光链接
                            String p_url = adContentInfo.getReportExposureUrlList()[i];

                            //截掉k及后面所有的
                            String p_prefix_url = p_url.split("&k=\\d*")[0];
                            String prefixInfo = "prefix:" + p_prefix_url;

                            StringBuilder stringBuilder = new StringBuilder(p_prefix_url);
                            stringBuilder.append("&a1");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getIp());
                            stringBuilder.append("&a2");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getOs());
                            stringBuilder.append("&a3");
                            stringBuilder.append("=");
                            stringBuilder.append("__IDFA__");
                            stringBuilder.append("&a4");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getImei());
                            stringBuilder.append("&a5");
                            stringBuilder.append("=");
                            // a5 is the uppercase MD5 hex of the IMEI, or empty when the IMEI is
                            // null or empty.
                            stringBuilder.append(md5Hex(deviceInfo.getImei()));
                            stringBuilder.append("&a6");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getOaid());
                            stringBuilder.append("&a7");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getWifiMac());
                            stringBuilder.append("&a8");
                            stringBuilder.append("=");
                            stringBuilder.append(deviceInfo.getUserAgent());
                            stringBuilder.append("&a9");
                            stringBuilder.append("=");
                            // a9 is the current Unix time in whole seconds, e.g. 1700000000123 ms
                            // gives 1700000000.
                            stringBuilder.append((System.currentTimeMillis()) / 1000);
                            stringBuilder.append("&a17");
                            stringBuilder.append("=");
                            stringBuilder.append("__ANDROIDID__");
                            stringBuilder.append("&a26");
                            stringBuilder.append("=");
                            stringBuilder.append("__ALI_AAID__");
                            stringBuilder.append("&a27");
                            stringBuilder.append("=");
                            stringBuilder.append("__CAID__");

                            String finalUrlInfo = "final url:" + stringBuilder.toString();
                            adContentInfo.getReportExposureUrlList()[i] = stringBuilder.toString();
                        }
                    }


                    /*设置缓存flag*/
                    String slotId = adContentInfo.getSlotId();
                    //获取文件链接及md5值，用来判断广告是否发生更新
                    StringBuilder stringBuilder = new StringBuilder();
                    // 1.获取文件链接和图片链接组装后求取md5
                    stringBuilder.append(adContentInfo.getVideoUrl());
                    // The fingerprint input is the video URL followed by every image URL with no
                    // separator; a null video URL is appended as the text null.
                    for (int i = 0; i < adContentInfo.getImgUrlList().length; i++) {
                        stringBuilder.append(adContentInfo.getImgUrlList()[i]);
                    }
                    // 2.记录内容的md5
                    String md5 = md5Hex(stringBuilder.toString());
                    adContentInfo.setContentMd5(md5);
                    // Set when the slot has no cached content yet or the new fingerprint differs,
                    // ignoring case, from the cached one.
                    boolean updateNofify = false;
                    // 3.判断广告内容是否发生变化
                    if (contentCache.get(slotId) == null || !md5.equalsIgnoreCase(contentCache.get(slotId).getContentMd5())) {
                        //发生了变化
                        updateNofify = true;
                    }
                    // Both branches cache the new object, so the latest URLs and sizes are kept
                    // even when the media is unchanged; only a change notifies the observer, with
                    // status 1 and the slot id.
                    if (updateNofify) {
                        String changedInfo = ">>>>> onContentStatusChanged:" + adContentInfo.getSlotId();
                        String md5Info = ">>>>> getContentMd5:" + adContentInfo.getContentMd5();
                        contentCache.put(adContentInfo.getSlotId(), adContentInfo);
                        observer.onContentStatusChanged(1, adContentInfo.getSlotId());
                    } else {
                        //没有发生变化
                        String unchangedInfo = ">>>>> no content update:" + adContentInfo.getSlotId();
                        contentCache.put(adContentInfo.getSlotId(), adContentInfo);
                    }

                }
            }


        } else if (topic.contains("service/AdsUpdateNotifyService")){
            String msg = "AdsUpdateNotifyService msg:" + message;

            // Listed slots that are not in the cache are skipped. A cached slot's last content
            // supplies the width and height for the new request.
            JSONObject jsonobj = JSON.parseObject(message);
            JSONObject jsonObjData = jsonobj.getJSONObject("params");
            JSONArray jsonArray = jsonObjData.getJSONArray("slotIdList");
            for (int i = 0; i < jsonArray.size(); i++) {
                String slotId = jsonArray.getString(i);
                msg = "In AdsUpdateNotifyService requestAdContent:" + slotId;
                AdContentInfo adContentInfo = contentCache.get(slotId);
                if (adContentInfo == null) {
                    continue;
                }
                // A cached width or height below 1 makes requestAdContent return without sending
                // anything.
                requestAdContent(slotId,
                        adContentInfo.getImgWidth(),
                        adContentInfo.getImgHeight());
            }
        }

    }

    /**
     * Posts one AdsRequireEvent for a slot; nothing is sent for a null or empty slot id or a width
     * or height below 1, e.g. ("s1", 0, 200) returns at once. The publish outcome goes to a
     * ResourcePublishListener bound to the LinkKitManager instance, and onMessage ignores the
     * matching post_reply topic.
     */
    public final void requestAdContent(String slotId, int width, int height){

        if (slotId == null || slotId.isEmpty() || width <1 || height<1) {
            return;
        }
        String message = "start request ad content for [" + slotId + "]";

        /*通知服务端更新*/
        Event event = new Event();
        event.setIdentifier("AdsRequireEvent");

        HashMap<String, ValueWrapper> paramsMap = new HashMap<>();
        paramsMap.putAll(this.extraParams);

        paramsMap.put("width", new ValueWrapper.IntValueWrapper(width));
        paramsMap.put("height", new ValueWrapper.IntValueWrapper(height));

        ValueWrapper.StringValueWrapper value = wrapSlotId(slotId);
        paramsMap.put("slotId", value);

        LinkKitManager manager = LinkKitManager.instance;
        OutputParams params = new OutputParams(paramsMap);
        LinkKit.getInstance().getDeviceThing().thingEventPost(event.getIdentifier(), params, new ResourcePublishListener(manager));

    }

    /**
     * Wraps a slot id as a string property, substituting unknown for null so the event always
     * carries a slotId.
     */
    public final ValueWrapper.StringValueWrapper wrapSlotId(String slot){
        String slotId = slot;
        if (slot == null) {
            slotId = "unknown";
        }
        return new ValueWrapper.StringValueWrapper(slotId);

    }

    /**
     * Sends one request per configured slot in list order, each with its own size; slots that fail
     * requestAdContent's checks are skipped without error.
     */
    public final void requestAllSlots(){

        for (int i = 0; i < slots.size(); i++) {
            String slotId = slots.get(i).getId();
            requestAdContent(slotId,
                    slots.get(i).getWidth(),
                    slots.get(i).getHeight());
        }
    }

    /**
     * Returns the 32-character uppercase hex MD5 of the string's default-charset bytes, or an
     * empty string for null or empty input or when MD5 is unavailable.
     */
    public final String md5Hex(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(url.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, e.g. byte -1 gives
                // ff rather than ffffffff; one-digit results are zero-padded, e.g. 10 gives 0a, so
                // every byte yields two characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString().toUpperCase();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }
}

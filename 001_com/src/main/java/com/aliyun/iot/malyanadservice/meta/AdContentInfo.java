/*
 * Carries one ad as public fields filled elsewhere, with read accessors, the MT_ codes its type
 * field is meant to hold, and the AdStatus values that callers pass back when reporting what
 * happened to the ad.
 */
package com.aliyun.iot.malyanadservice.meta;

import java.util.Arrays;

public class AdContentInfo {

    private static final String TAG = "AdContentInfo";
    public String slotId;                                   //广告位编号
    /**
     * Starts as an empty string rather than null, so getRequestId on an unfilled ad gives "" and
     * reportAdState still has a value to wrap and send.
     */
    public String requestId = "";                           //流量返回唯一id
    public String dealId;                                   //流量返回唯一dealid
    public String title;                                    //广告标题
    public int type;                                        //广告类型，见MT_XXXX
    public String desc;                                     //副标题
    public String[] imgUrlList;                             //图片地址数组
    public int imgWidth;                                    //图片宽度
    public int imgHeight;                                   //图片高度
    public String contentMd5;                               //文本md5信息
    public String[] reportExposureUrlList;                  //曝光上报连接数组
    public String[] reportClickUrlList;                     //点击上报链接数组
    public String actUrl;                                   //动作url
    public String videoUrl;                                 //视频url
    public int videoHeight;                                 //视频高度
    public int videoWidth;                                  //视频宽度
    public int videoDuration;                               //视频时长
    public String videoMd5;                                 //视频md5信息
    public String clientIP;                                 //客户端IP
    public int isLocalBackup;                               //标识是否是应用兜底，1为是，0为否

    /**
     * Codes meant for the type field; nothing in this class checks that type is one of them, so
     * any int can be stored.
     */
    public static final int MT_TEXT = 1;
    public static final int MT_IMAGE = 2;
    public static final int MT_FLASH = 3;
    public static final int MT_VIDEO = 4;
    public static final int MT_AUDIO = 5;

    /**
     * Given to IMalyanADManager.reportAdState: every value sends a flag of 1, under isClicked for
     * CLICKED and isExposured otherwise; EXPOSED and VIDEO_END hit the exposure URLs, CLICKED the
     * click URLs, VIDEO_START none.
     */
    public enum AdStatus {
        EXPOSED,
        CLICKED,
        VIDEO_START,
        VIDEO_END,
    }

    public String getSlotId() {
        return this.slotId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getDealId() {
        return this.dealId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() { return this.type; }

    public String getDesc() {
        return this.desc;
    }

    public int getImgWidth() {
        return this.imgWidth;
    }

    public int getImgHeight() {
        return this.imgHeight;
    }

    /**
     * Returns the array itself, not a copy, so changes made through it show up in this object.
     */
    public String[] getImgUrlList() {
        return this.imgUrlList;
    }

    public String[] getReportExposureUrlList() {
        return this.reportExposureUrlList;
    }

    /**
     * reportAdState loops over this array when a click is reported, so it needs to be non-null for
     * CLICKED.
     */
    public String[] getReportClickUrlList() {
        return this.reportClickUrlList;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoDuration() {
        return  this.videoDuration;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getContentMd5() {
        return this.contentMd5;
    }
    /**
     * The only setter; the other fields are written directly since they are public.
     */
    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getVideoMd5() {
        return this.videoMd5;
    }

    public String getActUrl() {
        return this.actUrl;
    }

    public String getClientIP() {
        return this.clientIP;
    }

    public int getIsLocalBackup() {
        return this.isLocalBackup;
    }

    /**
     * Meant for logging; it lists most fields but leaves out contentMd5, clientIP and
     * isLocalBackup, and prints null for unset strings.
     */
    @Override
    public String toString() {
        return "AdContentInfo{" +
                "slotId='" + slotId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", dealId='" + dealId + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", desc='" + desc + '\'' +
                ", imgUrlList=" + Arrays.toString(imgUrlList) +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", reportExposureUrlList=" + Arrays.toString(reportExposureUrlList) +
                ", reportClickUrlList=" + Arrays.toString(reportClickUrlList) +
                ", actUrl='" + actUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoHeight=" + videoHeight +
                ", videoWidth=" + videoWidth +
                ", videoDuration=" + videoDuration +
                ", videoMd5='" + videoMd5 + '\'' +
                '}';
    }
}

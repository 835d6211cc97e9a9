/*
 * Holds one device's property report as a set of values, plus nested classes for screens, screen
 * rotation, template ordering, self-start, EPR reporting, timed power and download windows.
 * Callers fill it through the setters or the nested constructors and read it back through the
 * getters. No method computes, checks or converts anything, so each value comes back exactly as it
 * was set. Almost every field is a wrapper type or object that stays null until set. The lists and
 * nested objects are kept by reference, so changing them after a set call also changes what this
 * report holds.
 */
package com.allezo.yxf.bean.iot;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every field starts null,
 * except maxVolume, which starts at 0.
 */
public class RequestReportDevicePropertiesContent {

    private Integer adCount;                                      //广告素材数
    /**
     * Stored separately from brightnessStrategy, and no setter here updates one from the other.
     * Anything that needs the two to agree must set both itself.
     */
    private ResponseStrategyBrightness allBrightnessStrategy ;    //设备亮度策略
    private ResponseStrategyDownload allDownloadStrategy ;        //设备下载策略
    private ResponseStrategyVolume allVolumeStrategy ;            //设备音量策略
    private Integer brightness;                                   //亮度
    private ResponseStrategyItemBrightness brightnessStrategy;    //亮度策略
    private Boolean canOpenWeb;                                   //是否支持打开网页
    private ResponseDepthSwitch depthSwitch;                      //电量感应开关
    private DeviceEprReportBean deviceEprReport;                  //设备EPR上报
    private ResponseLockPassword deviceLockPassword;              //锁屏密码开关
    /**
     * A boxed Long, so it stays null until setDeviceNowTimeMillisecond is called. Nothing in this
     * class reads the clock to fill it.
     */
    private Long deviceNowTimeMillisecond;                        //设备当前时间
    private DeviceSelfStartUpBean deviceSelfStartUp;              //人为退出开机自启动开关
    private String deviceTimeZone;                                //设备时区
    /**
     * Stays null until setDeviceWhirlScreens stores the caller's list as is. Each entry pairs one
     * screen id with one angle.
     */
    private List<DeviceWhirlScreensBean> deviceWhirlScreens;      //设备支持旋转的屏幕列表
    private String displayType;                                   //屏模式
    private DownloadStrategyBean downloadStrategy;                //下载策略
    private Integer expiredMaterialCacheDays;                     //素材缓存时间
    private String externalPlayType;                              //展示模式-外接输入源
    private Boolean interCutControlIsOpen;                        //插播控制开关
    private String iotType;                                       //iot设备类型
    private Integer logCacheMaxDays;                              //log本地日志缓存最大天数
    /**
     * The only primitive field in the report. It cannot be null and reads 0 until setMaxVolume is
     * called, so an unset maximum looks the same as a maximum of 0.
     */
    private int maxVolume;                                        //最大音量
    private RequestTrafficLimitByMobile networkFlowControl;       //移动端数据网络流量用量自动控制
    private Integer playOfflineCacheDays;                         //节目缓存时间
    private String playType;                                      //展示模式
    private ResponseLxiMT remoteControl;                          //外接控制口控制模式
    /**
     * Each ScreensBean entry gives one screen's id, width and height. The list stays null until
     * setScreens is called.
     */
    private List<ScreensBean> screens;                            //屏幕列表
    private List<TemplatesBean> templates;                        //模板素材优先级控制
    private TimingSwitchBean timingSwitch;                        //定时开关机
    private String videoType;                                     //默认播放源
    private Integer volume;                                       //音量
    private ResponseStrategyItemVolume volumeStrategy;            //音量策略


    public Integer getAdCount() {
        return adCount;
    }

    public ResponseStrategyBrightness getAllBrightnessStrategy() {
        return allBrightnessStrategy;
    }

    public ResponseStrategyDownload getAllDownloadStrategy() {
        return allDownloadStrategy;
    }

    public ResponseStrategyVolume getAllVolumeStrategy() {
        return allVolumeStrategy;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public ResponseStrategyItemBrightness getBrightnessStrategy() {
        return brightnessStrategy;
    }

    public Boolean getCanOpenWeb() {
        return canOpenWeb;
    }

    public ResponseDepthSwitch getDepthSwitch() {
        return depthSwitch;
    }

    public DeviceEprReportBean getDeviceEprReport() {
        return deviceEprReport;
    }

    public ResponseLockPassword getDeviceLockPassword() {
        return deviceLockPassword;
    }

    public Long getDeviceNowTimeMillisecond() {
        return deviceNowTimeMillisecond;
    }

    public DeviceSelfStartUpBean getDeviceSelfStartUp() {
        return deviceSelfStartUp;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public List<DeviceWhirlScreensBean> getDeviceWhirlScreens() {
        return deviceWhirlScreens;
    }

    public String getDisplayType() {
        return displayType;
    }

    public DownloadStrategyBean getDownloadStrategy() {
        return downloadStrategy;
    }

    public Integer getExpiredMaterialCacheDays() {
        return expiredMaterialCacheDays;
    }

    public String getExternalPlayType() {
        return externalPlayType;
    }

    public Boolean getInterCutControlIsOpen() {
        return interCutControlIsOpen;
    }

    public String getIotType() {
        return iotType;
    }

    public Integer getLogCacheMaxDays() {
        return logCacheMaxDays;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public RequestTrafficLimitByMobile getNetworkFlowControl() {
        return networkFlowControl;
    }

    public Integer getPlayOfflineCacheDays() {
        return playOfflineCacheDays;
    }

    public String getPlayType() {
        return playType;
    }

    public ResponseLxiMT getRemoteControl() {
        return remoteControl;
    }

    public List<ScreensBean> getScreens() {
        return screens;
    }

    public List<TemplatesBean> getTemplates() {
        return templates;
    }

    public TimingSwitchBean getTimingSwitch() {
        return timingSwitch;
    }

    public String getVideoType() {
        return videoType;
    }

    public Integer getVolume() {
        return volume;
    }

    public ResponseStrategyItemVolume getVolumeStrategy() {
        return volumeStrategy;
    }

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    public void setAllBrightnessStrategy(ResponseStrategyBrightness allBrightnessStrategy) {
        this.allBrightnessStrategy = allBrightnessStrategy;
    }

    public void setAllDownloadStrategy(ResponseStrategyDownload allDownloadStrategy) {
        this.allDownloadStrategy = allDownloadStrategy;
    }

    public void setAllVolumeStrategy(ResponseStrategyVolume allVolumeStrategy) {
        this.allVolumeStrategy = allVolumeStrategy;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    public void setBrightnessStrategy(ResponseStrategyItemBrightness brightnessStrategy) {
        this.brightnessStrategy = brightnessStrategy;
    }

    public void setCanOpenWeb(Boolean canOpenWeb) {
        this.canOpenWeb = canOpenWeb;
    }

    public void setDepthSwitch(ResponseDepthSwitch depthSwitch) {
        this.depthSwitch = depthSwitch;
    }

    public void setDeviceEprReport(DeviceEprReportBean deviceEprReport) {
        this.deviceEprReport = deviceEprReport;
    }

    public void setDeviceLockPassword(ResponseLockPassword deviceLockPassword) {
        this.deviceLockPassword = deviceLockPassword;
    }

    public void setDeviceNowTimeMillisecond(Long deviceNowTimeMillisecond) {
        this.deviceNowTimeMillisecond = deviceNowTimeMillisecond;
    }

    public void setDeviceSelfStartUp(DeviceSelfStartUpBean deviceSelfStartUp) {
        this.deviceSelfStartUp = deviceSelfStartUp;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setDeviceWhirlScreens(List<DeviceWhirlScreensBean> deviceWhirlScreens) {
        this.deviceWhirlScreens = deviceWhirlScreens;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setDownloadStrategy(DownloadStrategyBean downloadStrategy) {
        this.downloadStrategy = downloadStrategy;
    }

    public void setExpiredMaterialCacheDays(Integer expiredMaterialCacheDays) {
        this.expiredMaterialCacheDays = expiredMaterialCacheDays;
    }

    public void setExternalPlayType(String externalPlayType) {
        this.externalPlayType = externalPlayType;
    }

    public void setInterCutControlIsOpen(Boolean interCutControlIsOpen) {
        this.interCutControlIsOpen = interCutControlIsOpen;
    }

    public void setIotType(String iotType) {
        this.iotType = iotType;
    }

    public void setLogCacheMaxDays(Integer logCacheMaxDays) {
        this.logCacheMaxDays = logCacheMaxDays;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setNetworkFlowControl(RequestTrafficLimitByMobile networkFlowControl) {
        this.networkFlowControl = networkFlowControl;
    }

    public void setPlayOfflineCacheDays(Integer playOfflineCacheDays) {
        this.playOfflineCacheDays = playOfflineCacheDays;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setRemoteControl(ResponseLxiMT remoteControl) {
        this.remoteControl = remoteControl;
    }

    public void setScreens(List<ScreensBean> screens) {
        this.screens = screens;
    }

    public void setTemplates(List<TemplatesBean> templates) {
        this.templates = templates;
    }

    public void setTimingSwitch(TimingSwitchBean timingSwitch) {
        this.timingSwitch = timingSwitch;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public void setVolumeStrategy(ResponseStrategyItemVolume volumeStrategy) {
        this.volumeStrategy = volumeStrategy;
    }

    /**
     * Pairs a screen id with a rotation angle. Only a two-argument constructor is declared, so
     * Java adds no no-argument one, and each instance starts with both values from the caller,
     * either of which may be null.
     */
    public static class DeviceWhirlScreensBean {
        /**
         * deviceScreenId : 0
         * angle : 0
         */

        private Integer deviceScreenId;
        private Integer angle;

        public DeviceWhirlScreensBean(Integer deviceScreenId, Integer angle) {
            this.deviceScreenId = deviceScreenId;
            this.angle = angle;
        }

        public Integer getAngle() {
            return angle;
        }

        public Integer getDeviceScreenId() {
            return deviceScreenId;
        }

        public void setAngle(Integer angle) {
            this.angle = angle;
        }

        public void setDeviceScreenId(Integer deviceScreenId) {
            this.deviceScreenId = deviceScreenId;
        }
    }

    /**
     * Links an id and a templateId with a list of Integer entries. Only id and templateId can be
     * given at construction.
     */
    public static class TemplatesBean {
        /**
         * id : 0
         * templateId : 0
         * adList : []
         */

        private Integer id;
        private Integer templateId;
        private List<Integer> adList;

        /**
         * Sets id and templateId only, so adList stays null until setAdList is called. Code
         * reading getAdList must handle null.
         */
        public TemplatesBean(Integer id, Integer templateId) {
            this.id = id;
            this.templateId = templateId;
        }

        public List<Integer> getAdList() {
            return adList;
        }

        public Integer getId() {
            return id;
        }

        public Integer getTemplateId() {
            return templateId;
        }

        public void setAdList(List<Integer> adList) {
            this.adList = adList;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setTemplateId(Integer templateId) {
            this.templateId = templateId;
        }
    }

    /**
     * Three Integer values given in id, width, height order. All three constructor parameters
     * share a type, so passing width and height in swapped order still compiles and nothing here
     * notices.
     */
    public static class ScreensBean {
        /**
         * id : 0
         * width : 0
         * height : 0
         */

        private Integer id;
        private Integer width;
        private Integer height;

        public ScreensBean(Integer id, Integer width, Integer height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public Integer getHeight() {
            return height;
        }

        public Integer getId() {
            return id;
        }

        public Integer getWidth() {
            return width;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }
    }

    /**
     * Groups an interval, an on/off flag and a manual-exit duration. The flag is read and written
     * as getOpen and setOpen even though the field is named isOpen.
     */
    public static class DeviceSelfStartUpBean {
        /**
         * duration : 0
         * isOpen : false
         * artificialExitDuration : 0
         */

        private Integer duration;
        private Boolean isOpen;
        private Integer artificialExitDuration;

        /**
         * The order is duration, then isOpen, then artificialExitDuration. The two Integer
         * parameters can be swapped without a compile error.
         */
        public DeviceSelfStartUpBean(Integer duration, Boolean isOpen, Integer artificialExitDuration) {
            this.duration = duration;
            this.isOpen = isOpen;
            this.artificialExitDuration = artificialExitDuration;
        }

        public Integer getArtificialExitDuration() {
            return artificialExitDuration;
        }

        public Integer getDuration() {
            return duration;
        }

        /**
         * Returns a Boolean wrapper, which can be null. Unboxing a null into a boolean throws
         * NullPointerException, so check it before using it in a condition.
         */
        public Boolean getOpen() {
            return isOpen;
        }

        public void setArtificialExitDuration(Integer artificialExitDuration) {
            this.artificialExitDuration = artificialExitDuration;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public void setOpen(Boolean open) {
            isOpen = open;
        }
    }

    /**
     * Holds a duration and an on/off flag, both boxed, so either may be null. Like
     * DeviceSelfStartUpBean, it exposes the flag as getOpen and setOpen.
     */
    public static class DeviceEprReportBean {
        /**
         * duration : 0
         * isOpen : false
         */

        private Integer duration;
        private Boolean isOpen;

        public DeviceEprReportBean(Integer duration, Boolean isOpen) {
            this.duration = duration;
            this.isOpen = isOpen;
        }

        public Integer getDuration() {
            return duration;
        }

        public Boolean getOpen() {
            return isOpen;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public void setOpen(Boolean open) {
            isOpen = open;
        }
    }

    /**
     * Holds a start and a stop time as boxed Long values in milliseconds. Nothing here compares
     * them, so a stop earlier than the start is stored as given.
     */
    public static class TimingSwitchBean {
        /**
         * startMillisecond : 0
         * stopMillisecond : 0
         */

        private Long startMillisecond;
        private Long stopMillisecond;

        /**
         * Both parameters are Long, so passing them in swapped order compiles and is stored that
         * way.
         */
        public TimingSwitchBean(Long startMillisecond, Long stopMillisecond) {
            this.startMillisecond = startMillisecond;
            this.stopMillisecond = stopMillisecond;
        }

        public Long getStartMillisecond() {
            return startMillisecond;
        }

        public Long getStopMillisecond() {
            return stopMillisecond;
        }

        public void setStartMillisecond(Long startMillisecond) {
            this.startMillisecond = startMillisecond;
        }

        public void setStopMillisecond(Long stopMillisecond) {
            this.stopMillisecond = stopMillisecond;
        }
    }

    /**
     * Holds a speed limit, a download type as text, and a start and stop time in milliseconds.
     * None of these is validated or defaulted.
     */
    public static class DownloadStrategyBean {
        /**
         * maxDownloadSpeed : 0
         * downloadType : ""
         * startMillisecond : 0
         * stopMillisecond : 0
         */

        private Integer maxDownloadSpeed;
        private String downloadType;
        private Long startMillisecond;
        private Long stopMillisecond;

        /**
         * The order is maxDownloadSpeed, downloadType, startMillisecond, stopMillisecond. The two
         * Long parameters sit next to each other and can be swapped without any error.
         */
        public DownloadStrategyBean(Integer maxDownloadSpeed, String downloadType, Long startMillisecond, Long stopMillisecond) {
            this.maxDownloadSpeed = maxDownloadSpeed;
            this.downloadType = downloadType;
            this.startMillisecond = startMillisecond;
            this.stopMillisecond = stopMillisecond;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public Integer getMaxDownloadSpeed() {
            return maxDownloadSpeed;
        }

        public Long getStartMillisecond() {
            return startMillisecond;
        }

        public Long getStopMillisecond() {
            return stopMillisecond;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public void setMaxDownloadSpeed(Integer maxDownloadSpeed) {
            this.maxDownloadSpeed = maxDownloadSpeed;
        }

        public void setStartMillisecond(Long startMillisecond) {
            this.startMillisecond = startMillisecond;
        }

        public void setStopMillisecond(Long stopMillisecond) {
            this.stopMillisecond = stopMillisecond;
        }
    }
}

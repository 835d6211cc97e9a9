/*
 * Holds one device's application settings: account and board identity, pull, report and cache
 * periods, play and display modes, and per-animator rotation, reversal and scale rules, with
 * declared defaults for most of them. The object moves between components as an Android
 * Parcelable. writeToParcel and readFromParcel walk the fields in one fixed order, enums travel as
 * ordinals with -1 for null, and the rotation map uses a small count-then-pairs encoding. clone
 * builds a separate copy by running that parcel round trip, while copyBy assigns fields from
 * another instance in place and shares its lists and arrays. Rotation and scale queries create or
 * tolerate a null collection, so they still answer after a parcel carried null.
 */
package com.allezo.yxf.bean;

import android.graphics.Point;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.allezo.component_widget.v2.ComponentManager;

import java.util.ArrayList;
import java.util.List;

import app.concurrent.DeviceUtils;

public class AppConfig implements Cloneable, Parcelable {
    /**
     * Built with the no-argument constructor, so it carries exactly the declared field defaults,
     * for example pullUpPeriod 30, tempPullUpPeriod 180 and reportPeriod 15. It is one shared
     * instance: a setter called on it changes what every reader of defConfig sees.
     */
    public static final AppConfig defConfig = new AppConfig();

    /**
     * 流量限制的大小
     */
    private int trafficLimitByMobile;
    private String account;
    private String companyName;
    private String appId;

    private String appKey;
    private int boardApterId;
    /**
     * 板子名称
     */
    private String boardSourceName;

    /**
     * Copied by copyBy, written first to the parcel and printed by toString, but left out of
     * equals and hashCode, so two configs that differ only in configVersion compare equal.
     */
    private long configVersion;

    public long getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(long configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * 定时拉取任务间隔时间
     */
    private int pullUpPeriod = 30;
    /**
     * 软件启动时是否主动拉取配置
     */
    private boolean isBootPull = true;
    /**
     * 临时拉取间隔时间
     */
    private int tempPullUpPeriod = 180;
    /**
     * report period，默认 15
     */
    private int reportPeriod = 15;
    /**
     * iot connect
     */
    private IotType iotType = IotType.ALI;
    /**
     * plugin version
     */
    private int pluginVersionCode;
    private String pluginVersionName;
    /**
     * 日志文件保存天数，默认 3 天
     */
    private int logCacheDays = 3;
    /**
     * 素材文件保存天数，默认为 1 天
     */
    private int materialCacheDays = 1;
    /**
     * 统计文件保存天数，默认为 7 天
     */
    private int impressionsCacheDays = 7;
    /**
     * unActivate state disable pull
     */
    private boolean disablePullUpBeforeActivate = true;
    /**
     * rotations
     */
    private SparseIntArray rotations = new SparseIntArray();
    /**
     * reversal of template measure
     */
    private SparseBooleanArray reversalTemplateMeasure = new SparseBooleanArray();
    /**
     * reversal screen
     */
    private boolean reversalScreen = false;
    /**
     * 是否支持多个模板并存
     */
    private boolean isSupportMultiple = true;
    /**
     * 播放类型（纹理view，surface）
     */
    private ComponentManager.VideoType videoType = ComponentManager.VideoType.TEXTURE;
    /**
     * 播放类型（同步播放，继续播放，多主板同组播放）
     */
    private PlayType playType = PlayType.DEFAULT;
    /**
     * 外串播放类型（外串插入释放播放，U盘播放，离线播放）
     */
    private ExternalPlayType externalPlayType = ExternalPlayType.OFFLINE;
    /**
     * Defaults to XY; like the other enum fields it is parceled as an ordinal and restored by
     * indexing ComponentManager.DisplayType.values().
     */
    private ComponentManager.DisplayType displayType = ComponentManager.DisplayType.XY;
    /**
     * 预下载
     */
    private boolean preDownload = false;

    /**
     * 忽略定时计划
     */
    private boolean ignorePlanPeriod;

    /**
     * 低内存模式
     */
    private boolean lowMemory;
    /**
     * 软解数量
     */
    private int softDecodeCount;

    /**
     * 视频实时同步
     */
    private boolean videoRealTimeSync;

    /**
     * template measure key (animatorId)
     */
    private List<TemplateMeasureScale> templateMeasureScaleList;

    /**
     * 自定义注册屏幕
     */
    private List<Screen> customRegisterScreens;

    /**
     * 禁止图片压缩
     */
    private boolean disableImgCompression = false;

    /**
     * 定时播放规则，在普通播放规则使用
     */
    private boolean atTimeWithNormal = false;

    /**
     * 下发更新配置,截屏等等具体屏幕
     */
    private int displayScreenId = 0;

    /**
     * device properties report
     */
    private boolean isOpenDevicePropertiesReport = true;

    /**
     * 电动车式车型识别
     */
    private boolean electricVehicleIdentification = false;

    /**
     * Unlike the three fields below, this flag is compared in equals, hashed, copied by copyBy and
     * parceled.
     */
    private boolean isSupportYongHuiThreeScreen = false;

    /**
     * Not written by writeToParcel and not assigned by copyBy, so a clone or a parceled copy
     * starts again from false.
     */
    private boolean tcwAdjustTemplate = false;

    /**
     * Not parceled or copied, so a clone or a parceled copy starts again from true.
     */
    private boolean reportALi = true;

    /**
     * Not parceled, compared or copied; every parceled copy starts at X_UTILS.
     */
    private DownloadType downloadType = DownloadType.X_UTILS;

    /**
     * 辅助ping检测网址
     */
    private String pingWebsite;

    /**
     * Parcels store the ordinal of each enum value, e.g. SYNC is written as 1 and read back as
     * PlayType.values()[1]. Reordering or inserting constants in any parceled enum changes what
     * already-written data decodes to, and an ordinal past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum PlayType {
        CONTINUE, SYNC, DEFAULT, FORCE, MULTI_SCREEN_FORCE
    }

    /**
     * Also parceled by ordinal: OFFLINE, the field default, is written as 3.
     */
    public enum ExternalPlayType {
        NONE, USB, USB_ONCE, OFFLINE, USB_AND_OFFLINE, USB_ONCE_AND_OFFLINE
    }

    /**
     * downloadType is never written to the parcel, so these ordinals are not stored anywhere in
     * this class.
     */
    public enum DownloadType {
        X_UTILS, OK_DOWN
    }

    /**
     * Parceled by ordinal like the others: ALI is written as 0 and HUAWEI as 1.
     */
    public enum IotType {
        ALI, HUAWEI
    }

    /**
     * Leaves every field at its declaration value; Parcelable copies go through the protected
     * Parcel constructor instead.
     */
    public AppConfig() {

    }

    /**
     * Reads the layout written by writeSparseIntArray: a count, then that many key/value int
     * pairs. A negative count, which the writer uses for null, yields null rather than an empty
     * array. For example the ints 2, 1, 90, 4, 270 become {1=90, 4=270}.
     */
    private SparseIntArray readSparseIntArray(Parcel in) {
        int count = in.readInt();
        if (count < 0) return null;
        SparseIntArray result = new SparseIntArray(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the first readInt is the key and the
            // second the value, matching the writer's order.
            result.put(in.readInt(), in.readInt());
        }
        return result;
    }

    /**
     * Writes -1 for a null array, otherwise the size followed by each key and value in index
     * order, which for SparseIntArray is ascending key order. {1=90, 4=270} becomes 2, 1, 90, 4,
     * 270.
     */
    private void writeSparseIntArray(Parcel out, SparseIntArray val) {
        if (val == null) {
            out.writeInt(-1);
            return;
        }
        int N = val.size();
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            out.writeInt(val.keyAt(i));
            out.writeInt(val.valueAt(i));
        }
    }

    /**
     * Overwrites this instance field by field from appConfig and does nothing when appConfig is
     * null. Lists and sparse arrays are assigned by reference, so afterwards both configs share
     * the same customRegisterScreens, templateMeasureScaleList, rotations and
     * reversalTemplateMeasure objects, and a setRotation on one is visible through the other.
     * tcwAdjustTemplate, reportALi and downloadType are not assigned and keep this object's
     * values.
     */
    public void copyBy(AppConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        configVersion = appConfig.configVersion;
        displayScreenId = appConfig.displayScreenId;
        pingWebsite = appConfig.pingWebsite;
        isOpenDevicePropertiesReport = appConfig.isOpenDevicePropertiesReport;
        atTimeWithNormal = appConfig.atTimeWithNormal;
        disableImgCompression = appConfig.disableImgCompression;
        reversalScreen = appConfig.reversalScreen;
        customRegisterScreens = appConfig.customRegisterScreens;
        templateMeasureScaleList = appConfig.templateMeasureScaleList;
        trafficLimitByMobile = appConfig.trafficLimitByMobile;
        account = appConfig.account;
        companyName = appConfig.companyName;
        appId = appConfig.appId;
        appKey = appConfig.appKey;
        boardApterId = appConfig.boardApterId;
        boardSourceName = appConfig.boardSourceName;
        pullUpPeriod = appConfig.pullUpPeriod;
        isBootPull = appConfig.isBootPull;
        tempPullUpPeriod = appConfig.tempPullUpPeriod;
        reportPeriod = appConfig.reportPeriod;
        iotType = appConfig.iotType;
        pluginVersionCode = appConfig.pluginVersionCode;
        pluginVersionName = appConfig.pluginVersionName;
        logCacheDays = appConfig.logCacheDays;
        materialCacheDays = appConfig.materialCacheDays;
        impressionsCacheDays = appConfig.impressionsCacheDays;
        disablePullUpBeforeActivate = appConfig.disablePullUpBeforeActivate;
        rotations = appConfig.rotations;
        reversalTemplateMeasure = appConfig.reversalTemplateMeasure;
        isSupportMultiple = appConfig.isSupportMultiple;
        videoType = appConfig.videoType;
        playType = appConfig.playType;
        externalPlayType = appConfig.externalPlayType;
        displayType = appConfig.displayType;
        preDownload = appConfig.preDownload;
        ignorePlanPeriod = appConfig.ignorePlanPeriod;
        lowMemory = appConfig.lowMemory;
        softDecodeCount = appConfig.softDecodeCount;
        videoRealTimeSync = appConfig.videoRealTimeSync;
        electricVehicleIdentification = appConfig.electricVehicleIdentification;
        isSupportYongHuiThreeScreen = appConfig.isSupportYongHuiThreeScreen;
    }

    /**
     * Compares by exact class, so a subclass instance never equals an AppConfig. Primitives and
     * enums use ==, while strings and rotations go through DeviceUtils.equalsSafe. configVersion,
     * displayScreenId, pingWebsite, both lists, reversalTemplateMeasure, reversalScreen,
     * atTimeWithNormal, disableImgCompression, isOpenDevicePropertiesReport, tcwAdjustTemplate,
     * reportALi and downloadType take no part in the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AppConfig.class != o.getClass()) {
            return false;
        }

        AppConfig appConfig = (AppConfig) o;

        // Primitive fields are checked before the strings and the rotation array, so a mismatch
        // here returns without reaching the object comparisons.
        if (trafficLimitByMobile != appConfig.trafficLimitByMobile) {
            return false;
        }
        if (boardApterId != appConfig.boardApterId) {
            return false;
        }
        if (pullUpPeriod != appConfig.pullUpPeriod) {
            return false;
        }
        if (isBootPull != appConfig.isBootPull) {
            return false;
        }
        if (tempPullUpPeriod != appConfig.tempPullUpPeriod) {
            return false;
        }
        if (reportPeriod != appConfig.reportPeriod) {
            return false;
        }
        if (pluginVersionCode != appConfig.pluginVersionCode) {
            return false;
        }
        if (logCacheDays != appConfig.logCacheDays) return false;
        if (materialCacheDays != appConfig.materialCacheDays) return false;
        if (impressionsCacheDays != appConfig.impressionsCacheDays) return false;
        if (disablePullUpBeforeActivate != appConfig.disablePullUpBeforeActivate) return false;
        if (isSupportMultiple != appConfig.isSupportMultiple) return false;
        if (preDownload != appConfig.preDownload) return false;
        if (ignorePlanPeriod != appConfig.ignorePlanPeriod) return false;
        if (lowMemory != appConfig.lowMemory) return false;
        if (softDecodeCount != appConfig.softDecodeCount) return false;
        if (videoRealTimeSync != appConfig.videoRealTimeSync) return false;

        if (!DeviceUtils.equalsSafe(account, appConfig.account)) return false;
        if (!DeviceUtils.equalsSafe(companyName, appConfig.companyName)) return false;
        if (!DeviceUtils.equalsSafe(appId, appConfig.appId)) return false;
        if (!DeviceUtils.equalsSafe(appKey, appConfig.appKey)) return false;
        if (!DeviceUtils.equalsSafe(boardSourceName, appConfig.boardSourceName))
            return false;
        if (iotType != appConfig.iotType) return false;
        if (!DeviceUtils.equalsSafe(pluginVersionName, appConfig.pluginVersionName))
            return false;
        // Two SparseIntArray instances are judged through DeviceUtils.equalsSafe, so whether equal
        // contents count as equal depends on that helper.
        if (!DeviceUtils.equalsSafe(rotations, appConfig.rotations)) return false;
        if (videoType != appConfig.videoType) return false;
        if (playType != appConfig.playType) return false;
        if (externalPlayType != appConfig.externalPlayType) return false;
        if (displayType != appConfig.displayType) return false;
        if (electricVehicleIdentification != appConfig.electricVehicleIdentification) return false;
        return isSupportYongHuiThreeScreen == appConfig.isSupportYongHuiThreeScreen;
    }

    /**
     * Feeds DeviceUtils.hashAll the same 31 fields that equals compares, which keeps the two
     * methods in step; a field added to one must be added to the other.
     */
    @Override
    public int hashCode() {
        return DeviceUtils.hashAll(trafficLimitByMobile, account,
                companyName, appId, appKey, boardApterId, boardSourceName, pullUpPeriod,
                isBootPull, tempPullUpPeriod, reportPeriod, iotType, pluginVersionCode,
                pluginVersionName, logCacheDays, materialCacheDays, impressionsCacheDays,
                disablePullUpBeforeActivate, rotations, isSupportMultiple,
                videoType, playType, externalPlayType, displayType, preDownload,
                ignorePlanPeriod, lowMemory, softDecodeCount, videoRealTimeSync,
                electricVehicleIdentification, isSupportYongHuiThreeScreen);
    }


    public String getAccount() {
        return account;
    }

    public List<TemplateMeasureScale> getTemplateMeasureScaleList() {
        return templateMeasureScaleList;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getBoardApterId() {
        return boardApterId;
    }

    public void setBoardApterId(int boardApterId) {
        this.boardApterId = boardApterId;
    }

    public int getTempPullUpPeriod() {
        return tempPullUpPeriod;
    }

    public void setTempPullUpPeriod(int tempPullUpPeriod) {
        this.tempPullUpPeriod = tempPullUpPeriod;
    }

    public void setTrafficLimitByMobile(int trafficLimitByMobile) {
        this.trafficLimitByMobile = trafficLimitByMobile;
    }

    public int getTrafficLimitByMobile() {
        return this.trafficLimitByMobile;
    }

    public int getPullUpPeriod() {
        return pullUpPeriod;
    }

    public void setPullUpPeriod(int pullUpPeriod) {
        this.pullUpPeriod = pullUpPeriod;
    }

    public boolean isBootPull() {
        return isBootPull;
    }

    public void setBootPull(boolean bootPull) {
        isBootPull = bootPull;
    }

    public int getReportPeriod() {
        return reportPeriod;
    }

    public void setReportPeriod(int reportPeriod) {
        this.reportPeriod = reportPeriod;
    }

    public String getBoardSourceName() {
        return boardSourceName;
    }

    public void setBoardSourceName(String boardSourceName) {
        this.boardSourceName = boardSourceName;
    }

    public IotType getIotType() {
        return iotType;
    }

    public void setIotType(IotType iotType) {
        this.iotType = iotType;
    }

    public String getPluginVersionName() {
        return pluginVersionName;
    }

    public void setPluginVersionName(String pluginVersionName) {
        this.pluginVersionName = pluginVersionName;
    }

    public int getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public int getLogCacheDays() {
        return logCacheDays;
    }

    public void setLogCacheDays(int logCacheDays) {
        this.logCacheDays = logCacheDays;
    }

    public int getMaterialCacheDays() {
        return materialCacheDays;
    }

    public void setMaterialCacheDays(int materialCacheDays) {
        this.materialCacheDays = materialCacheDays;
    }

    public int getImpressionsCacheDays() {
        return impressionsCacheDays;
    }

    public void setImpressionsCacheDays(int impressionsCacheDays) {
        this.impressionsCacheDays = impressionsCacheDays;
    }

    public boolean isDisablePullUpBeforeActivate() {
        return disablePullUpBeforeActivate;
    }

    public void setDisablePullUpBeforeActivate(boolean disablePullUpBeforeActivate) {
        this.disablePullUpBeforeActivate = disablePullUpBeforeActivate;
    }

    /**
     * Creates an empty map first if rotations is null, for example after a parcel carried -1 for
     * it, so callers never get null. The returned map is the live field, not a copy.
     */
    public SparseIntArray getRotations() {
        newRotations();
        return rotations;
    }

    /**
     * Returns -1 when animatorId has no entry, so an empty map yields -1 for any id.
     */
    public int getRotation(int animatorId) {
        newRotations();
        return rotations.get(animatorId, -1);
    }

    /**
     * True only for a stored rotation of 90 or 270; 0, 180 and the -1 of a missing entry all give
     * false.
     */
    public boolean rightAngle(int animatorId) {
        int rotate = getRotation(animatorId);
        return (90 == rotate) || (270 == rotate);
    }

    public void setRotation(int animatorId, int rotation) {
        newRotations();
        rotations.put(animatorId, rotation);
    }

    /**
     * Package-private lazy initializer run before each rotations access in this class.
     */
    void newRotations() {
        if (rotations == null) {
            rotations = new SparseIntArray();
        }
    }

    /**
     * Accepts null, which newRotations then replaces with an empty map.
     */
    public void setRotations(SparseIntArray rotations) {
        this.rotations = rotations;
        newRotations();
    }

    public void setReversalTemplateMeasure(SparseBooleanArray reversalTemplateMeasure) {
        this.reversalTemplateMeasure = reversalTemplateMeasure;
    }

    /**
     * Creates the array on first use, then stores or overwrites the flag for animatorId.
     */
    public void setReversalTemplateMeasure(int animatorId, boolean reversal) {
        if (this.reversalTemplateMeasure == null) {
            this.reversalTemplateMeasure = new SparseBooleanArray();
        }
        this.reversalTemplateMeasure.put(animatorId, reversal);
    }

    /**
     * May return null, since the array setter and readFromParcel can store null and this getter
     * does not create an array.
     */
    public SparseBooleanArray getReversalTemplateMeasure() {
        return reversalTemplateMeasure;
    }

    /**
     * Missing ids read as false because SparseBooleanArray.get defaults to false; the size check
     * only skips the lookup on an empty array.
     */
    public boolean isReversalTemplateMeasure(int animatorId) {
        if (reversalTemplateMeasure == null || reversalTemplateMeasure.size() == 0) {
            return false;
        }
        return reversalTemplateMeasure.get(animatorId);
    }

    public ComponentManager.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(ComponentManager.VideoType videoType) {
        this.videoType = videoType;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    public ExternalPlayType getExternalPlayType() {
        return externalPlayType;
    }

    public void setExternalPlayType(ExternalPlayType externalPlayType) {
        this.externalPlayType = externalPlayType;
    }

    public ComponentManager.DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(ComponentManager.DisplayType displayType) {
        this.displayType = displayType;
    }

    public boolean isReversalScreen() {
        return reversalScreen;
    }

    public void setReversalScreen(boolean reversalScreen) {
        this.reversalScreen = reversalScreen;
    }

    public boolean isSupportMultiple() {
        return isSupportMultiple;
    }

    public void setSupportMultiple(boolean supportMultiple) {
        isSupportMultiple = supportMultiple;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public List<Screen> getCustomRegisterScreens() {
        return customRegisterScreens;
    }

    public void setCustomRegisterScreens(List<Screen> customRegisterScreens) {
        this.customRegisterScreens = customRegisterScreens;
    }

    public boolean isIgnorePlanPeriod() {
        return ignorePlanPeriod;
    }

    public void setIgnorePlanPeriod(boolean ignorePlanPeriod) {
        this.ignorePlanPeriod = ignorePlanPeriod;
    }

    public int getSoftDecodeCount() {
        return softDecodeCount;
    }

    public void setSoftDecodeCount(int softDecodeCount) {
        this.softDecodeCount = softDecodeCount;
    }

    public boolean isVideoRealTimeSync() {
        return videoRealTimeSync;
    }

    public void setVideoRealTimeSync(boolean videoRealTimeSync) {
        this.videoRealTimeSync = videoRealTimeSync;
    }

    public boolean isDisableImgCompression() {
        return disableImgCompression;
    }

    public void setDisableImgCompression(final boolean disableImgCompression) {
        this.disableImgCompression = disableImgCompression;
    }

    public void setTemplateMeasureScaleList(final List<TemplateMeasureScale> templateMeasureScaleList) {
        this.templateMeasureScaleList = templateMeasureScaleList;
    }

    /**
     * Ignores null. Removes the first entry equal to measureScale, as TemplateMeasureScale.equals
     * defines it, then appends measureScale, so setting it again replaces the old entry and moves
     * it to the end of the list.
     */
    public void setScaleTemplateMeasure(final TemplateMeasureScale measureScale) {
        if (measureScale == null) {
            return;
        }
        if (this.templateMeasureScaleList == null) {
            this.templateMeasureScaleList = new ArrayList<>();
        }
        this.templateMeasureScaleList.remove(measureScale);
        this.templateMeasureScaleList.add(measureScale);
    }

    /**
     * Looks up the entry equal to a probe TemplateMeasureScale built from animatorId, so matching
     * depends on how that class defines equality. A null or empty list, no match, or a null
     * element at the matched position each give false; otherwise the entry's isScale() decides.
     */
    public boolean isScaleTemplateMeasure(final int animatorId) {
        if (templateMeasureScaleList != null && !templateMeasureScaleList.isEmpty()) {
            final int position = this.templateMeasureScaleList.indexOf(new TemplateMeasureScale(animatorId));
            if (position == -1) {
                return false;
            }
            final TemplateMeasureScale templateMeasureScale = this.templateMeasureScaleList.get(position);
            if (templateMeasureScale == null) {
                return false;
            }

            return templateMeasureScale.isScale();
        }
        return false;
    }

    /**
     * Same lookup as isScaleTemplateMeasure, but returns the entry's target size only when both
     * dimensions are positive. A 1920 by 1080 target gives Point(1920, 1080), while 0 by 1080 or
     * no matching entry gives null. A new Point is built on every call.
     */
    public Point getScaleTemplateMeasureTarget(final int animatorId) {
        if (templateMeasureScaleList != null && !templateMeasureScaleList.isEmpty()) {
            final int position = this.templateMeasureScaleList.indexOf(new TemplateMeasureScale(animatorId));
            if (position == -1) {
                return null;
            }
            final TemplateMeasureScale templateMeasureScale = this.templateMeasureScaleList.get(position);
            if (templateMeasureScale == null) {
                return null;
            }
            if (templateMeasureScale.targetWidth > 0 && templateMeasureScale.targetHeight > 0) {
                return new Point(templateMeasureScale.targetWidth, templateMeasureScale.targetHeight);
            }
        }
        return null;
    }

    public boolean isAtTimeWithNormal() {
        return atTimeWithNormal;
    }

    public void setAtTimeWithNormal(final boolean atTimeWithNormal) {
        this.atTimeWithNormal = atTimeWithNormal;
    }

    public int getDisplayScreenId() {
        return this.displayScreenId;
    }

    public void setDisplayScreenId(final int displayScreenId) {
        this.displayScreenId = displayScreenId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    public boolean isOpenDevicePropertiesReport() {
        return isOpenDevicePropertiesReport;
    }

    public void setOpenDevicePropertiesReport(boolean openDevicePropertiesReport) {
        isOpenDevicePropertiesReport = openDevicePropertiesReport;
    }

    public String getPingWebsite() {
        return pingWebsite;
    }

    public void setPingWebsite(String pingWebsite) {
        this.pingWebsite = pingWebsite;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public boolean isElectricVehicleIdentification() {
        return electricVehicleIdentification;
    }

    public void setElectricVehicleIdentification(boolean electricVehicleIdentification) {
        this.electricVehicleIdentification = electricVehicleIdentification;
    }

    public boolean isSupportYongHuiThreeScreen() {
        return isSupportYongHuiThreeScreen;
    }

    public void setSupportYongHuiThreeScreen(boolean supportYongHuiThreeScreen) {
        isSupportYongHuiThreeScreen = supportYongHuiThreeScreen;
    }

    public boolean isTcwAdjustTemplate() {
        return tcwAdjustTemplate;
    }

    public void setTcwAdjustTemplate(boolean tcwAdjustTemplate) {
        this.tcwAdjustTemplate = tcwAdjustTemplate;
    }

    public boolean isReportALi() {
        return reportALi;
    }

    public void setReportALi(boolean reportALi) {
        this.reportALi = reportALi;
    }

    /**
     * Zero declares no special contents, such as file descriptors, in the parceled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints every parceled field plus the two lists; tcwAdjustTemplate, reportALi and
     * downloadType do not appear.
     */
    @Override
    public String toString() {
        return "AppConfig{" +
                "trafficLimitByMobile=" + trafficLimitByMobile +
                ", account='" + account + '\'' +
                ", companyName='" + companyName + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", boardApterId=" + boardApterId +
                ", boardSourceName='" + boardSourceName + '\'' +
                ", pullUpPeriod=" + pullUpPeriod +
                ", isBootPull=" + isBootPull +
                ", tempPullUpPeriod=" + tempPullUpPeriod +
                ", reportPeriod=" + reportPeriod +
                ", iotType=" + iotType +
                ", pluginVersionCode=" + pluginVersionCode +
                ", pluginVersionName='" + pluginVersionName + '\'' +
                ", logCacheDays=" + logCacheDays +
                ", materialCacheDays=" + materialCacheDays +
                ", impressionsCacheDays=" + impressionsCacheDays +
                ", disablePullUpBeforeActivate=" + disablePullUpBeforeActivate +
                ", rotations=" + rotations +
                ", reversalTemplateMeasure=" + reversalTemplateMeasure +
                ", reversalScreen=" + reversalScreen +
                ", isSupportMultiple=" + isSupportMultiple +
                ", videoType=" + videoType +
                ", playType=" + playType +
                ", externalPlayType=" + externalPlayType +
                ", displayType=" + displayType +
                ", preDownload=" + preDownload +
                ", ignorePlanPeriod=" + ignorePlanPeriod +
                ", lowMemory=" + lowMemory +
                ", softDecodeCount=" + softDecodeCount +
                ", videoRealTimeSync=" + videoRealTimeSync +
                ", templateMeasureScaleList=" + templateMeasureScaleList +
                ", customRegisterScreens=" + customRegisterScreens +
                ", disableImgCompression=" + disableImgCompression +
                ", atTimeWithNormal=" + atTimeWithNormal +
                ", displayScreenId=" + displayScreenId +
                ", isOpenDevicePropertiesReport=" + isOpenDevicePropertiesReport +
                ", pingWebsite='" + pingWebsite + '\'' +
                ", configVersion=" + configVersion +
                ", electricVehicleIdentification=" + electricVehicleIdentification +
                ", isSupportNorthwindThreeScreen=" + isSupportYongHuiThreeScreen +
                '}';
    }

    /**
     * Writes fields in a fixed order that readFromParcel must mirror exactly, because a Parcel
     * carries no field names. Inserting, removing or reordering a write here without the same
     * change there shifts every later read. tcwAdjustTemplate, reportALi and downloadType are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.configVersion);
        dest.writeInt(this.displayScreenId);
        dest.writeString(this.pingWebsite);
        // Booleans go out as one byte, 1 or 0, and come back as byte != 0.
        dest.writeByte(this.isOpenDevicePropertiesReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.atTimeWithNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableImgCompression ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reversalScreen ? (byte) 1 : (byte) 0);
        // writeList writes each element through Parcel's generic value writer, so Screen and
        // TemplateMeasureScale elements must be types a Parcel can write; a null list reads back
        // as null.
        dest.writeList(this.customRegisterScreens);
        dest.writeList(this.templateMeasureScaleList);
        dest.writeInt(this.trafficLimitByMobile);
        dest.writeString(this.account);
        dest.writeString(this.companyName);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeInt(this.boardApterId);
        dest.writeString(this.boardSourceName);
        dest.writeInt(this.pullUpPeriod);
        dest.writeByte(this.isBootPull ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tempPullUpPeriod);
        dest.writeInt(this.reportPeriod);
        // Enums are written as ordinals with -1 standing for null; readFromParcel maps -1 back to
        // null and any other value through values().
        dest.writeInt(this.iotType == null ? -1 : this.iotType.ordinal());
        dest.writeInt(this.pluginVersionCode);
        dest.writeString(this.pluginVersionName);
        dest.writeInt(this.logCacheDays);
        dest.writeInt(this.materialCacheDays);
        dest.writeInt(this.impressionsCacheDays);
        dest.writeByte(this.disablePullUpBeforeActivate ? (byte) 1 : (byte) 0);
        // writeSparseIntArray and readSparseIntArray above define this block's layout, so both
        // sides must change together.
        writeSparseIntArray(dest, this.rotations);
        dest.writeSparseBooleanArray(this.reversalTemplateMeasure);
        dest.writeByte(this.isSupportMultiple ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoType == null ? -1 : this.videoType.ordinal());
        dest.writeInt(this.playType == null ? -1 : this.playType.ordinal());
        dest.writeInt(this.externalPlayType == null ? -1 : this.externalPlayType.ordinal());
        dest.writeInt(this.displayType == null ? -1 : this.displayType.ordinal());
        dest.writeByte(this.preDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ignorePlanPeriod ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lowMemory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.softDecodeCount);
        dest.writeByte(this.videoRealTimeSync ? (byte) 1 : (byte) 0);
        dest.writeByte(this.electricVehicleIdentification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSupportYongHuiThreeScreen ? (byte) 1 : (byte) 0);
    }

    /**
     * Public so it can refill an existing instance: every field it reads is replaced, and the
     * lists become new ArrayLists from the parcel, or null if a null list was written. An ordinal
     * outside an enum's range throws, e.g. 5 for IotType, which has two constants.
     */
    public void readFromParcel(Parcel source) {
        this.configVersion = source.readLong();
        this.displayScreenId = source.readInt();
        this.pingWebsite = source.readString();
        this.isOpenDevicePropertiesReport = source.readByte() != 0;
        this.atTimeWithNormal = source.readByte() != 0;
        this.disableImgCompression = source.readByte() != 0;
        this.reversalScreen = source.readByte() != 0;
        // Both lists are read with the class loader of AppConfig. Their element types must be
        // resolvable through that loader for the read to succeed.
        this.customRegisterScreens = source.readArrayList(AppConfig.class.getClassLoader());
        this.templateMeasureScaleList = source.readArrayList(AppConfig.class.getClassLoader());
        this.trafficLimitByMobile = source.readInt();
        this.account = source.readString();
        this.companyName = source.readString();
        this.appId = source.readString();
        this.appKey = source.readString();
        this.boardApterId = source.readInt();
        this.boardSourceName = source.readString();
        this.pullUpPeriod = source.readInt();
        this.isBootPull = source.readByte() != 0;
        this.tempPullUpPeriod = source.readInt();
        this.reportPeriod = source.readInt();
        int tmpIotType = source.readInt();
        // A stored -1 restores null; otherwise the ordinal indexes IotType.values(), so 1 gives
        // HUAWEI.
        this.iotType = tmpIotType == -1 ? null : IotType.values()[tmpIotType];
        this.pluginVersionCode = source.readInt();
        this.pluginVersionName = source.readString();
        this.logCacheDays = source.readInt();
        this.materialCacheDays = source.readInt();
        this.impressionsCacheDays = source.readInt();
        this.disablePullUpBeforeActivate = source.readByte() != 0;
        // Can set rotations to null when the writer saw null; the rotation accessors recreate an
        // empty map on demand.
        this.rotations = readSparseIntArray(source);
        // May be null, which isReversalTemplateMeasure treats as false for every id.
        this.reversalTemplateMeasure = source.readSparseBooleanArray();
        this.isSupportMultiple = source.readByte() != 0;
        int tmpVideoType = source.readInt();
        this.videoType = tmpVideoType == -1 ? null : ComponentManager.VideoType.values()[tmpVideoType];
        int tmpPlayType = source.readInt();
        this.playType = tmpPlayType == -1 ? null : PlayType.values()[tmpPlayType];
        int tmpExternalPlayType = source.readInt();
        this.externalPlayType = tmpExternalPlayType == -1 ? null : ExternalPlayType.values()[tmpExternalPlayType];
        int tmpDisplayType = source.readInt();
        this.displayType = tmpDisplayType == -1 ? null : ComponentManager.DisplayType.values()[tmpDisplayType];
        this.preDownload = source.readByte() != 0;
        this.ignorePlanPeriod = source.readByte() != 0;
        this.lowMemory = source.readByte() != 0;
        this.softDecodeCount = source.readInt();
        this.videoRealTimeSync = source.readByte() != 0;
        this.electricVehicleIdentification = source.readByte() != 0;
        this.isSupportYongHuiThreeScreen = source.readByte() != 0;
    }

    /**
     * Deep copy through a Parcel round trip.
     */
    @Override
    public AppConfig clone() throws CloneNotSupportedException {
        // writeParcelable records the class name and then calls writeToParcel, and readParcelable
        // finds CREATOR through that name and the given class loader, so the copy is a new
        // instance built by the Parcel constructor. Only parceled fields carry over; the rest
        // start at their declared defaults.
        Parcel source = null;
        try {
            source = Parcel.obtain();
            source.writeParcelable(this, 0);
            // Rewinds to the start so the read begins where the write did; without it
            // readParcelable would start after the written data.
            source.setDataPosition(0);
            return (AppConfig) source.readParcelable(getClass().getClassLoader());
        } catch (BadParcelableException cause) {
            // BadParcelableException, for instance when CREATOR cannot be resolved, is reported as
            // CloneNotSupportedException; other runtime exceptions pass through unchanged.
            throw new CloneNotSupportedException(cause.getLocalizedMessage());
        } finally {
            // The Parcel goes back to the pool on every path, after the copy has been built or the
            // exception raised.
            if (source != null) {
                source.recycle();
            }
        }
    }

    /**
     * Field initializers run before this body, so the fields readFromParcel does not touch,
     * tcwAdjustTemplate, reportALi and downloadType, keep their declared defaults in the copy.
     */
    protected AppConfig(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Used by readParcelable in clone and by any Parcel read of an AppConfig; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}

/*
 * Process-wide singleton holding the configuration and hooks that the widget classes read. It
 * keeps the IAssist that BasicSlotView and FileContent call for validation, downloads and file
 * lookup, a map from widget type strings to generate interceptors, a set of video listeners, an
 * error listener and an outer callback. It also stores the video and display settings, which
 * default to SURFACE and XY. No assist exists until setAssist is called, so that call must come
 * before any slot view or FileContent uses getAssist.
 */
package com.allezo.component_widget.v2;

import androidx.collection.ArrayMap;

import app.log.Logger;
import com.allezo.component_widget.slot.OnVideoListener;
import com.allezo.component_widget.vdo.IMediaPlayerCompat;

import java.util.HashSet;

public class ComponentManager {
    /**
     * A HashSet, so adding an equal listener twice keeps one entry.
     */
    private final HashSet<OnVideoListener> hashSet = new HashSet<>();
    /**
     * Keyed by type string; a later interceptor for the same type replaces the earlier one.
     */
    private final ArrayMap<String, WidgetGenerateInterceptor> widgetGenerateInterceptors = new ArrayMap<>();

    private final static ComponentManager COMPONENT_MANAGER = new ComponentManager();

    private Callback callback;
    private IMediaPlayerCompat.OnErrorListener onErrorListener;
    private IAssist assist;

    private VideoType videoType = VideoType.SURFACE;

    /**
     * Only stored and returned here; it defaults to 0.
     */
    private int softDecodeCount;

    private boolean isVideoRealTimeSync;
    private boolean isSyncPlay;

    private DisplayType displayType = DisplayType.XY;

    private ComponentManager() {

    }

    public static ComponentManager getInstance() {

        return COMPONENT_MANAGER;
    }

    public void addOnVideoListener(OnVideoListener callback) {
        hashSet.add(callback);
    }

    /**
     * Registers one interceptor under every type it reports. A null interceptor or an empty or
     * null type list is logged and ignored; for example, supportType {"image","video"} maps both
     * keys to the same object.
     */
    public void addWidgetGenerateInterceptor(WidgetGenerateInterceptor widgetGenerateInterceptor) {
        if (widgetGenerateInterceptor == null) {
            Logger.warn("widgetGenerateInterceptor == null");
            return;
        }
        String[] supportType = widgetGenerateInterceptor.supportType();
        if (supportType == null || supportType.length == 0) {
            Logger.warn("supportType isEmpty");
            return;
        }
        for (String type: supportType) {
            widgetGenerateInterceptors.put(type, widgetGenerateInterceptor);
        }
    }

    /**
     * Events are dropped silently while no callback is set.
     */
    public void callback(int callbackCode, int screenId, int templateId, IContent data) {
        if (callback != null)
            callback.onCallback(callbackCode, screenId, templateId, data);
    }

    public void cleanWidgetGenerateInterceptors() {
        widgetGenerateInterceptors.clear();
    }

    public IAssist getAssist() {
        return assist;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public IMediaPlayerCompat.OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    /**
     * Returns the live set itself, so changes made by the caller alter the registrations.
     */
    public HashSet<OnVideoListener> getOnVideoListeners() {
        return hashSet;
    }

    public int getSoftDecodeCount() {
        return softDecodeCount;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    /**
     * Returns null when no interceptor is registered for the type.
     */
    public WidgetGenerateInterceptor getWidgetGenerateInterceptor(String type) {
        return widgetGenerateInterceptors.get(type);
    }

    public boolean isSyncPlay() {
        return isSyncPlay;
    }

    public boolean isVideoRealTimeSync() {
        return isVideoRealTimeSync;
    }

    public void removeOnVideoListener(OnVideoListener callback) {
        hashSet.remove(callback);
    }

    public void setAssist(IAssist assist) {
        this.assist = assist;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setSoftDecodeCount(int softDecodeCount) {
        this.softDecodeCount = softDecodeCount;
    }

    public void setSyncPlay(boolean syncPlay) {
        isSyncPlay = syncPlay;
    }

    public void setVideoRealTimeSync(boolean videoRealTimeSync) {
        isVideoRealTimeSync = videoRealTimeSync;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public enum VideoType {

        SURFACE, TEXTURE

    }

    public enum DisplayType {
        XY,
        SCALE,
    }

    public interface Callback {

        void onCallback(int callbackCode, int screenId, int templateId, IContent data);

    }

}

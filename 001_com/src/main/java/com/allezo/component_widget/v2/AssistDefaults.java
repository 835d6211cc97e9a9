/*
 * Default behaviour for an IAssist, written as static helpers that take the assist as their first
 * argument. Both content checks and downloads look up the interceptor that ComponentManager has
 * registered for the ad type. That interceptor decides whether content is valid and which resource
 * URLs it needs. isValidDisplayContent calls back through assist.isValidSlotContent, and
 * downloadDisplayContent calls back through assist.downloadContent, so an assist that overrides
 * those methods changes these paths too. Validity notices and per-URL downloads go to the
 * manager's own assist, not to the one passed in.
 */
package com.allezo.component_widget.v2;

import java.io.File;

import app.log.Logger;

public final class AssistDefaults {

    /**
     * The file's modification time comes from the assist's network clock, not the device clock; a
     * null file is ignored.
     */
    public static void updateLastModified(IAssist assist, File fie) {
        if(fie!=null)
            fie.setLastModified(assist.currentNetTimeMillis());
    }

    /**
     * Content is valid only when it is non-null, an interceptor is registered for adType, and that
     * interceptor accepts it.
     */
    public static boolean isValidSlotContent(IAssist assist, String adType, IContent content) {
        if(content==null){
            Logger.debug( adType  +"内容是不可用: content == null");
            return false;
        }
        WidgetGenerateInterceptor generateInterceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(adType);
        if(generateInterceptor==null){
            Logger.debug( adType  +"内容是不可用: widgetGenerateInterceptor == null (获取拦截器集合)");
            return false;
        }
        return generateInterceptor.isValidContent(content);
    }

    public static boolean isValidDisplayContent(IAssist assist, IDisplayData displayData) {
        if(displayData==null)
            return false;
        String adType = displayData.getAdType();
        // This goes through the assist rather than the static method above, so an overriding
        // implementation is used.
        boolean valid = assist.isValidSlotContent(adType, displayData.getDisplayContent());
        if(valid)
            ComponentManager.getInstance().getAssist().onDisplayDataValid(displayData);//通知广告内容可用
        else
            Logger.debug("检查广告： " + displayData.getId() +",adType:" + adType + ",内容不可用");
        return valid;
    }

    public static void downloadDisplayContent(IAssist assist, IDisplayData displayData){
        assist.downloadContent(displayData,displayData.getAdType(),displayData.getDisplayContent());
    }

    /**
     * The type of object picks the download call: an IDisplayData goes to downloadDisplayData, a
     * Temp goes to downloadSlot, and any other object or null skips every URL. For example, an
     * interceptor that returns two URLs for an IDisplayData gives two downloadDisplayData calls,
     * one per URL. The method returns quietly when there is no interceptor, the content is null,
     * or the URL array is null or empty.
     */
    public static void downloadContent(IAssist assist, Object object ,String adType, IContent content){
        WidgetGenerateInterceptor generateInterceptor = ComponentManager.getInstance().getWidgetGenerateInterceptor(adType);
        if(generateInterceptor==null || content==null)
            return;
        String[] urls = generateInterceptor.getUrls(content);
        if(urls==null || urls.length<=0)
            return;
        for (String url : urls) {
            if (object != null) {
                if (object instanceof IDisplayData)
                    ComponentManager.getInstance().getAssist().downloadDisplayData((IDisplayData) object, url);
                else if (object instanceof Temp)
                    ComponentManager.getInstance().getAssist().downloadSlot((Temp) object, url);
            }

        }
    }
}

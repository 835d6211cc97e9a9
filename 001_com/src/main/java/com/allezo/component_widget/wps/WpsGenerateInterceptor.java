/*
 * Plugs the file reader into the widget pipeline. It declares the document types it handles,
 * checks a FileContent's file against its MD5, and exposes the content URL to fetch. It also
 * builds a WpsControl on the host Activity, which subclasses supply through getActivity. initTbs
 * separately starts the reader SDK environment with the application context kept at construction.
 */
package com.allezo.component_widget.wps;

import android.app.Activity;
import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import app.log.Logger;

public abstract class WpsGenerateInterceptor implements WidgetGenerateInterceptor<FileContent> {
    private Context appContext;

    public WpsGenerateInterceptor(Context appContext) {
        this.appContext = appContext;
    }

    public void initTbs() {
        // The callback only logs, and the crash message below is read as soon as initX5Environment
        // returns, without waiting for either callback.
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.info("WpsGenerateInterceptor onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                Logger.info("WpsGenerateInterceptor onViewInitFinished " +success);
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(appContext, preInitCallback);
        Logger.error("WpsGenerateInterceptor initTbs crashExtraMessage: " + WebView.getCrashExtraMessage(appContext));
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        // The passed context is not used; the control is built on getActivity(), and null is
        // returned when no Activity is available.
        Activity activity = getActivity();
        if (activity == null) {
            Logger.error("WpsControl unexpect activity");
            return null;
        }
        return new WpsControl(activity);
    }

    @Override
    public String[] getUrls(FileContent content) {
        return new String[]{content.url};
    }

    @Override
    public String[] supportType() {
        return new String[]{"PDF", "WORD", "EXCEL", "PPT"};
    }

    @Override
    public boolean isValidContent(FileContent fileContent) {
        // Delegates to the shared assist, passing the cached file, its expected MD5 and a fixed
        // label string.
        return ComponentManager.getInstance().getAssist().isValidFile(fileContent.file, fileContent.fileMd5,
                "ImageContent file");
    }

    protected abstract Activity getActivity();
}

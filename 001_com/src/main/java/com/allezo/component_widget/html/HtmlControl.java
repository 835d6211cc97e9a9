/*
 * Renders an HTML slot by loading the package's index.html from local storage into the WebView
 * that a SimpleWebView wraps.
 */
package com.allezo.component_widget.html;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.web.SimpleWebView;

public class HtmlControl extends BasicSlotView<HtmlContent> {
    private SimpleWebView mSwv;

    public HtmlControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return Color.parseColor("#8F95A1");
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_html;
    }

    @Override
    protected View newContentView() {
        // The wrapper is kept in mSwv, while only its inner WebView is returned as the slot's
        // content view.
        mSwv = new SimpleWebView(getContext());
        return mSwv.mWv;
    }

    @Override
    protected void setupContentView(View cv, HtmlContent content) {
        if (cv instanceof WebView) {
            String url = "file://" + content.indexFile.getAbsolutePath();

            // The timestamp touched is the downloaded package's, not the unpacked folder's.
            ComponentManager.getInstance().getAssist().updateLastModified(content.file);//更新下时间,避免删除

            ((WebView) cv).loadUrl(url);
        }
    }
}

/*
 * Slot view that shows a web page. newContentView creates a SimpleWebView and returns its WebView,
 * setupContentView loads the content URL into it, and detaching destroys the WebView.
 */
package com.allezo.component_widget.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;

public class WebControl extends BasicSlotView<WebContent> {

    private SimpleWebView mSwv;

    public WebControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return Color.parseColor("#70CCF9");
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_web;
    }

    @Override
    protected View newContentView() {
        mSwv = new SimpleWebView(getContext());
        return mSwv.mWv;
    }

    @Override
    protected void onDetachedFromWindow() {
        // mSwv is null if the content view was never created; cleanup runs before the base detach
        // logic.
        if (mSwv != null) {
            mSwv.cleanWebView();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void setupContentView(View view, WebContent content) {
        // Guards against a content view that is not a WebView.
        if (view instanceof WebView) {
            ((WebView) view).loadUrl(content.url);
        }
    }
}

/*
 * Web page slot: each content update creates a new SimpleWebView, adds its web view to fill the
 * slot and loads the content URL. Only the latest one is kept, and onDestroy cleans it. The
 * default background colour and logo come from resources.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.widget.FrameLayout;

import com.allezo.component.BasicSlotView;
import com.allezo.component.R;
import com.allezo.component.beans.contents.WebContent;

/**
 * 网页播放控件
 */
public class WebControl extends BasicSlotView<WebContent> {

    private SimpleWebView mSwv;

    public WebControl(Context context) {
        super(context);

    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.web_bg);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_web;
    }

    @Override
    public void onDestroy() {
        if (mSwv != null) {
            mSwv.cleanWebView();
        }
        super.onDestroy();
    }

    @Override
    protected void onContentUpdate(WebContent content) {
        // Each update adds a new web view; the one it replaces is cleaned first.
        if (mSwv != null) {
            mSwv.cleanWebView();
        }
        // content must be non-null, because its url is read without a check.
        SimpleWebView simpleWebView = new SimpleWebView(getContext());
        mSwv = simpleWebView;
        addView(simpleWebView.mWv, new FrameLayout.LayoutParams(-1, -1));
        simpleWebView.mWv.loadUrl(content.url);

    }
}

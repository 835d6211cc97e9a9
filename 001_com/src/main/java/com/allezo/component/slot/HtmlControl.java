/*
 * Shows a local HTML file in a slot through SimpleWebView, whose inner web view fills the slot.
 * Each content update cleans and replaces the previous web view, and onDestroy cleans up the last
 * one.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.component.BasicSlotView;
import com.allezo.component.R;
import com.allezo.component.beans.contents.HtmlContent;

/**
 * 网页显示控件封装
 */
public class HtmlControl extends BasicSlotView<HtmlContent> {

    private SimpleWebView mSwv;

    public HtmlControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.html_bg);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_html;
    }

    @Override
    public void onDestroy() {
        if (mSwv != null) {
            // Cleaned before super.onDestroy and the field nulled, so the next content update
            // finds nothing left to clean.
            mSwv.cleanWebView();
            mSwv = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onContentUpdate(HtmlContent htmlContent) {
        // A new web view is created on every content update; the one it replaces is cleaned first.
        if (mSwv != null) {
            mSwv.cleanWebView();
        }
        mSwv = new SimpleWebView(getContext());
        //显示区域设置（100%占满子窗口,即控件的填充数据）
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwv.mWv.setLayoutParams(layoutParams);
        addView(mSwv.mWv);
        String url = "file://" + htmlContent.file.getAbsolutePath();
        mSwv.mWv.loadUrl(url);
    }
}

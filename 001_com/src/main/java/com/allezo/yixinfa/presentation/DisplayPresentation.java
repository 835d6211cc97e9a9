/*
 * A dialog on a secondary display that hosts one screen's ad content. onCreate makes an empty
 * FrameLayout the content view, registers itself as dismiss, cancel and show listener, and hands
 * the root to AdDispatchManager under its screen index; onDetachedFromWindow calls removeScreen
 * with the same index. The remaining overrides only log lifecycle events tagged with the display
 * id taken from the Display at construction.
 */
package com.allezo.yixinfa.presentation;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.allezo.yxf.bootstrap.AdDispatchManager;

import app.log.Logger;

/**
 * Presentation is only available from API 17, hence the annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DisplayPresentation extends Presentation implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

    /**
     * Cached at construction and used only to tag log lines.
     */
    private final int displayId;
    /**
     * Key shared with AdDispatchManager: attachTo and removeScreen both receive it, so each
     * presentation's attach and removal pair up under one index.
     */
    private int screenIndex;

    public DisplayPresentation(Context outerContext, Display display, int screenIndex) {
        super(outerContext, display);
        this.displayId = display.getDisplayId();
        this.screenIndex = screenIndex;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("DisplayId : " + displayId + " > onAttachedToWindow");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.info("DisplayId : " + displayId + " > onCancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code rather than inflated, with the presentation's own context, which is bound
        // to the target display.
        FrameLayout root = new FrameLayout(getContext());
        setContentView(root);

        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        Logger.info("DisplayId : " + displayId + " > onCreate");
        AdDispatchManager.getInstance().attachTo(screenIndex, root);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("DisplayId : " + displayId + " > onDetachedFromWindow");
        // Tells the manager the screen lost its window, so it drops that screen index.
        AdDispatchManager.getInstance().removeScreen(screenIndex);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.info("DisplayId : " + displayId + " > onDismiss");
    }

    @Override
    public void onDisplayChanged() {
        super.onDisplayChanged();
        Logger.info("DisplayId : " + displayId + " > onDisplayChanged");
    }

    @Override
    public void onDisplayRemoved() {
        super.onDisplayRemoved();
        Logger.info("DisplayId : " + displayId + " > onDisplayRemoved");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Logger.info("DisplayId : " + displayId + " > onShow");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("DisplayId : " + displayId + " > onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("DisplayId : " + displayId + " > onStop");
    }
}

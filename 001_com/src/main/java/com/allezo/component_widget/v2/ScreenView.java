/*
 * FrameLayout for one screen, wrapping a single full-size inner contentLayout to which template
 * views are added. The current template is the first child of contentLayout when that child is a
 * TemplateView, and pause and start calls go only to it. Identity rests on screenId alone.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ScreenView extends FrameLayout {

    public final static String TAG = ScreenView.class.getSimpleName();

    private int screenId;
    private int templateId;

    public FrameLayout contentLayout;

    public ScreenView(@NonNull Context context, int screenId, int templateId) {
        super(context);
        this.screenId = screenId;
        this.templateId = templateId;
        init();
    }

    private void init() {
        contentLayout = new FrameLayout(getContext());
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                                                LayoutParams.MATCH_PARENT));
    }

    public void addTemplateView(TemplateView templateView, FrameLayout.LayoutParams layoutParams) {
        contentLayout.addView(templateView, layoutParams);
    }

    /**
     * hashCode is screenId, so two views for the same screen showing different templates are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null
               && obj instanceof ScreenView && (obj.hashCode() == hashCode());
    }

    /**
     * Only child 0 is checked; if it is not a TemplateView, the result is null even when later
     * children are templates.
     */
    public TemplateView getCurrentTemplateView() {
        if (contentLayout.getChildCount() > 0) {
            View view = contentLayout.getChildAt(0);
            if (view instanceof TemplateView) {
                return (TemplateView) view;
            }
        }

        return null;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        return screenId;
    }

    public void onPause() {
        TemplateView currentTemplateView = getCurrentTemplateView();
        if (currentTemplateView != null) {
            currentTemplateView.onPause();
        }
    }

    public void onStart() {
        TemplateView currentTemplateView = getCurrentTemplateView();
        if (currentTemplateView != null) {
            currentTemplateView.onStart();
        }
    }

    public void removeAllTemplateView() {
        contentLayout.removeAllViews();
    }

    /**
     * templateId is not part of hashCode, so changing it keeps equality unchanged.
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "ScreenView{" +
               "screenId=" + screenId +
               '}';
    }

}

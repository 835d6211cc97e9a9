/*
 * Creates SignalStrengthControl views for the "wifi" type and keeps the live ones in a set, so one
 * WifiSlotViewHelper can push icon changes to all of them. A view joins the set when it is created
 * and on attach, and leaves it on detach. Each change to the set binds the helper's service while
 * the set is non-empty, and unbinds it when the set becomes empty. An icon update reaches each
 * tracked view that already has slot content.
 */
package com.allezo.component_widget.signal_strength;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 显示网络的信号
 */
public abstract class SignalStrengthWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<SignalStrengthContent> {
    /**
     * The copy-on-write set lets updateSignalStrength iterate while views attach or detach.
     * Because it is a set, adding a view that is already present returns false, so viewCountChange
     * is not called a second time for that view.
     */
    private final CopyOnWriteArraySet<SignalStrengthControl> list = new CopyOnWriteArraySet<>();

    final WifiSlotViewHelper wifiSlotViewHelper;

    public SignalStrengthWidgetGenerateInterceptor(Context context) {
        wifiSlotViewHelper = new WifiSlotViewHelper(context) {
            @Override
            void updateSignalStrength(int drawableRes) {
                // Only the drawable is changed, so the content's tint stays; views without content
                // yet are skipped.
                if (!list.isEmpty()) {
                    for (SignalStrengthControl view : list) {
                        SignalStrengthContent signalStrengthContent = view.getSlotContent();
                        if (signalStrengthContent != null) {
                            signalStrengthContent.setDrawableId(drawableRes);
                            view.onContentUpdate(signalStrengthContent);
                        }
                    }
                }
            }
        };
    }

    @Override
    public String[] supportType() {
        return new String[]{"wifi"};
    }

    @Override
    public BasicSlotView onInterceptor(Context context) {
        SignalStrengthControl view = new SignalStrengthControl(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();

                if (list.add(this)) {
                    viewCountChange();
                }
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();

                if (list.remove(this)) {
                    viewCountChange();
                }
            }
        };
        // The view is counted as soon as it is created, before it attaches, so the later attach
        // finds it already present.
        list.add(view);
        viewCountChange();
        return view;
    }

    private void viewCountChange() {
        // Runs only when the set really changed, so every unbind follows a bind.
        if (list.isEmpty()) {
            wifiSlotViewHelper.unbindService();
        } else {
            wifiSlotViewHelper.bindService();
        }
    }

}

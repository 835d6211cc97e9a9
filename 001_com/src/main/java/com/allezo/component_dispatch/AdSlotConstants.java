package com.allezo.component_dispatch;

import com.allezo.component_widget.R;

/**
 * View id and tag keys of the dispatch stack; tag keys must be resource ids.
 */
public final class AdSlotConstants {
    /** id of the full-screen emergency slot view */
    public static final int emergency_ad_slot = R.id.emergency_ad_slot;
    /** tag of a ScreenView: its pending pre-draw listener */
    public static final int preDrawListener = R.id.preDrawListener;
    /** tags of a screen's parent layout: its size */
    public static final int screen_width = R.id.screen_width;
    public static final int screen_height = R.id.screen_height;
    /** tag of a TemplateView: rounds left before the carousel jump */
    public static final int interCarouseWheel = R.id.interCarouseWheel;
}

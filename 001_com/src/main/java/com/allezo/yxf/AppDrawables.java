package com.allezo.yxf;

import com.allezo.component_widget.R;

/**
 * Drawable ids the yxf classes use, taken from the widget resources.
 */
public final class AppDrawables {
    public static final int ic_wifi_null = R.drawable.ic_wifi_null;
    public static final int selector_src_inter_back = R.drawable.selector_src_inter_back;
    public static final int selector_bg_key_back = R.drawable.selector_bg_key_back;

    private AppDrawables() {
    }
}

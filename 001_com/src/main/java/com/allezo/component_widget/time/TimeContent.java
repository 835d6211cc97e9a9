package com.allezo.component_widget.time;

import com.allezo.component_widget.v2.FontContent;

/**
 * 时钟
 */
public class TimeContent extends FontContent {
    // yyyy（年） MM（月） dd（日） HH（时） mm（分） ss（秒） EEEE（星期）

    private boolean showLunar;

    /**
     * Read by TimeControl and passed to TimeView; lunar text is only added when the device
     * language is Chinese.
     */
    public boolean isShowLunar() {
        return showLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }
}

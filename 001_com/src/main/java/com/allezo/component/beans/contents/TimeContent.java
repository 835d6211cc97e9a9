/*
 * Font settings plus one flag, showLunar, which stays false until setShowLunar changes it.
 */
package com.allezo.component.beans.contents;

public class TimeContent extends FontContent {

    private boolean showLunar;//是否显示农历

    public boolean isShowLunar() {
        return showLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }
}

/*
 * String codes for ad content types. Note that VIDEO's value is "VDO" rather than the constant's
 * own name.
 */
package com.allezo.component.beans;

public class AdType {
    /** 图片 */
    public static final String IMG = "IMG";
    /** 视频 */
    public static final String VIDEO = "VDO";
    /** H5 */
    public static final String WEB = "WEB";
    /** 富媒体广告位 */
    public static final String RICH = "RICH";
    /** 文字 */
    public static final String CONTENT = "CONTENT";

}

/*
 * Plain bean for the first image shown at startup: cover URL, material type, display duration and
 * a separate url field, each returned exactly as set. Unlike the payload classes in this package,
 * it implements no interface, and nothing here reads the duration.
 */
package com.allezo.yixinfa.bean;

public class SplashAdBean {

    /**
     * 开机第一张图的信息
     * coverUrl : 上传的开机第一张图地址
     * materialType : 素材分类 IMAGE
     * duration : 5000(显示的时长)
     */

    private String coverUrl;
    private String materialType;
    private long duration;
    private String url;

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getUrl() {
        return url;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

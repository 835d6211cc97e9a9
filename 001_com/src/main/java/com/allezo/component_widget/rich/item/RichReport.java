/*
 * Mutable holder for an ad id, a trace id and a url, with plain getters and setters and no checks
 * on the values.
 */
package com.allezo.component_widget.rich.item;

public class RichReport {

    private int adId;
    private String traceId;
    private String url;

    public int getAdId() {
        return adId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUrl() {
        return url;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

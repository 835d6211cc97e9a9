/*
 * Request body for updating a device's system key. It sends uuid and the key under JSON keys
 * "uuid" and "system-key", and also carries path, url and header values.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UpdateSystemKeyRequest {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("system-key")
    private String systemkey;

    /**
     * Unannotated, so Gson writes these under their field names unless they are excluded
     * elsewhere.
     */
    private String path;
    private String url;
    private Map<String, String> headers;

    /**
     * Sets only uuid and the key; path, url and headers stay null until their setters run.
     */
    public UpdateSystemKeyRequest(String uuid, String systemkey) {
        this.uuid = uuid;
        this.systemkey = systemkey;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPath() {
        return path;
    }

    public String getSystemkey() {
        return systemkey;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSystemkey(String systemkey) {
        this.systemkey = systemkey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

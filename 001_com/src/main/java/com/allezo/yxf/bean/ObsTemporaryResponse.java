/*
 * Reply holding a temporary URL, a map of header names to values, a material type, a path and a
 * URL, all filled by Gson from JSON.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ObsTemporaryResponse {
    /**
     * This annotation applies across the blank line to temporaryUrl, which is read from the
     * temporary-url key; headers, path and url have no annotation and use their field names as
     * keys.
     */
    @SerializedName("temporary-url")

    private String temporaryUrl;

    private Map<String,String> headers;

    @SerializedName("material-type")
    private String materialType;

    private String path;

    private String url;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getPath() {
        return path;
    }

    public String getTemporaryUrl() {
        return temporaryUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTemporaryUrl(String temporaryUrl) {
        this.temporaryUrl = temporaryUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints every field except materialType.
     */
    @Override
    public String toString() {
        return "ObsTemporaryResponse{" +
                "temporaryUrl='" + temporaryUrl + '\'' +
                ", headers=" + headers +
                ", path='" + path + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

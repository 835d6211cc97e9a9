/*
 * Request body that names an upload by name and path, which Gson writes as upload-name and
 * upload-path. Both fields start null and are set only through the setters.
 */
package com.allezo.yxf.bean;

import com.google.gson.annotations.SerializedName;

public class ObsTemporaryRequest {
    @SerializedName("upload-name")
    private String uploadName;
    @SerializedName("upload-path")
    private String uploadPath;

    public String getUploadName() {
        return uploadName;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}

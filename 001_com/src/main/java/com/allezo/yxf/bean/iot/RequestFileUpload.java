/*
 * Payload describing an uploaded file: its storage path, its size kept as a string, and a
 * free-text remark.
 */
package com.allezo.yxf.bean.iot;

public class RequestFileUpload implements IPayload {


    /**
     * ossLogPath : "string"
     * size : 0
     * remark : "string"
     */

    private String ossLogPath;
    /**
     * Held as text, so the caller decides how the number is written.
     */
    private String size;
    private String remark;

    public RequestFileUpload(String ossLogPath, String fileSize, String remark) {
        this.ossLogPath = ossLogPath;
        this.size = fileSize;
        this.remark = remark;
    }

    public String getOssLogPath() {
        return ossLogPath;
    }

    public String getRemark() {
        return remark;
    }

    public String getSize() {
        return size;
    }

    public void setOssLogPath(String ossLogPath) {
        this.ossLogPath = ossLogPath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Sets only the path; size and remark stay null.
     */
    public RequestFileUpload(String name) {
        ossLogPath = name;
    }
}

/*
 * Payload describing an uploaded log: the path in ossLogPath, a free-text remark, and a size kept
 * as a string, so any unit is part of the text.
 */
package com.allezo.yixinfa.bean;

public class RequestUploadLogPayload implements IPayload {
    private String ossLogPath;
    private String remark;
    private String size;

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
}

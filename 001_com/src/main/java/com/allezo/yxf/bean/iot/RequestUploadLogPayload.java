/*
 * Reports a log upload with three text values: a storage path, a remark and a size. The size is
 * kept as a String, so any numeric use needs parsing elsewhere. All three stay null until set.
 */
package com.allezo.yxf.bean.iot;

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

/*
 * Carries a list of basic control commands. Each ObjBean entry holds one operation code together
 * with brightness, volume, cache and creation details. An entry answers isReboot and isShutDown by
 * comparing its operation code. All other values are plain stored fields with no checks.
 */
package com.allezo.yxf.bean.iot;

import java.util.List;

/**
 * @Description 包括：重启/关机/清理缓存/亮度/音量等
 */
public class ResponseBasicControl implements IPayload {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * Starts at -1 rather than 0, so an entry whose brightness was never set can be told apart
         * from one set to 0. The volume field uses the same -1 start.
         */
        private int brightness = -1;
        private int cacheTime;
        private boolean clearCache;
        private long createTime;
        /**
         * Kept separately from createTime, and nothing here derives one from the other or keeps
         * them in step.
         */
        private String createTimeStr;
        private boolean fromExtends;
        private int id;
        private boolean isGroup;
        private String operation;
        private int volume = -1;

        public int getBrightness() {
            return brightness;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public int getId() {
            return id;
        }

        public String getOperation() {
            return operation;
        }

        public int getVolume() {
            return volume;
        }

        public boolean isClearCache() {
            return clearCache;
        }

        public boolean isFromExtends() {
            return fromExtends;
        }

        public boolean isIsGroup() {
            return isGroup;
        }

        //是否是重启
        public boolean isReboot() {
            if (this.operation == null) {
                return false;
            }
            return "re".equals(operation);
        }

        //是否是关机
        public boolean isShutDown() {
            if (this.operation == null) {
                return false;
            }
            return "sd".equals(operation);
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public void setCacheTime(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setClearCache(boolean clearCache) {
            this.clearCache = clearCache;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public void setFromExtends(boolean fromExtends) {
            this.fromExtends = fromExtends;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsGroup(boolean isGroup) {
            this.isGroup = isGroup;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }
}

/*
 * Payload of basic device-control orders, given as a list of entries. Each entry either carries
 * settings (brightness, volume, cache time, clear-cache flag) or an operation code, which isReboot
 * and isShutDown test. The nested ObjBean is a different class from the alarm package's ObjBean
 * despite sharing its simple name, so imports must pick the right one.
 */
package com.allezo.yixinfa.bean;

import java.util.List;

public class ResponseBasicControl implements IPayload{

    /**
     * obj : [{"brightness":100,"cacheTime":5,"clearCache":false,"createTime":1534244725962,"createTimeStr":"2018-08-14 15:38:45","id":5,"isGroup":false,"volume":30},{"brightness":100,"cacheTime":5,"clearCache":false,"createTime":1534245013141,"createTimeStr":"2018-08-14 15:43:33","id":6,"isGroup":true,"volume":30},{"clearCache":false,"createTime":1534282769484,"createTimeStr":"2018-08-14 15:43:33","fromExtends":false,"id":17,"isGroup":false,"operation":"re"},{"clearCache":false,"createTime":1534282769497,"createTimeStr":"2018-08-14 15:43:33","fromExtends":false,"id":18,"isGroup":false,"operation":"sd"}]
     */

    private List<ObjBean> obj;

    /**
     * This is null until it is set; no empty list is created.
     */
    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * The class is static, so instances are created without an enclosing ResponseBasicControl.
     */
    public static class ObjBean {
        /**
         * brightness : 100
         * cacheTime : 5
         * clearCache : false
         * createTime : 1534244725962
         * createTimeStr : 2018-08-14 15:38:45
         * id : 5
         * isGroup : false
         * volume : 30
         */

        private int brightness;
        /**
         * These fields are primitives, so an entry that lacks the key reads as 0 or false; the
         * sample's operation-only entries are an example.
         */
        private int cacheTime;
        private boolean clearCache;
        /**
         * The numeric creation time and createTimeStr are set separately, and nothing keeps them
         * in step.
         */
        private long createTime;
        private String createTimeStr;
        private int id;
        private boolean isGroup;
        private int volume;
        private boolean fromExtends;
        /**
         * A short code; only "re" and "sd" are recognised by the helpers below, and any other
         * value makes both return false.
         */
        private String operation;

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

        /**
         * This is an exact, case-sensitive match, so "re" gives true while "RE" or " re" gives
         * false. A null operation gives false.
         */
        public boolean isReboot () {
            if (operation == null) return false;
            return "re".equals(operation);
        }

        /**
         * The same rule applies with "sd". An entry has one operation string, so at most one of
         * the two helpers returns true.
         */
        public boolean isShutDown () {
            if (operation == null) return false;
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

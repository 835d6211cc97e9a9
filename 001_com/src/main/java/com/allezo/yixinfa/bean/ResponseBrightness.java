/*
 * Models a brightness payload: a base brightness, a timestamp and a list of BrightnessItem
 * entries. Each entry gives a brightness level for a span from startMillisecond to
 * stopMillisecond. The outer class only stores and returns these fields. BrightnessItem compares
 * by value on all three of its fields, derives its hash from its toString text, offers a second,
 * date-formatted string for display, and copies itself through AppUtils.deepCopy.
 */
package com.allezo.yixinfa.bean;

import com.allezo.yxf.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseBrightness implements IPayload {

    /*
     * {
     *     "baseBrightness": Int //当前底亮度
     *     "data":[{
     *         "brightness": int,
     *         "startMillisecond": long,
     *         "stopMillisecond": long,
     *     }],
     *     "timestamp": long
     * }
     */

    private int baseBrightness;

    private long timestamp;

    /**
     * Null until setData is called; getData hands back this same list rather than a copy, so
     * changes a caller makes to it show up in this payload.
     */
    private List<BrightnessItem> data;

    public int getBaseBrightness() {
        return baseBrightness;
    }

    public List<BrightnessItem> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBaseBrightness(int baseBrightness) {
        this.baseBrightness = baseBrightness;
    }

    public void setData(List<BrightnessItem> data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One brightness span, changed only through its setters; nothing here checks that start comes
     * before stop.
     */
    public static class BrightnessItem implements Cloneable, Serializable {
        private int brightness;
        private long startMillisecond;
        private long stopMillisecond;

        /**
         * Two items are equal only when start, stop and brightness all match; null or any other
         * type fails the instanceof test and gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BrightnessItem)) return false;

            BrightnessItem that = (BrightnessItem) o;

            if (getStartMillisecond() != that.getStartMillisecond()) return false;
            if (getStopMillisecond() != that.getStopMillisecond()) return false;
            return getBrightness() == that.getBrightness();
        }

        public int getBrightness() {
            return brightness;
        }

        public long getStartMillisecond() {
            return startMillisecond;
        }

        public long getStopMillisecond() {
            return stopMillisecond;
        }

        /**
         * Hashes the toString text, which holds start and stop but not brightness, so equal items
         * always hash alike while items that differ only in brightness share a hash.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public void setStartMillisecond(long startMillisecond) {
            this.startMillisecond = startMillisecond;
        }

        public void setStopMillisecond(long stopMillisecond) {
            this.stopMillisecond = stopMillisecond;
        }

        /**
         * Readable form for logs, with times passed through AppUtils.formatDate; it has no part
         * in hashing.
         */
        public String toFormatString() {
            return "BrightnessItem{" +
                    ", start=" + AppUtils.formatDate(startMillisecond) +
                    ", stop=" + AppUtils.formatDate(stopMillisecond) +
                    ", brightness=" + brightness +
                    '}';
        }

        @Override
        public String toString() {
            return "BrightnessItem{" +
                    ", startMillisecond=" + startMillisecond +
                    ", stopMillisecond=" + stopMillisecond +
                    '}';
        }

        @Override
        public BrightnessItem clone() throws CloneNotSupportedException {
            // Clones through AppUtils.deepCopy, so the class must stay Serializable for the
            // copy to work.
            return AppUtils.deepCopy(this);
        }
    }
}

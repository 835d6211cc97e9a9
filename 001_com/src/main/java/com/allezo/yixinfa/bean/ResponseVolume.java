/*
 * Models a volume payload: a base volume, a timestamp and a list of VolumeItem entries. Each entry
 * has an id and a volume level for a span from startMillisecond to stopMillisecond. The outer
 * class only stores and returns these fields. VolumeItem compares by value on all four of its
 * fields, derives its hash from its toString text, offers a date-formatted string for display, and
 * copies itself through AppUtils.deepCopy.
 */
package com.allezo.yixinfa.bean;

import com.allezo.yxf.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseVolume implements IPayload {

    /*
     * {
     *     "baseVolume": Int //当前基础音量
     *     "data":[{
     *        "id":1,
     *        "volume": int,
     *        "startMillisecond": long,
     *        "stopMillisecond": long,
     *     }],
     *     "timestamp": long
     *}
     */

    private int baseVolume;

    private long timestamp;

    /**
     * Null until setData is called; getData returns this same list, not a copy, so a caller's
     * edits reach this payload.
     */
    private List<VolumeItem> data;

    public int getBaseVolume() {
        return baseVolume;
    }

    public List<VolumeItem> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBaseVolume(int baseVolume) {
        this.baseVolume = baseVolume;
    }

    public void setData(List<VolumeItem> data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One volume span; its id takes part in equality along with both times and the level.
     */
    public static class VolumeItem implements Cloneable, Serializable {

        private long id;
        private long startMillisecond;
        private long stopMillisecond;
        private int volume;

        /**
         * Equal only when id, start, stop and volume all match; null or another type fails the
         * instanceof test and gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VolumeItem)) return false;

            VolumeItem that = (VolumeItem) o;

            if (getId() != that.getId()) return false;
            if (getStartMillisecond() != that.getStartMillisecond()) return false;
            if (getStopMillisecond() != that.getStopMillisecond()) return false;
            return getVolume() == that.getVolume();
        }

        public long getId() {
            return id;
        }

        public long getStartMillisecond() {
            return startMillisecond;
        }

        public long getStopMillisecond() {
            return stopMillisecond;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * Hashes the toString text of id, start and stop; volume is left out, so equal items still
         * hash alike but items differing only in volume collide.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setStartMillisecond(long startMillisecond) {
            this.startMillisecond = startMillisecond;
        }

        public void setStopMillisecond(long stopMillisecond) {
            this.stopMillisecond = stopMillisecond;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * Display form for logs, with both times passed through AppUtils.formatDate; hashing uses
         * toString instead.
         */
        public String toFormatString() {
            return "VolumeItem{" +
                    "id=" + id +
                    ", start=" + AppUtils.formatDate(startMillisecond) +
                    ", stop=" + AppUtils.formatDate(stopMillisecond) +
                    ", volume=" + volume +
                    '}';
        }

        @Override
        public String toString() {
            return "VolumeItem{" +
                    "id=" + id +
                    ", startMillisecond=" + startMillisecond +
                    ", stopMillisecond=" + stopMillisecond +
                    '}';
        }

        @Override
        public VolumeItem clone() throws CloneNotSupportedException {
            // Clones through AppUtils.deepCopy, so VolumeItem must stay Serializable.
            return AppUtils.deepCopy(this);
        }
    }
}

/*
 * Carries a volume schedule: a base volume, a timestamp and a list of VolumeItem entries. Each
 * entry gives one volume for the span between a start and a stop time in milliseconds. VolumeItem
 * defines equality over all four of its values so schedules can be compared item by item. It also
 * gives a readable form that formats both times through AppUtils.formatDate.
 */
package com.allezo.yxf.bean.iot;

import com.allezo.yxf.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class ResponseAlarmVolume implements IPayload {

    /**
     * data : [{"id":0,"startMillisecond":0,"stopMillisecond":0,"volume":0}]
     * baseVolume : 0
     * timestamp : 0
     */

    private int baseVolume;
    private List<VolumeItem> data;

    private long timestamp;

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
     * One scheduled span with its id and volume. It is declared Serializable, so it can go through
     * Java object serialization on its own.
     */
    public static class VolumeItem implements Serializable {
        /**
         * id : 0
         * startMillisecond : 0
         * stopMillisecond : 0
         * volume : 0
         */

        private long id;
        private long startMillisecond;
        private long stopMillisecond;
        private int volume;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VolumeItem)) return false;

            VolumeItem item = (VolumeItem) o;
            return this.getId() == item.getId()
                    && this.getStartMillisecond() == item.getStartMillisecond()
                    && this.getStopMillisecond() == item.getStopMillisecond()
                    && this.getVolume() == item.getVolume();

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

        @Override
        public int hashCode() {
            return this.toString().hashCode();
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
         * Has the same layout as toString, but the two times go through AppUtils.formatDate and
         * the volume is included. hashCode does not use this text, so its format can change
         * freely.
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
    }
}

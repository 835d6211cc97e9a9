/*
 * Record that carries a tag, a type code, a timestamp, a data string and a status, and exposes
 * them through ScoredItem. The constructor sets all five. Afterwards only the timestamp and an
 * attached item vector can be changed.
 */
package com.tallano.location.sync.queue;

import java.util.Vector;

public class PendingRecord implements ScoredItem {
    private String tag;
    private int type;
    private long timestamp;
    private String data;
    private int status;
    /**
     * Attached through setItems. ScoredItem exposes none of it.
     */
    private Vector<Object> items;

    public PendingRecord(String tag, int type, long timestamp, String data, int status) {
        this.type = 0;
        this.timestamp = -1;
        this.data = "";
        this.status = -1;
        this.type = type;
        this.tag = tag;
        this.timestamp = timestamp;
        this.data = data;
        this.status = status;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getData() {
        return this.data;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    /**
     * The timestamp is the only ScoredItem value that can change after construction.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItems(Vector<Object> items) {
        this.items = items;
    }
}

/*
 * Read-only view of a queued record: tag, type, timestamp, data and status.
 */
package com.tallano.location.sync.queue;

public interface ScoredItem {

    String getTag();

    int getType();

    long getTimestamp();

    String getData();

    int getStatus();
}

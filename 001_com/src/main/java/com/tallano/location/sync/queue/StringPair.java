/*
 * Holds one key and one value string.
 */
package com.tallano.location.sync.queue;

public class StringPair {
    private String key = "";
    private String value = "";

    /**
     * The arguments replace the empty-string defaults, nulls included.
     */
    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

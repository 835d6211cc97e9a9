/*
 * Gives a model's JSON as a standalone string instead of appending it.
 */
package com.tallano.location.toolkit.model;

public interface JsonSerializable {
    public String toJsonString();
}

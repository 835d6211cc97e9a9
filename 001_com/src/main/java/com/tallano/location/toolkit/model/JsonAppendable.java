/*
 * Lets a model write its JSON into a caller's StringBuilder for nesting and chaining.
 */
package com.tallano.location.toolkit.model;

public interface JsonAppendable {
    public StringBuilder appendJson(StringBuilder sb);
}

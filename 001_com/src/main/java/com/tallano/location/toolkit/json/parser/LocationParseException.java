/*
 * Checked exception thrown by JsonParser that keeps the token or IOException that triggered it.
 */
package com.tallano.location.toolkit.json.parser;

public class LocationParseException extends Exception {

    private Object cause = null;

    public LocationParseException(int pos, int errorType, Object unexpectedObject) {
        this.cause = unexpectedObject;
    }
}

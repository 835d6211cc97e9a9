/*
 * Pairs a token type code with its parsed value for JsonParser.
 */
package com.tallano.location.toolkit.json.parser;

public class Token {
    public int type = 0;
    public Object value = null;

    public Token(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}

/*
 * Message kinds stored in Command.type: request 1, response 2, notify 3.
 */
package com.allezo.yixinfa.bean;

public enum MessageType {
    REQUEST(1),
    RESPONSE(2),
    NOTIFY(3),
    ;

    private int type;

    MessageType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}

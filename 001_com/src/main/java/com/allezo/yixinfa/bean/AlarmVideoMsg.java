/*
 * Payload with two strings, an event number and a type. As an IPayload it can be wrapped into
 * Command data.
 */
package com.allezo.yixinfa.bean;

public class AlarmVideoMsg implements IPayload {
    private String eventNumber;
    private String type;

    public String getEventNumber() {
        return eventNumber;
    }

    public String getType() {
        return type;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Slot data that also exposes an int rich type, on top of the ISlotData members.
 */
package com.allezo.component.beans;

public interface IRichData extends ISlotData {
    public int getRichType();
}

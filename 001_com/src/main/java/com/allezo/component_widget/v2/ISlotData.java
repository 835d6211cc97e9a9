/*
 * Measured slot description that BasicSlotView.setSlotData reads; the constant is a reserved
 * negative slot id.
 */
package com.allezo.component_widget.v2;

public interface ISlotData extends IMeasure {
    public static final int FULL_SCREEN_SLOT_ID = -10000;

    int getScreenId();

    IContent getSlotContent();

    int getSlotId();

    int getTemplateId();

    String getType();

}

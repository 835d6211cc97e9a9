/*
 * Describes one slot: its layout from IMeasure, its content, its screen, template and slot ids, a
 * type string and a background colour.
 */
package com.allezo.component.beans;

import com.allezo.component.beans.contents.IContentGet;

public interface ISlotData extends IMeasure, IContentGet {
    int getBackgroundLogColor();

    int getScreenId();

    int getSlotId();

    int getTemplateId();

    String getType();
}

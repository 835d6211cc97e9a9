/*
 * Measured template with its slot list, a background music url and a flag for whether another
 * template follows.
 */
package com.allezo.component_widget.v2;

import java.util.List;

public interface ITemplateData extends IMeasure {
    int FULL_SCREEN_TEMPLATE_ID = -11000;

    String getBgmUrl();

    int getScreenId();

    List<ISlotData> getSlotDataList();

    int getTemplateId();

    boolean hasNextTemplate();

}

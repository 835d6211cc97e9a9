/*
 * Template layout with its screen and template ids, the slot list that TemplateView builds views
 * from, and a next-template flag.
 */
package com.allezo.component.beans;

import java.util.List;

public interface ITemplateData extends IMeasure {
    public int getScreenId();

    public List<ISlotData> getSlotDataList();

    public int getTemplateId();

    public boolean hasNextTemplate();
}

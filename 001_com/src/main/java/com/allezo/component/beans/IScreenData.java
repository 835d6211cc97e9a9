/*
 * Pairs a screen id with the template data shown on that screen.
 */
package com.allezo.component.beans;

public interface IScreenData {
    public int getScreenId();

    public ITemplateData getTemplateData();
}

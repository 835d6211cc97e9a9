/*
 * Text content with colours and a size. toString labels the text as element and leaves out
 * backgroundColor.
 */
package com.allezo.component_widget.v2;

public class FontContent implements IContent {
    public String text;

    public int backgroundColor;
    public int fontColor;
    public int fontSize;

    @Override
    public String toString() {
        return "FontContent{" +
               "fontColor=" + fontColor +
               ", fontSize=" + fontSize +
               ", element='" + text + '\'' +
               '}';
    }
}

/*
 * Text styling bean with public, directly writable fields; toString reports fontColor, fontSize
 * and the text, labelling the text as element.
 */
package com.allezo.component.beans.contents;

public class FontContent implements IContent {

    public int fontColor;
    public int backgroundColor;
    public int fontSize;
    public String text;

    @Override
    public String toString() {
        return "FontContent{" +
                "fontColor=" + fontColor +
                ", fontSize=" + fontSize +
                ", element='" + text + '\'' +
                '}';
    }
}

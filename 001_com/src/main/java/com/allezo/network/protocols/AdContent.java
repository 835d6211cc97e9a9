/*
 * Holds the text content of an ad together with its background colour, font colour, font name and
 * font size. The accessors store and return values without any checks, and no field carries a JSON
 * annotation.
 */
package com.allezo.network.protocols;

public class AdContent {

    private String bg_color;    // 背景颜色
    private String content;
    private String font_color;
    private String font_norma;  // 字体
    /**
     * An int, so a size that was never set reads 0 and a fractional size cannot be held.
     */
    private int    font_size;

    /**
     * 空构造函数
     */
    public AdContent() {

    }
    public String getBg_color() {
        return bg_color;
    }

    public String getContent() {
        return content;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getFont_norma() {
        return font_norma;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setFont_norma(String font_norma) {
        this.font_norma = font_norma;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

}

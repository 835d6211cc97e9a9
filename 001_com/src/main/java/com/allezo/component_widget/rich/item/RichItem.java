package com.allezo.component_widget.rich.item;

/**
 * One part of a rich ad, parsed by Gson from the ad content: its type (0 img, 1 video, 2 txt,
 * 3 qr, see RichAdType), source or QR url, place and size inside the ad, and the text settings.
 */
public class RichItem {
    private int type;
    private String src;
    private String url;
    private float x;
    private float y;
    private float w;
    private float h;
    private String txtColor;
    private int fontSize;
    private String orienta;
    private String txtPostion;
    private String txtSpeed;
    private String text;
    private String bgColor;

    public int getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getOrienta() {
        return orienta;
    }

    public String getTxtPostion() {
        return txtPostion;
    }

    public String getTxtSpeed() {
        return txtSpeed;
    }

    public String getText() {
        return text;
    }

    public String getBgColor() {
        return bgColor;
    }
}

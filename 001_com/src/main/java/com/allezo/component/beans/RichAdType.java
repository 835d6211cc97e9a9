/*
 * Int codes for rich slot content: image 0, video 1, text 2 and QR code 3. The private constructor
 * prevents instances.
 */
package com.allezo.component.beans;

public class RichAdType {
    private RichAdType() {
    }

    /**
     * image
     */
    public final static int IMG = 0;
    /**
     * video
     */
    public final static int VDO = 1;
    /**
     * text
     */
    public final static int TXT = 2;
    /**
     * qr code image
     */
    public final static int CODE = 3;

}

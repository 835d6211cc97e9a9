/*
 * Maps the integer type codes of rich ad items to enum constants and to the type strings that
 * choose a child view.
 */
package com.allezo.component_widget.rich;

public enum RichAdType {
    IMG(0, "img"),
    VDO(1, "video"),
    TXT(2, "txt"),
    CODE(3, "img");
    private final int code;
    private final String type;

    RichAdType(int code, String type) {
        this.code = code;
        this.type = type;
    }

    /**
     * Linear search over the constants; an unknown code, such as 7, gives null.
     */
    public static RichAdType getRichAdType(int code) {
        for (RichAdType value : RichAdType.values()) {
            if (value.code == code) return value;
        }
        return null;
    }

    /**
     * Code 3 gives "img", the same string as code 0, so CODE items share the image view type; an
     * unknown code gives null.
     */
    public static String getRichAdTypeString(int code) {
        for (RichAdType value : RichAdType.values()) {
            if (value.code == code)
                return value.type;
        }
        return null;
    }
}

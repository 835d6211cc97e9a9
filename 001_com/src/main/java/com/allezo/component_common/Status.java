/*
 * Result codes with fixed messages for download and request operations. COMPLETED is 0,
 * DOWNLOAD_ALREADY_COMPLETED is -1000, the other download outcomes run from -1001 down to -1005,
 * and request failures run from -2001 down, so the thousands digit marks the operation.
 */
package com.allezo.component_common;

public enum Status {
    //下载相关的
    ERROR_DOWNLOAD_URL_EMPTY(-1001,"The download url is empty"),
    ERROR_DOWNLOAD_URL_FORMAT(-1002,"The download url format error"),
    ERROR_DOWNLOAD_DIRECTORY_EMPTY(-1003,"The download directory is not set"),
    ERROR_DOWNLOAD_REPEATED_REQUEST(-1004,"Repeated request in download queue"),
    ERROR_UNKNOWN(-1005,"unknown error"),
    DOWNLOAD_ALREADY_COMPLETED(-1000,"Already download completed"),
    COMPLETED(0,"completed"),
    //请求相关的
    ERROR_JSON_SYNTAX_EXCEPTION(-2001,"JsonSyntaxException"),
    ERROR_REQUEST_URL_EMPTY(-2002,"The request url isEmpty"),
    ERROR_REQUEST_HTTP_OPERATE(-2003,"internalHttp catch"),
    ERROR_REQUEST_HTTPS_OPERATE(-2004,"internalHttps catch"),
    ERROR_RESPONSE_EMPTY(-2005,"response is empty"),
    ERROR_CLASS_CAST_EXCEPTION(-2006,"ClassCastException"),
    ERROR_NULL_POINTER_EXCEPTION(-2007,"NullPointerException"),

    ;

    /**
     * Numeric code; as listed, each constant has a distinct value.
     */
    public final int code;

    public final String message;

    Status(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

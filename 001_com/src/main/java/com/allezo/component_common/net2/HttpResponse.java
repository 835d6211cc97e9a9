package com.allezo.component_common.net2;

import com.allezo.component_common.Status;

/**
 * The outcome of one request: the HTTP code and message, or a negative {@link Status} code when
 * the request could not be made, and the body text.
 */
public class HttpResponse {
    private final int responseCode;
    private final String responseMessage;
    private String result;

    public HttpResponse(int responseCode, String responseMessage, String result) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.result = result;
    }

    public HttpResponse(Status status) {
        this(status.code, status.message, null);
    }

    public HttpResponse(Status status, Throwable throwable) {
        this(status.code, status.message + " : " + throwable, null);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * True for an HTTP 2xx reply.
     */
    public boolean isSuccess() {
        return responseCode >= 200 && responseCode < 300;
    }
}

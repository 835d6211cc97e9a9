/*
 * Wraps an HttpResponse together with a typed payload, taking the response's code, message and
 * result into itself.
 */
package com.allezo.yxf.bean;

import com.allezo.component_common.Status;
import com.allezo.component_common.net2.HttpResponse;

public class ResponsePayload<Payload> extends HttpResponse {
    private Payload payload;

    /**
     * Keeps the code, message and result of the given response and attaches the payload.
     */
    public ResponsePayload(HttpResponse response, Payload payload) {
        super(response.getResponseCode(), response.getResponseMessage(), response.getResult());
        this.payload = payload;

    }

    /**
     * The parent sets code and message from the status, the result body is still taken from the
     * response, and the payload stays null.
     */
    public ResponsePayload(HttpResponse response, Status status) {
        super(status);
        setResult(response.getResult());
    }

    public ResponsePayload(int code, String responseMessage, String result) {
        super(code, responseMessage, result);
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}

/*
 * Reports the outcome of a request: a payload on success, or an error code and message on failure.
 */
package com.allezo.yxf.bootstrap;

public interface RequestCallback<Payload> {

    void onSuccess(Payload res);

    void onFailure(int errorCode, String errorMessage);

}

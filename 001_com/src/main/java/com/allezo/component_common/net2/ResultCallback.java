/*
 * Receives the outcome of an asynchronous request: a success flag and the full response.
 */
package com.allezo.component_common.net2;

public interface ResultCallback {
    /**
     * 请求结果
     *
     * @param state 请求是否成功 {@link HttpResponse#isSuccess()}
     * @param data  请求结果
     */
    void onResult(boolean state, HttpResponse data);
}

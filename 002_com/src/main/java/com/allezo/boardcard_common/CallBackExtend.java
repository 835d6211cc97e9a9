/*
 * Base callback that carries a typed result; the plain no-argument success is an empty default.
 */
package com.allezo.boardcard_common;

@Deprecated
public abstract class CallBackExtend<T> implements ICallback {

    @Override
    public void onSuccess() {
    }

    public abstract void onSuccess(T t);

}

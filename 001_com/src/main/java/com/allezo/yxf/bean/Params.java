/*
 * Generic wrapper that holds one payload of any type in a public field set by the constructor.
 */
package com.allezo.yxf.bean;

public class Params<T> {
    public T payload;

    public Params(T payload) {
        this.payload = payload;
    }
}

package com.allezo.tcw.wrench.collections;

/**
 * Holds the one value it is given, sent as the body's "data".
 */
public class GenericHolder<T> {
    public T data;

    public GenericHolder(T data) {
        this.data = data;
    }
}

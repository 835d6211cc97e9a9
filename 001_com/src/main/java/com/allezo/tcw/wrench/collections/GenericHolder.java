package com.allezo.tcw.wrench.collections;

/**
 * Empty generic holder; it declares no fields or methods, so the type parameter T is not used
 * anywhere.
 */
public class GenericHolder<T> {
}

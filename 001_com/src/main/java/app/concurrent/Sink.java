/*
 * Single-method consumer that receives one value of type T.
 */
package app.concurrent;

public interface Sink<T> {
    void accept(T xml);
}

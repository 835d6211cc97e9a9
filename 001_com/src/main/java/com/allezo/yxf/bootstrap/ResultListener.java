/*
 * Single-method listener that receives one result payload of the given type.
 */
package com.allezo.yxf.bootstrap;

public interface ResultListener<Payload> {

    void onResult(Payload res);
}

/*
 * Callback for receivers that report whether a usable network connection exists.
 */
package com.allezo.yxf.receiver;

public interface NetworkListener {
    void onConnectionChanged(boolean connected);
}

/*
 * Base for radio signal models, holding a signal strength that starts at 0.
 */
package com.tallano.location.toolkit.model;

public abstract class SignalBase {
    public int signalStrength;
    public SignalBase(){
        signalStrength=0;
    }
}

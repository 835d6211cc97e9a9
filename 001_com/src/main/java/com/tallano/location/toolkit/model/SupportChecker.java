package com.tallano.location.toolkit.model;

public abstract class SupportChecker implements JsonAppendable {

    public boolean isSupported() {
        // Subclasses must override; calling this base version always throws.
        throw new NullPointerException();
    }
}

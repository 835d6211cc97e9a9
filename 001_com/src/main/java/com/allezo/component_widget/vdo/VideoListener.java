/*
 * Callbacks a player reports: start, completion, and errors with a message.
 */
package com.allezo.component_widget.vdo;

public interface VideoListener {
    void onStart();

    void onCompletion();

    void onError(String errorMsg);
}

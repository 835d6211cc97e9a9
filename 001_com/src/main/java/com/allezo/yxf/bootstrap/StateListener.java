/*
 * Callback contract of five lifecycle events; the interface itself imposes no order on their
 * calls.
 */
package com.allezo.yxf.bootstrap;

public interface StateListener {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onFinish();
}

package com.allezo.yixinfa.play;

import android.os.Bundle;

import com.allezo.yixinfa.StartupCheckActivity;

/**
 * Does not start while the screen is off: StartupCheckActivity finishes it in onCreate. A screen
 * that goes off later is handled for the whole process by EsApplication's NetStatusReceiver.
 */
public class ScreenToggleActivity extends StartupCheckActivity {

    /**
     * Runs inside super.onCreate, before the subclasses' onCreate bodies, which build the screen
     * themselves; so nothing is done here.
     */
    @Override
    public void onStartupReady(Bundle savedInstanceState) {
    }
}

package com.allezo.yixinfa.play;

import android.view.KeyEvent;

import com.allezo.yxf.bootstrap.AdDispatchManager;

/**
 * Remote-control key handling that works only while the stored ResponseLxiMT has open set. The
 * rule (previous/next/toggle, keys within 2 seconds ignored, auto play resumed after delayMillis)
 * lives in AdDispatchManager; this activity hands it the keys.
 */
public class LxiMTActivity extends BasicActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes the key, so the lock and volume handling below still see it.
        AdDispatchManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AdDispatchManager.getInstance().onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }
}

/*
 * Forwards the U-disk finish callback to a PlayController held weakly, so this listener never
 * keeps the controller alive; once the controller is collected, finish does nothing.
 */
package com.allezo.yixinfa.assist;

import com.allezo.udisk.OnUDiskFinishListener;
import com.allezo.yixinfa.play.PlayController;

import java.lang.ref.WeakReference;

public class PlayFinishListener implements OnUDiskFinishListener {

    private final WeakReference<PlayController> holderRef;

    public PlayFinishListener(PlayController holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void finish() {
        PlayController holder = holderRef.get();
        if (holder != null) {
            holder.finishPlay();
        }
    }

}

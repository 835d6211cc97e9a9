package com.allezo.yixinfa.play;

/**
 * What the player offers PlayFinishListener: closing itself once another player took over.
 */
public interface PlayController {
    void finishPlay();
}

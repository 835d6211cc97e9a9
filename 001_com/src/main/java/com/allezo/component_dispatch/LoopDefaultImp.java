/*
 * Supplies the loop helper for BaseDispatchLoopAssistImp. Each call builds a LoopPlayer over the
 * given queue, and that constructor begins playback right away at startOffset.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LoopDefaultImp extends BaseDispatchLoopAssistImp<LoopPlayer> {

    @Override
    public LoopPlayer createLoopAssist(SlotView slotView, ConcurrentLinkedQueue<IDisplayData> queue, int startOffset) {
        return new LoopPlayer(slotView, queue, startOffset);
    }

}

/*
 * Uses the same per-slot controllers as DispatchContinue, but never consults a saved position.
 * Every start begins at the head of a cloned playlist at offset 0, or with an empty queue when the
 * slot has none.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchDefault extends DispatchContinue {

    @Override
    protected void startPlayback(SlotView slotView) {
        CopyOnWriteArrayList<IDisplayData> playlist = queues.get(slotView);
        startQueue(slotView, playlist == null ? new ConcurrentLinkedQueue<>() : new ConcurrentLinkedQueue<>((CopyOnWriteArrayList<IDisplayData>) playlist.clone()), 0);
    }

}

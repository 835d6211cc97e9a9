/*
 * Declares what a slot playback controller offers: offering or inserting an item for a screen id,
 * setting or reading a slot's playlist, moving, removing and loading slots, and lifecycle calls
 * from start through destroy.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.concurrent.CopyOnWriteArrayList;

public interface SlotController {
    boolean offerAd(int screenId,
                    final IDisplayData data);

    void setPlaylist(SlotView slotView,
                     final CopyOnWriteArrayList<IDisplayData> adList);

    void moveSlot(int index, int targetIndex);

    void pause();

    void start();

    void destroy();

    void refresh();

    void insertAd(int screenId, IDisplayData data);

    void removeSlot(int slotId);


    void loadSlot(int parentId);

    void resume();

    void reset();

    CopyOnWriteArrayList<IDisplayData> getPlaylist(int slotId);
}

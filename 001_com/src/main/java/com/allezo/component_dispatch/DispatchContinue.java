/*
 * Runs one SlotPlayController per slot view, kept in slotQueues, on top of the per-slot playlists
 * in the inherited queues map. startPlayback can resume a slot from a saved position. It reads a
 * Point from the dispatch config, keyed by the slot view's hash code, where x is a data id and y
 * is an offset checked against that item's duration in milliseconds. Lifecycle calls from the base
 * class then fan out to every live controller. stopPlayback releases a controller and drops the
 * slot's saved position, and it reloads the config once no controllers remain.
 */
package com.allezo.component_dispatch;

import android.graphics.Point;

import app.log.Logger;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchContinue extends BaseDispatchImp {

    /**
     * The live controller for each slot view. startQueue replaces an entry, and stopPlayback and
     * updateAdDurations remove one. Because this is a ConcurrentHashMap, the lifecycle loops can
     * iterate while entries are added or removed.
     */
    protected final Map<SlotView, SlotPlayController> slotQueues = new ConcurrentHashMap<>();

    @Override
    protected void playData(SlotView slotView, IDisplayData data) {
        // A slot with no controller ignores the data. Only a running controller is handed it,
        // through skipIfPlaying.
        if (slotQueues.containsKey(slotView)) {
            SlotPlayController player = slotQueues.get(slotView);
            if (player != null) {
                player.skipIfPlaying(data);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        Collection<SlotPlayController> players = slotQueues.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (SlotPlayController player : players) {
            player.resume();
        }
    }

    /**
     * @param to hashCode of the slot view
     */
    @Override
    public void removeSlot(int to) {
        // The argument is matched against each key's hashCode, not a data id. Only the first
        // matching slot's controller gets playNextIfIdle, and then the loop stops.
        if (slotQueues.isEmpty()) return;
        Set<SlotView> slots = slotQueues.keySet();
        if (slots == null || slots.isEmpty()) {
            return;
        }
        for (SlotView slotView : slots) {
            if (to == slotView.hashCode()) {
                SlotPlayController player = slotQueues.get(slotView);
                if (player != null) {
                    player.playNextIfIdle();
                }
                break;
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (slotQueues.isEmpty()) return;
        Collection<SlotPlayController> players = slotQueues.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (SlotPlayController player : players) {
            player.playPrevious();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        Set<SlotView> slots = slotQueues.keySet();
        if (slots == null || slots.isEmpty()) {
            return;
        }
        for (SlotView slotView : slots) {
            // stopPlayback removes keys from slotQueues while this loop walks the key set. The
            // concurrent map's iterator tolerates that without throwing.
            stopPlayback(slotView);
        }
    }

    @Override
    protected void startPlayback(SlotView slotView) {
        final CopyOnWriteArrayList<IDisplayData> playlist = queues.get(slotView);
        // Null when no config is loaded or nothing was saved for this slot.
        Point lastRecord = DispatchManager.getInstance().dispatchConfig == null ? null : DispatchManager.getInstance().dispatchConfig.getSlicePosition(slotView.hashCode());
        // x must be positive to count as a saved id, so a zero or negative id falls through to a
        // full start.
        if (playlist != null && lastRecord != null && lastRecord.x > 0) {
            final int lastId = lastRecord.x;
            final int lastOffset = lastRecord.y;
            IDisplayData firstData = findDataById(playlist, lastId);
            if (firstData != null) {
                int index = playlist.indexOf(firstData);
                int startOffset = lastOffset;
                // If less than one second of the saved item remains, playback moves to the next
                // item from its start. Example: duration 30000 with saved offset 29500 leaves 500,
                // so index advances by one and the offset becomes 0. Offset 20000 leaves 10000 and
                // resumes there.
                if (firstData.getDurationMillis() - startOffset < 1000) {
                    index += 1;
                    startOffset = 0;
                    Logger.debug("续播 durationMillis - lastOffset < 1000 prepare playNxt");
                }
                // When the skipped item was the last one, index equals size. The slot then falls
                // back to the full restart below.
                if (index < playlist.size()) {
                    // subList is a view of the live list, so it is copied into a fresh queue at
                    // once. The controller consumes only that copy.
                    List<IDisplayData> callList = playlist.subList(index, playlist.size());
                    startQueue(slotView, new ConcurrentLinkedQueue<>(callList), startOffset);
                    return;
                }
            }
        }
        // Default path: a clone of the whole playlist from offset 0, or an empty queue when the
        // slot has no playlist.
        startQueue(slotView, playlist == null ? new ConcurrentLinkedQueue<>() : new ConcurrentLinkedQueue<>((CopyOnWriteArrayList<IDisplayData>) playlist.clone()), 0);
    }

    @Override
    protected void stopPlayback(SlotView slotView) {
        if (slotQueues.containsKey(slotView)) {
            SlotPlayController player = slotQueues.get(slotView);
            if (player != null) {
                // When the controller still holds pending data, the slot is shown null data at
                // offset 0 before the controller is released.
                if (!player.pendingQueue.isEmpty())
                    DispatchManager.getInstance().showDisplayData(slotView, null, 0);
                player.release();
            }
            slotQueues.remove(slotView);
            // A saved position outlives a restart; it is dropped only with a running controller.
            if (DispatchManager.getInstance().dispatchConfig != null)
                DispatchManager.getInstance().dispatchConfig.removeSlice(slotView.hashCode());
            // The config reload happens only after the last controller has been removed.
            if (slotQueues.isEmpty() && DispatchManager.getInstance().dispatchConfig != null) {
                DispatchManager.getInstance().dispatchConfig.reload();
            }
        }
    }

    /**
     * Releases and drops the slot's current controller. Unlike stopPlayback, it leaves the saved
     * position and the config untouched.
     */
    void updateAdDurations(SlotView slotView) {
        if (slotQueues.containsKey(slotView)) {
            SlotPlayController player = slotQueues.get(slotView);
            if (player != null) {
                player.release();
            }
            slotQueues.remove(slotView);
        }
    }

    void startQueue(SlotView slotView, ConcurrentLinkedQueue<IDisplayData> playlist, int startOffset) {
        // 移除旧的播放器
        updateAdDurations(slotView);
        // The controller receives the shared queues map as well as its own queue copy and the
        // start offset.
        slotQueues.put(slotView, new SlotPlayController(slotView, queues, playlist, startOffset));
    }

    /**
     * Linear search by id. Returns the first match, or null when no item carries that id.
     */
    IDisplayData findDataById(CopyOnWriteArrayList<IDisplayData> playlist, int id) {
        for (IDisplayData data : playlist) {
            if (id == data.getId()) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void start() {
        super.start();
        Collection<SlotPlayController> players = slotQueues.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (SlotPlayController player : players) {
            player.pause();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (slotQueues.isEmpty()) return;
        Collection<SlotPlayController> players = slotQueues.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (SlotPlayController player : players) {
            // After the base refresh, each live controller advances to its next item.
            player.playNext();
        }
    }
}

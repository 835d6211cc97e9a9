/*
 * Handles forced switching. Each slot gets a PlaylistPlayer, built fresh from a clone of its
 * playlist whenever playback starts, with no resume from a saved position. Players live in
 * slotPlayers, and base-class lifecycle calls fan out to each of them. stopPlayback releases and
 * removes a slot's player and drops its saved position from the dispatch config. It then reloads
 * the config once no players remain.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 强制切换
 */
public class DispatchForceBasic extends BaseDispatchImp {

    /**
     * The player for each slot view. The concurrent map lets the destroy loop remove entries while
     * it iterates.
     */
    protected final Map<SlotView, PlaylistPlayer> slotPlayers = new ConcurrentHashMap<>();


    /**
     * Releases and forgets a slot's old player, so a restart leaves only one player on the slot.
     * Saved positions are not touched.
     */
    private void updateAdDurations(SlotView slotView) {
        if (slotPlayers.containsKey(slotView)) {
            PlaylistPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                player.release();
            }
            slotPlayers.remove(slotView);
        }
    }

    @Override
    protected void playData(SlotView slotView, IDisplayData data) {
        // Only a slot with a running player reacts to the data.
        if (slotPlayers.containsKey(slotView)) {
            PlaylistPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                player.skipIfPlaying(data);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        Collection<PlaylistPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (PlaylistPlayer player : players) {
            player.onResume();
        }
    }

    /**
     * @param to hashCode of the slot view
     */
    @Override
    public void removeSlot(int to) {
        // to is compared with each slot view's hashCode. Only the first match gets playNextIfIdle.
        if (slotPlayers.isEmpty()) return;
        Set<SlotView> slots = slotPlayers.keySet();
        if (slots == null || slots.isEmpty()) {
            return;
        }
        for (SlotView slotView : slots) {
            if (to == slotView.hashCode()) {
                PlaylistPlayer player = slotPlayers.get(slotView);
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
        if (slotPlayers.isEmpty()) return;
        Collection<PlaylistPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (PlaylistPlayer player : players) {
            player.playPrevious();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        Set<SlotView> slots = slotPlayers.keySet();
        if (slots == null || slots.isEmpty()) {
            return;
        }
        for (SlotView slotView : slots) {
            stopPlayback(slotView);
        }
    }


    @Override
    protected void startPlayback(SlotView slotView) {

        final CopyOnWriteArrayList<IDisplayData> playlist = queues.get(slotView);
        updateAdDurations(slotView);
        // The player gets a clone, so polling its queue leaves the shared playlist in queues
        // intact. A missing playlist yields an empty queue.
        ConcurrentLinkedQueue<IDisplayData> queue = playlist == null ? new ConcurrentLinkedQueue<>() : new ConcurrentLinkedQueue<>((CopyOnWriteArrayList<IDisplayData>) playlist.clone());
        PlaylistPlayer player = new PlaylistPlayer(slotView, queues, queue);
        slotPlayers.put(slotView, player);
    }

    @Override
    protected void stopPlayback(SlotView slotView) {
        if (slotPlayers.containsKey(slotView)) {
            PlaylistPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                // If pending data is left in the player, the slot is shown null data before
                // release.
                if (!player.pendingQueue.isEmpty()) {
                    DispatchManager.getInstance().showDisplayData(slotView, null, 0);
                }
                player.release();
            }
            slotPlayers.remove(slotView);
        }
        // Unlike DispatchContinue, the saved position is removed even when the slot had no player.
        if (DispatchManager.getInstance().dispatchConfig != null) {
            DispatchManager.getInstance().dispatchConfig.removeSlice(slotView.hashCode());
        }
        // The config reloads only after the last player is gone.
        if (slotPlayers.isEmpty() && DispatchManager.getInstance().dispatchConfig != null) {
            DispatchManager.getInstance().dispatchConfig.reload();
        }
    }

    @Override
    public void start() {
        super.start();
        Collection<PlaylistPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (PlaylistPlayer player : players) {
            player.onPause();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (slotPlayers.isEmpty()) return;
        Collection<PlaylistPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (PlaylistPlayer player : players) {
            // After the base refresh, each player advances to its next item.
            player.playNext();
        }
    }

}

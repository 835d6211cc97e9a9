/*
 * Drives one RotationPlayer per slot view for multi-screen layouts. setPlaylist is the main entry
 * point: it stops the slot, stores the new list, clears the slot's cached duration, and then
 * either shows empty data or restarts playback. startPlayback reads a saved position from the
 * dispatch config to work out a start offset, and startList then builds and starts a player over
 * the list. A slot on screen 0 also clears the registry and every other player first. Finished
 * downloads reach moveSlot, which drops the download entry and restarts players for the slots in
 * queues.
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
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchMultiScreenBasic extends BaseDispatchImp {

    /**
     * The player for each slot view. The whole map is cleared when a screen-0 slot starts.
     */
    protected final Map<SlotView, RotationPlayer> slotPlayers = new ConcurrentHashMap<>();

    /**
     * Walks every slot that has a queue and calls start on its player. Slots without a player are
     * skipped.
     */
    private void refreshSlots(int indexSlotId) {
        Set<SlotView> slotViews = queues.keySet();
        for (SlotView slotView : slotViews) {
            RotationPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    protected void playData(SlotView slotView, IDisplayData data) {
        // Any data request only stops the current item of the slot's player. The data itself is
        // not used here.
        if (slotPlayers.containsKey(slotView)) {
            RotationPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                player.stopCurrent();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        Set<SlotView> slots = slotPlayers.keySet();
        if (!slots.isEmpty()) {
            for (SlotView slotView : slots) {
                stopPlayback(slotView);
            }
        }
    }


    @Override
    protected void startPlayback(SlotView slotView) {
        final CopyOnWriteArrayList<IDisplayData> playlist = getQueue(slotView);

        // An empty or missing list logs and returns without creating a player, so the slot keeps
        // no player.
        if (playlist == null || playlist.size() <= 0) {
            Logger.debug("slotView：" + slotView.getScreenId() + " 未找到广告列表");
            return;
        }
        Point lastRecord = DispatchManager.getInstance().dispatchConfig == null ? null : DispatchManager.getInstance().dispatchConfig.getSlicePosition(slotView.hashCode());
        // Only a positive saved id counts. Otherwise playback starts at offset 0.
        if (lastRecord != null && lastRecord.x > 0) {
            final int lastId = lastRecord.x;
            final int lastOffset = lastRecord.y;
            IDisplayData firstData = findDataById(playlist, lastId);
            if (firstData != null) {
                int index = playlist.indexOf(firstData);
                int startOffset = lastOffset;
                // If less than one second is left, the start offset becomes 0. Example: duration
                // 15000 with offset 14200 leaves 800.
                if (firstData.getDurationMillis() - startOffset < 1000) {
                    index += 1;
                    startOffset = 0;
                    Logger.debug("续播 durationMillis - lastOffset < 1000 prepare playNxt");
                }
                if (index < playlist.size()) {
                    List<IDisplayData> callList = playlist.subList(index, playlist.size());
                    startList(slotView, playlist, startOffset);
                    return;
                }
            }
        }
        startList(slotView, playlist, 0);

    }

    @Override
    protected void stopPlayback(SlotView slotView) {
        if (slotPlayers.containsKey(slotView)) {
            RotationPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                // While the player still has items, the slot is shown null data before the player
                // stops.
                if (!player.isAdListEmpty()) {
                    DispatchManager.getInstance().showDisplayData(slotView, null, 0);
                }
                player.stop();
            }
            slotPlayers.remove(slotView);
        }
        // The saved position is dropped on every stop, whether or not the slot had a player.
        if (DispatchManager.getInstance().dispatchConfig != null) {
            DispatchManager.getInstance().dispatchConfig.removeSlice(slotView.hashCode());
        }
        // The config reloads once the last player is gone.
        if (slotPlayers.isEmpty() && DispatchManager.getInstance().dispatchConfig != null) {
            DispatchManager.getInstance().dispatchConfig.reload();
        }
    }

    /**
     * Stops and forgets only the slot's old player. The config and the saved position stay as they
     * are.
     */
    void updateAdDurations(SlotView slotView) {
        if (slotPlayers.containsKey(slotView)) {
            RotationPlayer player = slotPlayers.get(slotView);
            if (player != null) {
                player.stop();
            }
            slotPlayers.remove(slotView);
        }
    }

    @Override
    public synchronized void setPlaylist(SlotView slot, CopyOnWriteArrayList<IDisplayData> playlist) {
        if (slot == null) {
            return;
        }
        removeConflictingQueues(slot);
        // The old player is stopped before the new list is stored.
        stopPlayback(slot);
        queues.remove(slot);
        queues.put(slot, playlist);
        final int hashCode = slot.hashCode();
        // Clears the slot's cached duration entry, keyed by its hash code, so the new list starts
        // without it.
        adDurations.remove(hashCode);
        Logger.debug("resetQueue 执行 +" + slot.getScreenId());
        // An empty list shows null data and leaves the slot without a player.
        if (playlist.isEmpty()) {
            DispatchManager.getInstance().showDisplayData(slot, null, 0);
            return;
        }
        onQueueChanged(slot);
        Logger.info("play : slotView{" + slot.toString() + "}," + slot.isShown() + "," + playlist);
        queues.put(slot, playlist);
        startPlayback(slot);
    }

    @Override
    public void resume() {
        super.resume();
        if (slotPlayers.isEmpty()) return;
        Collection<RotationPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (RotationPlayer player : players) {
            player.playPrevious();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (slotPlayers.isEmpty()) return;
        Collection<RotationPlayer> players = slotPlayers.values();
        if (players == null || players.isEmpty()) {
            return;
        }
        for (RotationPlayer player : players) {
            player.playNextAd();
        }
    }

    @Override
    public void moveSlot(int to, int slotId) {
        super.moveSlot(to, slotId);
        Logger.debug("广告下载完成--->" + slotId);
        DownloadManager.getInstance().removeDownload(slotId);
        refreshSlots(slotId);
    }

    void startList(SlotView slotView, CopyOnWriteArrayList<IDisplayData> playlist, int startOffset) {
        // A slot on screen 0 clears the registry and stops every player, including other slots'
        // players, before its own player starts.
        if (slotView.getScreenId() == 0) {
            Logger.debug("重绘广告列表---->");
            SlotViewRegistry.getInstance().clearAll();
            // 停止所有插槽的播放器
            for (RotationPlayer player : slotPlayers.values()) {
                if (player != null) {
                    player.stop();
                }
            }
            slotPlayers.clear();
        }
        // 移除旧的播放器
        updateAdDurations(slotView);
        // The player gets the shared list itself, not a copy.
        RotationPlayer player = new RotationPlayer(slotView, playlist);
        slotPlayers.put(slotView, player);
        player.start();
    }

    /**
     * Returns the first item with the given id, or null for a null list or no match.
     */
    IDisplayData findDataById(CopyOnWriteArrayList<IDisplayData> playlist, int id) {
        if (playlist == null) {
            return null;
        }
        for (IDisplayData data : playlist) {
            if (id == data.getId()) {
                return data;
            }
        }
        return null;
    }
}

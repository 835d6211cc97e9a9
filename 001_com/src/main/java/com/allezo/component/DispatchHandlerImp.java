/*
 * Drives the plain rotation of each slot's item list from messages on a private HandlerThread.
 * playSlot finds a usable item at or after the requested index, shows it and posts a play message
 * for when its duration ends plus a preload message a second earlier, or else a load or
 * empty-retry message five seconds out. StaticCallback handles those messages: it reports the end
 * of the item still tagged on the view, drops shown one-off items and calls playSlot for the next
 * index. The view tag R.id.tag_slotView_play records the item on show and is what end reports,
 * play2, playNext and playPrevious read. No message is handled until dependence supplies a live
 * Activity.
 */
package com.allezo.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.NonNull;

import com.allezo.component.beans.IDisplayData;
import com.allezo.component.slot.SlotView;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 播放控制器
 */
public class DispatchHandlerImp implements IDispatch {
    /**
     * Bound to handlerThread's looper, so handled messages, and the playSlot calls they make, run
     * off the main thread.
     */
    private final Handler handler;
    private final HandlerThread handlerThread;
    private SynchronizedArrayMap dataPlay;
    private IDisplayManager.CheckCallback checkCallback;
    private ComponentManager.OnDisplayListener onDisplayListener;
    /**
     * Read and written only by toggle within this class.
     */
    private boolean isPauseState = false;
    /**
     * Delay for empty-list retries, no-usable-item retries and load checks.
     */
    private final static long MSG_DELAY_MILLIS = 1000 * 5;
    /**
     * Every message carries the slot's index in dataPlay as arg1 and the slot view as obj, the
     * token pauseSlot cancels by; play, preload and load messages also carry an item index in
     * arg2.
     */
    private static final int MSG_WHAT_EMPTY = 101111;
    private static final int MSG_WHAT_LOAD = 1013;
    private static final int MSG_WHAT_PRELOAD = 1012;
    private static final int MSG_WHAT_PLAY = 1011;
    private final StaticCallback staticCallback;

    public DispatchHandlerImp() {
        LogUtils.d("普通模式播放");
        // Started before getLooper is called, since a HandlerThread only has a looper once
        // running.
        handlerThread = new HandlerThread("DispatchManagerThread");
        handlerThread.start();
        staticCallback = new StaticCallback(this);
        handler = new Handler(handlerThread.getLooper(), staticCallback);
    }

    @Override
    public void dependence(WeakReference<Activity> activityWeakReference) {
        staticCallback.dependence(activityWeakReference);
    }

    /**
     * 暂停(计时器等)
     */
    @Override
    public void pauseSlot(BasicSlotView basicSlotView) {
        // Cancels the empty-retry for every slot, and the messages whose token is this slot's
        // view.
        if (handler == null || basicSlotView == null) return;
        handler.removeMessages(MSG_WHAT_EMPTY);
        handler.removeCallbacksAndMessages(basicSlotView);
    }


    @Override
    public void playSlot(BasicSlotView basicSlotView, int index) {
        if (dataPlay == null) return;
        if (handler == null) return;
        if (basicSlotView == null) {
            LogUtils.e("播放 basicSlotView == null");
            return;
        }
        // Clearing the tag first makes a pending end report for the previous item stop matching,
        // unless this call shows an item with the same id.
        basicSlotView.setTag(R.id.tag_slotView_play, null);
        int slotId = basicSlotView.getSlotId();
        List<IDisplayData> displayDataList = dataPlay.get(basicSlotView);
        if (displayDataList == null || displayDataList.isEmpty()) {
            // 数据为空
            displayDataOnMain(basicSlotView, null);
            // Only SlotView instances get the idle report and the five-second retry; other views
            // are just cleared.
            if (basicSlotView instanceof SlotView) {
                if (onDisplayListener != null) {
                    onDisplayListener.onDisplayIdle(basicSlotView);
                }
                int slotViewIndex = dataPlay.indexOfKey(basicSlotView);
                Message message = handler.obtainMessage(MSG_WHAT_EMPTY, slotViewIndex, 0, basicSlotView);
                handler.sendMessageDelayed(message, MSG_DELAY_MILLIS);
            }
            return;
        }
        // An out-of-range index clears the view and posts nothing further for this slot.
        if (!Tools.isValidIndex(index, displayDataList)) {
            LogUtils.e("播放 " + slotId + " !Tools.isValidIndex");
            displayDataOnMain(basicSlotView, null);
            return;
        }

        IDisplayData displayData = displayDataList.get(index);
        IDisplayData.Level srcLevel = displayData.level();
        // 如果有效 找出有效数据
        IDisplayData valid = findValidData(displayDataList, index);
        // A search from a later index that finds nothing is repeated once from 0; a search already
        // at 0 is not repeated.
        if (valid == null && index > 0) {
            // 广告循环特殊处理,index>0 并且查找不到后面的有效数据,从头进行判断
            valid = findValidData(displayDataList, 0);
        }
        if (valid == null) {
            // 查找数据无效
            if (IDisplayData.Level.NORAML == srcLevel) {
                LogUtils.w(srcLevel + "检查后无可用数据 普通广告 ad页面");
                // For normal-level items, retry from index 0 after a delay.
                int slotViewIndex = dataPlay.indexOfKey(basicSlotView);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_EMPTY, slotViewIndex, 0, basicSlotView), MSG_DELAY_MILLIS);
            } else {
                LogUtils.w(srcLevel + "检查后无可用数据 非普通广告 更新播放队列");
                if (checkCallback != null) checkCallback.checkCallback(basicSlotView);
            }
            return;
        }
        // Example: the asked-for item is REASSURED but the search landed on a non-REASSURED one;
        // it is not shown, checkCallback runs and no message is posted.
        if (IDisplayData.Level.REASSURED == displayData.level() && IDisplayData.Level.REASSURED != valid.level()) {
            // 托底广告播完广告 来到普通广告,更新队列
            LogUtils.w("检查到托底广告过期.重新添加托底广告");
            if (checkCallback != null) checkCallback.checkCallback(basicSlotView);
            return;
        }

        // Example: a 15000 ms duration posts the play message at 15000 and the preload at 14000.
        long waitTime = valid.getDurationMillis();
        final int slotViewIndex = dataPlay.indexOfKey(basicSlotView);

        // The slot view is the token (obj) that pauseSlot uses to cancel this slot's messages.
        Object obj = basicSlotView;
        // arg2 is the index that was asked for; a displayed item replaces it with valid's index,
        // from which the handler advances.
        final Message message = handler.obtainMessage(MSG_WHAT_PLAY, slotViewIndex, index, obj);
        // If the view cannot show the item, it is loaded instead, and a load message five seconds
        // later advances from the asked-for index still held in arg2.
        if (basicSlotView.isValidData(valid)) {
            // 当前有效就显示
            basicSlotView.setTag(R.id.tag_slotView_play, valid);
            message.arg2 = displayDataList.indexOf(valid);
            displayDataOnMain(basicSlotView, valid);
            if (onDisplayListener != null) {
                onDisplayListener.onDisplayStart(basicSlotView, displayDataList, valid);
            }

            Bundle extra = new Bundle();
            extra.putInt("value", valid.getId());
            message.setData(extra);
            handler.sendMessageDelayed(message, waitTime);

            final Message message2 = handler.obtainMessage();
            // copyFrom brings over arg1, arg2, obj and data, so the preload targets the item after
            // the same index.
            message2.copyFrom(message);
            message2.what = MSG_WHAT_PRELOAD;
            handler.sendMessageDelayed(message2, waitTime - 1000);
        } else {
            valid.onlyLoad();
            // The view is blanked only when none of the list's items is usable on it; otherwise
            // what it shows is left in place.
            if (!BasicSlotView.hasValidData(basicSlotView, displayDataList)) {
                displayDataOnMain(basicSlotView, null);
            }
            message.what = MSG_WHAT_LOAD;
            handler.sendMessageDelayed(message, MSG_DELAY_MILLIS);
        }
    }


    /**
     * Starts every slot from item 0 in map order; StaticCallback also calls it to restart all
     * slots after clearing every pending message.
     */
    private void play() {
        if (dataPlay == null) return;
        int slotViewCount = dataPlay.size();
        if (slotViewCount == 0) {
            LogUtils.w("播放 size == 0");
            return;
        }
        for (int i = 0; i < slotViewCount; i++) {
            BasicSlotView basicSlotView = dataPlay.keyAt(i);
            playSlot(basicSlotView, 0);
        }
    }


    @Override
    public void play(SynchronizedArrayMap dataPlay) {
        this.dataPlay = dataPlay;
        play();
    }


    @Override
    public void destroy() {
        // Quits the looper, then drops everything still queued for all slots.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public SynchronizedArrayMap getPlayQueue() {
        return dataPlay;
    }

    @Override
    public void cleanPlayQueue() {
        if (dataPlay != null) {
            dataPlay.clear();
        }
    }

    /**
     * Pausing only flips the flag; resuming clears every pending message and restarts through
     * play2. Returns the new state, true meaning paused.
     */
    public boolean toggle() {
        isPauseState = !isPauseState;
        if (!isPauseState) {
            play2();
        }
        LogUtils.d("toggle : " + (isPauseState ? "暂停" : "播放"));
        return isPauseState;
    }

    /**
     * Slots with a tagged item move to the one after it; the rest restart from 0.
     */
    public void play2() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (dataPlay != null) {
            for (BasicSlotView basicSlotView : dataPlay.keySet()) {
                if (basicSlotView.getTag(R.id.tag_slotView_play) instanceof IDisplayData) {
                    playNextBySlot(basicSlotView);
                } else {
                    playSlot(basicSlotView, 0);
                }
            }
        }
    }

    public void playNext() {
        if (dataPlay != null) {
            LogUtils.d("playNext");
            for (BasicSlotView basicSlotView : dataPlay.keySet()) {
                playNextBySlot(basicSlotView);
            }
        }
    }

    public void playPrevious() {
        if (dataPlay != null) {
            LogUtils.d("playPrevious");
            for (BasicSlotView basicSlotView : dataPlay.keySet()) {
                playPreviousBySlot(basicSlotView);
            }
        }
    }

    private void playNextBySlot(BasicSlotView basicSlotView) {
        Object o = basicSlotView.getTag(R.id.tag_slotView_play);
        if (o instanceof IDisplayData) {
            List<IDisplayData> displayDataList = dataPlay.get(basicSlotView);
            if (displayDataList == null || displayDataList.isEmpty()) return;

            // Example: three items with the tagged one at 2 gives 3, past the last index 2, so it
            // wraps to 0; a tagged item no longer in the list gives indexOf -1 and so 0.
            int indexOf = displayDataList.indexOf(o);
            int next = indexOf + 1;
            next = next > displayDataList.size() - 1 ? 0 : next;
            playSlot(basicSlotView, next);
        }
    }

    private void playPreviousBySlot(BasicSlotView basicSlotView) {
        Object o = basicSlotView.getTag(R.id.tag_slotView_play);
        if (o instanceof IDisplayData) {
            List<IDisplayData> displayDataList = dataPlay.get(basicSlotView);
            if (displayDataList == null || displayDataList.isEmpty()) return;

            // size holds the last index, not the count. Example: current 0 gives -1, which wraps
            // to that last index.
            int current = displayDataList.indexOf(o);
            int size = displayDataList.size() - 1;
            int previous = current - 1;
            previous = previous < 0 ? size : previous;
            playSlot(basicSlotView, previous);
        }
    }

    @Override
    public void setOnDisplayListener(ComponentManager.OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
    }

    @Override
    public void setCheckCallback(IDisplayManager.CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public IDisplayData findValidData(@NonNull List<IDisplayData> displayData, int index) {
        return DispatchUtils.findValidData(this, displayData, index);
    }

    @Override
    public void preload(BasicSlotView basicSlotView, IDisplayData displayData) {
        DispatchUtils.preload(this, basicSlotView, displayData);
    }

    @Override
    public void preloadOnMainThread(BasicSlotView basicSlotView, int currentIndex, int refreshIndex, File cacheFile) {
        DispatchUtils.preloadOnMainThread(this, basicSlotView, currentIndex, refreshIndex, cacheFile);
    }

    @Override
    public void displayDataOnMain(BasicSlotView basicSlotView, final IDisplayData displayData) {
        DispatchUtils.displayDataOnMain(this, basicSlotView, displayData);
    }

    @Override
    public void displayDataOnMain(BasicSlotView basicSlotView, final IDisplayData displayData, long delayMillis) {
        DispatchUtils.displayDataOnMain(this, basicSlotView, displayData, delayMillis);
    }

    @Override
    public void onResume() {
        DispatchUtils.onResume(this);
    }

    @Override
    public void onPause() {
        DispatchUtils.onPause(this);
    }


    /**
     * Handles messages on handlerThread, holding the dispatcher strongly and the Activity weakly;
     * returning false passes the message to the Handler's own handleMessage, which is not
     * overridden here.
     */
    static class StaticCallback implements Handler.Callback {
        final DispatchHandlerImp dispatchHandlerImp;

        public StaticCallback(DispatchHandlerImp dispatchHandlerImp) {
            this.dispatchHandlerImp = dispatchHandlerImp;
        }

        WeakReference<Activity> weakReference;

        public void dependence(WeakReference<Activity> activityWeakReference) {
            this.weakReference = activityWeakReference;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dropped until dependence supplies an Activity that is still alive and
            // play has set the map.
            if (weakReference == null) {
                return false;
            }
            if (dispatchHandlerImp.dataPlay == null) {
                return false;
            }
            Activity activity = weakReference.get();
            if (activity == null) {
                return false;
            }

            int what = msg.what;
            int slotIndex = msg.arg1;
            int dataIndex = msg.arg2;
            // Empty retry: the slot is looked up again by index at handling time and restarted
            // from item 0.
            if (MSG_WHAT_EMPTY == what) {
                if (!Tools.isValidIndex(slotIndex, dispatchHandlerImp.dataPlay)) {
                    LogUtils.e("MSG_WHAT_EMPTY !Tools.isValidIndex slotIndex : " + slotIndex);
                    return false;
                }
                BasicSlotView basicSlotView = dispatchHandlerImp.dataPlay.keyAt(slotIndex);
                dispatchHandlerImp.playSlot(basicSlotView, 0);
                return true;
            }
            if (!Tools.isValidIndex(slotIndex, dispatchHandlerImp.dataPlay)) {
                LogUtils.e("play msg !Tools.isValidIndex slotIndex : " + slotIndex);
                return false;
            }
            final BasicSlotView basicSlotView = dispatchHandlerImp.dataPlay.keyAt(slotIndex);
            if (basicSlotView == null) {
                LogUtils.e("dispatchManager.dataPlay.keyAt(slotIndex) == null ");
                return false;
            }
            List<IDisplayData> displayDataList = dispatchHandlerImp.dataPlay.valueAt(slotIndex);
            // arg2 is the shown index for play and preload messages and the asked-for index for
            // load messages.
            int nextIndex = Tools.nextIndex(displayDataList, dataIndex);
            // Clears every pending message for every slot and restarts them all from 0.
            if (nextIndex == -1) {
                // 数据无效
                LogUtils.e("play msg nextIndex == -1");
                dispatchHandlerImp.handler.removeCallbacksAndMessages(null);
                dispatchHandlerImp.play();
                return false;
            }
            if (MSG_WHAT_PRELOAD == what) {
                dispatchHandlerImp.preload(basicSlotView, displayDataList.get(nextIndex));
            } else {
                // 延迟通知执行完毕
                IDisplayData finishDisplayData = null;
                if (Tools.isValidIndex(dataIndex, displayDataList)) {
                    finishDisplayData = displayDataList.get(dataIndex);
                }
                // 状态一致,才能回调
                Object targetId = basicSlotView.getTag(R.id.tag_slotView_play);
                // End is reported only for a play message whose item id matches the item still
                // tagged on the view; a tag cleared or changed by a newer playSlot makes the
                // report stale.
                if (MSG_WHAT_LOAD != what && finishDisplayData != null && targetId != null &&
                    targetId instanceof IDisplayData &&
                    finishDisplayData.getId() == ((IDisplayData) targetId).getId()) {
                    if (dispatchHandlerImp.onDisplayListener != null)
                        dispatchHandlerImp.onDisplayListener.onDisplayEnd(basicSlotView, displayDataList, finishDisplayData);
                }
                ComponentManager.OnPlatInterruptListener onPlatInterruptListener = ComponentManager.getInstance().getOnPlatInterruptListener();
                // On interrupt nothing is posted, so the slot stays on its current item until
                // something plays it again.
                if (onPlatInterruptListener != null && onPlatInterruptListener.onPlayInterrupt()) {
                    // 平台中断播放,提前返回
                    return true;
                }
                if (Tools.isValidIndex(nextIndex, displayDataList)) {
                    IDisplayData displayData = displayDataList.get(nextIndex);
                    if (MSG_WHAT_LOAD != what && finishDisplayData != null && finishDisplayData.isOneOff()) {
                        // A one-off item that was shown is removed after its next item was taken,
                        // and the next index is found again with indexOf so the shift doesn't skip it.
                        displayDataList.remove(dataIndex);
                    }
                    if (displayData != null) {
                        // Example: in [A one-off, B, C] with A shown at 0 and next 1, B is taken,
                        // A is removed to give [B, C], and indexOf(B) = 0 is played.
                        dispatchHandlerImp.playSlot(basicSlotView, displayDataList.indexOf(displayData));
                        return true;
                    }
                }

                LogUtils.e("play msg error reset");
                // Reached when the next index is out of range or the list holds null there; all
                // slots reset as for -1.
                dispatchHandlerImp.handler.removeCallbacksAndMessages(null);
                dispatchHandlerImp.play();
            }
            return true;
        }
    }
}

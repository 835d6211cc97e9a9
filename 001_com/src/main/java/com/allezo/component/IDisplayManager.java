/*
 * Contract for a display manager that takes per-slot source data, plays it, follows pause, resume
 * and destroy, exposes each slot's playable list and defines a per-slot check callback.
 */
package com.allezo.component;

import androidx.collection.ArrayMap;

import com.allezo.component.beans.Data;
import com.allezo.component.beans.IDisplayData;

import java.util.List;

public interface IDisplayManager extends IExtend {

    void destroy();

    List<IDisplayData> getPlayDisplayList(BasicSlotView slotView);

    void onPause();

    void onResume();

    void play();

    void updateSourceQueue(ArrayMap<BasicSlotView, Data> dataList);

    interface CheckCallback {
        /**
         * 播放回调
         */
        void checkCallback(BasicSlotView slotView);
    }

}

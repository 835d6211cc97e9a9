/*
 * Drives one slot view through a soft reference and remembers the last data it was asked to show.
 * startDisplay records the data, fires a rendering-start notice for non-video data, then hands the
 * view and data to the dispatch manager. A video listener is registered with the component manager
 * when the controller is built, and removed only by destroy.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.OnVideoListener;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;

import java.lang.ref.SoftReference;

import app.log.Logger;

public class SlotDisplayControllerImpl implements SlotDisplayController {

    /**
     * A soft reference lets the view be reclaimed under memory pressure, so every use must handle
     * get() returning null.
     */
    private final SoftReference<SlotView> viewRef;
    private IDisplayData currentData;

    public SlotDisplayControllerImpl(SlotView view) {
        viewRef = new SoftReference<>(view);
        ComponentManager.getInstance().addOnVideoListener(videoListener);
    }

    @Override
    public boolean canDisplay(IDisplayData data) {
        return VideoDisplayFilter.canDisplayVideo(this, data);
    }

    @Override
    public IDisplayData getCurrentData() {
        return currentData;
    }

    @Override
    public void resetDisplay() {

    }

    @Override
    public void startDisplay(IDisplayData data, int callbackSource) {
        canDisplay(data);
        // currentData is set before the view check, so getCurrentData reports the new data even
        // when the view is gone and nothing is shown.
        currentData = data;
        SlotView lotView = viewRef.get();
        if (lotView == null) {
            Logger.warn("startDisplay,lotView == null");
            return;
        }
        notifyRenderingStart();
        DispatchManager.getInstance().showDisplayData(lotView, data, callbackSource);
    }

    @Override
    public void stopDisplay() {

    }

    /**
     * Any ad type other than "VDO", including a null type, gets the rendering-start callback right
     * away, before the dispatch manager is called.
     */
    void notifyRenderingStart() {
        if (currentData != null && !"VDO".equals(currentData.getAdType())) {
            if (videoListener != null) {
                videoListener.onRenderingStart(currentData);
            }
        }
    }

    @Override
    public void destroy() {
        ComponentManager.getInstance().removeOnVideoListener(videoListener);
    }

    /**
     * This field initializer runs before the constructor body, so the listener is already non-null
     * when it is registered in the constructor.
     */
    private OnVideoListener videoListener = new OnVideoListener() {
        @Override
        public void onRenderingStart(IDisplayData displayData) {
        }

        @Override
        public void onCompletion(IDisplayData displayData) {
        }
    };
}

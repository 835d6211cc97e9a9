package com.allezo.yixinfa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.allezo.component_dispatch.DispatchHelper;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_dispatch.SlotController;
import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.TemplateView;
import com.allezo.yixinfa.bean.FaceTrigger;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;

/**
 * 人脸识别触发 (com.allezo.yixinfa.FACE_TRIGGER, int extras adId and slotId): the slot of that id on
 * the shown templates plays that ad of its playlist at once, and goes on through the list from it.
 */
public class FaceTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FaceTrigger trigger = new FaceTrigger();
        trigger.setAdId(intent.getIntExtra("adId", -1));
        trigger.setSlotId(intent.getIntExtra("slotId", -1));
        Logger.debug("人脸识别触发 adId : " + trigger.getAdId() + ",slotId : " + trigger.getSlotId());
        SlotController dispatch = DispatchManager.getInstance().getPlayDispatch();
        List<Screen> screens = AdDispatchManager.getInstance().getScreens();
        if (trigger.getAdId() < 0 || trigger.getSlotId() < 0 || dispatch == null || screens == null) {
            return;
        }
        for (Screen screen : screens) {
            View rootView = DispatchHelper.findRootView(screen.getId());
            TemplateView templateView = rootView instanceof ScreenView ? ((ScreenView) rootView).getCurrentTemplateView() : null;
            List<BasicSlotView> slotViews = templateView == null ? null : templateView.getSlotViewList();
            if (slotViews == null) {
                continue;
            }
            for (BasicSlotView slotView : slotViews) {
                List<IDisplayData> playlist = slotView.getSlotId() == trigger.getSlotId() ? dispatch.getPlaylist(slotView.hashCode()) : null;
                for (int i = 0; playlist != null && i < playlist.size(); i++) {
                    if (playlist.get(i).getId() == trigger.getAdId()) {
                        CopyOnWriteArrayList<IDisplayData> fromAd = new CopyOnWriteArrayList<>(playlist.subList(i, playlist.size()));
                        fromAd.addAll(playlist.subList(0, i));
                        dispatch.setPlaylist((SlotView) slotView, fromAd);
                        return;
                    }
                }
            }
        }
        Logger.warn("人脸识别触发 no shown slot " + trigger.getSlotId() + " plays ad " + trigger.getAdId());
    }
}

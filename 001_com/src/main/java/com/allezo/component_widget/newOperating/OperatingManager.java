/*
 * Tracks, per screen, the operating controls and two ad-id lists, and shows the controls only when
 * every registered ad on that screen is being shown. addAdId fills the registered list, show and
 * hide add to or remove from the showing list, and addOperatingView keeps one slot view per
 * component id. show asks consistent whether both lists are the same nonzero size before calling
 * showOrHide(true), while hide always calls showOrHide(false). Example: with ads 5 and 6
 * registered on screen 1, show(1,5) reaches 1 of 2 and does nothing, show(1,6) reaches 2 of 2 and
 * shows, and hide(1,5) hides.
 */
package com.allezo.component_widget.newOperating;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.IContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatingManager {
    //    保存每个屏幕下组件id与运营组件的对应
    private final Map<Integer, Map<Integer/* 组件Id */, BasicSlotView>> operatingViewMap;
    /**
     * Ads currently reported as showing on each screen, maintained by show and hide and compared
     * by size with globalAdIdMap.
     */
    private final Map<Integer/* screenId */, List<Integer>> adIdMap;

    //    保存多屏的广告
    private final Map<Integer/* screenId */, List<Integer>> globalAdIdMap;

    public OperatingManager() {
        operatingViewMap = new HashMap<>();
        adIdMap = new HashMap<>();
        globalAdIdMap = new HashMap<>();
    }

    private boolean consistent(int screenId) {
        int adIdSizeByScreenId = getAdIdSizeByScreenId(screenId);
        int adIdSizeByScreenId2 = getAdIdSizeByScreenId2(screenId);
        // An empty or missing registered list never counts as consistent, so show has no effect on
        // a screen that has had no addAdId calls. Only the sizes are compared, not which ids are
        // in each list.
        if (adIdSizeByScreenId <= 0) return false;
        return adIdSizeByScreenId == adIdSizeByScreenId2;
    }

    private int getId(IContent content) {
        // -1 marks anything that is not OperatingContent, and addOperatingView skips it.
        if (content == null) return -1;
        if (content instanceof OperatingContent) {
            return ((OperatingContent) content).getId();
        }
        return -1;
    }

    private void getOperatingControl(int screenId, GetOperatingControl control) {
        Map<Integer, BasicSlotView> integerBasicSlotViewMap = operatingViewMap.get(screenId);
        if (integerBasicSlotViewMap != null) {
            for (BasicSlotView value : integerBasicSlotViewMap.values()) {
                if (value instanceof OperatingControl && control != null) {
                    control.callback((OperatingControl) value);
                }
            }
        }
    }

    public void addAdId(int screenId, int adId) {
        List<Integer> integerList = globalAdIdMap.get(screenId);
        if (integerList != null) {
            // Duplicate ids are skipped, so the size counts distinct ads.
            if (!integerList.contains(adId)) {
                integerList.add(adId);
            }
            //  此处不需要重新put一次
        } else {
            integerList = new ArrayList<>();
            integerList.add(adId);
            globalAdIdMap.put(screenId, integerList);
        }
    }

/***
 *
 * 一个屏下同一个组件(与UUID无关) 只需保存一次
 * **/

    public void addOperatingView(int screenId, BasicSlotView basicSlotView) {
        int id = getId(basicSlotView.getSlotContent());
        if (id == -1) return;
        Map<Integer, BasicSlotView> basicSlotViewMap = operatingViewMap.get(screenId);
        if (basicSlotViewMap != null) {
            // The first view stored for an id on a screen wins; later views with the same id are
            // not stored and receive no showOrHide calls.
            if (!basicSlotViewMap.containsKey(id)) {
//                (保存组件id 与组件的对应集合)
                basicSlotViewMap.put(id, basicSlotView);
            }
        } else {
            basicSlotViewMap = new HashMap<>();
//            (保存组件id 与组件的对应集合)
            basicSlotViewMap.put(id, basicSlotView);
            operatingViewMap.put(screenId, basicSlotViewMap);
        }
    }

    public void clearAllByScreen(int screenId) {
        Map<Integer, BasicSlotView> basicSlotViewMap = operatingViewMap.get(screenId);
        if (basicSlotViewMap != null) {
            // The lists and maps are emptied but stay in their outer maps, so later adds reuse
            // them.
            basicSlotViewMap.clear();
        }
        List<Integer> integerList = adIdMap.get(screenId);
        if (integerList != null) {
            integerList.clear();
        }

        List<Integer> integerList2 = globalAdIdMap.get(screenId);
        if (integerList2 != null) {
            integerList2.clear();
        }
    }

    public int getAdIdSizeByScreenId(int screenId) {
        List<Integer> integerList = globalAdIdMap.get(screenId);
        if (integerList != null) return integerList.size();
        return 0;
    }

    public int getAdIdSizeByScreenId2(int screenId) {
        List<Integer> integerList = adIdMap.get(screenId);
        if (integerList != null) return integerList.size();
        return 0;
    }

    public void hide(int screenId, int adId) {
        List<Integer> integerList = adIdMap.get(screenId);
        if (integerList != null) {
            if (integerList.contains(adId)) {
                // The Integer cast selects remove(Object); a bare int would call remove(int index)
                // and drop the element at that position instead.
                integerList.remove((Integer) adId);
            }
        }
        // Every hide call hides all controls on the screen, even when adId was not in the showing
        // list.
        getOperatingControl(screenId, control -> control.showOrHide(false));
    }

    public void show(int screenId, int adId) {
        List<Integer> integerList = adIdMap.get(screenId);
        if (integerList != null) {
            if (!integerList.contains(adId)) {
                integerList.add(adId);
            }
            //  此处不需要重新put一次
        } else {
            integerList = new ArrayList<>();
            integerList.add(adId);
            adIdMap.put(screenId, integerList);
        }
        if (consistent(screenId)) {
            getOperatingControl(screenId, control -> control.showOrHide(true));
        }
    }

    private interface GetOperatingControl {
        void callback(OperatingControl operatingControl);
    }
}

/*
 * Replaces by merging: instead of overwriting, it collects per-screen state across calls and
 * writes only in done(). adCache records both the existing cached ad list and the offline one for
 * each screen, and the template calls record, per screen, the area numbers of every "slot"
 * component. done() then removes from the cached lists every ad whose slot id the offline
 * templates cover, appends the offline ads, and saves the result. Screens with no existing cache
 * are saved straight from the offline JSON at adCache time.
 */
package com.allezo.udisk.offline;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.allezo.udisk.utils.CacheTransformUtil;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.log.Logger;

/***
 * 结束时合并缓存与离线包中的广告
 */
public class OfflineCacheReplaceSubImp implements OfflineCacheReplace {

    public static final String TAG = OfflineCacheReplaceSubImp.class.getSimpleName();

    private final Context mContext;

    /**
     * Maps a screen number to the set of slot ids supplied by offline templates; both template
     * calls fill it and nothing in this class clears it.
     */
    private final ArrayMap<Integer, HashSet> needChangeMap = new ArrayMap<>();

    public OfflineCacheReplaceSubImp(Context context) {
        this.mContext = context;
    }

    /***
     *获取所有 offline包中 首页，换屏的所有  广告位id ArrayMap <screenNum, Set<slotId>>
     */
    private Map<Integer, HashSet> getSlotIds(String jsonStr) {
        List<TemplatePackage> packages = CacheTransformUtil.getCacheTemplateList(jsonStr);
        if (AppUtils.isCollectionEmpty(packages)) {
            Logger.error(TAG, "Template is null!!");
            return null;
        }
        // An empty map comes back when packages exist but none has slot components; null only when
        // the JSON yields no packages.
        ArrayMap<Integer, HashSet> map = new ArrayMap<>();
        for (TemplatePackage templatePackage : packages) {
            if (templatePackage == null) {
                Logger.error(TAG, "templatePackage == null");
                continue;
            }
            final int screenNum = templatePackage.getScreenNumbe();
            List<AdComponent> components = templatePackage.getComponents();
            if (AppUtils.isCollectionEmpty(components)) {
                Logger.error(TAG, screenNum + " ,Utils.isEmpty(components)");
                continue;
            }
            HashSet<Integer> set = new HashSet<>();
            for (AdComponent ad : components) {
                // Only components typed "slot" count; their area number is later compared with
                // each ad's slot id in mergeAd.
                if ("slot".equals(ad.getType())) {
                    set.add(ad.getAreaNO());
                }
            }
            // Screens with no slot components get no entry, so needChangeMap holds no set for
            // them.
            if (set.isEmpty()) {
                continue;
            }
            map.put(screenNum, set);
        }
        return map;
    }

    /***
     * 合并两个AD列表，
     */
    public static <T extends AdItem> ArrayList<T> mergeAd(ArrayList<T> cacheList, ArrayList<T> offlineList, Set<Integer> set) {
        // Example: cache slots [1,2,3], set {2} and offline slots [2,5] give [1,3,2,5], with
        // cached ads first. When one side is empty the other list is returned as is, without
        // filtering.
        if (AppUtils.isCollectionEmpty(cacheList)) {
            Logger.debug("cacheList isEmpty use offlineList");
            return offlineList;
        }
        if (AppUtils.isCollectionEmpty(offlineList)) {
            Logger.debug("offlineList isEmpty use cacheList");
            return cacheList;
        }
        //如果离线包里有某个广告位的 内容 则删除缓存里 同一个广告位的内容
        for (ListIterator<T> iterator = cacheList.listIterator(); iterator.hasNext(); ) {
            T next = iterator.next();
            final Integer slotId = next.getSlotId();
            if (set.contains(slotId)) {
                // The removal happens in place, so the caller's cache list itself loses these
                // items.
                iterator.remove();
                Logger.debug("删除缓存内广告 : " + next.getId());
            }
        }
        ArrayList<T> list = new ArrayList<>(cacheList);
        list.addAll(offlineList);
        return list;
    }

    /***
     * 删除缓存中离线包已包含的广告位内容，再与离线包的广告列表合并后保存
     */
    private static void onDone(int screenNum, AdListResponse cacheAdListResponse, AdListResponse offlineAdListResponse, HashSet set) {
        // A null or empty slot set, or a missing cached or offline list, means nothing is saved
        // for this screen.
        if (AppUtils.isCollectionEmpty(set)) {
            Logger.notice(screenNum + ",Utils.isEmpty(set)");
            return;
        }
        if (cacheAdListResponse == null) {
            Logger.notice(screenNum + ",Cache AdListResponse == null");
            return;
        }
        if (offlineAdListResponse == null) {
            Logger.notice(screenNum + ",Offline AdListResponse == null");
            return;
        }
        Logger.debug("screenNum : " + screenNum + ",离线包广告列表包含广告位id : " + set);
        ArrayList adLogos = mergeAd(cacheAdListResponse.getAdEmergency(), offlineAdListResponse.getAdEmergency(), set);
        ArrayList<AdItem> adItems = mergeAd(cacheAdListResponse.getAdItems(), offlineAdListResponse.getAdItems(), set);
        ArrayList adReassuredBeans = mergeAd(cacheAdListResponse.getAdReassured(), offlineAdListResponse.getAdReassured(), set);
        ArrayList adTimers = mergeAd(cacheAdListResponse.getAdTimer(), offlineAdListResponse.getAdTimer(), set);
        // The merged lists are written back into the offline response object, which is the one
        // saved.
        offlineAdListResponse.setAdEmergency(adLogos);
        offlineAdListResponse.setAdItems(adItems);
        offlineAdListResponse.setAdReassured(adReassuredBeans);
        offlineAdListResponse.setAdTimer(adTimers);
        CacheManager.getInstance().saveAdList(screenNum, offlineAdListResponse);

        // The serialization feeds only the debug log; a failure is printed and does not undo the
        // save.
        try {
            String json = CacheTransformUtil.GSON.toJson(offlineAdListResponse);
            Logger.debug("screenNum : " + screenNum + " , " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a screen number to the ad list parsed from the offline JSON; a null value means nothing
     * to merge.
     */
    private final ArrayMap<Integer, AdListResponse> multipleAdListResponse = new ArrayMap<>();
    /**
     * Maps a screen number to the ad list that was already cached before the offline package was
     * applied.
     */
    private final ArrayMap<Integer, AdListResponse> cacheAdListResponse = new ArrayMap<>();

    @Override
    public void adCache(String jsonStr) {
        // Screen 0 starts a fresh pass: both ad maps are cleared, while the slot sets are kept.
        multipleAdListResponse.clear();
        cacheAdListResponse.clear();
        AdListResponse cache = CacheManager.getInstance().getFirstAdList(mContext);
        adCache(jsonStr, cache, 0);
    }

    @Override
    public void adCache(String jsonStr, int screenNum) {
        // The null placeholders register the screen so done() visits it; onDone returns early
        // while the offline value stays null.
        multipleAdListResponse.put(screenNum, null);
        cacheAdListResponse.put(screenNum, null);
        AdListResponse cache = CacheManager.getInstance().getAdList(mContext, screenNum);
        adCache(jsonStr, cache, screenNum);
    }

    private void adCache(String jsonStr, AdListResponse cacheAdListResponse, int screenNum) {
        // With no existing cache there is nothing to merge, so the offline ads are saved directly
        // and no real entry is recorded.
        if (cacheAdListResponse == null) {
            Logger.notice("AdListResponse isEmpty!!");
            CacheTransformUtil.saveAdCache(jsonStr, screenNum);
        } else {
            // Both lists are kept for done(); if the offline JSON parses to null, the placeholder
            // stays.
            this.cacheAdListResponse.put(screenNum, cacheAdListResponse);
            AdListResponse tempCacheAdListResponse = CacheTransformUtil.getAdCache(jsonStr);
            if (tempCacheAdListResponse != null) {
                multipleAdListResponse.put(screenNum, tempCacheAdListResponse);
            }
        }
    }

    @Override
    public void mainTemplateCache(String jsonStr) {
        Map<Integer, HashSet> slotIds = getSlotIds(jsonStr);
        if (slotIds == null || slotIds.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, HashSet> entry : slotIds.entrySet()) {
            Integer screenNum = entry.getKey();
            HashSet list = entry.getValue();
            // The sets of a screen already seen are joined, so slot ids from several templates add
            // up.
            if (needChangeMap.containsKey(screenNum)) {
                HashSet tempNeedChange = needChangeMap.get(screenNum);
                tempNeedChange.addAll(list);
            } else {
                needChangeMap.put(screenNum, list);
            }
        }
    }

    @Override
    public void changeTemplateCache(String jsonStr, String screenNum) {
        // Works the same way as mainTemplateCache; the screenNum argument is unused and the
        // screens come from the packages themselves.
        Map<Integer, HashSet> slotIds = getSlotIds(jsonStr);
        if (slotIds == null || slotIds.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, HashSet> entry : slotIds.entrySet()) {
            Integer screenNumInt = entry.getKey();
            HashSet list = entry.getValue();
            if (needChangeMap.containsKey(screenNumInt)) {
                HashSet tempNeedChange = needChangeMap.get(screenNumInt);
                tempNeedChange.addAll(list);
            } else {
                needChangeMap.put(screenNumInt, list);
            }
        }
    }

    @Override
    public void done() {
        // Only screens that passed through adCache are merged; slot sets for other screens are
        // ignored.
        for (Map.Entry<Integer, AdListResponse> entry : multipleAdListResponse.entrySet()) {
            Integer screenNum = entry.getKey();
            AdListResponse value = entry.getValue();
            onDone(screenNum, cacheAdListResponse.get(screenNum), value, needChangeMap.get(screenNum));
        }
    }
}

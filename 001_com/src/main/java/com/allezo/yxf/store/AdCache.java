/*
 * Stores each screen's AdListResponse as a parcelable in MMKV under a key built from the screen
 * id. It reads lists back one screen at a time or for every screen AdDispatchManager currently
 * knows. The class is a lazily created singleton.
 */
package com.allezo.yxf.store;

import app.log.Logger;

import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表等数据的存储。
 */
public class AdCache extends BaseStore {
    static AdCache instance;

    AdCache() {
        super("yxf-net-cache");
    }


    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * For screen 3 the key is "yxf_screen_id_3_adv", so saving one screen's list replaces only
     * that screen's entry.
     */
    String cacheKey(int screenId) {
        return "yxf_screen_id_" + screenId + "_adv";
    }

    public AdListResponse getAdList(int screenId) {
        return getMmkv().decodeParcelable(cacheKey(screenId), AdListResponse.class);
    }

    public ArrayList<AdListResponse> getAllAdLists() {
        ArrayList<AdListResponse> responses = new ArrayList<>();

        List<Screen> screens = AdDispatchManager.getInstance().getScreens();
        // Without a screen list, an empty list is returned rather than null.
        if (screens == null) return responses;

        for (Screen screen : screens) {
            AdListResponse rsp = getAdList(screen.getId());
            // A screen with no cache is skipped, and later screens with cached lists are still
            // read.
            if (rsp == null) continue;
            int size = rsp.getAdItems() == null ? 0 : rsp.getAdItems().size();
            Logger.debug("读取缓存屏" + screen.getId() + "广告列表信息!,数据长度为：" + size + " 内容：" + String.valueOf(rsp.getAdItems()));
            responses.add(rsp);
        }
        return responses;
    }

    /**
     * adListResponse must not be null, since its items are read for the log; the encode result is
     * only logged, not returned.
     */
    public void saveAdList(int key, AdListResponse adListResponse) {
        boolean success = getMmkv().encode(cacheKey(key), adListResponse);
        int size = adListResponse.getAdItems() == null ? 0 : adListResponse.getAdItems().size();
        Logger.debug("保存缓存屏" + key + "广告列表信息" + success + ",数据长度为：" + size);
    }
}

package com.allezo.yixinfa.c;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片内存缓存，EsService 定期清空
 */
public class ImageMemoryCache {
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    public Map<String, Bitmap> getCache() {
        return cache;
    }
}

/*
 * Loads JSON responses saved as "<name>.cache" files in the app cache directory and unwraps their
 * Result envelope. Template and ad-list readers both go through getCacheObject, which deletes the
 * file after an attempted parse.
 */
package com.allezo.yxf.cache.legacy;

import android.content.Context;

import app.log.Logger;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Deprecated
class HttpCache {

    /**
     * A missing or empty file returns null before the try block, so that file is not deleted;
     * otherwise the finally block deletes it whether parsing succeeds or fails.
     */
    static <T> T getCacheObject(Context context, String name, Type type) {
        File file = new File(context.getCacheDir(), name + ".cache");
        Logger.debug("getCacheObj : " + file.getAbsolutePath());
        if (!AppUtils.isNonEmptyFile(file)) {
            Logger.warn(file.getAbsolutePath() + " !isValidFile");
            return null;
        }
        String json = AppUtils.readTextFile(file);
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.error("getCacheObj fromJson error", e);
            return null;
        } finally {
            // the cache file is consumed once read
            file.delete();
        }
    }

    static List<TemplatePackage> getTemplateListCache(Context context, int templateId) {
        final String fileName;
        // A positive id picks a specific template, e.g. 7 reads "template7.cache"; 0 or any
        // negative value reads "mainTemplate.cache".
        if (templateId > 0) {
            fileName = "template" + templateId;
        } else {
            fileName = "mainTemplate";
        }
        Logger.debug("HttpCache.获取模板缓存 : " + fileName);

        final Type type = new TypeToken<Result<List<TemplatePackage>>>() {
        }.getType();
        Result<List<TemplatePackage>> result = getCacheObject(context, fileName, type);
        if (result == null || !result.isSuccess()) {
            Logger.warn("result == null || !result.isOK()");
            return null;
        }
        List<TemplatePackage> packageList = result.getPayload();
        if (packageList == null || packageList.isEmpty()) {
            Logger.warn("packageList == null || packageList.isEmpty()");
            return null;
        }
        // Drops null entries and packages without components; if every entry is dropped, an empty
        // list is returned rather than null.
        List<TemplatePackage> lts2 = new ArrayList<>();
        for (TemplatePackage templatePackage : packageList) {
            if (templatePackage == null) {
                Logger.warn("for . templatePackage == null");
                continue;
            }

            if (AppUtils.isCollectionEmpty(templatePackage.getComponents())) {
                Logger.warn("templateId : " + templatePackage.getId() + " Util.isEmpty(components)");
                continue;
            }

            lts2.add(templatePackage);
        }

        return lts2;
    }

    /**
     * Returns null when the file is missing, unparsable, or its Result is not a success; otherwise
     * returns the payload, which may itself be null.
     */
    static AdListResponse getAdListCache(Context context, String cacheFileName) {
        Logger.debug("HttpCache.获取广告列表缓存 : " + cacheFileName);
        final Type type = new TypeToken<Result<AdListResponse>>() {
        }.getType();
        Result<AdListResponse> result = getCacheObject(context, cacheFileName, type);
        if (result == null || !result.isSuccess()) {
            Logger.warn("getAdReplyPackageResult == null || !getAdReplyPackageResult.isOK()");
            return null;
        }
        return result.getPayload();
    }
}

/*
 * Replaces by overwriting: each call parses the offline JSON and overwrites the stored ad list or
 * templates through CacheTransformUtil and CacheManager, with no merge against the existing cache.
 */
package com.allezo.udisk.offline;

import com.allezo.udisk.utils.CacheTransformUtil;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.util.List;

import app.log.Logger;

public class OfflineCacheReplaceImp implements OfflineCacheReplace {

    public void adCache(String jsonStr) {
        // The single-argument form writes screen 0.
        CacheTransformUtil.saveAdCache(jsonStr, 0);
    }

    public void adCache(String jsonStr, int screenNumbe) {
        CacheTransformUtil.saveAdCache(jsonStr, screenNumbe);
    }

    @Override
    public void mainTemplateCache(String jsonStr) {
        List<TemplatePackage> packages = CacheTransformUtil.getCacheTemplateList(jsonStr);
        if (packages != null) {
            CacheManager.getInstance().saveTemplates(packages);
        }
    }

    @Override
    public void changeTemplateCache(String jsonStr, String templateId) {
        List<TemplatePackage> packages = CacheTransformUtil.getCacheTemplateList(jsonStr);
        // Only the first package of a change template is saved, keyed by its own screen number and
        // id; the templateId argument is not used.
        if (AppUtils.isCollectionEmpty(packages)) {
            return;
        }
        TemplatePackage packageItem = packages.get(0);
        CacheManager.getInstance().saveChangeTemplate(packageItem.getScreenNumbe(), packageItem.getId(), packageItem);
    }

    @Override
    public void done() {
        Logger.info("离线包加载完成");
    }
}

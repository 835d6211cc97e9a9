/*
 * Supplies the two splash drawables: a bundled welcome image chosen by screen orientation and
 * locale, and an ad image loaded from a cache file chosen by orientation. getWelcomeImage tries
 * three resource names, most specific first. getAdImage returns null when the cache has no file.
 */
package com.allezo.yixinfa.activitys;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allezo.component_common.ComponentHub;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.io.File;

import app.concurrent.DeviceUtils;
import app.log.Logger;

public class DefaultSplashImageProvider implements SplashImageProvider {

    @Override
    public Drawable getWelcomeImage() {
        Application application = EsApplication.getInstance();
        Resources resources = application.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // px holds the height and py the width, so px > py means portrait; a square screen counts
        // as landscape.
        int px = dm.heightPixels, py = dm.widthPixels;

        // 获取闪屏页图片
        String welcomeOrientationLanguage = "welcome" + (px > py ? "_portrait" : "_landscape");
        // Non-Chinese locales add an _en suffix; e.g. a 1080x1920 screen in English first asks for
        // welcome_portrait_en.
        welcomeOrientationLanguage += AppUtils.isChineseLocale(resources) ? "" : "_en";

        // getIdentifier returns 0 when no drawable of that name exists in the hard-coded package,
        // which sends the lookup on to the next, less specific name.
        int resourceId = resources.getIdentifier(welcomeOrientationLanguage, "drawable", "com.allezo.yixinfa");
        if (resourceId != 0) {
            Logger.debug("welcomeOrientationLanguage : " + welcomeOrientationLanguage);
            return ContextCompat.getDrawable(application, resourceId);
        }

        String welcomeOrientation = "welcome" + (px > py ? "_portrait" : "_landscape");

        resourceId = resources.getIdentifier(welcomeOrientation, "drawable", "com.allezo.yixinfa");
        if (resourceId != 0) {
            Logger.debug("welcomeOrientation : " + welcomeOrientation);
            return ContextCompat.getDrawable(application, resourceId);
        }

        String welcome = "welcome";
        resourceId = resources.getIdentifier(welcome, "drawable", "com.allezo.yixinfa");
        if (resourceId != 0) {
            Logger.debug(welcome + " : " + welcome);
            return ContextCompat.getDrawable(application, resourceId);
        }
        // None of the three names exists; the activity logs the null and keeps its layout
        // background.
        return null;
    }

    @Override
    @Nullable
    public Drawable getAdImage() {
        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(EsApplication.getInstance());

        // 从缓存目录获取图片
        File file = CacheManager.getInstance().getStartHmiFile(EsApplication.getInstance(), dm.widthPixels > dm.heightPixels);
        if (file == null) {
            return null;
        }

        return ComponentHub.getInstance().getFetcher().load(file, dm.widthPixels, dm.heightPixels);
    }

}

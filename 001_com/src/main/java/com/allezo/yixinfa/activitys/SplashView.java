/*
 * Calls the presenter makes on the screen: show the splash image or ads, request permissions, post
 * a message, and start an activity for a result.
 */
package com.allezo.yixinfa.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.allezo.yxf.bean.legacy.AdItem;

import java.util.List;

public interface SplashView {

    void showSplashImage(Drawable drawable);

    void showAds(List<AdItem> ads);

    void requestPermissions(String[] permissions, int requestCode);

    void showMessage(boolean error, String msg);

    void startActivityForResult(Intent intent, int requestCode);

}

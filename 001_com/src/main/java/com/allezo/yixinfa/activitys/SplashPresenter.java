/*
 * Splash logic driven by the activity: lifecycle from AppLifecycle, plus callbacks for ad playback
 * end, permission results, activity results and failed activity starts.
 */
package com.allezo.yixinfa.activitys;

import android.content.Intent;

import com.allezo.yixinfa.AppLifecycle;

public interface SplashPresenter extends AppLifecycle {

    void onPlayFinished();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onStartActivityFailed(String action);

}

/*
 * Implements SplashView by posting each call to a LiveData field that SplashActivity observes;
 * postValue lets the presenter call in from background threads such as its executor.
 */
package com.allezo.yixinfa.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.allezo.yxf.bean.legacy.AdItem;

import java.util.List;

import app.log.Logger;

public class SplashViewModel extends ViewModel implements SplashView {

    protected final MutableLiveData<Drawable> splashImage = new MutableLiveData<>();
    /**
     * Raw type; SplashActivity finishes on any value, whatever the text.
     */
    protected final MutableLiveData toastMessage = new MutableLiveData<>();
    protected final MutableLiveData<Intent> activityIntent = new MutableLiveData<>();
    protected final MutableLiveData<String[]> permissionRequest = new MutableLiveData<>();
    protected final MutableLiveData<List<AdItem>> ads = new MutableLiveData<>();

    @Override
    public void showSplashImage(Drawable drawable) {
        // postValue keeps only the last value posted before the main thread runs, so a welcome
        // image followed quickly by an ad image shows just the ad image.
        splashImage.postValue(drawable);
    }

    @Override
    public void showMessage(boolean error, String msg) {
        if (error) {
            Logger.error(msg);
        } else {
            Logger.debug(msg);
        }
        // Error and normal messages differ only in the log; both reach the same LiveData.
        toastMessage.postValue(msg);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 附带requestCode
        intent.putExtra("requestCode_splash", requestCode);

        this.activityIntent.postValue(intent);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        // Element 0 carries the request code as text so one String[] LiveData can hold both;
        // SplashActivity strips it off again.
        String[] newArray = new String[permissions.length + 1];
        newArray[0] = String.valueOf(requestCode);
        System.arraycopy(permissions, 0, newArray, 1, permissions.length);

        this.permissionRequest.postValue(newArray);
    }

    @Override
    public void showAds(List<AdItem> adList) {
        ads.postValue(adList);
    }
}

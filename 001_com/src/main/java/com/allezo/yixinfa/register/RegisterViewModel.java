/*
 * Implements RegisterView by posting each call to a LiveData field that RegisterActivity observes,
 * so the presenter and callbacks can update the screen from any thread.
 */
package com.allezo.yixinfa.register;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 注册视图模型
 */
public class RegisterViewModel extends ViewModel implements RegisterView {

    /**
     * 消息
     */
    MutableLiveData<String> showMessageLiveData = new MutableLiveData<>();

    /**
     * 状态
     */
    MutableLiveData<Boolean> statusVisibleLiveData = new MutableLiveData<>();

    /**
     * 二维码图片
     */
    MutableLiveData<Drawable> qrCodeDrawableLiveData = new MutableLiveData<>();

    /**
     * 结果状态
     */
    MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * 关闭
     */
    MutableLiveData finishLiveData = new MutableLiveData<>();

    @Override
    public void showMessage(String msg, boolean isError) {
        // The message and the error flag are posted separately, and the activity colours the title
        // from the flag; quick successive posts may merge into the last value.
        showMessageLiveData.postValue(msg);
        statusVisibleLiveData.postValue(isError);
    }

    @Override
    public void finish() {
        // The string only triggers observers; RegisterActivity ignores its value.
        finishLiveData.postValue("finish");
    }

    @Override
    public void showQrCode(Drawable drawable) {
        qrCodeDrawableLiveData.postValue(drawable);
    }

    @Override
    public void setLoading(boolean success) {
        loadingLiveData.postValue(success);
    }
}

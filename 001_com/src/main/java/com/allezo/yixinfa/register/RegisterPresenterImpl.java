/*
 * Drives registration for a RegisterView. onCreate shows a bundled QR code if one exists, sets the
 * initial loading state from the current network, shows the tip text and starts registration
 * through AdDispatchManager with a RegisterCallback. The callback later calls showRegisterResult,
 * which shows the device id and, when no bundled QR code exists, decodes the QR image sent in the
 * response. Connection changes from ComponentHub also update the view's loading flag.
 */
package com.allezo.yixinfa.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.StateListener;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.assist.ScreenRegistrar;
import com.allezo.yxf.bean.RegisterRequest;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.bootstrap.AdDispatchManager;

import java.util.concurrent.ExecutorService;

import app.concurrent.ExecutorFactory;
import app.log.Logger;

/**
 * 注册presenter的实现
 */
@Deprecated
public class RegisterPresenterImpl implements RegisterPresenter, StateListener {

    /**
     * 应用
     */
    EsApplication application;

    /**
     * 线程
     */
    private ExecutorService executor = ExecutorFactory.create("RegisterPresenterImp");

    /**
     * 视图
     */
    protected RegisterView view;


    /**
     * 二维码资源id
     */
    private int qrDrawableId;

    final String tag = "RegisterPresenterImp";

    public RegisterPresenterImpl(RegisterView view, RegisterDependencies dependencies) {
        this.view = view;
        application = EsApplication.getInstance();
        // Registers as a ComponentHub state listener so connection changes reach onStateChanged.
        ComponentHub.getInstance().addListener(this);
    }

    /**
     * 是否联网
     *
     * @return boolean
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        // getIdentifier returns 0 when there is no drawable named register_qr_code; the id is kept
        // so showRegisterResult knows whether a bundled QR code is already shown.
        qrDrawableId = application.getResources().getIdentifier("register_qr_code", "drawable", "com.allezo.yixinfa");
        Logger.debug("defQrCodeDrawableId : " + qrDrawableId);
        if (qrDrawableId != 0) {
            Drawable drawable = ContextCompat.getDrawable(application, qrDrawableId);
            view.showQrCode(drawable);
        }
        // 联网
        boolean isConnected = isNetworkConnected();
        view.setLoading(isConnected);
        view.showMessage(application.getString(R.string.tip), false);
        // The request is built on the background executor, then registration is posted to the main
        // looper, so AdDispatchManager.register always runs on the main thread.
        executor.execute(() -> {
            RegisterRequest registerRequest = ScreenRegistrar.buildRegisterRequest();
            Handler handler = new Handler(EsApplication.getInstance().getMainLooper());
            handler.post(() -> {
                AdDispatchManager.getInstance().register(EsApplication.getInstance(), registerRequest, new RegisterCallback(this));
            });
        });
    }

    /**
     * 确定注册的结果
     *
     * @param registerResponse RegisterResponse
     */
    void showRegisterResult(RegisterResponse registerResponse) {
        // A null response leaves both the message and the QR code unchanged.
        if (registerResponse == null) {
            return;
        }
        view.showMessage(application.getString(R.string.device_id) + " : " + registerResponse.getDeviceUuid(),
                false);
        String url = registerResponse.getBase64Url();
        // A bundled QR drawable takes precedence; the response image is used only when none exists
        // and the Base64 string is non-empty.
        if (qrDrawableId == 0 && !TextUtils.isEmpty(url)) {
            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
            // White pixels become transparent and black pixels become the #00B9FF colour.
            Bitmap bitmap = AppUtils.replaceColors(bytes, new int[]{Color.WHITE, Color.BLACK},
                    new int[]{Color.TRANSPARENT, Color.parseColor("#00B9FF")});
            BitmapDrawable drawable = new BitmapDrawable(application.getResources(), bitmap);
            view.showQrCode(drawable);
        }
    }

    @Override
    public void onStateChanged(boolean isConnected) {
        // Called on ComponentHub connection changes; true shows the success text and false shows
        // the failure text.
        view.setLoading(isConnected);
    }

    @Override
    public void onDestroy() {
    }
}

/*
 * Receives registration outcomes from AdDispatchManager and turns them into calls on the presenter
 * and its view. Success opens PlayActivity and closes the register screen, completion shows the
 * stored registration response, and failure updates the message and the result line.
 */
package com.allezo.yixinfa.register;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.assist.PreloadManager;
import com.allezo.yixinfa.play.PlayActivity;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.bootstrap.LocalError;
import com.allezo.yxf.bootstrap.OnRegisterListener;
import com.allezo.yxf.utils.AppUtils;

import app.log.Logger;
import app.mainthread.MainThreadPoster;

/**
 * 注册的回调
 */
class RegisterCallback implements OnRegisterListener {

    final RegisterPresenterImpl presenter;

    RegisterCallback(RegisterPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRegisterSuccess() {
        Logger.debug("onIotSuccess");
        // Waits for the preload delay, then switches to the main thread before starting
        // PlayActivity and posting the finish event.
        PreloadManager.getInstance().runWithPreloadDelay(EsApplication.getInstance(), () -> {
            MainThreadPoster.getInstance().post(() -> {
                AppUtils.startActivityOfClass(EsApplication.getInstance(), PlayActivity.class);
                presenter.view.finish();
            });
        });
    }

    @Override
    public void onRegisterComplete() {
        Logger.debug("onRegisterSuccess");
        presenter.showRegisterResult(DeviceStore.getInstance().getRegisterResponse());
    }

    @Override
    public void onRegisterFailed(int code, String msg) {
        boolean isKeyEmpty = LocalError.SYSTEM_KEY_EMPTY.code == code;
        if (isKeyEmpty) {
            // Only the empty system key error replaces the title, shown red as an error; other
            // codes keep the current message.
            presenter.view.showMessage(presenter.application.getString(R.string.system_key_empty), true);
        }
        // Only a message containing UnknownHostException marks the result as failed; any other
        // failure, including a null message, sets it to the success text.
        presenter.view.setLoading(msg == null || !msg.contains("UnknownHostException"));
        Logger.error("code : " + code + ",msg : " + msg);
    }
}

/*
 * Screen operations used by the registration presenter and callback; RegisterViewModel implements
 * them as LiveData posts.
 */
package com.allezo.yixinfa.register;

import android.graphics.drawable.Drawable;

/**
 * 注册视图
 */
public interface RegisterView {
    void showMessage(String msg, boolean isError);

    void finish();

    void showQrCode(Drawable drawable);

    void setLoading(boolean success);
}

/*
 * Saves the lock-password payload sent by the server into CacheManager with only a debug log. The
 * value is stored as given, even when null, and the handler always returns true.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.ResponseLockPassword;
import com.allezo.yxf.cache.CacheManager;

import java.lang.reflect.Type;

public class LockPasswordInterceptor extends BaseInterceptor<ResponseLockPassword> {
    public LockPasswordInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseLockPassword.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseLockPassword value) {
        Logger.debug("LockPasswordInterceptor");
        // Only the handler name is logged, not the password value.
        CacheManager.getInstance().saveLockPassword(value);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_LOCK_PASSWORD";
    }
}

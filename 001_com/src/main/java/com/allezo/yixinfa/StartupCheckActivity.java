package com.allezo.yixinfa;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.allezo.yxf.utils.AppUtils;

import app.log.Logger;

/**
 * 启动检查：息屏状态下不启动，否则交给子类 onStartupReady
 */
public abstract class StartupCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.isScreenOn(getApplicationContext())) {
            Logger.warn("息屏状态 禁止启动 return");
            finish();
            return;
        }
        onStartupReady(savedInstanceState);
    }

    public abstract void onStartupReady(Bundle savedInstanceState);
}

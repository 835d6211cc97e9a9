/*
 * Starts only while the screen is on; otherwise the activity finishes right away. While it is
 * open, a ScreenStateReceiver is registered on the application context.
 */
package com.allezo.yixinfa.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.allezo.common.CommonUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.yixinfa.receivers.ScreenStateReceiver;

public class ScreenToggleActivity extends AppCompatActivity {

    private ScreenStateReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        boolean screenEnabled = CommonUtils.isScreenOn(this.getApplicationContext());
        if(!screenEnabled){
            LogUtils.w("息屏状态 禁止启动 return");
            finish();

            return;
        }

        receiver = new ScreenStateReceiver(this.getApplicationContext());
        receiver.register();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate finished early because the screen was off.
        if (receiver != null) {
            receiver.unregister();
        }
        super.onDestroy();
    }
}

/*
 * Reacts only to the com.allezo.action.check_material_download action. The preDownload extra,
 * false when absent, sets DispatchManager's paused flag, and then DispatchHelper downloads all
 * material. A null intent is logged; other actions are ignored.
 */
package com.allezo.component_dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

/**
 * 通过 com.allezo.action.check_material_download 处理预下载素材
 */
public class CheckMaterialReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("CheckMaterialReceiver intent == null");
            return;
        }
        String action = intent.getAction();
        if ("com.allezo.action.check_material_download".equals(action)) {
            boolean preDownload = intent.getBooleanExtra("preDownload", false);
            Logger.info("CheckMaterialReceiver onReceive,check_material_download : " + preDownload);
            // The paused flag is set before downloadAll is called.
            DispatchManager.getInstance().setDispatchPaused(preDownload);
            //下载素材
            DispatchHelper.downloadAll();
        }
    }
}

/*
 * Extends the base controller so that volume and brightness changes are also announced to other
 * apps. Each override lets the parent apply the change, then sends a broadcast whose action is the
 * shared prefix plus a suffix and whose extra carries the requested value.
 */
package com.allezo.boardcard.imp;

import android.content.Context;
import android.content.Intent;

import com.allezo.controller.DefControllerImp;
import com.allezo.controller.ICallback;

public class ControllerImp extends DefControllerImp {

    private static final String _PACKAGE = "allezo.action";

    @Override
    public void setVolume(Context context, int percentage, ICallback callback) {
        // The parent call runs first, so the broadcast is sent only after it returns, whatever its
        // callback reported.
        super.setVolume(context, percentage, callback);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(_PACKAGE + ".VOLUME");
        intent.putExtra("volume_value", percentage);
        context.sendBroadcast(intent);
    }

    @Override
    public void setBrightness(Context context, int value, ICallback callback) {
        super.setBrightness(context, value, callback);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(_PACKAGE + ".BRIGHTNESS");
        intent.putExtra("brightness_value", value);
        context.sendBroadcast(intent);
    }

}

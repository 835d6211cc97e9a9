/*
 * Broadcast receiver that starts an upload cycle through Wrench.upload when an intent with the
 * matching action arrives, and ignores every other action.
 */
package com.allezo.tcw.wrench;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TcwWrenchReceiver extends BroadcastReceiver {

    public static String action = "com.allezo.tcw.ACTION_SYNCHRO_DADA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!action.equals(intent.getAction())){
            return;
        }

        Wrench.upload();

    }
}

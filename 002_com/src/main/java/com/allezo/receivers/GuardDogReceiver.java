/*
 * Turns guard-dog broadcasts into calls on the KeepLiveManager singleton. The intent must name a
 * target package. Its extras give the duration, the keep-alive flag and the package to act on. The
 * action string chooses which of five operations runs.
 */
package com.allezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allezo.bean.KeepPackage;
import com.allezo.component_log.Log;
import com.allezo.keep.KeepLiveManager;

public class GuardDogReceiver extends BroadcastReceiver {
    final String EXTRA_KEEP_ALIVE = "keep_alive";
    final String EXTRA_KEEP_ALIVE_TIME = "keep_alive_time";
    final String EXTRA_KEEP_ALIVE_PACKAGE = "keep_alive_package";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Log.d("看门狗收到行为：，" + intent.getAction());
        String packageName = intent.getPackage();
        // Intents with no target package or a blank one are dropped before any manager call.
        if (packageName == null || "".equals(packageName.trim())) {
            Log.d("看门狗:小样，不上报身份信息也想通过，门都没有。（好歹给一份假信息吧！）");
            return;
        }

        // A missing extra falls back to 0 for the time and false for the flag. A missing package
        // extra falls back to the intent's target package, so a sender acts on itself by default.
        int keep_alive_time = intent.getIntExtra(EXTRA_KEEP_ALIVE_TIME, 0);
        boolean keep_alive = intent.getBooleanExtra(EXTRA_KEEP_ALIVE, false);
        String keep_alive_package = intent.getStringExtra(EXTRA_KEEP_ALIVE_PACKAGE);
        keep_alive_package = keep_alive_package == null ? packageName : keep_alive_package;
        // Maps the action string to a code for the dispatch below. Any unrecognised action becomes
        // -1 and nothing happens.
        int action = switch (intent.getAction()) {
            case "com.allezo.action.ACTION_GUARD_DOG_ADD" -> 1;
            case "com.allezo.action.ACTION_GUARD_DOG_PING" -> 2;
            case "com.allezo.action.ACTION_GUARD_DOG_REMOVE" -> 3;
            case "com.allezo.action.ACTION_GUARD_DOG_CLEAR" -> 4;
            case "com.allezo.action.ACTION_GUARD_DOG_UPDATE" -> 0;
            default -> -1;
        };
        switch (action) {
            case 0:
                // UPDATE changes only the stored flag of an already registered package. Unknown
                // packages are ignored by disableKeepTask.
                KeepLiveManager.getInstance(context).disableKeepTask(keep_alive_package, keep_alive);
                break;
            case 1:
                KeepPackage kp = new KeepPackage(keep_alive_time, keep_alive, keep_alive_package);
                KeepLiveManager.getInstance(context).addKeepTask(kp);
                break;
            case 2:
                KeepLiveManager.getInstance(context).refreshKeepTaskPing(keep_alive_package);
                break;
            case 3:
                KeepLiveManager.getInstance(context).removeKeepTask(keep_alive_package);
                break;
            case 4:
                // CLEAR wipes every registered package, whatever package the intent names.
                KeepLiveManager.getInstance(context).clear();
                break;
            default:
                break;
        }
    }
}

package app.core.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

/**
 * While started, scans each U-disk as it is mounted; the watcher reports what it finds.
 */
public class UDiskMonitor {
    private final Context context;
    private final UDiskScanner watcher;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null || data.getPath() == null) return;
            File root = new File(data.getPath());
            new Thread(() -> watcher.scan(root), "UDiskMonitor").start();
        }
    };

    public UDiskMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.watcher = new UDiskScanner(this.context);
    }

    public UDiskScanner getWatcher() {
        return watcher;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}

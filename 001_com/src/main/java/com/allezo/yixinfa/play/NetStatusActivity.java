/*
 * Adds a network status label to the window's decor view and, when asked, checks whether the
 * configured ping site can be reached, off the main thread. onCreate builds the label hidden and
 * wraps it in a WeakReference shared by NetCheckTask and its StatusTextUpdater. checkNetwork shows
 * the label and hands the task to AppUtils.EXECUTOR. The task pings, then posts the updater to the
 * label, which sets the text and colour on the main thread.
 */
package com.allezo.yixinfa.play;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allezo.yixinfa.R;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.lang.ref.WeakReference;

public class NetStatusActivity extends ToggleActivity {
    private TextView createStatusView() {
        TextView statusView = new TextView(this);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.TextSize));
        View v = this.getWindow().getDecorView();
        // The label is attached only when the decor view is a FrameLayout. Otherwise it is
        // returned unattached, and its updates never appear on screen.
        if (v instanceof FrameLayout) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            contentParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // The same dimension is used for both the bottom and left margins.
            contentParams.bottomMargin = contentParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.StatusMargin);
            FrameLayout frameLayout = ((FrameLayout) v);
            frameLayout.addView(statusView, contentParams);
        }
        return statusView;
    }

    private TextView statusView;

    /**
     * Uses INVISIBLE rather than GONE, so the label keeps its layout space while hidden.
     * statusView is null until onCreate has run.
     */
    protected void setStatusVisible(boolean isVisible) {
        int visibility = View.INVISIBLE;
        if (isVisible) {
            visibility = View.VISIBLE;
        }
        statusView.setVisibility(visibility);
    }

    private NetCheckTask netCheckTask;

    /**
     * The same NetCheckTask instance, with its single updater, is handed to the executor on every
     * call.
     */
    protected void checkNetwork() {
        setStatusVisible(true);
        AppUtils.EXECUTOR.execute(netCheckTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = createStatusView();
        statusView.setVisibility(View.INVISIBLE);
        // Weak references let both tasks lose the label once nothing else holds it, instead of
        // keeping it alive.
        WeakReference<TextView> networkStatus = new WeakReference<>(statusView);
        netCheckTask = new NetCheckTask(networkStatus);
    }

    static class StatusTextUpdater implements Runnable {
        private WeakReference<TextView> viewRef;
        /**
         * Set by NetCheckTask just before each post; run reads it to choose the text and colour.
         */
        private boolean connected;

        public StatusTextUpdater(WeakReference<TextView> view) {
            this.viewRef = view;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public void run() {
            TextView networkStatus = viewRef.get();
            if (networkStatus == null) {
                return;
            }
            // Connected shows NetOnline in green; otherwise NetOffline in red.
            String statusText = networkStatus.getResources().getString(connected ? R.string.NetOnline : R.string.NetOffline);
            networkStatus.setText(statusText);
            int c = connected ? Color.GREEN : Color.RED;
            networkStatus.setTextColor(c);
        }
    }

    static class NetCheckTask implements Runnable {
        private final StatusTextUpdater updater;
        private final WeakReference<TextView> viewRef;

        public NetCheckTask(WeakReference<TextView> view) {
            this.viewRef = view;
            this.updater = new StatusTextUpdater(view);
        }

        @Override
        public void run() {
            TextView networkStatus = viewRef.get();
            if (networkStatus == null) {
                return;
            }
            // A blocking network call, so it must stay off the main thread. A ping target that
            // cannot be reached shows as offline.
            boolean connected = AppUtils.pingHost(CacheManager.getInstance().getAppConfig().getPingWebsite());
            updater.setConnected(connected);
            // post runs the updater on the main thread, where view changes must be made.
            networkStatus.post(updater);
        }
    }
}

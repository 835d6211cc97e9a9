/*
 * Ties external-storage playback to USB mount events. onCreate registers a UPanListener with
 * UDiskManager under a key made from the current time, and onDestroy removes it by the same key,
 * so onCreate must run before onDestroy. The listener holds the Finishable weakly; on mount it
 * asks UDiskManager to start ExternalPlayActivity, and on unmount it launches PlayActivity and
 * then asks the view model to finish the external screen.
 */
package com.allezo.yixinfa.external;

import android.os.Handler;
import android.os.Looper;

import com.allezo.udisk.UDiskManager;
import com.allezo.udisk.external.UPanPlayListener;
import com.allezo.yixinfa.AppInitializer;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.play.PlayActivity;
import com.allezo.yxf.utils.AppUtils;

import app.log.Logger;

import java.lang.ref.WeakReference;

public class ExternalPlayPresenter extends AppInitializer implements ExternalPresenter {

    private Finishable viewModel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String playbackKey;

    static class UPanListener implements UPanPlayListener {

        /**
         * Weak, so the registered listener does not keep the view model alive; each event is
         * ignored once it has been collected.
         */
        private final WeakReference<Finishable> activityRef;

        public UPanListener(Finishable viewModel) {
            this.activityRef = new WeakReference<>(viewModel);
        }

        @Override
        public void onMediaMounted() {
            Logger.debug("u盘插入，onMediaMounted");
            Finishable viewModel = activityRef.get();
            if (viewModel == null) {
                return;
            }
            UDiskManager.INITIALIZE.startActivity(ExternalPlayActivity.class, null);
        }

        @Override
        public void onMediaUnMounted() {
            Logger.debug("u盘拨出，onMediaMounted");
            Finishable viewModel = activityRef.get();
            if (viewModel == null) {
                return;
            }

            // The main play screen is launched first, then finish posts the view model event that
            // closes the external player.
            AppUtils.startActivityOfClass(EsApplication.getInstance(), PlayActivity.class);
            viewModel.finish();
        }
    }

    public ExternalPlayPresenter(Finishable viewModel, ExternalCallback callback) {
        this.viewModel = viewModel;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so onDestroy can remove exactly this registration.
        playbackKey = String.valueOf(System.currentTimeMillis());
        UDiskManager.INITIALIZE.addUPanPlayListener(playbackKey, new UPanListener(viewModel));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UDiskManager.INITIALIZE.removeUPanPlayListener(playbackKey);
        handler.removeCallbacksAndMessages(null);
    }
}

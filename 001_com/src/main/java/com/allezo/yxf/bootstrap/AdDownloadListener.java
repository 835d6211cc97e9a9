/*
 * Turns the download progress of one ad into IoT status reports. The constructor builds two report
 * commands and one shared RequestDownloadAD, but only when the tag is an IDisplayData. Otherwise
 * all three stay null and no report is ever sent. onProgress updates that request and sends it as
 * a status report, or as a real-status report once it hits 100. onComplete sends a final SUCCESS
 * status. Status reports are skipped while CacheManager says the ad is playing.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;
import android.os.RemoteException;

import com.allezo.component_mqtt.OnSendListener;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DownloadAdStatus;
import com.allezo.yxf.bean.iot.ReportCommand;
import com.allezo.yxf.bean.iot.RequestDownloadAD;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.store.DeviceStore;

import java.io.File;

public class AdDownloadListener extends AbstractDownloadProgressListener {

    /**
     * One request object is reused for every report of this download and changed in place before
     * each publish; it carries the ad id set in the constructor.
     */
    private RequestDownloadAD advRequest;
    /**
     * Used for intermediate progress and for onComplete, while realStatusCommand is used only when
     * progress reaches 100. Both carry the device uuid and the tag's trace id.
     */
    private Command statusCommand;
    private Command realStatusCommand;

    public AdDownloadListener(Context context, Object tag) {
        super(context);


        // Any other tag, including the null passed for video cover downloads, leaves all three
        // fields null, which turns every report method into a no-op.
        if (tag instanceof IDisplayData) {
            IDisplayData data = (IDisplayData) tag;
            String traceId = data.getTraceId();
            this.statusCommand = ReportCommand.AD_DOWNLOAD_STATUS.command(DeviceStore.getInstance().getUuid(), traceId, "2.0.1-SNAPSHOT");
            this.realStatusCommand = ReportCommand.AD_DOWNLOAD_REAL_STATUS_DEVICE.command(DeviceStore.getInstance().getUuid(), traceId, "2.0.1-SNAPSHOT");

            advRequest = new RequestDownloadAD();
            advRequest.setAdvId(data.getId());
        } else {
            statusCommand = null;
            realStatusCommand = null;
            advRequest = null;
        }


    }

    @Override
    public void onProgress(String tag, int downloadPercent, String speed) {


        // A percent of 0 is ignored so no zero-progress report goes out; for example 37 gives ING
        // and 100 gives SUCCESS.
        if (advRequest != null && downloadPercent > 0) {

            advRequest.setDownloadStatus((downloadPercent == 100 ? DownloadAdStatus.SUCCESS : DownloadAdStatus.ING).status());
            advRequest.setUpgradeProgress(downloadPercent);
            advRequest.setDownloadSpeed(speed);
        }
        // At 100 the real-status channel is used instead of the normal one, and the return keeps
        // the same tick from also going through reportStatus.
        if (downloadPercent == 100) {
            reportRealStatus(advRequest);
            return;
        }
        if (downloadPercent > 0) reportStatus(advRequest);

    }

    /**
     * Attaches the request to the shared command before publishing; the send result goes to an
     * AdStatusCallback that holds only the ad id.
     */
    void reportRealStatus(RequestDownloadAD request) {
        if (request != null) {
            final int adId = request.getAdvId();
            realStatusCommand.setDataObj(request);
            IotClient.getInstance().publishWithCallback(realStatusCommand, new AdStatusCallback(adId));
        }
    }



    /**
     * Forces SUCCESS and 100 whatever the last progress value was. A download that reached 100 in
     * onProgress therefore sends both a real-status and a status report.
     */
    @Override
    public void onComplete(String tag, File dest, String speed) {

        if (advRequest != null) {
            advRequest.setDownloadStatus(DownloadAdStatus.SUCCESS.status());
            advRequest.setUpgradeProgress(100);
            advRequest.setDownloadSpeed(speed);
            reportStatus(advRequest);
        }
    }

    void reportStatus(RequestDownloadAD request) {
        if (request != null) {
            final int adId = request.getAdvId();
            statusCommand.setDataObj(request);
            // The data is attached before this check, so even a skipped publish leaves the command
            // holding the latest request.
            if (CacheManager.getInstance().isAdPlaying(adId)) return;
            IotClient.getInstance().publishWithCallback(statusCommand, new AdStatusCallback(adId));

        }
    }

    /**
     * Static nested class, so it keeps no reference to the listener. After a successful send it
     * calls markAdPlaying for its ad id when CacheManager reports that ad as playing.
     */
    static class AdStatusCallback extends OnSendListener.OnSendListenerStub {

        private int adId;

        public AdStatusCallback(int adId) {
            this.adId = adId;
        }

        @Override
        public void onSendResult(boolean sent, String reason) throws RemoteException {
            if (sent && CacheManager.getInstance().isAdPlaying(adId)) {
                CacheManager.getInstance().markAdPlaying(adId);
            }
        }
    }

}

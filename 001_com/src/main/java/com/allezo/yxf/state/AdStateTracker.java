/*
 * Publishes a disk-full download status for an ad over IoT when storage is low, and remembers
 * which ad ids were sent. tryReport is the entry point: with low storage it calls reportStatus and
 * returns true, so the caller skips its download. Otherwise it posts a fresh empty map, forgetting
 * earlier ids, and returns false. reportStatus sends nothing when the ad's content is already
 * valid or its id is recorded. markReported records an id only after a successful send.
 */
package com.allezo.yxf.state;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.allezo.component_mqtt.OnSendListener;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.DownloadAdStatus;
import com.allezo.yxf.bean.iot.ReportCommand;
import com.allezo.yxf.bean.iot.RequestDownloadAD;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

public class AdStateTracker {
    private static final AdStateTracker INSTANCE = new AdStateTracker();

    public static AdStateTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Maps an ad id to the time it was marked reported, held in LiveData so observers see changes.
     */
    private MutableLiveData<Map> reportedIds;

    private AdStateTracker() {
        reportedIds = new MutableLiveData<>(new HashMap());
    }

    public void markReported(String adId) {
        if (reportedIds.getValue() == null) {
            reportedIds.setValue(new HashMap());
        }
        // The map is changed in place and then posted; postValue delivers on the main thread
        // later.
        reportedIds.getValue().put(adId,System.currentTimeMillis());
        reportedIds.postValue(reportedIds.getValue());
    }

    public boolean tryReport(Application application, Object object) {
        if (application == null) {
            return false;
        }
        if (AppUtils.isLowStorage(application)) {
            reportStatus(object);
            return true;
        }
        // Posted asynchronously, so isReported may still see the old map until the main thread
        // applies the new one.
        reportedIds.postValue(new HashMap());
        return false;
    }

    /**
     * An empty id or a missing map resets the record to an empty map and returns false.
     */
    public boolean isReported(String adId) {
        if (TextUtils.isEmpty(adId) || reportedIds.getValue() == null) {
            reportedIds.setValue(new HashMap());
            return false;
        }
        return reportedIds.getValue().containsKey(adId);
    }

    private void reportStatus(Object object) {
        if (object instanceof IDisplayData) {
            IDisplayData displayData = (IDisplayData) object;
            // The String.valueOf form of the id is both the lookup key here and the key
            // markReported stores.
            String adId = String.valueOf(displayData.getId());
            boolean existsFile = ComponentManager.getInstance().getAssist().isValidDisplayContent(displayData);
            boolean isReported = isReported(adId);
            if (existsFile || isReported) {
                Logger.debug("空间不足-上报准备"
                        + " adId: " + adId
                        + ",文件是否存在： " + existsFile
                        + ",是否已推送: " + isReported);
                return;
            }

            Command command = ReportCommand.AD_DOWNLOAD_STATUS.command(
                    DeviceStore.getInstance().getUuid(),
                    displayData.getTraceId(),
                    "2.0.1-SNAPSHOT"
            );

            RequestDownloadAD requestDownloadAD = new RequestDownloadAD();
            // Status DISK_FULL with an empty speed; the ad id travels in the payload, and the
            // trace id in the command.
            requestDownloadAD.setDownloadStatus(DownloadAdStatus.DISK_FULL.status());
            requestDownloadAD.setDownloadSpeed("");
            requestDownloadAD.setAdvId(displayData.getId());
            command.setBizName("广告下载状态-可用空间不足");
            command.setDataObj(requestDownloadAD);
            IotClient.getInstance().publishWithCallback(command, new OnSendListener.OnSendListenerStub() {
                @Override
                public void onSendResult(boolean success, String reason) {
                    if (success) {
                        // Only a confirmed send records the id; after a failed send, the next
                        // low-storage call tries again.
                        markReported(adId);
                    }
                }
            });
        }
    }
}

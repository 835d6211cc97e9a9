package com.allezo.yxf;

import android.content.Context;

import app.location.core.LocationManager2;
import app.location.core.PointD;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.MessageType;

import java.util.UUID;

/**
 * Builds a notify command named DEVICE_SUB_REPORT each time it is constructed, with a fresh random
 * trace id.
 */
@Deprecated
class DevicePropertyReport {
    public final Command command = new Command();

    DevicePropertyReport(Context context) {
        command.setTraceId(UUID.randomUUID().toString());

        command.setBizBatchId(0L);
        command.setBizName("设备属性上报");
        command.setBizId(0L);
        command.setId(0L);
        command.setType(MessageType.NOTIFY.type());

        command.setRemote(MessageType.RESPONSE.type());

        // Reads the singleton uuid, which stays null unless something assigns it.
        command.setUuid(Yxf.getInstance().getUuid());
        command.setVersion("2.0.1-SNAPSHOT");
        command.setCommand("DEVICE_SUB_REPORT");
        CommandDeviceInfo deviceInfo = new CommandDeviceInfo();
        LocationManager2 manager = LocationManager2.getInstance();
        PointD point = manager.getLastPoint();
        // Without a last known point, the payload is sent with no coordinates set.
        if (point != null) {
            // point.x is longitude and point.y is latitude.
            deviceInfo.setLongitude(point.x);
            deviceInfo.setLatitude(point.y);
        }
        command.setDataObj(deviceInfo);
    }
}

/*
 * Base payload for device information reports, with static builders for the Command headers of
 * three report kinds. Each builder fills a new Command in the same way: a fresh random trace id,
 * zero batch id, biz id and id, notification type and Android source. The builders differ only in
 * business name and command string.
 */
package com.allezo.yxf.bean.iot;

import java.util.UUID;

public class RequestInfo implements IPayload {

    public static final String DEVICE_DATA_REPORT_NAME = "DEVICE_DATA_REPORT";

    /**
     * Builds the header for the device attribute report, whose command is DEVICE_SUB_REPORT.
     */
    public static Command buildParameter(String uuid, String version) {

        Command t = new Command();

        {
            t.setTraceId(UUID.randomUUID().toString());
            t.setBizBatchId(0L);
            t.setBizName("设备属性上报");
            t.setBizId(0L);
            t.setId(0L);
            t.setType(MessageType.NOTIFY.type());
            t.setRemote(MessageSource.ANDROID.remote());
            t.setUuid(uuid);
            t.setVersion(version);
            t.setCommand("DEVICE_SUB_REPORT");
        }

        return t;
    }

    /**
     * Same as buildParameter, but for the device data report, whose command name is the public
     * constant above.
     */
    public static Command buildParameter2(String uuid, String version) {

        Command t = new Command();

        {
            t.setTraceId(UUID.randomUUID().toString());
            t.setBizBatchId(0L);
            t.setBizName("设备数据上报");
            t.setBizId(0L);
            t.setId(0L);
            t.setType(MessageType.NOTIFY.type());
            t.setRemote(MessageSource.ANDROID.remote());
            t.setUuid(uuid);
            t.setVersion(version);
            t.setCommand(DEVICE_DATA_REPORT_NAME);
        }

        return t;
    }


    /**
     * Header for the screen display mode report.
     */
    public static Command buildScreens(String uuid, String version) {

        Command t = new Command();

        {
            t.setTraceId(UUID.randomUUID().toString());
            t.setBizBatchId(0L);
            t.setBizName("屏幕上报");
            t.setBizId(0L);
            t.setId(0L);
            t.setType(MessageType.NOTIFY.type());
            t.setRemote(MessageSource.ANDROID.remote());
            t.setUuid(uuid);
            t.setVersion(version);
            t.setCommand("DEVICE_SCREEN_DISPLAY_MODE");
        }

        return t;
    }
}

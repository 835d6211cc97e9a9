/*
 * Lists the device-side notifications that can be reported, each with a command name, a business
 * name and a numeric business id, and builds a ready Command for any one of them.
 */
package com.allezo.yxf.bean.iot;

import app.concurrent.Clock;

/**
 * des 上报的类型
 */

public enum ReportCommand {


    // 广告下载状态通知
    AD_DOWNLOAD_STATUS("AD_DOWNLOAD_STATUS_DEVICE", "广告下载状态通知", 30018),

    //广告下载状态真实下载通知
    AD_DOWNLOAD_REAL_STATUS_DEVICE("AD_DOWNLOAD_REAL_STATUS_DEVICE", "广告下载状态真实下载通知", 30023),
    ;

    private String commandName;
    private String bizName;
    private int bizId;

    ReportCommand(String command, String bizName, int bizId) {
        commandName = command;
        this.bizName = bizName;
        this.bizId = bizId;
    }

    /**
     * Each call returns a new Command stamped with Clock.now(), typed as a notification from the
     * Android side; uuid, traceId and version are passed through unchanged.
     */
    public Command command(String uuid, String traceId, String version) {
        Command t = new Command();
        {
            t.setUuid(uuid);
            t.setCommand(commandName);
            t.setTimestamp(Clock.now());
            t.setTraceId(traceId);
            t.setBizId(bizId);
            t.setBizName(bizName);
            t.setType(MessageType.NOTIFY.type());
            t.setRemote(MessageSource.ANDROID.remote());
            t.setVersion(version);
        }

        return t;
    }
}

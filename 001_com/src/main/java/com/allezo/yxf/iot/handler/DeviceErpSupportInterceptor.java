/*
 * Turns the ERP collection-interval command into a number of minutes and hands it to onSetup,
 * which concrete subclasses supply through IOperationStrategy.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IOperationStrategy;
import com.allezo.yxf.bean.iot.ResponseImpressionsReport;

import java.lang.reflect.Type;

/**
 * ERP信息采集间隔
 */
public abstract class DeviceErpSupportInterceptor
        extends BaseInterceptor<ResponseImpressionsReport>
        implements IOperationStrategy<Integer> {

    public DeviceErpSupportInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return ResponseImpressionsReport.class;
    }

    @Override
    public boolean handle(String key, Command command, ResponseImpressionsReport value) {
        final AppConfig config = AppConfig.defConfig;

        //使用云端的配置，没有value时使用默认配置；关闭时为-1
        int timeMinutes = config.getReportPeriod();
        // Example: a payload with isOpen true and a duration of 15 yields 15, isOpen false yields
        // -1 to mean off, and no payload keeps the default report period from AppConfig.defConfig.
        if (value != null) {
            timeMinutes = value.isIsOpen()
                    ? value.getDuration()
                    : -1;
        }

        // This is called on every path, so the strategy is applied again even when the default is
        // used.
        onSetup(application, timeMinutes);
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_ERP_SUPPORT";
    }

}

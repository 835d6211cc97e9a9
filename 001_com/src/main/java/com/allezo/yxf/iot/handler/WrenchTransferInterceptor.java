package com.allezo.yxf.iot.handler;

import android.app.Application;

import app.log.Logger;

import com.allezo.tcw.wrench.Wrench;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;

import java.lang.reflect.Type;

/**
 * Raw-typed handler with no payload type; any command starts a Wrench upload.
 */
public class WrenchTransferInterceptor extends BaseInterceptor {

    public WrenchTransferInterceptor(Application application) {
        super(application);
    }

    @Override
    public boolean handle(String topic, Command command, IPayload payload) {
        Logger.debug("Tcw", "同步扳手数据！");
        Wrench.upload();
        return true;
    }

    @Override
    public String getName() {
        return "DEVICE_WRENCH_TRANSFER";
    }

    @Override
    public Type getType() {
        // A null type means the command carries no payload to parse.
        return null;
    }


}

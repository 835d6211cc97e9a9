/*
 * Converts the cut-in switch command into a boolean for the subclass's onSetup. The value is true
 * only when a payload is present and marked open, so a missing payload switches cut-in off rather
 * than keeping a default.
 */
package com.allezo.yxf.iot.handler;

import android.app.Application;

import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.CutInSwitch;
import com.allezo.yxf.bean.iot.IOperationStrategy;

import java.lang.reflect.Type;

public abstract class InterCutControlInterceptor extends BaseInterceptor<CutInSwitch> implements IOperationStrategy<Boolean> {
    public InterCutControlInterceptor(Application application) {
        super(application);
    }

    @Override
    public Type getType() {
        return CutInSwitch.class;
    }

    @Override
    public boolean handle(String key, Command command, CutInSwitch value) {
        onSetup(application, value != null && value.isOpen());
        return true;
    }

    @Override
    public String getName() {
        return "INTER_CUT_CONTROL";
    }


}

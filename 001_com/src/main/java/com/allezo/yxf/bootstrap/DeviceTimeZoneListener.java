/*
 * Callback through which a receiver is handed a new DeviceTimeZone value.
 */
package com.allezo.yxf.bootstrap;

import com.allezo.yxf.bean.iot.DeviceTimeZone;

public interface DeviceTimeZoneListener {

    void onTimeZoneChanged(DeviceTimeZone timeZone);
}

/*
 * Payload type for device commands that takes latitude and longitude through its setters.
 */
package com.allezo.yxf;

import com.allezo.yxf.bean.iot.IPayload;

@Deprecated
final class CommandDeviceInfo implements IPayload {
    public void setLatitude(double latitude) {
    }
    public void setLongitude(double longitude) {
    }
}

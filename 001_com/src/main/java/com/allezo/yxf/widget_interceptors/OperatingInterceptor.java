/*
 * Builds operating-info widget content from an AdComponent: its QR code URL, element id, show
 * flags, display type and time window. It also adds this device's UUID from DeviceStore. Null or
 * any other type yields null.
 */
package com.allezo.yxf.widget_interceptors;

import com.allezo.component_widget.newOperating.OperatingContent;
import com.allezo.component_widget.newOperating.OperatingWidgetGenerateInterceptor;
import com.allezo.yxf.bean.legacy.AdComponent;
import com.allezo.yxf.store.DeviceStore;

public class OperatingInterceptor extends OperatingWidgetGenerateInterceptor {
    @Override
    public OperatingContent onInterceptorContent(Object destum) {
        if(destum instanceof AdComponent){
            AdComponent countDdown = (AdComponent) destum;
            OperatingContent operatingContent = new OperatingContent(countDdown.getOperationQrCodeUrl(),null);
            operatingContent.setId(countDdown.getElementId());
            // The UUID is taken from the device store, not from the component's own data.
            operatingContent.setDeviceUuid(DeviceStore.getInstance().getUuid());
            operatingContent.setOperationShowQrcode(countDdown.isOperationShowQrcode());
            operatingContent.setOperationShowUuid(countDdown.isOperationShowUuid());
            operatingContent.setOperationShowType(countDdown.getOperationShowType());
            operatingContent.setOperationShowStartTime(countDdown.getOperationShowStartTime());
            operatingContent.setOperationShowEndTime(countDdown.getOperationShowEndTime());

            return  operatingContent;
        }
        return null;
    }
}

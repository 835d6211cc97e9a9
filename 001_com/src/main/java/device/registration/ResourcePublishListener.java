package device.registration;

import com.aliyun.alink.linksdk.tmp.listener.IPublishResourceListener;
import com.aliyun.alink.linksdk.tools.AError;

/**
 * 此回调为设备发布物模型消息到服务器时，服务器返回的应用回执
 */
public class ResourcePublishListener implements IPublishResourceListener {
    /**
     * The manager argument is not kept.
     */
    public ResourcePublishListener(LinkKitManager linkKitManager) {
    }

    @Override
    public void onError(String resId, AError aError) {
        // Throws if aError is null; the message is built but not logged.
        String printError = "resId:" + resId + ",aError:" + aError.toString();

    }

    @Override
    public void onSuccess(String resId, Object o) {
        String printError = "onSuccess resID:" + resId;

    }
}

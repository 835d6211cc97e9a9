package device.registration;

import android.content.Context;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.iot.malyanadservice.meta.DeviceInfo;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Run on its own thread; init follows only when notifyOnSuccess is set and the stop succeeds.
 */
public class StopRegisterTask implements Runnable  {
    public final Context context;
    public final LinkKitManager manager;
    public final DeviceInfo deviceInfo;
    public final boolean notifyOnSuccess;

    public StopRegisterTask(LinkKitManager linkKitManager, boolean notifyOnSuccess, Context context, DeviceInfo deviceInfo) {

        this.manager = linkKitManager;
        this.notifyOnSuccess = notifyOnSuccess;
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        try {
            // A timeout of 10000 is passed to the stop call.
            LinkKit.getInstance().stopDeviceDynamicRegister(10000, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    String message = "destroyRegisterConnect onSuccess() called with: iMqttToken = [" + iMqttToken + "]";
                    if (notifyOnSuccess) {
                        // Re-init with prefRegistration true makes initLinkKit apply the stored
                        // token and clientId.
                        manager.initLinkKit(context, deviceInfo, true);
                    }
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    // On failure nothing follows, so linkkit is never initialized for this
                    // attempt.
                    String message = "destroyRegisterConnect onFailure() called with: iMqttToken = [" + iMqttToken + "], throwable = [" + throwable + "]";
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

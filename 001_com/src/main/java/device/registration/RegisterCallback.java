package device.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.core.base.ARequest;
import com.aliyun.alink.linksdk.channel.core.base.AResponse;
import com.aliyun.alink.linksdk.channel.core.base.IOnCallListener;
import com.aliyun.iot.malyanadservice.meta.DeviceInfo;

/**
 * 一型一密免白动态注册
 */
public class RegisterCallback implements IOnCallListener {
    /**
     * Every outcome ends by stopping the registration connection; only a usable reply leads on to
     * init.
     */
    public final LinkKitManager linkKitManager;
    public final DeviceInfo deviceInfo;
    public final Context context;

    public RegisterCallback(LinkKitManager linkkit, DeviceInfo deviceInfo, Context context) {
        this.linkKitManager = linkkit;
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    @Override
    public boolean needUISafety() {
        return false;
    }

    @Override
    public void onFailed(ARequest request, AError error) {

        String message = "onFailed() called with: request = [" + request + "], error = [" + error + "]";
        String failinfo = "一型一密免白动态注册失败 " + error;

        LinkKitManager.stopRegisterAsync(linkKitManager, context, deviceInfo, false);
    }

    @Override
    public void onSuccess(ARequest request, AResponse response) {
        String message = "onSuccess() called with: request = [" + request + "], response = [" + response + "]";
        try {
            // Decoded with the platform default charset.
            String result = new String((byte[]) response.data);
            JSONObject json = JSON.parseObject(result);
            String productKey = json.getString("productKey");
            String deviceName = json.getString("deviceName");
            String deviceSecret = json.getString("deviceSecret");
            String clientId = json.getString("clientId");
            String deviceToken = json.getString("deviceToken");

            deviceInfo.setClientId(clientId);
            deviceInfo.setDeviceToken(deviceToken);
            deviceInfo.setDeviceSecret(deviceSecret);
            SharedPreferences preferences = context.getSharedPreferences("deviceAuthInfo",
                    Context.MODE_PRIVATE);

            // Treated as invalid only when the secret is empty and clientId or token is also
            // empty; a secret alone, or a clientId plus token, counts as success.
            if ((TextUtils.isEmpty(deviceInfo.getClientId())
                    || TextUtils.isEmpty(deviceInfo.getDeviceToken()))
                    && TextUtils.isEmpty(deviceInfo.getDeviceSecret())) {
                String failinfo = "一型一密免白动态注册成功失败，返回信息无效 " + result;
                LinkKitManager.stopRegisterAsync(linkKitManager, context, deviceInfo, false);
            } else {

                SharedPreferences.Editor editor = preferences.edit();
                // deviceId joins productKey and deviceName with no separator.
                editor.putString("deviceId", deviceInfo.getProductKey() + deviceInfo.getDeviceName());
                editor.putString("clientId", deviceInfo.getClientId());
                editor.putString("deviceToken", deviceInfo.getDeviceToken());
                editor.putString("deviceSecret", deviceInfo.getDeviceSecret());
                // commit() writes synchronously, so the credentials are stored before the stop and
                // re-init run.
                editor.commit();

                try {
                    // Blocks this callback thread for two seconds before stopping registration.
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                LinkKitManager.stopRegisterAsync(linkKitManager, context, deviceInfo, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse or storage errors stop registration without init.
            LinkKitManager.stopRegisterAsync(linkKitManager, context, deviceInfo, false);
        }
    }
}

/*
 * Runs device registration and activation when the activity is created: restoreSession picks a
 * path from the cached register reply, the saved device number, or a fresh device ID. A fresh ID
 * comes from resolveDeviceId, goes through CommonUtils.executor and back to the UI thread, and
 * reaches registerDevice. registerDevice either sends a RegisterRequest built from screen, MAC and
 * location data, or shows the stored logo and number. Every path that shows a usable number ends
 * in activateAccount, which sends an ActivateRequest. Replies go to RegisterReplyHandler and
 * ActivateReplyHandler, and each request first shows the loading state.
 */
package com.allezo.yixinfa.activitys;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.allezo.common.ActivationChecker;
import com.allezo.common.Common;
import com.allezo.common.CommonUtils;
import com.allezo.common.PrefsUtils;
import com.allezo.common.log.LogUtils;
import com.allezo.component.utils.StaticRunnable;
import com.allezo.controller.PowerController;
import com.allezo.controller.Unique;
import com.allezo.network.ESRequest;
import com.allezo.network.NetworkCenter;
import com.allezo.network.protocols.ActivateReply;
import com.allezo.network.protocols.ActivateRequest;
import com.allezo.network.protocols.RegisterReply;
import com.allezo.network.protocols.RegisterReplyPackage;
import com.allezo.network.protocols.RegisterRequest;
import com.allezo.network.protocols.RegisterRequestPackage;
import com.allezo.network.protocols.ScreenItem;
import com.allezo.network.protocols.UserNameRequestPackage;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;
import com.allezo.yixinfa.data.DeviceInfo;
import com.allezo.yixinfa.helper.ErrorLogger;
import com.allezo.yixinfa.helper.ReplyCache;
import com.allezo.yixinfa.helper.location.LocationHelper;
import com.allezo.yixinfa.utils.ActivityUtils;
import com.allezo.yixinfa.utils.MacUtils;
import com.allezo.yixinfa.utils.ScreenSize;
import com.allezo.yixinfa.utils.UuidUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import geo.core.model.Location;

public class RegisterActivity extends BasicActivity {

    TextView statusText;

    private ImageView logoView;

    /**
     * Holds the activity only weakly while it waits on the executor thread, then posts a
     * RegisterTask so that registerDevice runs on the UI thread.
     */
    static class UiPostRunnable extends StaticRunnable<RegisterActivity> {

        private String deviceId;

        public UiPostRunnable(WeakReference<RegisterActivity> reference, String deviceId) {
            super(reference);
            this.deviceId = deviceId;
        }

        @Override
        protected void onRun(@NonNull RegisterActivity destination) {
            destination.runOnUiThread(new RegisterTask(destination, deviceId));
        }
    }

    static class RegisterTask extends StaticRunnable<RegisterActivity> {

        private String deviceId;

        public RegisterTask(RegisterActivity destination, String deviceId) {
            super(new WeakReference<>(destination));
            this.deviceId = deviceId;
        }

        @Override
        protected void onRun(@NonNull RegisterActivity destination) {
            destination.registerDevice(deviceId);
        }
    }

    /**
     * initRunnable and retryRunnable are removed from statusText's queue in onDestroy, so a
     * pending post does not run against a destroyed activity.
     */
    Runnable initRunnable = new InitRunnable(this);

    Runnable retryRunnable = new RetryRunnable(this);

    /**
     * Used when there is no usable cached reply. It falls back to the device number kept in the
     * "yixinfa_data" preferences.
     */
    private void activateSavedDevice() {
        String deviceUuid = PrefsUtils.getString("yixinfa_data", "device_number", "");
        // An empty or invalid saved number both lead to a full ID lookup and a new registration.
        if (TextUtils.isEmpty(deviceUuid)) {
            resolveDeviceId();
        } else if (UuidUtils.isInvalid(deviceUuid)) {
            resolveDeviceId();
        } else {
            // save=true writes the number back into DeviceInfo. The null logo leaves logoView
            // unchanged.
            showDeviceInfo(null, deviceUuid, true);
            activateAccount();

            // Caches a reply that holds only the UUID, so the next restoreSession takes the cached
            // path instead of reading preferences again.
            RegisterReplyPackage arrp = new RegisterReplyPackage();
            arrp.setDeviceUuid(deviceUuid);
            ReplyCache.save(this, arrp);
        }
    }

    /**
     * Sends the plugin's username in the activation request when one is available. If there is no
     * controller, the name is empty, or the lookup throws, it still activates, but with no body.
     */
    final void activateAccount() {
        String username = null;
        PowerController controller = EsApplication.getInstance().conn;
        if (controller != null) {
            try {
                username = controller.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    UserNameRequestPackage userNameRequestPackage = new UserNameRequestPackage();
                    userNameRequestPackage.setUsername(username);
                    sendActivateRequest(userNameRequestPackage);
                    return;
                }
            } catch (Exception e) {
                // The error is only reported; control falls through to the activation without a
                // username.
                ErrorLogger.report("获取账户", e);
            }
        }
        sendActivateRequest(null);
    }

    private void sendActivateRequest(UserNameRequestPackage reqBody) {
        prepareRequest();

        ESRequest request = new ActivateRequest();
        // Uses the device unique that registerDevice stored, not the displayed device number.
        request.setUuid(DeviceInfo.getInstance().getDeviceUnique());
        if (reqBody != null) {
            request.setRequestBody(reqBody);
        }
        NetworkCenter.getInstance().SendRequest(request, ActivateReply.class,
                new ActivateReplyHandler(this));
    }

    private void registerDevice(String deviceUnique) {
        prepareRequest();

        // Stored before the check below, so isInvalid tests the ID that was just resolved.
        DeviceInfo.getInstance().setDeviceUnique(deviceUnique);
        // A new registration is needed if no logo is stored or the ID is invalid. Only when both
        // are present does it skip the network and show the stored data with save=false.
        if (TextUtils.isEmpty(DeviceInfo.getInstance().getUrl64()) || UuidUtils.isInvalid(DeviceInfo.getInstance().getDeviceUnique())) {
            statusText.setText(R.string.register_device);  // 注册设备
            RegisterRequestPackage requestPackage = createStatusView();
            requestPackage.setDeviceUnique(deviceUnique);
            // Coordinates are optional; with no known location the request goes without longitude
            // and latitude.
            Location gis = LocationHelper.getInstance().getLocation();
            if (gis != null) {
                requestPackage.setLongitude(gis.longitude);
                requestPackage.setLatitude(gis.latitude);
            }

            ESRequest request = new RegisterRequest();
            request.setRequestBody(requestPackage);
            NetworkCenter.getInstance().SendRequest(request, RegisterReply.class,
                    new RegisterReplyHandler(this));
        } else {
            showDeviceInfo(DeviceInfo.getInstance().getUrl64(), DeviceInfo.getInstance().getDeviceUnique(), false);
            activateAccount();
        }
    }

    private void prepareRequest() {
        showLoading();
    }

    /**
     * Last resort: the ID comes from ScreenSize.getDeviceId.
     */
    private void registerWithFallbackId() {
        String uuid = ScreenSize.getDeviceId(this);
        submitRegistration(uuid);
    }

    /**
     * Tries ID sources in a fixed order and submits the first one that works: the saved unique,
     * then the plugin's UUID (digested), then the fallback ID.
     */
    final void resolveDeviceId() {

        //读取已保存的 id
        String savedId = DeviceInfo.getInstance().getSavedUnique();

        //id不为空提交服务器注册
        if (!TextUtils.isEmpty(savedId)) {
            submitRegistration(savedId);
            return;
        }

        //获取唯一插件对象
        PowerController controller = EsApplication.getInstance().conn; // 插件

        if (controller != null) {
            try {
                Unique unique = controller.getUnique();
                if (unique != null) {
                    String uuid = unique.getUuid();
                    String token = unique.getToken();
                    LogUtils.i("插件获取到的唯一标识：id:" + uuid + "->" + token);
                    // UUID and token must both be present. Either one alone falls through to the
                    // fallback.
                    if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(token)) {
                        DeviceInfo.getInstance().setToken(token);
                        DeviceInfo.getInstance().setUuid(uuid);
                        // The token and raw UUID go into DeviceInfo, but the server receives
                        // Common.digest of the UUID.
                        submitRegistration(Common.digest(uuid));
                        return;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.report("获取唯一标识", e);
            }
        }
        registerWithFallbackId();
    }

    /**
     * The call returns at once; registration starts only after a round trip through the executor
     * and the UI thread.
     */
    private void submitRegistration(String deviceId) {
        CommonUtils.executor.execute(new UiPostRunnable(new WeakReference<>(this), deviceId));
    }

    /**
     * Builds the registration body: screen size, app version, channel "common", MAC addresses,
     * optional device source and, when enabled, a list of displays.
     */
    RegisterRequestPackage createStatusView() {
        RegisterRequestPackage requestPackage = new RegisterRequestPackage();
        requestPackage.setHeight(ScreenSize.getScreenHeight());
        requestPackage.setWidth(ScreenSize.getScreenWidth());
        requestPackage.setVersion(ScreenSize.getVersionName(this, getPackageName()));
        requestPackage.setCanal("common");
        String currentMac, allMac;
        // With no stored MAC, it reads the current and all MACs from the hardware. A stored MAC
        // fills both fields.
        if (TextUtils.isEmpty(DeviceInfo.getInstance().getMac())) {
            currentMac = MacUtils.getCurrentMac();
            allMac = MacUtils.getAllMacs();
        } else {
            currentMac = DeviceInfo.getInstance().getMac();
            allMac = DeviceInfo.getInstance().getMac();
        }
        requestPackage.setCurrentMac(currentMac);
        requestPackage.setAllMac(allMac);
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceSource())) {
            requestPackage.setDeviceSource(DeviceInfo.getInstance().getDeviceSource());
        }

        // DisplayManager needs API 17 (JELLY_BEAN_MR1), so older devices register without a screen
        // list.
        if (EsApplication.getInstance().multiDisplayEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager m = (DisplayManager) getSystemService(DISPLAY_SERVICE);
            Display[] ds = m.getDisplays();
            if (ds != null && ds.length > 0) {
                LogUtils.i("设备支持多屏异显 注册。");
                ArrayList<ScreenItem> list = new ArrayList<>();
                for (Display d : ds) {
                    Point p = new Point();
                    d.getRealSize(p);
                    // Each display becomes its ID plus its real size as strings. For example,
                    // 1920x1080 gives "1920" and "1080".
                    ScreenItem item = new ScreenItem(d.getDisplayId(), String.valueOf(p.x), String.valueOf(p.y));
                    list.add(item);
                }
                requestPackage.setScreen(list);
                // Type 1 is set only with two or more displays. A single display sends the list
                // but leaves the type unset.
                if (ds.length > 1) {
                    requestPackage.setType(1);
                }
            }
        }

        return requestPackage;
    }

    /**
     * Fills the logo and status text from whichever values are non-empty. save decides whether
     * they are also written into DeviceInfo.
     */
    @SuppressLint("SetTextI18n")
    final void showDeviceInfo(final String url64, final String deviceUuid, boolean save) {

        if (!TextUtils.isEmpty(url64)) {
            // url64 is Base64 image data, decoded straight into the logo bitmap.
            byte[] urlBytes = Base64.decode(url64, Base64.DEFAULT);
            Bitmap b = BitmapFactory.decodeByteArray(urlBytes, 0, urlBytes.length);
            logoView.setImageBitmap(b);
            if (save) {
                DeviceInfo.getInstance().setUrl64(url64);
            }
        }

        if (!TextUtils.isEmpty(deviceUuid)) {
            statusText.setText(getString(R.string.vedio_description) + ": " + deviceUuid);
            if (save) {
                DeviceInfo.getInstance().setDeviceNumber(deviceUuid);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.configureWindow(this, false);

        setContentView(R.layout.activity_register);

        statusText = (TextView) findViewById(R.id.register_status);

        logoView = (ImageView) findViewById(R.id.iv_logo);
        // The logo is a square one third of the screen's short side. For example, a 1080 px short
        // side gives 360x360.
        logoView.getLayoutParams().width = ScreenSize.getShortSide() / 3;
        logoView.getLayoutParams().height = ScreenSize.getShortSide() / 3;

        if (!ActivationChecker.isActivated(RegisterActivity.this)) {
            statusText.setText(getString(R.string.slave_will_invoke));   // 被控端将关闭·····
        }

        // Runs after the views are bound, because every path writes to statusText or logoView.
        restoreSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statusText.removeCallbacks(initRunnable);
        statusText.removeCallbacks(retryRunnable);
    }

    /**
     * The order is: a cached reply with a valid UUID is shown and activated at once; an empty UUID
     * falls back to preferences; an invalid one forces a new ID lookup.
     */
    private void restoreSession() {
        RegisterReplyPackage receivedPackage = ReplyCache.load(this);

        if (receivedPackage == null) { //没有接受过注册回调
            activateSavedDevice();
        } else {
            String deviceUuid = receivedPackage.getDeviceUuid();

            if (TextUtils.isEmpty(deviceUuid)) {
                activateSavedDevice();  //没有deviceUuid
            } else if (UuidUtils.isInvalid(deviceUuid)) {
                resolveDeviceId();
            } else {
                showDeviceInfo(receivedPackage.getUrl64(), deviceUuid, true);
                activateAccount();
            }
        }
    }

}

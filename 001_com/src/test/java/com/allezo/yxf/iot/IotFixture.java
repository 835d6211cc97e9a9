package com.allezo.yxf.iot;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.allezo.component_mqtt.AllezoMqttService;
import com.allezo.component_mqtt.TestBroker;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bootstrap.AdDispatchManager;
import com.allezo.yxf.bootstrap.YxfNet;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The device as the app joins it: EsApplication's start registers the command handlers, and IotClient connects
 *  through the LinkKit stand-in to a test broker that plays the platform, with the identity it gave at registration. */
class IotFixture {
    static final String RECEIVE = "/pk/dev/user/get";
    static final String REPORT = "/pk/dev/user/update";
    final EsApplication app = (EsApplication) RuntimeEnvironment.getApplication();
    final TestBroker broker = new TestBroker();
    /** Commands are stamped from now on: the device keeps the last time of each command and drops older ones. */
    private final long now = System.currentTimeMillis();
    /** The device's uuid: "dev", or the one the platform stand-in gave it at registration. */
    String uuid = "dev";

    IotFixture start() throws Exception {
        return start(null);
    }

    /** Starts the device; given a platform stand-in's base URL, registered there first (screen 0) as the Register
     *  screen does. */
    IotFixture start(String platform) throws Exception {
        broker.start();
        broker.listen(REPORT);
        shadowOf(app).grantPermissions(EsApplication.requiredPermissions);
        // The app's start (the first step of EsApplication.initLibraries) runs EsApplication's stages, which register
        // the command handlers.
        AdDispatchManager.getInstance().init(app);
        if (platform != null) {
            YxfNet.baseUrl = platform;
            uuid = PlatformStandIn.register("iot-test").getDeviceUuid();
        }
        // The host's part: binding AllezoMqttService hands over the binder the service returns.
        IBinder binder = Robolectric.setupService(AllezoMqttService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AllezoMqttService.class), binder);
        RegisterResponse registered = new RegisterResponse();
        registered.setProductKey("pk");
        registered.setDeviceUuid(uuid);
        registered.setDeviceSecret("secret");
        registered.setReportTopic(REPORT);
        registered.setReceiveTopic(RECEIVE);
        DeviceStore.getInstance().saveRegisterResponse(registered);
        DeviceStore.getInstance().saveUuid(uuid);
        // What a registered device does next (AdDispatchManager.onRegisterSuccess).
        IotClient.getInstance().start(app, AppUtils.toDeviceJson(registered));
        long end = System.currentTimeMillis() + 15000;
        while (!RECEIVE.equals(broker.subscribed.poll(50, TimeUnit.MILLISECONDS))) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("device did not subscribe");
        }
        return this;
    }

    /** Sends a command as the platform does, stamped the given milliseconds after the fixture was made. */
    void send(String command, long after, String data) throws Exception {
        broker.send(RECEIVE, "{\"command\":\"" + command + "\",\"type\":1,\"remote\":1,\"timestamp\":" + (now + after)
                + ",\"uuid\":\"" + uuid + "\",\"data\":" + data + "}");
    }

    /** Runs the main looper until the device publishes the named command to the report topic; null if none comes. */
    JSONObject awaitReply(String command, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String reply = broker.received.poll(50, TimeUnit.MILLISECONDS);
            if (reply != null && command.equals(new JSONObject(reply).optString("command"))) return new JSONObject(reply);
        }
        return null;
    }

    void stop() {
        IotClient.getInstance().disconnect();
        broker.stop();
    }
}

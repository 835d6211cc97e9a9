package com.allezo.yxf.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_mqtt.AllezoMqttService;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_mqtt.TestBroker;
import com.allezo.yxf.MqttInitializer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The device side as the app joins it in one process (AlinkImp bound through AllezoMqttService, IotClient,
 *  ProcessIotListener), connected to a test broker that plays the platform. */
class IotFixture {
    static final String RECEIVE = "/pk/dev/user/get";
    static final String REPORT = "/pk/dev/user/update";
    final Application app = RuntimeEnvironment.getApplication();
    final TestBroker broker = new TestBroker();
    ProcessIotListener listener;

    IotFixture start(CommandInterceptor... interceptors) throws Exception {
        String dir = app.getCacheDir().getAbsolutePath();
        if (ComponentHub.getInstance().getConfigAssist() == null) {
            ComponentHub.getInstance().setConfigAssist(app, dir, dir);
        }
        broker.start();
        broker.listen(REPORT);
        MqttInitializer.initMqtt(app);
        listener = new ProcessIotListener(app);
        for (CommandInterceptor interceptor : interceptors) {
            listener.addInterceptor(interceptor);
        }
        IotConfig.setListener(listener);
        // The host's part: binding AllezoMqttService hands over the binder the service returns.
        IBinder binder = Robolectric.setupService(AllezoMqttService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AllezoMqttService.class), binder);
        IotClient.getInstance().start(app, new JSONObject().put("productKey", "pk").put("deviceName", "dev")
                .put("deviceSecret", "secret").put("reportTopic", REPORT).put("receiveTopic", RECEIVE));
        long end = System.currentTimeMillis() + 15000;
        while (!RECEIVE.equals(broker.subscribed.poll(50, TimeUnit.MILLISECONDS))) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("device did not subscribe");
        }
        return this;
    }

    void send(String command, long timestamp, String data) throws Exception {
        broker.send(RECEIVE, "{\"command\":\"" + command + "\",\"type\":1,\"remote\":1,\"timestamp\":" + timestamp
                + ",\"uuid\":\"dev\",\"data\":" + data + "}");
    }

    /** Runs the main looper until the device publishes a reply to the report topic; null if none comes. */
    JSONObject awaitReply(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String reply = broker.received.poll(50, TimeUnit.MILLISECONDS);
            if (reply != null) return new JSONObject(reply);
        }
        return null;
    }

    void stop() {
        IotClient.getInstance().disconnect();
        IotConfig.setListener(null);
        broker.stop();
    }
}

package com.allezo.component_mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allezo.component_mqtt.aliyun.AlinkImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** AlinkImp over the broker: the process's listener sees each command first; what it doesn't take goes to the client's listener; replies reach the report topic. */
@RunWith(RobolectricTestRunner.class)
public class AlinkImpTest {
    private final TestBroker broker = new TestBroker();

    @After
    public void tearDown() {
        IotConfig.setListener(null);
        broker.stop();
    }

    @Test
    public void routesToProcessListenerThenClientAndPublishesReplies() throws Exception {
        broker.start();
        broker.listen("/pk/dev/report");
        LinkedBlockingQueue<String> inProcess = new LinkedBlockingQueue<>();
        IotConfig.setListener(new MqttCallback() {
            public void onConnected(Mqtt mqtt) { }
            public boolean onReceive(Mqtt mqtt, String topic, String msg) {
                inProcess.add(msg);
                return msg.contains("DEVICE_LOCK_PASSWORD");
            }
            public void onSend(Mqtt mqtt, String topic, String msg) { }
            public void onSent(Mqtt mqtt, String topic, String msg, boolean isSuccess) { }
            public void onServiceStartCommand() { }
            public void onStartConnect(Mqtt mqtt) { }
        });
        LinkedBlockingQueue<String> client = new LinkedBlockingQueue<>();
        CountDownLatch subscribed = new CountDownLatch(1);
        AlinkImp mqtt = new AlinkImp(RuntimeEnvironment.getApplication());
        mqtt.setOnReceiveListener(new OnReceiveListener.OnReceiveListenerStub() {
            public void onReceive(String topic, String message) {
                client.add(message);
            }
        });
        mqtt.connect("{\"productKey\":\"pk\",\"deviceName\":\"dev\",\"deviceSecret\":\"s\",\"reportTopic\":\"/pk/dev/report\"}",
                new OnInitListener.OnInitListenerStub() {
                    public void onError(int code, String msg) { }
                    public void onInitDone() { }
                },
                new OnConnectListener.OnConnectListenerStub() {
                    public void onConnectChanged(boolean connected, String msg) throws android.os.RemoteException {
                        if (connected) {
                            mqtt.subscribe("/pk/dev/receive", new OnSubscribeListener.OnSubscribeListenerStub() {
                                public void onSubscribeResult(boolean ok, String info) {
                                    if (ok) subscribed.countDown();
                                }
                            });
                        }
                    }
                });
        assertTrue(subscribed.await(10, TimeUnit.SECONDS));

        broker.send("/pk/dev/receive", "{\"command\":\"DEVICE_LOCK_PASSWORD\"}");
        broker.send("/pk/dev/receive", "{\"command\":\"AD_UPDATE\"}");
        assertEquals("{\"command\":\"AD_UPDATE\"}", client.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"command\":\"DEVICE_LOCK_PASSWORD\"}", inProcess.poll());
        assertEquals("{\"command\":\"AD_UPDATE\"}", inProcess.poll());
        assertTrue("a consumed command is not passed on", client.isEmpty());

        CountDownLatch sent = new CountDownLatch(1);
        mqtt.publishWillReach("/pk/dev/report", "{\"command\":\"AD_UPDATE\",\"type\":3}", new OnSendListener.OnSendListenerStub() {
            public void onSendResult(boolean success, String info) {
                if (success) sent.countDown();
            }
        });
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        assertEquals("{\"command\":\"AD_UPDATE\",\"type\":3}", broker.received.poll(10, TimeUnit.SECONDS));
        mqtt.disconnect();
    }
}

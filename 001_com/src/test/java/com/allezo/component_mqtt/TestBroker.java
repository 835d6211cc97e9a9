package com.allezo.component_mqtt;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An MQTT broker on 127.0.0.1 for tests, with the platform's side: send to a topic, collect what arrives on one. */
public class TestBroker {
    public final Server server = new Server();
    public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<String> subscribed = new LinkedBlockingQueue<>();
    private MqttClient platform;
    private final CountDownLatch platformConnected = new CountDownLatch(1);

    public TestBroker start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                if ("platform".equals(msg.getClientID())) platformConnected.countDown();
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        String url = "tcp://127.0.0.1:" + port;
        System.setProperty("linkkit.broker", url);
        platform = new MqttClient(url, "platform", new MemoryPersistence());
        platform.connect();
        // The broker takes a connection as open only once its CONNACK is out, and drops one whose SUBSCRIBE comes
        // before that: it reports the connection after.
        platformConnected.await(10, TimeUnit.SECONDS);
        return this;
    }

    public void listen(String topic) throws Exception {
        platform.subscribe(topic, 1, (t, m) -> received.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
    }

    public void send(String topic, String json) throws Exception {
        MqttMessage m = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
        m.setQos(1);
        platform.publish(topic, m);
    }

    public void stop() {
        try {
            platform.disconnectForcibly(100, 100);
            platform.close();
        } catch (Exception ignored) {
        }
        server.stopServer();
    }
}

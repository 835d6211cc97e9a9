/*
 * Part of the stand-in for the platform's servers (not the real platform): the MQTT broker the
 * devices connect to (moquette, on 127.0.0.1 only). It prints what devices publish and sends the
 * platform's commands to a device's receive topic.
 */
package platform;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

final class Broker {
    private static final String CLIENT_ID = "platform";
    private final Server server = new Server();

    void start(int port) throws IOException {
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
                return "platform-printer";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                System.out.println("[mqtt] connected " + msg.getClientID() + " user " + msg.getUsername());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                System.out.println("[mqtt] disconnected " + msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                System.out.println("[mqtt] " + msg.getClientID() + " subscribed " + msg.getTopicFilter());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                System.out.println("[mqtt] " + msg.getClientID() + " -> " + msg.getTopicName() + ": "
                        + msg.getPayload().toString(StandardCharsets.UTF_8));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stopServer));
    }

    void publish(String topic, String json) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8))
                .build(), CLIENT_ID);
    }
}

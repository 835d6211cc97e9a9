package com.allezo.yxf.iot;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** The platform stand-in (stubs/platform) started in this process with its data, as the player's start does. */
public final class PlatformStandIn {
    private PlatformStandIn() {
    }

    /** Starts it on free ports, keeping what devices send under WORK; returns its base URL. */
    public static String start(File work) throws Exception {
        return start(work, freePort());
    }

    /** The same, with its broker on MQTT_PORT. */
    public static String start(File work, int mqttPort) throws Exception {
        int port = freePort();
        String[] args = {"--port", String.valueOf(port), "--mqtt", String.valueOf(mqttPort),
                "--data", new File("../stubs/platform/data").getAbsolutePath(), "--work", work.getPath()};
        Thread standIn = new Thread(() -> {
            try {
                platform.Main.main(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return "http://127.0.0.1:" + port;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the platform stand-in did not start");
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

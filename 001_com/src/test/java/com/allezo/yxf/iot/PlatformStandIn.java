package com.allezo.yxf.iot;

import com.allezo.yxf.bean.RegisterRequest;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.Screen;
import com.allezo.yxf.bootstrap.YxfNet;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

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

    /** Registers the device (screen 0, 1920x1080) with the platform at YxfNet.baseUrl, by the app's own request, as
     *  the Register screen does. */
    public static RegisterResponse register(String serial) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.setSystemKey("{\"SERIAL\":\"" + serial + "\"}");
        request.setScreens(Collections.singletonList(new Screen(0, 1920, 1080)));
        return YxfNet.requestSync(YxfNet.YxfUrl.REGISTER, request, new TypeToken<Result<RegisterResponse>>() {
        }.getType());
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

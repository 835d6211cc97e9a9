package com.allezo.yixinfa;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Starts the platform stand-in (stubs/platform) in this process, with its data, on free ports of 127.0.0.1. */
public final class TestPlatform {
    private TestPlatform() {
    }

    /** Starts the stand-in with its broker on the port given; returns its base URL. */
    public static String start(int mqttPort) throws Exception {
        int port = freePort();
        File work = Files.createTempDirectory("platform").toFile();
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

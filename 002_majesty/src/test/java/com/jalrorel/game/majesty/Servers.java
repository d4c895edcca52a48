package com.jalrorel.game.majesty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the stand-in server (stubs/server/stub_server.py) once per test run on a free loopback
 * port, points the program's server settings at it, and prints its log of the requests.
 */
public final class Servers {

    private static String base;

    public static synchronized String start() throws Exception {
        if (base != null) {
            return base;
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process p = new ProcessBuilder("python3", "stubs/server/stub_server.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        out.readLine();
        // the server's log of the requests it answers joins the run's log
        Thread drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println(line);
                }
            } catch (Exception e) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        base = "http://127.0.0.1:" + port;
        System.setProperty("majesty.server", base);
        System.setProperty("majesty.reportUrl", base + "/report");
        System.setProperty("majesty.activationUrl", base + "/activate/");
        return base;
    }
}

package ams;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the AMS stand-in inside the test's JVM on a free loopback port, and lets the
 * main looper run while a test waits for what the network threads hand to it.
 */
public final class LocalAms {
    public final AmsServer server = new AmsServer();
    private final ServerSocket serverSocket;

    public LocalAms(String... accounts) throws IOException {
        for (String account : accounts) {
            server.addAccount(account);
        }
        serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        server.port = serverSocket.getLocalPort();
        Thread acceptor = new Thread(() -> {
            try {
                server.serve(serverSocket);
            } catch (IOException closed) {
                // stop() closed the socket
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String address() {
        return "127.0.0.1:" + server.port;
    }

    /** Command-line options of the stand-in, e.g. "--auth-code". */
    public void options(String... args) {
        server.options(args);
    }

    /** The auth code that the stand-in printed last. */
    public String authCode() {
        return server.connections.get(server.connections.size() - 1).authCode;
    }

    /** A stdin command of the stand-in, e.g. "alarm 12 HR high". */
    public void command(String line) {
        server.command(line);
    }

    /** Stops listening and drops every client, as a stopped server does. */
    public void stop() throws IOException {
        serverSocket.close();
        for (AmsConnection connection : server.connections) {
            connection.socket.close();
        }
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

package com.zenrilor.mhsg;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import launcher.Host;
import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against the school server stand-in, started afresh from its data
 * file for each test, on one free port that the mhsg.server setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    private static final int PORT = freePort();
    protected SchoolServer server;

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("mhsg.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startServer() {
        server = new SchoolServer(Paths.get("stubs/server/data.json"));
        server.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Adds count copies of the array's index-th entry to the server's data, each with its own id and older. */
    protected void addOlderCopies(String array, int index, int count, String timeField) {
        for (int i = 0; i < count; i++) {
            JsonObject copy = server.data().getAsJsonArray(array).get(index).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty(timeField, String.valueOf(1500000000 - i));
            server.data().getAsJsonArray(array).add(copy);
        }
    }

    /** Starts the app and logs in from the 我的 tab as the server's headmaster. */
    protected static Host loggedIn() throws Exception {
        Host host = Host.start();
        host.tap("rb4");
        host.tap("layout_photo");
        login(host, "13800000000", "123456");
        host.waitFor(() -> host.front() instanceof MainActivity);
        return host;
    }

    /** Fills LoginActivity's fields and taps 登录. */
    protected static void login(Host host, String phone, String password) {
        host.type("et_userphone", phone);
        host.type("et_userpwd", password);
        host.tap("btn_login");
    }
}

/*
 * Checks the connection and handshake events that NetworkConnector and HandShakeHandler post on
 * the default EventBus. The test registers itself as a subscriber and records each SystemEvent
 * type, and each SendTimeoutEvent as type/code, in arrival order, so whole sequences can be
 * compared. cleanUp unregisters, closes the shared connection, puts the 10 s timeout back, logs
 * out and drops sticky events, since all of these are shared across tests.
 */
package app.network.handler;

import android.widget.EditText;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.network.gpb.LoginOuterClass.LoginReq;
import com.wellania.alarmguard.ui.setup.ServerSetupActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ams.LocalAms;
import app.alarm.cache.AppSession;
import event.SendTimeoutEvent;
import event.SystemEvent;
import manager.ConnectionManager;

import static com.wellania.alarmguard.manager.event.SystemEventType.HANDSHAKE_SUCCESS;
import static com.wellania.alarmguard.manager.event.SystemEventType.HANDSHAKE_TIMEOUT;
import static com.wellania.alarmguard.manager.event.SystemEventType.NETWORK_CLOSED;
import static com.wellania.alarmguard.manager.event.SystemEventType.NETWORK_CONNECTED;
import static com.wellania.alarmguard.manager.event.SystemEventType.NETWORK_CONNECT_FAILURE;
import static com.wellania.alarmguard.manager.event.SystemEventType.SESSION_CONNNECTED;
import static com.wellania.alarmguard.manager.event.SystemEventType.SESSION_TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HandShakeHandlerTest {
    private final List<Object> seen = new ArrayList<>();
    private final NetworkConnector connection = ConnectionManager.INSTANCE.connection;

    @Subscribe
    public void onSystemEvent(SystemEvent event) {
        seen.add(event.type);
    }

    @Subscribe
    public void onSendTimeoutEvent(SendTimeoutEvent event) {
        seen.add(event.type + "/" + event.code);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void cleanUp() {
        EventBus.getDefault().unregister(this);
        connection.close();
        connection.timeoutMillis = 10000L;
        AppSession.instance.setLoggedIn(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void setupScreenConnectsAndHandshakes() throws Exception {
        LocalAms ams = new LocalAms("nurse:secret:1:2");
        ActivityController<ServerSetupActivity> controller = Robolectric.buildActivity(ServerSetupActivity.class)
                .setup();
        ((EditText) controller.get().findViewById(R.id.edtTxt_server_ip)).setText(ams.address());
        // Saving on the setup screen stores the address and starts the connection, as the events
        // awaited below show.
        controller.get().findViewById(R.id.btn_save).performClick();
        assertEquals(ams.address(), AppSession.instance.getServerIp());
        controller.destroy();

        LocalAms.until(() -> seen.contains(SESSION_TIMEOUT));
        // Idling the main looper for 11 s after the timeout shows that no further events follow
        // the three expected ones.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(NETWORK_CONNECTED, HANDSHAKE_SUCCESS, SESSION_TIMEOUT), seen);
        String sessionId = HandShakeHandler.instance.handShakeServer.getSessionId();
        assertFalse(sessionId.isEmpty());
        // The session id from the handshake reply is saved to preferences.
        assertEquals(sessionId, AppSession.instance.preferences.getString("sessionId"));

        ServiceLocator.serverHandler.send(1, 5, MessageSequence.getSeq(), LoginReq.newBuilder()
                .setUsername("nurse").setPassword("secret").build().toByteArray());
        LocalAms.until(AppSession.instance::isLoggedIn);
        // Logs out locally only. The reconnect below resumes the same server session, so the
        // handshake reports SESSION_CONNNECTED and logs the session in again under the same id.
        AppSession.instance.setLoggedIn(false);
        NetworkConnector.connect(ams.address());
        LocalAms.until(() -> seen.contains(SESSION_CONNNECTED));
        assertTrue(AppSession.instance.isLoggedIn());
        assertEquals(sessionId, HandShakeHandler.instance.handShakeServer.getSessionId());

        ams.stop();
        LocalAms.until(() -> seen.contains(NETWORK_CLOSED));
        // Entries 3 to 6 hold the second connection's events, ending with the close caused by
        // stopping the server.
        assertEquals(Arrays.asList(NETWORK_CONNECTED, HANDSHAKE_SUCCESS, SESSION_CONNNECTED, NETWORK_CLOSED),
                seen.subList(3, 7));
    }

    @Test
    public void connectFailureAndHandshakeTimeout() throws Exception {
        // Binding and then closing an ephemeral port gives a port with nothing listening, so the
        // connect fails.
        ServerSocket closedSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closedSocket.close();
        NetworkConnector.connect("127.0.0.1:" + closedSocket.getLocalPort());
        LocalAms.until(() -> seen.contains(NETWORK_CONNECT_FAILURE));

        // The mute socket accepts the TCP connection through its backlog but never answers, so the
        // 200 ms timeout ends the handshake and then fires the 1/1 send timeout.
        connection.timeoutMillis = 200;
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkConnector.connect("127.0.0.1:" + mute.getLocalPort());
            LocalAms.until(() -> seen.contains("1/1"));
        }
        assertEquals(Arrays.asList(NETWORK_CONNECT_FAILURE, NETWORK_CONNECTED, HANDSHAKE_TIMEOUT, "1/1"), seen);
    }
}

/*
 * Performs the session handshake on each new connection and turns the server's reply into session
 * state and EventBus events. onConnected sends a handshake built from the device id and session id
 * stored in preferences. The reply is copied into handShakeServer and preferences under the
 * handler's lock. Login succeeds only when the server reports both the logged-in and
 * device-activated flags, and success sets the session flag that GradeAlarmManager checks before
 * handling any message. Connection-level callbacks and handshake timeouts are only republished as
 * system events.
 */
package app.network.handler;

import android.os.Build;

import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.event.SystemEventType;
import com.wellania.alarmguard.manager.model.HandShakeServer;
import com.wellania.alarmguard.network.AMSSystemEventListener;
import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass.HandShakeClient;

import app.alarm.cache.AppSession;
import event.DataReceivedEvent;
import event.SystemEvent;
import util.StringUtils;
import org.greenrobot.eventbus.EventBus;

public final class HandShakeHandler extends BaseProtocolHandler implements AMSSystemEventListener {
    public static final HandShakeHandler instance;
    /**
     * Cached copy of the last handshake reply, written under this handler's lock.
     */
    public HandShakeServer handShakeServer;

    static {
        HandShakeHandler handler = new HandShakeHandler();
        handler.handShakeServer = new HandShakeServer();
        instance = handler;
    }

    /**
     * Sends a HandShake Request to the server
     */
    public void sendHandShake() {
        final AppSession session = AppSession.instance;
        // sessionId here is the value saved by the previous handshake reply, so a reconnect
        // presents the last session id.
        String sessionId = session.preferences.getString("sessionId");
        String deviceId = session.preferences.getString("deviceId");
        HandShakeClient.Builder handshakeBuilder = HandShakeClient.newBuilder();
        // Empty ids are left unset in the request rather than sent as empty strings.
        if (StringUtils.isNotEmpty(deviceId)) {
            handshakeBuilder.setDeviceId(deviceId);
        }
        if (StringUtils.isNotEmpty(sessionId)) {
            handshakeBuilder.setSessionId(sessionId);
        }
        // Fixed client version string, sent as it stands.
        String version = "01.32.00.01";
        if (StringUtils.isNotEmpty(version)) {
            handshakeBuilder.setVersion(version);
        }
        final AlarmGuardApp alarmGuardApp = AlarmGuardApp.getInstance();
        // Chosen from the same app flag that GradeAlarmManager checks before handling messages.
        final HandShakeClient.AppType appType=alarmGuardApp.isAlarmGuardApp() ? HandShakeClient.AppType.AlarmGuard : HandShakeClient.AppType.MobileViewer;
        handshakeBuilder.setAppType(appType);
        handshakeBuilder.setSystemModel(Build.BRAND);
        handshakeBuilder.setSystemVersion(Build.VERSION.RELEASE);
        HandShakeClient request = handshakeBuilder.build();
        send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_HandShake, MessageSequence.getSeq(), request.toByteArray());
    }

    /**
     * Only opens the connection; the handshake follows from onConnected.
     */
    public void connect(String ip) {
        NetworkConnector.connect(ip);
    }

    @Override
    public void onReceived(ProtocolData protocolData) {
        int ct = protocolData.getClassId();
        int fc = protocolData.getFunctionId();
        if (ct == ProtocolConstants.ClassId_MobileServer) {
            switch (fc) {
                case ProtocolConstants.FunctionId_HandShake_Res:
                    HandShakeOuterClass.HandShakeServer handShakeServer = (HandShakeOuterClass.HandShakeServer) protocolData.getModelObject();
                    onHandShakeServerReceived(ct, fc, handShakeServer);
                    break;
                // All other functions in this class are ignored.
                default:
                    break;
            }
        }
    }

    private void onHandShakeServerReceived(int ct, int fc, HandShakeOuterClass.HandShakeServer handShakeServer) {
        // One lock covers the field copy and the preference writes, so readers that also lock this
        // handler never see a half-updated reply.
        synchronized (this) {
            this.handShakeServer.setDeviceName(handShakeServer.getDeviceName());
            this.handShakeServer.setDeviceActived(handShakeServer.getDeviceActived());
            this.handShakeServer.setLicense(handShakeServer.getLicense());
            this.handShakeServer.setLogined(handShakeServer.getLogined());
            this.handShakeServer.setSrvVersion(handShakeServer.getVersion());
            this.handShakeServer.setSessionId(handShakeServer.getSessionId());

            AppSession session = AppSession.instance;
            boolean switchOn = handShakeServer.getAuthCodeSwitch();
            session.preferences.putBoolean("auth_code", switchOn);
            BasisOuterClass.User user = handShakeServer.getUser();
            // Read back from the cached copy, which now holds the reply's session id, and stored
            // for the next sendHandShake.
            String sessionId = this.handShakeServer.getSessionId();
            session.preferences.putString("sessionId", sessionId);
            session.saveUser(user);
            // Posted for every reply, including one that then leads to SESSION_TIMEOUT.
            EventBus.getDefault().post(new SystemEvent(SystemEventType.HANDSHAKE_SUCCESS));
        }
        // Sticky, so subscribers that register later still receive the latest reply.
        EventBus.getDefault().postSticky(new DataReceivedEvent(ct, fc, handShakeServer));
        boolean logined = handShakeServer.getLogined();
        boolean deviceActived = handShakeServer.getDeviceActived();
        // Both flags are required: a reply with logged in set but device not activated posts
        // SESSION_TIMEOUT and leaves the logged-in flag as it was.
        if (logined && deviceActived) {
            AppSession.instance.setLoggedIn(true);
            EventBus.getDefault().post(new SystemEvent(SystemEventType.SESSION_CONNNECTED));
        } else {
            EventBus.getDefault().post(new SystemEvent(SystemEventType.SESSION_TIMEOUT));
        }
    }

    @Override
    public void onConnectFailure() {
        EventBus.getDefault().post(new SystemEvent(SystemEventType.NETWORK_CONNECT_FAILURE));
    }

    @Override
    public void onConnected() {
        // The handshake is sent before NETWORK_CONNECTED is posted.
        sendHandShake();
        EventBus.getDefault().post(new SystemEvent(SystemEventType.NETWORK_CONNECTED));
    }

    @Override
    public void onClosed() {
        EventBus.getDefault().post(new SystemEvent(SystemEventType.NETWORK_CLOSED));
    }

    @Override
    public void onQueryTimeout(int seq, int classId, int functionId) {
        // Only a handshake timeout is reported; timeouts for other requests are ignored here.
        if (classId == ProtocolConstants.ClassId_MobileServer) {
            if (functionId == ProtocolConstants.FunctionId_HandShake) {
                EventBus.getDefault().post(new SystemEvent(SystemEventType.HANDSHAKE_TIMEOUT));
            }
        }
    }
}

/*
 * Tests LoginActivity against a LocalAms server with one user. It covers the screen's texts and
 * prefill, failed and successful logins, the not-connected and timeout paths, the inactive-device
 * dialog and the auth-code row. open(true) points the session at the server, waits for a session
 * id and then empties it, so a test can see the screen's own handshake fill it again. tearDown
 * resets the shared singletons: the connection, the login flag, the server version recorded by the
 * handshake, and the sticky events.
 */
package com.wellania.alarmguard.ui.account;

import static ams.LocalAms.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.LoginOuterClass.LoginRes;
import com.wellania.alarmguard.ui.AlarmGuardMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import ams.LocalAms;
import app.alarm.cache.AppSession;
import app.alarm.cache.Preferences;
import app.network.handler.HandShakeHandler;
import app.network.handler.ServiceLocator;
import event.DataReceivedEvent;
import manager.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Preferences prefs = AppSession.instance.preferences;
    private LocalAms ams;
    private ActivityController<LoginActivity> ctl;

    @Before
    public void setUp() throws Exception {
        ams = new LocalAms("nurse:secret:1:2:Nora Nurse:ICU");
    }

    @After
    public void tearDown() throws Exception {
        // ctl is still null if a test ends before open.
        if (ctl != null) {
            ctl.destroy();
        }
        ConnectionManager.INSTANCE.connection.close();
        ams.stop();
        AppSession.instance.setLoggedIn(false);
        // authCodeRow switches to an older server, and the code image's format follows that
        // version, so the recorded version must not carry over.
        HandShakeHandler.instance.handShakeServer.setSrvVersion(null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    // Connects to the stand-in, waits for the handshake of the connect, then opens the screen
    private LoginActivity open(boolean connect) {
        if (connect) {
            AppSession.instance.setServerIp(ams.address());
            until(() -> !prefs.getString("sessionId").isEmpty());
            // Emptying the id lets a later wait detect the next handshake by the id turning
            // non-empty again.
            prefs.putString("sessionId", "");
        }
        // setup runs create, start and resume, so the prefill is in place and the screen's
        // handshake has begun by the time this returns.
        ctl = Robolectric.buildActivity(LoginActivity.class).setup();
        return ctl.get();
    }

    private void login(LoginActivity a, String user, String pw) {
        a.usernameEdit.setText(user);
        a.passwordEdit.setText(pw);
        a.loginButton.performClick();
    }

    private static void toast(LoginActivity a, int id) {
        until(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Waits for a new code image, not the failure mark: a PNG of the server (1/88, 120 px wide)
    // or one drawn from the code's text (1/4, 240 px)
    private static void image(ImageView v, Drawable old, int width) {
        Bitmap fail = ((BitmapDrawable) v.getContext().getDrawable(R.mipmap.verify_code_fail)).getBitmap();
        until(() -> {
            Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
            // All three must hold together: a drawable other than old, the width of the expected
            // format, and pixels unlike the failure mark.
            return v.getDrawable() != old && b.getWidth() == width && !b.sameAs(fail);
        });
    }

    @Test
    public void opensWithTextsPrefillAndHandshake() {
        prefs.putString("loginUsername", "nurse");
        LoginActivity a = open(true);
        assertEquals("AlarmGuard", a.appNameText.getText().toString());
        assertEquals("Internal Version:01.32.00.01", a.versionText.getText().toString());
        assertEquals(a.getString(R.string.prompt_app_ce), a.promptText.getText().toString());
        assertEquals(View.VISIBLE, a.copyrightAgText.getVisibility());
        assertEquals(View.GONE, a.copyrightMvText.getVisibility());
        assertEquals("nurse", a.usernameEdit.getText().toString());
        // With a username prefilled, focus is expected on the password field.
        assertTrue(a.passwordEdit.hasFocus());
        // Each of the six characters of secret is masked by one bullet.
        assertEquals("••••••", a.passwordEdit.getTransformationMethod().getTransformation("secret", a.passwordEdit).toString());
        a.usernameEdit.requestFocus();
        // Moving focus swaps the backgrounds: the focused field's layout gets the focus shape and
        // the other gets the normal one. shadowOf reads the resource each drawable was created
        // from.
        assertEquals(R.drawable.shape_login_edit_bg_focus, shadowOf(a.usernameLayout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_login_edit_bg_normal, shadowOf(a.passwordLayout.getBackground()).getCreatedFromResId());
        // The code row stays hidden unless the server was started with its auth-code option, as
        // authCodeRow does.
        assertEquals(View.GONE, a.findViewById(R.id.ll_auth_code_entire).getVisibility());
        // The screen's own handshake is answered with a new session
        until(() -> !prefs.getString("sessionId").isEmpty());
    }

    @Test
    public void loginAtTheStandIn() {
        LoginActivity a = open(true);
        login(a, "", "secret");
        // A blank username keeps the button disabled and no progress bar shows.
        assertFalse(a.loginButton.isEnabled());
        assertEquals(View.INVISIBLE, a.loginProgressBar.getVisibility());
        login(a, "nurse", "wrong");
        // A wrong password only shows a toast and leaves the session logged out.
        toast(a, R.string.username_or_password_wrong);
        assertFalse(AppSession.instance.isLoggedIn());
        login(a, "nurse", "secret");
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
        // still finds it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(AlarmGuardMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(AppSession.instance.isLoggedIn());
        // A successful login stores the username for the next prefill and puts the user's display
        // name into the session.
        assertEquals("nurse", prefs.getString("loginUsername"));
        assertEquals("Nora Nurse", AppSession.instance.getUser().getDisplayName());
    }

    @Test
    public void notConnectedTimeoutAndDialog() throws Exception {
        LoginActivity a = open(false);
        login(a, "nurse", "secret");
        // The screen was opened without connecting, so the login is refused at once and the toast
        // can be read without waiting.
        assertEquals(a.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
        // A peer that never answers: the login request times out
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppSession.instance.setServerIp("127.0.0.1:" + mute.getLocalPort());
            until(ConnectionManager.INSTANCE.connection::isConnected);
            login(a, "nurse", "secret");
            // Advances the main looper's clock by 11 seconds, enough for the login timeout to
            // fire, without waiting in real time.
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            assertEquals(a.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, a.loginProgressBar.getVisibility());
        }
        // A reply of an inactive device, as the connector hands it to the class-1 handler
        ProtocolData d = new ProtocolData();
        d.setClassId((byte) 1);
        d.setFunctionId(6);
        d.setModelObject(LoginRes.newBuilder().setResultType(LoginRes.LoginResultType.DEVICE_NOT_ACTIVE).build());
        // Passes a decoded LoginRes with class 1, function 6 straight to the handler, so no
        // network is involved.
        ServiceLocator.serverHandler.onReceived(d);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void authCodeRow() {
        // Set before the screen opens, and the opened screen then shows the code row.
        ams.options("--auth-code");
        LoginActivity a = open(true);
        ImageView img = a.authCodeImage;
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_auth_code_entire).getVisibility());
        // A server newer than 01.30 sends the code as a PNG (1/87 -> 1/88)
        image(img, null, 120);
        Drawable old = img.getDrawable();
        // 0000 is refused as a wrong code and a new image follows. The old drawable is kept so the
        // wait below can tell the new image apart.
        a.authCodeEdit.setText("0000");
        login(a, "nurse", "secret");
        toast(a, R.string.wrong_verify_code);
        image(img, old, 120);
        assertFalse(AppSession.instance.isLoggedIn());
        // Opened at a server of 01.30, the screen draws the code from its text (1/3 -> 1/4);
        // tapping the image asks again, and the code that the stand-in gave out logs in
        ams.options("--server-version", "01.30.00");
        // Destroyed here because open replaces ctl and tearDown destroys only the last controller.
        ctl.destroy();
        // open(false) skips reconnecting, so the new screen works over the connection that is
        // already up.
        LoginActivity reopened = open(false);
        ImageView textImg = reopened.authCodeImage;
        image(textImg, null, 240);
        old = textImg.getDrawable();
        // An empty code text draws nothing
        reopened.onDataReceivedEvent(new DataReceivedEvent(1, 4, ""));
        // assertSame checks identity, so even a redraw with equal pixels would fail.
        assertSame(old, textImg.getDrawable());
        textImg.performClick();
        image(textImg, old, 240);
        // ams.authCode() gives the code the server handed out, so this login passes the code
        // check.
        reopened.authCodeEdit.setText(ams.authCode());
        login(reopened, "nurse", "secret");
        until(() -> AppSession.instance.isLoggedIn());
    }
}

/*
 * Exercises AccountFragment inside AlarmGuardMainActivity against a LocalAms server that has two
 * users. setUp registers the test on the default EventBus and points the session at the server,
 * then waits until code 2 has been heard before any test logs in. Each test logs in through open
 * with a raw login request, builds the main activity on its account page, and checks one of these:
 * the profile texts and the screens each row starts, the busy-mode picker, or the logout
 * confirmation. tearDown undoes the singleton state that the tests share, so the next test starts
 * disconnected and logged out.
 */
package com.wellania.alarmguard.ui.account;

import static ams.LocalAms.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.network.gpb.LoginOuterClass.LoginReq;
import com.wellania.alarmguard.ui.AlarmGuardMainActivity;
import com.wellania.alarmguard.ui.setup.BedLayoutActivity;
import com.wellania.alarmguard.ui.setup.SystemSetupActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ams.LocalAms;
import app.alarm.cache.AppSession;
import app.network.handler.MessageSequence;
import app.network.handler.ServiceLocator;
import event.DataReceivedEvent;
import manager.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    // Function ids of the class-1 replies heard
    private final List<Object> seen = new CopyOnWriteArrayList<>();
    private LocalAms ams;
    /**
     * Set only by open; tearDown calls destroy on it, so each test must reach open.
     */
    private ActivityController<AlarmGuardMainActivity> ctl;
    private AlarmGuardMainActivity main;

    @Subscribe
    public void onDataReceived(DataReceivedEvent event) {
        // CopyOnWriteArrayList lets until read the list while another thread may be adding codes
        // to it.
        seen.add(event.code);
    }

    @Before
    public void setUp() throws Exception {
        // Going by the assertions, the fifth colon-separated field is the display name and the
        // sixth is the department; only the first user shows the change-password row.
        ams = new LocalAms("nurse:secret:1:2:Nora Nurse:ICU", "doc:pw:2:4:Dr Doc:ER");
        // Registered before the server address is set, so the awaited code-2 reply cannot arrive
        // before the subscriber exists.
        EventBus.getDefault().register(this);
        AppSession.instance.setServerIp(ams.address());
        until(() -> seen.contains(2));
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes first, then the connection and the server. The logged-in flag and the
        // sticky events live in singletons and would otherwise carry over into the next test.
        ctl.destroy();
        ConnectionManager.INSTANCE.connection.close();
        ams.stop();
        AppSession.instance.setLoggedIn(false);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    // Logs in at the stand-in, then opens the main screen on the account page
    private AccountFragment open(String user, String pw) {
        // Sends the login directly as class 1, function 5, with a fresh sequence number and the
        // encoded LoginReq, instead of going through LoginActivity; the wait below ends once
        // AppSession reports logged in.
        ServiceLocator.serverHandler.send(1, 5, MessageSequence.getSeq(),
                LoginReq.newBuilder().setUsername(user).setPassword(pw).build().toByteArray());
        until(AppSession.instance::isLoggedIn);
        // PageIndex 1 opens the account page, as AlarmGuardMainActivityTest also checks.
        ctl = Robolectric.buildActivity(AlarmGuardMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AlarmGuardMainActivity.class).putExtra("PageIndex", 1)).setup();
        main = ctl.get();
        assertTrue(main.accountFragment.isVisible());
        return main.accountFragment;
    }

    private static void click(AccountFragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /**
     * Pixels are compared because the shown drawable and one freshly loaded by id are separate
     * objects; a drawable that is not a BitmapDrawable throws ClassCastException here.
     */
    private static boolean icon(ImageView v, int id) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) v.getContext().getDrawable(id)).getBitmap());
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the previous call; null means nothing was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsUserAndOpensItsScreens() {
        AccountFragment f = open("nurse", "secret");
        assertEquals("Nora Nurse", f.displayNameText.getText().toString());
        assertEquals("ICU", f.departText.getText().toString());
        assertTrue(icon(f.roleImage, R.mipmap.role_nurse));
        assertEquals("Username: Nora Nurse", f.usernameText.getText().toString());
        // Only the prefix is fixed, because the IP in the text depends on the host.
        assertTrue(f.deviceNameText.getText().toString().startsWith("Mobile: robolectric-1 (IP:"));
        assertEquals(View.VISIBLE, f.changePasswordLayout.getVisibility());
        click(f, R.id.rl_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), started());
        click(f, R.id.rl_patient_view_layout);
        assertEquals(BedLayoutActivity.class.getName(), started());
        click(f, R.id.rl_system_setup);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText pw = d.findViewById(R.id.edtTxt_password);
        // A wrong maintenance code must leave the dialog open, show the wrong-password toast and
        // start nothing; 1234 then gets through.
        pw.setText("0000");
        d.findViewById(R.id.btn_ok).performClick();
        until(() -> main.getString(R.string.maintain_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertNull(started());
        pw.setText("1234");
        d.findViewById(R.id.btn_ok).performClick();
        // The dialog's closing is awaited before the started activity is read.
        until(() -> !d.isShowing());
        assertEquals(SystemSetupActivity.class.getName(), started());
    }

    @Test
    public void otherUserTypeHasNoChangePassword() {
        // doc's user type hides the row that nurse's shows.
        AccountFragment f = open("doc", "pw");
        assertEquals(View.GONE, f.changePasswordLayout.getVisibility());
    }

    @Test
    public void busyModePickerStartsBusyMode() {
        AccountFragment f = open("nurse", "secret");
        // 5 min is what the row shows before anything is picked.
        assertEquals("5 min", f.busyModeTimeText.getText().toString());
        click(f, R.id.rl_busy_mode);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup picker = d.findViewById(R.id.busy_mode_value_pick);
        String[] texts = {"5 min", "10 min", "30 min", "1 h", "2 h"};
        assertEquals(texts.length, picker.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) picker.getChildAt(i)).getText().toString());
        }
        // Child 3 is the fourth entry, 1 h. Tapping it updates the row text at once, and OK then
        // stores it in the session as 60 × 60 = 3600 seconds.
        picker.getChildAt(3).performClick();
        assertEquals("1 h", f.busyModeTimeText.getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(3600, AppSession.instance.getBusyModeSeconds());
        // The stand-in answers 1/25 with 1 only for a start: the busy banner shows
        until(() -> main.busyModeText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoutAsksFirst() {
        AccountFragment f = open("nurse", "secret");
        click(f, R.id.btn_logout);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must close the dialog, keep the activity running and keep the session logged in.
        // The second logout's OK then starts LoginActivity, finishes the main screen and clears
        // the flag.
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(AppSession.instance.isLoggedIn());
        click(f, R.id.btn_logout);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(main.isFinishing());
        assertFalse(AppSession.instance.isLoggedIn());
    }
}

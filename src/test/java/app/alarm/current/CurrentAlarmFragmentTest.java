/*
 * Drives the main activity's current-alarm fragment end to end against a LocalAms server. Commands
 * such as alarm, status, forward, cis and bedtype push server messages, and the test polls the
 * RecyclerView rows, the layouts and the activity badges until they react. login and open keep the
 * server, the controller and the fragment in statics so the helpers can reach them. end tears down
 * the connection and empties GradeAlarmManager's queue and handled list, because that singleton
 * would otherwise carry alarms into the next test.
 */
package app.alarm.current;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;
import com.wellania.alarmguard.network.gpb.SystemConfigOuterClass;
import com.wellania.alarmguard.ui.AlarmGuardMainActivity;
import com.wellania.alarmguard.ui.viewbed.SingleBedAgentActivity;
import com.wellania.alarmguard.view.CountDownView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import ams.LocalAms;
import app.alarm.cache.AppSession;
import app.alarm.cache.BedSettings;
import app.alarm.cache.ComponentHolder;
import app.network.handler.BusyModeController;
import app.network.handler.GradeAlarmManager;
import app.network.handler.MessageSequence;
import app.network.handler.NetworkConnector;
import app.network.handler.ServiceLocator;
import manager.ConnectionManager;
import util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class CurrentAlarmFragmentTest {
    public static LocalAms ams;
    public static ActivityController<AlarmGuardMainActivity> ctl;
    public static CurrentAlarmFragment fragment;
    static final AppSession s = AppSession.instance;

    // Connects to the stand-in and logs in as the login screen does
    public static void login() throws Exception {
        // The credential string also sets what the cards show later, such as the department text
        // checked in the first test.
        ams = new LocalAms("nurse:secret:1:2:Nora Nurse:ICU");
        s.setServerIp(ams.address());
        LocalAms.until(() -> !s.preferences.getString("sessionId").isEmpty());
        // Sends the login request straight through the server handler and then waits for the
        // session to report logged in.
        ServiceLocator.serverHandler.send(1, 5, MessageSequence.getSeq(), LoginOuterClass.LoginReq.newBuilder()
                .setUsername("nurse").setPassword("secret").build().toByteArray());
        LocalAms.until(s::isLoggedIn);
    }

    public static AlarmGuardMainActivity open(int page) {
        // setup runs the activity through its start-up lifecycle. PageIndex selects the page the
        // activity opens on.
        ctl = Robolectric.buildActivity(AlarmGuardMainActivity.class, new Intent().putExtra("PageIndex", page)).setup();
        fragment = ctl.get().currentAlarmFragment;
        return ctl.get();
    }

    @After
    public void end() throws Exception {
        // The activity is destroyed before the connection is closed, so the fragment is gone when
        // the disconnect arrives.
        ctl.destroy();
        ConnectionManager.INSTANCE.connection.close();
        ams.stop();
        ((LinkedList<?>) GradeAlarmManager.instance.alarmQueue.target).clear();
        GradeAlarmManager.instance.handledAlarms.clear();
        s.setLoggedIn(false);
        // Sticky events would otherwise be delivered again to the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int rows() {
        return fragment.recyclerView.getChildCount();
    }

    /**
     * Scans the current rows for the first title that matches and returns null when none does.
     * Tests use that null to check that a card has gone.
     */
    static View card(String title) {
        for (int i = 0; i < rows(); i++) {
            if (text(fragment.recyclerView.getChildAt(i), R.id.tv_alarm_title).equals(title)) {
                return fragment.recyclerView.getChildAt(i);
            }
        }
        return null;
    }

    // Rows are made anew on each refresh, so the card is looked up each time
    static boolean handled(String title) {
        return card(title).findViewById(R.id.im_alarm_handle).getVisibility() == View.VISIBLE;
    }

    /**
     * Polls until the view reaches the given visibility, because updates arrive from the network
     * asynchronously.
     */
    static void until(View v, int visibility) {
        LocalAms.until(() -> v.getVisibility() == visibility);
    }

    @Test
    public void cardsFollowPushesAndStatus() throws Exception {
        login();
        AlarmGuardMainActivity a = open(0);
        assertEquals(View.VISIBLE, fragment.alarmEmptyLayout.getVisibility());
        assertEquals("No alarms", text(fragment.getView(), R.id.tv_noAlarm));
        // The underscore in the name command is shown as a space on the card, as the next
        // assertion expects.
        ams.command("alarm 7 name=Ann_Lee HR=130 Asystole");
        LocalAms.until(() -> rows() == 1);
        View c = card("Asystole");
        assertEquals("ICU|7|Ann Lee",
                text(c, R.id.tv_depart) + "|" + text(c, R.id.tv_bedNo) + "|" + text(c, R.id.tv_name));
        // Alarm time is shown as five two-digit fields, in the form dd-dd dd:dd:dd.
        assertTrue(text(c, R.id.tv_alarm_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, fragment.alarmEmptyLayout.getVisibility());
        // The badge counts the open cards: 1 now, and 2 after bed 8's alarm.
        assertEquals("1", a.alarmCountText.getText().toString());
        ams.command("alarm 8 SpO2 low");
        LocalAms.until(() -> rows() == 2);
        assertEquals("2", a.alarmCountText.getText().toString());
        // the same alarm again as redundancy adds no card: one card is left once bed 8's is removed
        ams.command("redundancy 8");
        // Status 4 for bed 8 removes its card, leaving bed 7's.
        ams.command("status 8 4");
        LocalAms.until(() -> rows() == 1);
        // Status 3 keeps the card but marks it handled, and the badge hides because no card is
        // left open.
        ams.command("status 7 3");
        LocalAms.until(() -> handled("Asystole"));
        assertEquals(View.GONE, a.alarmCountText.getVisibility());
        // Status 5 removes the last card, so the empty layout comes back.
        ams.command("status 7 5");
        until(fragment.alarmEmptyLayout, View.VISIBLE);
    }

    @Test
    public void closedConnectionClearsListAndRefreshReconnects() throws Exception {
        login();
        AlarmGuardMainActivity a = open(0);
        ams.command("alarm 7 Asystole");
        LocalAms.until(() -> rows() == 1);
        assertEquals(View.VISIBLE, fragment.connectLayout.getVisibility());
        // Stopping the server closes the socket. The fragment must then swap to the disconnect
        // layout, clear its list and hide the badge.
        ams.stop();
        until(fragment.disconnectLayout, View.VISIBLE);
        assertEquals(View.GONE, fragment.connectLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.alarmEmptyLayout.getVisibility());
        assertEquals(View.GONE, a.alarmCountText.getVisibility());
        // the server is back (here on a new port, saved as the setup screen saves it)
        ams = new LocalAms("nurse:secret");
        s.preferences.putString("server_ip", ams.address());
        // Refresh shows the progress bar at once, before the connection is made, and reconnects
        // using the saved server_ip.
        fragment.getView().findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        until(fragment.connectLayout, View.VISIBLE);
        assertTrue(ConnectionManager.INSTANCE.connection.isConnected());
    }

    @Test
    public void acceptForwardAndRefusedForward() throws Exception {
        login();
        open(0);
        ams.command("alarm 7 level=2 Asystole");
        LocalAms.until(() -> rows() == 1);
        // The request the test expects is built from this alarm's device id, tag and tick.
        Alarm al = ((GradeAlarm) fragment.alarmAdapter.items.get(0)).getAlarm();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            card("Asystole").findViewById(R.id.btn_accept).performClick();
            LocalAms.until(() -> handled("Asystole"));
        } finally {
            System.setOut(out);
        }
        // the stand-in prints the 2/3 request it got: the alarm, the handle type and the level
        String req = "GradeAlarmOpReq {alarm { deviceId: " + al.getDeviceId() + " tag: " + al.getTag() + " tick: "
                + al.getTick() + " } type: ACCEPTED alarmHandlerIndex: 2}";
        assertTrue(log.toString(), log.toString().contains(req));
        ams.command("alarm 8 level=2 SpO2 low");
        LocalAms.until(() -> rows() == 2);
        ams.command("forward refuse");
        card("SpO2 low").findViewById(R.id.btn_forward).performClick();
        // With the server set to refuse, the card stays and a caption dialog reports the failure.
        // Idling the main looper for 2 s shows that the dialog dismisses itself.
        LocalAms.until(() -> fragment.alarmOpDialog.isShowing());
        assertEquals("Forward failed", fragment.alarmOpDialog.captionView.getText().toString());
        assertEquals(2, rows());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fragment.alarmOpDialog.isShowing());
        ams.command("forward accept");
        card("SpO2 low").findViewById(R.id.btn_forward).performClick();
        // Once the server accepts, the forwarded card is taken off the list.
        LocalAms.until(() -> rows() == 1);
        assertNull(card("SpO2 low"));
        // a CIS alarm: details opens the bed, confirm removes it
        ams.command("cis 9 Fall");
        LocalAms.until(() -> card("Fall") != null);
        View b = card("Fall").findViewById(R.id.btn_real_time);
        assertEquals("Details", ((TextView) b).getText().toString());
        b.performClick();
        // The details button starts SingleBedAgentActivity, which Robolectric records instead of
        // launching.
        Intent i = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(SingleBedAgentActivity.class.getName(), i.getComponent().getClassName());
        card("Fall").findViewById(R.id.btn_confirm).performClick();
        LocalAms.until(() -> card("Fall") == null);
    }

    @Test
    public void busyModeCountdown() throws Exception {
        login();
        AlarmGuardMainActivity a = open(0);
        // Starting busy mode shows the countdown and the activity's busy text, with a 300 s total
        // that begins counting down at once.
        fragment.restartButton.performClick();
        until(fragment.countDownLayout, View.VISIBLE);
        assertEquals(View.VISIBLE, a.busyModeText.getVisibility());
        assertEquals(300, fragment.countDownView.totalSeconds);
        LocalAms.until(() -> fragment.countDownView.remainingSeconds == 299);
        // the view made again picks the count up where it is
        CountDownView old = fragment.countDownView;
        a = ctl.recreate().get();
        // Recreating the activity cancels the old view's timer. The new view resumes at the
        // current count, at most 299, rather than restarting at 300.
        assertNull(old.future);
        fragment = a.currentAlarmFragment;
        assertTrue(fragment.countDownView.future != null && fragment.countDownView.remainingSeconds <= 299);
        assertEquals(View.VISIBLE, fragment.countDownLayout.getVisibility());
        // Quitting cancels the timer and brings the connect layout back.
        fragment.quitButton.performClick();
        until(fragment.connectLayout, View.VISIBLE);
        assertNull(fragment.countDownView.future);
        assertEquals(View.GONE, a.busyModeText.getVisibility());
        // the end of the count stops busy mode at the server
        s.setBusyTime(1);
        fragment.restartButton.performClick();
        until(fragment.countDownLayout, View.VISIBLE);
        until(fragment.connectLayout, View.VISIBLE);
        assertEquals(0, fragment.countDownView.remainingSeconds);
        // refused (logged out at the server) within 3 s: the hint
        ServiceLocator.serverHandler.send(1, 7, MessageSequence.getSeq(), null);
        // Reading the toast count before the click lets the wait detect the new toast even if
        // older ones exist.
        int n = ShadowToast.shownToastCount();
        fragment.restartButton.performClick();
        LocalAms.until(() -> ShadowToast.shownToastCount() > n);
        assertEquals("Busy mode could not be switched on", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.connectLayout.getVisibility());
    }

    @Test
    public void bedTypeCheckOnLoggedInHandshake() throws Exception {
        login();
        BedInfo bed = JsonUtils.fromJson("{bedNo:'7',gradeIndexMask:6}", BedInfo.class);
        BedSettings.INSTANCE.setBeds(List.of(bed));
        ComponentHolder store = ComponentHolder.getInstance();
        // The store loads the bed with mask 6, so the reset on open shows up in both BedSettings
        // and the store.
        store.loadBeds();
        // none saved for the user: grade masks reset, the store reloaded
        open(0);
        assertEquals(1, BedSettings.INSTANCE.getBeds().get(0).getGradeIndexMask());
        assertEquals(1, ((BedInfo) ((LinkedHashSet<?>) store.target).iterator().next()).getGradeIndexMask());
        assertEquals(1, s.preferences.getInt("choice_bed_type_nurse"));
        ams.command("bedtype 2");
        // Reconnecting triggers the logged-in handshake again, and the bed-type check runs on it.
        NetworkConnector.connect(ams.address());
        LocalAms.until(() -> s.preferences.getInt("choice_bed_type_nurse") == 2);
        assertNull(ShadowDialog.getLatestDialog());
        // saved 2, server 1: the clear-config prompt; Yes clears the beds
        ams.command("bedtype 1");
        NetworkConnector.connect(ams.address());
        LocalAms.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(ctl.get().getString(R.string.clear_config_hint),
                text(d.getWindow().getDecorView(), R.id.tv_prompt));
        // While the prompt is open, the saved choice already matches the server's 1. Pressing OK
        // then empties the saved beds and closes the dialog.
        assertEquals(1, s.preferences.getInt("choice_bed_type_nurse"));
        d.findViewById(R.id.btn_ok).performClick();
        assertTrue(BedSettings.INSTANCE.getBeds().isEmpty() && !d.isShowing());
    }

    /**
     * Builds a received version reply by hand and hands it straight to BusyModeController, with no
     * network involved.
     */
    static void version(int v) {
        ProtocolData d = new ProtocolData();
        d.setType((byte) 2);
        d.setClassId((byte) 1);
        d.setFunctionId(78);
        d.setModelObject(SystemConfigOuterClass.APPVersionRes.newBuilder().setAlarmGuardVersion(v).build());
        BusyModeController.instance.onReceived(d);
    }

    @Test
    public void newerVersionStartsUpdaterOrAsksForStorage() throws Exception {
        login();
        AlarmGuardMainActivity a = open(0);
        // The updater needs external storage to exist before it will run.
        ShadowEnvironment.addExternalDir("sd");
        // Version 1 is not newer, so nothing is started.
        version(1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // the first update runs on the updater's own thread
        Intent[] started = new Intent[1];
        version(2);
        // The array slot lets the lambda keep the intent it polled, since Robolectric hands each
        // started intent out only once.
        LocalAms.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.wellania.alarmguard", started[0].getDataString());
        // a thread runs only once: a later update runs on a new one
        version(2);
        LocalAms.until(() -> shadowOf(a).getNextStartedActivity() != null);
        // without all-files access it is asked for first
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Binder.getCallingUid(), a.getPackageName(), AppOpsManager.MODE_IGNORED);
        version(2);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(a).getNextStartedActivity().getAction());
    }
}

/*
 * Checks how AlarmGuardMainActivity switches pages and counts unhandled alarms. It reuses the
 * static login, open, ams and ctl of CurrentAlarmFragmentTest. The activity opens on page 1, the
 * account page, and the server then pushes one alarm. The test switches pages first with the alarm
 * tab and then with a new intent carrying PageIndex.
 */
package com.wellania.alarmguard.ui;

import static app.alarm.current.CurrentAlarmFragmentTest.ams;
import static app.alarm.current.CurrentAlarmFragmentTest.ctl;
import static app.alarm.current.CurrentAlarmFragmentTest.login;
import static app.alarm.current.CurrentAlarmFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ams.LocalAms;
import app.alarm.current.CurrentAlarmFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class AlarmGuardMainActivityTest {
    @After
    public void end() throws Exception {
        // Cleanup is delegated to a new CurrentAlarmFragmentTest, because the server and
        // controller this test drives are that class's static fields.
        new CurrentAlarmFragmentTest().end();
    }

    @Test
    public void pageByExtraAndUnhandledCount() throws Exception {
        login();
        AlarmGuardMainActivity a = open(1);
        assertTrue(a.currentAlarmFragment.isHidden() && !a.accountFragment.isHidden() && a.accountTab.isSelected());
        ams.command("alarm 7 Asystole");
        // The alarm comes in over the connection after the command, so the badge is waited for
        // rather than asserted at once.
        LocalAms.until(() -> a.alarmCountText.getVisibility() == View.VISIBLE);
        assertEquals("1", a.alarmCountText.getText().toString());
        // the list is filled once its page shows
        assertEquals(0, a.currentAlarmFragment.recyclerView.getChildCount());
        a.alarmTab.performClick();
        assertTrue(!a.currentAlarmFragment.isHidden() && a.accountFragment.isHidden() && a.alarmTab.isSelected());
        assertEquals(1, a.currentAlarmFragment.recyclerView.getChildCount());
        // Robolectric hands this intent to onNewIntent of the running activity, so PageIndex must
        // switch pages there too, not only at creation.
        ctl.newIntent(new Intent().putExtra("PageIndex", 1));
        assertTrue(a.currentAlarmFragment.isHidden() && !a.accountFragment.isHidden());
    }
}

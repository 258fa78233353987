/*
 * Feeds hand-built protocol frames straight into GradeAlarmManager.onReceived and checks the alarm
 * queue it keeps. shown() flattens the queue in order into text such as 4r@1 3h@1, which is the
 * tick, h for handled or r for redundancy, and the handler level. The tests cover adding and
 * updating alarms, the size cap, and replacing the history list. clear empties the singleton's
 * queue, its handled list and the sticky events after each test.
 */
package app.network.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.manager.model.HistoryGradeAlarm;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass.GradeAlarmReq;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass.GradeAlarmStatusReq;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass.HisotryGradeAlarmRes;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.alarm.cache.AppSession;

@RunWith(RobolectricTestRunner.class)
public class GradeAlarmManagerTest {
    final GradeAlarmManager manager = GradeAlarmManager.instance;
    final EventBus bus = EventBus.getDefault();

    @Before
    public void logIn() {
        // The session is marked logged in before each test and reset in clear.
        AppSession.instance.setLoggedIn(true);
    }

    @After
    public void clear() {
        AppSession.instance.setLoggedIn(false);
        ((List) manager.alarmQueue.target).clear();
        manager.handledAlarms.clear();
        bus.removeAllStickyEvents();
    }

    static BasisOuterClass.Alarm alarm(long tick) {
        return BasisOuterClass.Alarm.newBuilder().setDeviceId(7).setTick(tick).build();
    }

    /**
     * The bed's device id is set to the tick, so each alarm also carries a bed of its own.
     */
    static GradeAlarmReq req(long tick, int level) {
        return GradeAlarmReq.newBuilder().setAlarm(alarm(tick)).setAlarmHandlerIndex(level)
                .setBedInfo(BasisOuterClass.BedInfo.newBuilder().setDeviceId((int) tick)).build();
    }

    /**
     * Passes the model object in directly, so decoding is skipped and only the manager's handling
     * is tested.
     */
    void push(int functionId, Object model) {
        ProtocolData data = new ProtocolData();
        data.setType((byte) 1);
        data.setClassId((byte) 2);
        data.setFunctionId(functionId);
        data.setModelObject(model);
        manager.onReceived(data);
    }

    void status(long tick, int status, int level) {
        push(5, GradeAlarmStatusReq.newBuilder().setAlarm(alarm(tick)).setAlarmStatus(status)
                .setAlarmHandlerIndex(level).build());
    }

    String shown() {
        String text = "";
        for (Object item : manager.alarmQueue.getAlarms()) {
            GradeAlarm gradeAlarm = (GradeAlarm) item;
            text += " " + gradeAlarm.getAlarm().getTick()
                    + (gradeAlarm.isHandle() ? "h" : gradeAlarm.isRedundancyAlarm() ? "r" : "")
                    + "@" + gradeAlarm.getAlarmHandlerLevel();
        }
        return text.trim();
    }

    @Test
    public void pushesKeepCacheRules() {
        // Functions 1 and 12 both add a new alarm to the front of the queue, so the newest tick
        // comes first.
        push(1, req(1, 1));
        push(12, req(2, 1));
        push(1, req(3, 1));
        assertEquals("3@1 2@1 1@1", shown());
        bus.removeAllStickyEvents();
        // A repeat of tick 2 at the same level leaves the queue unchanged.
        push(1, req(2, 1));
        assertEquals("3@1 2@1 1@1", shown());
        push(14, req(3, 1));
        // Function 14 for tick 3, which is already listed, posts no sticky GradeAlarm.
        assertNull(bus.getStickyEvent(GradeAlarm.class));
        push(1, req(2, 2));
        push(14, req(4, 1));
        // Tick 2 at level 2 replaces its entry in place. Function 14 for the new tick 4 adds it at
        // the front, marked r.
        assertEquals("4r@1 3@1 2@2 1@1", shown());
        status(3, 3, 1);
        status(2, 4, 1);
        status(2, 2, 2);
        // Status 3 marks tick 3 handled and moves it to the end. Status 4 at level 1 and status 2
        // at level 2 leave tick 2 at level 2 as it was.
        assertEquals("4r@1 2@2 1@1 3h@1", shown());
        status(2, 5, 2);
        status(1, 4, 1);
        // Status 5 at tick 2's own level removes it, and so does status 4 for tick 1 at level 1.
        assertEquals("4r@1 3h@1", shown());
    }

    @Test
    public void capDropsHandledThenOldest() {
        for (int tick = 1; tick <= 130; tick++) {
            push(1, req(tick, 1));
        }
        status(100, 3, 1);
        List<GradeAlarm> alarms = manager.alarmQueue.getAlarms();
        // 130 alarms are two over the cap of 128. The result, running from 130 down to 2 without
        // 100, shows that the handled tick 100 and the oldest tick 1 were the two dropped.
        assertEquals(128, alarms.size());
        assertEquals(130, alarms.get(0).getAlarm().getTick());
        assertEquals(2, alarms.get(127).getAlarm().getTick());
    }

    @Test
    public void historyReplaced() {
        push(9, HisotryGradeAlarmRes.newBuilder().addAlarms(req(5, 1)).build());
        // The second history reply replaces the first, so tick 5 is gone. handledAlarms lists the
        // three ticks in descending order, 3 2 1.
        push(9, HisotryGradeAlarmRes.newBuilder().addAlarms(req(1, 1)).addAlarms(req(3, 1))
                .addAlarms(req(2, 1)).build());
        assertEquals(3, manager.getHistoryBeds().size());
        String ticks = "";
        for (HistoryGradeAlarm history : manager.handledAlarms) {
            ticks += history.getAlarm().getTick();
        }
        assertEquals("321", ticks);
    }
}

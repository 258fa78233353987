package app.network.handler;

import static org.junit.Assert.*;

import com.wellania.alarmguard.manager.model.*;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass.*;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import app.alarm.cache.AppSession;

@RunWith(RobolectricTestRunner.class)
public class GradeAlarmManagerTest {
    final GradeAlarmManager m = GradeAlarmManager.instance;
    final EventBus bus = EventBus.getDefault();

    @Before
    public void logIn() {
        AppSession.instance.setLoggedIn(true);
    }

    @After
    public void clear() {
        AppSession.instance.setLoggedIn(false);
        ((List) m.alarmQueue.target).clear();
        m.handledAlarms.clear();
        bus.removeAllStickyEvents();
    }

    static BasisOuterClass.Alarm alarm(long t) {
        return BasisOuterClass.Alarm.newBuilder().setDeviceId(7).setTick(t).build();
    }

    static GradeAlarmReq req(long t, int level) {
        return GradeAlarmReq.newBuilder().setAlarm(alarm(t)).setAlarmHandlerIndex(level)
                .setBedInfo(BasisOuterClass.BedInfo.newBuilder().setDeviceId((int) t)).build();
    }

    void push(int fc, Object model) {
        ProtocolData d = new ProtocolData();
        d.setType((byte) 1);
        d.setClassId((byte) 2);
        d.setFunctionId(fc);
        d.setModelObject(model);
        m.onReceived(d);
    }

    void status(long t, int status, int level) {
        push(5, GradeAlarmStatusReq.newBuilder().setAlarm(alarm(t)).setAlarmStatus(status)
                .setAlarmHandlerIndex(level).build());
    }

    String shown() {
        String s = "";
        for (Object o : m.alarmQueue.getAlarms()) {
            GradeAlarm g = (GradeAlarm) o;
            s += " " + g.getAlarm().getTick() + (g.isHandle() ? "h" : g.isRedundancyAlarm() ? "r" : "")
                    + "@" + g.getmAlarmHandlerLevel();
        }
        return s.trim();
    }

    @Test
    public void pushesKeepCacheRules() {
        push(1, req(1, 1));
        push(12, req(2, 1));
        push(1, req(3, 1));
        assertEquals("3@1 2@1 1@1", shown());
        bus.removeAllStickyEvents();
        push(1, req(2, 1));
        assertEquals("3@1 2@1 1@1", shown());
        push(14, req(3, 1));
        assertNull(bus.getStickyEvent(GradeAlarm.class));
        push(1, req(2, 2));
        push(14, req(4, 1));
        assertEquals("4r@1 3@1 2@2 1@1", shown());
        status(3, 3, 1);
        status(2, 4, 1);
        status(2, 2, 2);
        assertEquals("4r@1 2@2 1@1 3h@1", shown());
        status(2, 5, 2);
        status(1, 4, 1);
        assertEquals("4r@1 3h@1", shown());
    }

    @Test
    public void capDropsHandledThenOldest() {
        for (int t = 1; t <= 130; t++) {
            push(1, req(t, 1));
        }
        status(100, 3, 1);
        List<GradeAlarm> l = m.alarmQueue.getAlarms();
        assertEquals(128, l.size());
        assertEquals(130, l.get(0).getAlarm().getTick());
        assertEquals(2, l.get(127).getAlarm().getTick());
    }

    @Test
    public void historyReplaced() {
        push(9, HisotryGradeAlarmRes.newBuilder().addAlarms(req(5, 1)).build());
        push(9, HisotryGradeAlarmRes.newBuilder().addAlarms(req(1, 1)).addAlarms(req(3, 1))
                .addAlarms(req(2, 1)).build());
        assertEquals(3, m.getHistoryBeds().size());
        String ticks = "";
        for (HistoryGradeAlarm h : m.handledAlarms) {
            ticks += h.getAlarm().getTick();
        }
        assertEquals("321", ticks);
    }
}

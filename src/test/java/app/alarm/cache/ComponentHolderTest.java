package app.alarm.cache;

import static org.junit.Assert.*;

import com.wellania.alarmguard.manager.MultiBedOvertopMaxException;
import com.wellania.alarmguard.manager.model.BedInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;

import ams.LocalAms;
import manager.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class ComponentHolderTest {
    final AppSession s = AppSession.instance;
    LocalAms ams;

    @After
    public void clear() throws IOException {
        ComponentHolder.instance = null;
        s.setLoggedIn(false);
        ConnectionManager.INSTANCE.connection.close();
        ams.stop();
    }

    static BedInfo bed(int id) {
        return new BedInfo(1, id, "", "", "", "", "", "", "", "", "", 0, "", "", false, 0, 0, "", 0, null);
    }

    @Test
    public void bedsPerGradeAreSavedThenSyncedLocallyOrSent() throws Exception {
        ams = new LocalAms();
        s.setServerIp(ams.address());
        LocalAms.until(() -> !s.preferences.getString("sessionId").isEmpty());
        s.preferences.putInt(s.getUserKey("choice_bed_type"), 2);
        BedSettings.INSTANCE.setBeds(Arrays.asList(bed(1)));
        ComponentHolder.instance = null;
        ComponentHolder h = ComponentHolder.getInstance();
        assertTrue(h.hasGrade(bed(1), 0));
        h.updateBed(bed(2), true, 3);
        for (int i = 2; i <= 64; i++) {
            h.updateBed(bed(i), true, 1);
        }
        h.updateBed(bed(2), false, 1);
        assertTrue(h.hasGrade(bed(2), 3));
        assertFalse(h.hasGrade(bed(2), 1));
        assertThrows(MultiBedOvertopMaxException.class, () -> h.updateBed(bed(65), true, 1));
        assertFalse(h.hasGrade(bed(65), 0));
        Object old = h.target;
        h.applyBeds();
        List<BedInfo> saved = BedSettings.INSTANCE.getBeds();
        assertEquals(63, saved.size());
        assertEquals(4, saved.get(0).getGradeIndexMask());
        assertNotSame(old, h.target);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            s.setLoggedIn(true);
            h.updateBed(bed(1), true, 2);
            h.applyBeds();
            LocalAms.until(() -> out.toString().contains("device 1 grades 0x2"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("device 2 grades 0x4"));
    }
}

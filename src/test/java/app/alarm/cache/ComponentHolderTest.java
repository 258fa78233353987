/*
 * Tests how ComponentHolder edits alarm grades per bed against a LocalAms server. updateBed sets
 * or clears a grade, hasGrade reads it back, and applyBeds writes the result to BedSettings when
 * logged out or sends it to the server when logged in. AppSession, ComponentHolder and
 * ConnectionManager are shared singletons that outlive a test, so clear resets them afterwards.
 */
package app.alarm.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.wellania.alarmguard.manager.MultiBedOvertopMaxException;
import com.wellania.alarmguard.manager.model.BedInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import ams.LocalAms;
import manager.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class ComponentHolderTest {
    final AppSession session = AppSession.instance;
    LocalAms ams;

    @After
    public void clear() throws IOException {
        // Dropping the singleton makes the next getInstance build a fresh holder, which reads the
        // saved beds again.
        ComponentHolder.instance = null;
        session.setLoggedIn(false);
        ConnectionManager.INSTANCE.connection.close();
        ams.stop();
    }

    static BedInfo bed(int deviceId) {
        return new BedInfo(1, deviceId, "", "", "", "", "", "", "", "", "", 0, "", "", false, 0, 0, "", 0, null);
    }

    @Test
    public void bedsPerGradeAreSavedThenSyncedLocallyOrSent() throws Exception {
        ams = new LocalAms();
        session.setServerIp(ams.address());
        // Waits until the handshake has stored a session id, so the connection is up before
        // anything is sent later on.
        LocalAms.until(() -> !session.preferences.getString("sessionId").isEmpty());
        session.preferences.putInt(session.getUserKey("choice_bed_type"), 2);
        BedSettings.INSTANCE.setBeds(Arrays.asList(bed(1)));
        // The reset comes after the beds are saved, so the new holder starts from bed 1 as saved
        // and reports grade 0 for it.
        ComponentHolder.instance = null;
        ComponentHolder holder = ComponentHolder.getInstance();
        assertTrue(holder.hasGrade(bed(1), 0));
        holder.updateBed(bed(2), true, 3);
        // Beds 2 to 64, together with bed 1, make 64 beds, so bed 65 below is one over the limit
        // and is refused.
        for (int i = 2; i <= 64; i++) {
            holder.updateBed(bed(i), true, 1);
        }
        // Clears grade 1 on bed 2, which leaves only the grade 3 set above.
        holder.updateBed(bed(2), false, 1);
        assertTrue(holder.hasGrade(bed(2), 3));
        assertFalse(holder.hasGrade(bed(2), 1));
        assertThrows(MultiBedOvertopMaxException.class, () -> holder.updateBed(bed(65), true, 1));
        assertFalse(holder.hasGrade(bed(65), 0));
        // Kept so the next check can show that applyBeds puts a new collection in target instead
        // of reusing the old one.
        Object previousBeds = holder.target;
        holder.applyBeds();
        List<BedInfo> saved = BedSettings.INSTANCE.getBeds();
        // The test expects 63 beds to be written, the first being bed 2, whose single grade 3 is
        // saved as mask 4.
        assertEquals(63, saved.size());
        assertEquals(4, saved.get(0).getGradeIndexMask());
        assertNotSame(previousBeds, holder.target);

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // LocalAms prints each bed request it gets to standard output. Capturing that stream is
        // how the test sees what was sent, and the finally block puts the old stream back.
        System.setOut(new PrintStream(printed, true));
        try {
            session.setLoggedIn(true);
            holder.updateBed(bed(1), true, 2);
            holder.applyBeds();
            LocalAms.until(() -> printed.toString().contains("device 1 grades 0x2"));
        } finally {
            System.setOut(stdout);
        }
        // Bed 2 was not changed while logged in, yet its grades are printed as well, so the send
        // carries more than the one edited bed.
        assertTrue(printed.toString().contains("device 2 grades 0x4"));
    }
}

package ui.adapter;

import static org.junit.Assert.*;

import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import app.alarm.cache.CaregroupSelection;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {
    final RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());

    String text(int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    CheckBox box(int row, int id) {
        return rv.getChildAt(row).findViewById(id);
    }

    static BedInfo bed(int id, String room) {
        return new BedInfo(1, id, "", "", "", "", "", "", room, "" + id, "", 0, "", "", false, 0, 0, "", 0, null);
    }

    @Test
    public void caregroupRowsShowAndCheckSelection() {
        Caregroup a = new Caregroup("F", "D", "A"), b = new Caregroup("F", "D", "B");
        CaregroupSelection sel = new CaregroupSelection();
        MultiTypeAdapter ad = new MultiTypeAdapter(0);
        ad.items = new LinkedList<>(Arrays.asList(new GroupDataItem(1, a), new GroupDataItem(2, a),
                new GroupDataItem(2, b)));
        ad.selection = new HashSet<>(Arrays.asList(b));
        ad.listener = sel;
        rv.setAdapter(ad);
        int c = R.id.chk_caregroup;
        assertEquals("FD", text(0, R.id.tv_facility) + text(0, R.id.tv_department));
        assertEquals("A", text(1, R.id.tv_caregroup_name));
        assertFalse(box(1, c).isChecked());
        assertTrue(box(2, c).isChecked());
        assertFalse(box(2, c).isEnabled());
        box(1, c).performClick();
        assertTrue(sel.selectedCaregroups.contains(a));
        ad.refresh();
        assertTrue(box(1, c).isChecked());
        rv.getChildAt(1).performClick();
        assertFalse(sel.selectedCaregroups.contains(a));
    }

    @Test
    public void bedRowsShowAndCheckSelection() {
        BedInfo b1 = bed(1, "201"), b2 = bed(2, "");
        int c = R.id.chkBox_bedNo;
        HashSet<BedInfo> sel = new HashSet<>(Arrays.asList(b1));
        MultiTypeAdapter ad = new MultiTypeAdapter(2);
        ad.items = new LinkedList<>(Arrays.asList(b1, b2));
        ad.selection = sel;
        rv.setAdapter(ad);
        assertEquals("201-1", text(0, R.id.tv_bedNo));
        assertTrue(box(0, c).isChecked());
        assertFalse(box(1, c).isChecked());
        rv.getChildAt(1).performClick();
        box(0, c).performClick();
        assertEquals(Collections.singleton(b2), sel);
        ad.refresh();
        assertFalse(box(0, c).isChecked());
        assertTrue(box(1, c).isChecked());
    }
}

/*
 * Binds MultiTypeAdapter into a RecyclerView and checks two kinds of rows. MultiTypeAdapter(0)
 * shows caregroup titles and caregroup rows with check boxes, and MultiTypeAdapter(2) shows bed
 * rows. Each test fills items and selection directly, plus the listener for caregroups, then reads
 * row views by position and taps boxes and rows to see how the selected sets change. Both tests
 * also bind one holder twice by hand, as recycling would, to check that the first binding leaves
 * nothing behind.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.Caregroup;
import com.wellania.alarmguard.manager.model.GroupDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import app.alarm.cache.CaregroupSelection;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {
    private final RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication(), null);

    private String text(int row, int viewId) {
        return ((TextView) recyclerView.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private CheckBox checkBox(int row, int viewId) {
        return recyclerView.getChildAt(row).findViewById(viewId);
    }

    private static BedInfo bed(int deviceId, String room) {
        // Only the device id and the room vary. The device id also fills the next field as text,
        // which is how roomBed shows as 201-1.
        return new BedInfo(1, deviceId, "", "", "", "", "", "", room, "" + deviceId, "", 0, "", "", false, 0, 0, "", 0, null);
    }

    @Test
    public void caregroupRowsShowAndCheckSelection() {
        Caregroup teamA = new Caregroup("F", "D", "A");
        Caregroup teamB = new Caregroup("F", "D", "B");
        Caregroup teamC = new Caregroup("F", "D", "C");
        CaregroupSelection caregroupSelection = new CaregroupSelection();
        // teamC is selected through the listener's set and teamB through the adapter's selection.
        // Both rows show checked, and teamB's row is also locked.
        caregroupSelection.selectedCaregroups.add(teamC);
        MultiTypeAdapter adapter = new MultiTypeAdapter(0);
        // Going by the assertions, type 1 items are titles and type 2 items are caregroup rows;
        // the last title carries no caregroup.
        adapter.items = new LinkedList<>(Arrays.asList(new GroupDataItem(1, teamA), new GroupDataItem(2, teamA),
                new GroupDataItem(2, teamB), new GroupDataItem(2, teamC), new GroupDataItem(1, null)));
        adapter.selection = new HashSet<>(Collections.singletonList(teamB));
        adapter.listener = caregroupSelection;
        recyclerView.setAdapter(adapter);
        int boxId = R.id.chk_caregroup;
        // A title shows its caregroup's facility and department, here F and D.
        assertEquals("FD", text(0, R.id.tv_facility) + text(0, R.id.tv_department));
        assertEquals("A", text(1, R.id.tv_caregroup_name));
        // Showing the list leaves the selection as given; the preselected row is checked and locked
        assertEquals(Collections.singleton(teamC), caregroupSelection.selectedCaregroups);
        assertFalse(checkBox(1, boxId).isChecked());
        assertTrue(checkBox(2, boxId).isChecked());
        assertFalse(checkBox(2, boxId).isEnabled());
        // The row layout is disabled as well as its box.
        assertFalse(recyclerView.getChildAt(2).findViewById(R.id.layout_depart).isEnabled());
        assertTrue(checkBox(3, boxId).isChecked());
        // A title without a caregroup shows no facility and no department
        assertEquals(View.GONE, recyclerView.getChildAt(4).findViewById(R.id.tv_facility).getVisibility());
        assertEquals("", text(4, R.id.tv_department));
        // A holder bound again, as a list recycles it, unlocks for a free caregroup
        DepartmentViewHolder recycled = (DepartmentViewHolder) adapter.onCreateViewHolder(recyclerView, 2);
        adapter.onBindViewHolder(recycled, 2);
        adapter.onBindViewHolder(recycled, 1);
        assertTrue(recycled.rootLayout.isEnabled());
        // A tap on a free row's box or on the row adds or removes its caregroup
        checkBox(1, boxId).performClick();
        assertEquals(new HashSet<>(Arrays.asList(teamA, teamC)), caregroupSelection.selectedCaregroups);
        // Rebinding shows teamA's box checked once the listener's set holds teamA.
        adapter.notifyDataSetChanged();
        assertTrue(checkBox(1, boxId).isChecked());
        // A tap on the row itself removes teamA again, leaving only teamC.
        recyclerView.getChildAt(1).performClick();
        assertFalse(checkBox(1, boxId).isChecked());
        assertEquals(Collections.singleton(teamC), caregroupSelection.selectedCaregroups);
    }

    @Test
    public void bedRowsShowAndCheckSelection() {
        BedInfo roomBed = bed(1, "201");
        BedInfo plainBed = bed(2, "");
        int boxId = R.id.chkBox_bedNo;
        HashSet<BedInfo> selectedBeds = new HashSet<>(Collections.singletonList(roomBed));
        // Here the given set is the selection itself and is changed in place; no listener is set.
        MultiTypeAdapter adapter = new MultiTypeAdapter(2);
        adapter.items = new LinkedList<>(Arrays.asList(roomBed, plainBed));
        adapter.selection = selectedBeds;
        recyclerView.setAdapter(adapter);
        assertEquals("201-1", text(0, R.id.tv_bedNo));
        assertTrue(checkBox(0, boxId).isChecked());
        assertFalse(checkBox(1, boxId).isChecked());
        // A holder bound again, as a list recycles it, leaves the bed that it showed before alone
        BedSearchViewHolder recycled = (BedSearchViewHolder) adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        assertEquals(Collections.singleton(roomBed), selectedBeds);
        // Tapping row 1 adds plainBed, and tapping row 0's box removes roomBed.
        recyclerView.getChildAt(1).performClick();
        checkBox(0, boxId).performClick();
        assertEquals(Collections.singleton(plainBed), selectedBeds);
        // After a rebind, each box matches the set: row 0 unchecked, row 1 checked.
        adapter.notifyDataSetChanged();
        assertFalse(checkBox(0, boxId).isChecked());
        assertTrue(checkBox(1, boxId).isChecked());
    }
}

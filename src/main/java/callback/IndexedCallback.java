package callback;

import com.wellania.alarmguard.manager.model.Caregroup;
import com.wellania.alarmguard.manager.model.GroupDataItem;

import java.util.HashSet;

import app.alarm.cache.CaregroupSelection;
import ui.adapter.MultiTypeAdapter;

/**
 * Row callback whose behaviour depends on kind; target is the adapter of the rows.
 */
public final class IndexedCallback {
    public final MultiTypeAdapter target;
    public final int kind;

    public IndexedCallback(MultiTypeAdapter target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    // Kind 29: the caregroup of the department row at position joins the adapter's
    // CaregroupSelection when checked and leaves it when unchecked.
    public void onItemChecked(int position, boolean checked) {
        Caregroup caregroup = (Caregroup) ((GroupDataItem) target.items.get(position)).getObj();
        HashSet<Caregroup> selected = ((CaregroupSelection) target.listener).selectedCaregroups;
        if (checked) {
            selected.add(caregroup);
        } else {
            selected.remove(caregroup);
        }
    }
}

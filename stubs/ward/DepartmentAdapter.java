package ward;

import com.wellania.alarmguard.manager.model.Department;
import com.wellania.alarmguard.manager.model.GroupDataItem;

import java.util.List;

/**
 * Stand-in for the department list's adapter: its rows (GroupDataItem holding a Department) and
 * the listener told when a department is checked.
 */
public class DepartmentAdapter {
    public final List<GroupDataItem> items;
    public final Listener listener;

    public DepartmentAdapter(List<GroupDataItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    public interface Listener {
        void onDepartmentChecked(Department department, boolean checked);
    }
}

package loader;

import com.wellania.alarmguard.manager.model.Parameter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the draw units that a data source built per parameter list; refresh drops them so that
 * the next bind builds them again from the alarms' values.
 */
public final class AlarmRefresher {
    public final Map<List<Parameter>, LinkedList> units = new WeakHashMap<>();

    public synchronized void refresh() {
        units.clear();
    }
}

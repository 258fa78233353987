package order;

import com.wellania.alarmguard.manager.model.GradeAlarm;

import java.util.Comparator;

import app.alarm.cache.ComponentHolder;

/**
 * Orders the alarm list that the screen shows; holder is the cache that asked for it.
 */
public final class AlarmOrder implements Comparator<GradeAlarm> {
    public final ComponentHolder holder;
    public final int kind;

    public AlarmOrder(ComponentHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    // Kind 1: unhandled alarms before handled ones, and within each the newest (highest tick)
    // first. ListComparator(9), which picks what the 128 cap drops, is the reverse.
    @Override
    public int compare(GradeAlarm a, GradeAlarm b) {
        if (a.isHandle() != b.isHandle()) {
            return a.isHandle() ? 1 : -1;
        }
        return Long.compare(b.getAlarm().getTick(), a.getAlarm().getTick());
    }
}

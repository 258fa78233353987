package compare;

import com.wellania.alarmguard.manager.model.GradeAlarm;

import java.util.Comparator;

public final class ListComparator implements Comparator<GradeAlarm> {
    public final int kind;

    public ListComparator(int kind) {
        this.kind = kind;
    }

    // Kind 9: what the 128 cap drops first comes first: handled alarms before unhandled ones,
    // and within each the oldest (lowest tick) first. This is the reverse of AlarmOrder(1), so
    // the cap drops the rows that would be shown last.
    @Override
    public int compare(GradeAlarm a, GradeAlarm b) {
        if (a.isHandle() != b.isHandle()) {
            return a.isHandle() ? -1 : 1;
        }
        return Long.compare(a.getAlarm().getTick(), b.getAlarm().getTick());
    }
}

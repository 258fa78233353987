/*
 * Orders history alarms newest first by their alarm's tick; Long.compare avoids the overflow that
 * subtracting large ticks could cause.
 */
package comparator;

import com.wellania.alarmguard.manager.model.HistoryGradeAlarm;

import java.util.Comparator;

public final class HistoryAlarmComparator implements Comparator<HistoryGradeAlarm> {
    public final int kind;

    public HistoryAlarmComparator(int kind) {
        this.kind = kind;
    }

    // Kind 2: the newest alarm (highest tick) first.
    @Override
    public int compare(HistoryGradeAlarm a, HistoryGradeAlarm b) {
        return Long.compare(b.getAlarm().getTick(), a.getAlarm().getTick());
    }
}

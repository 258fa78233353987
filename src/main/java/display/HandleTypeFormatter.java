package display;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.GradeAlarm;

public final class HandleTypeFormatter {
    private HandleTypeFormatter() {
    }

    // The handle type's name for logs, e.g. 3 gives "ACCEPTED".
    public static String format(int handleType) {
        switch (handleType) {
            case GradeAlarm.TIME_OUT:
                return "TIME_OUT";
            case GradeAlarm.FORWARD:
                return "FORWARD";
            case GradeAlarm.ACCEPTED:
                return "ACCEPTED";
            case GradeAlarm.NO_RESPONSE:
                return "NO_RESPONSE";
            case GradeAlarm.OFF:
                return "OFF";
            default:
                return "UNKNOWN";
        }
    }

    // The alarm's level: its priority, 0 (none) to 3 (high); values outside are clamped.
    public static int getAlarmLevel(Alarm alarm) {
        return Math.max(0, Math.min(3, alarm.getAlarmPriority()));
    }

    // The background of an alarm row for the level that getAlarmLevel gave.
    public static int getAlarmBackground(Alarm alarm, int level) {
        switch (level) {
            case 1:
                return R.drawable.selector_alarm_level1;
            case 2:
                return R.drawable.selector_alarm_level2;
            case 3:
                return R.drawable.selector_alarm_level3;
            default:
                return R.drawable.selector_alarm_level0;
        }
    }
}

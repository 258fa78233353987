package app.alarm.current;

/**
 * Told the number of unhandled alarms each time the current alarm list is refreshed.
 */
public interface GradeAlarmCountListener {
    void onGradeAlarmCount(int count);
}

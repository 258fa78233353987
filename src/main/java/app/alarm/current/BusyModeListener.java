package app.alarm.current;

/**
 * Told when busy mode was switched on or off.
 */
public interface BusyModeListener {
    void refreshBusyMode();
}

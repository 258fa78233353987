package manager;

/**
 * Whether a new alarm brings the main screen to the front.
 */
public enum AlarmPopupConfig {
    INSTANCE;

    public boolean popupOnAlarm = true;
}

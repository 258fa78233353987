package app.network.handler;

/**
 * What the app does in the background once a user has logged in with the AlarmGuard function.
 */
public final class BackgroundTaskManager {
    public static final BackgroundTaskManager instance = new BackgroundTaskManager();

    /**
     * Tells the server the beds saved on this phone (2/10), so that the new session's alarm pushes
     * follow them.
     */
    public void syncBeds() {
        GradeAlarmManager.instance.sendMultiBedRequest();
    }
}

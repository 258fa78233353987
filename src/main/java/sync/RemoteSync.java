package sync;

import app.network.handler.GradeAlarmManager;

/**
 * Applies saved beds at the server: sends them as the multi-bed request (2/10).
 */
public enum RemoteSync {
    INSTANCE;

    public void start() {
        GradeAlarmManager.instance.sendMultiBedRequest();
    }
}

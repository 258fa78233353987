package app.network.handler;

/**
 * The app's own Runnable; kind 18 syncs the saved beds after login.
 */
public final class BackgroundTask implements Runnable {
    public final BackgroundTaskManager manager;
    public final int kind;

    public BackgroundTask(BackgroundTaskManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 18) {
            manager.syncBeds();
        }
    }
}

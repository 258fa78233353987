package androidx.activity;

import app.network.handler.BackgroundTaskManager;

/**
 * The app's own Runnable; kind 18 syncs the saved beds after login.
 */
public final class i_2 implements Runnable {
    public final BackgroundTaskManager manager;
    public final int kind;

    public i_2(BackgroundTaskManager manager, int kind) {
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

package sync;

import app.alarm.cache.ComponentHolder;

/**
 * Applies saved beds locally: the bed store reloads them.
 */
public enum LocalSync {
    INSTANCE;

    public void start() {
        ComponentHolder.getInstance().loadBeds();
    }
}

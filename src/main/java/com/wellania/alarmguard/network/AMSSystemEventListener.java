package com.wellania.alarmguard.network;

/**
 * Told by NetworkConnector, on the main looper, how the connection to the AMS went.
 */
public interface AMSSystemEventListener {
    void onConnectFailure();

    void onConnected();

    void onClosed();
}

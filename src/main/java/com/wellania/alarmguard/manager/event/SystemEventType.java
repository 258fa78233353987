package com.wellania.alarmguard.manager.event;

/**
 * The connection and session states that SystemEvent reports.
 */
public enum SystemEventType {
    NETWORK_CONNECT_FAILURE,
    NETWORK_CONNECTED,
    NETWORK_CLOSED,
    HANDSHAKE_TIMEOUT,
    HANDSHAKE_SUCCESS,
    SESSION_TIMEOUT,
    SESSION_CONNNECTED
}

package com.wellania.alarmguard.manager.event;

/**
 * The screens switch on the ordinal, so the order must stay as it is.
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

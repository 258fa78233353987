package com.wellania.alarmguard.network.exception;

/**
 * Thrown by AMSCodec for a frame it cannot read.
 */
public class AMSParseException extends Exception {
    public AMSParseException(String message) {
        super(message);
    }
}

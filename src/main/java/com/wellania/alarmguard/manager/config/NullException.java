package com.wellania.alarmguard.manager.config;

/**
 * Thrown when a setting that the caller needs has not been saved yet.
 */
public class NullException extends Exception {
    public NullException(String message) {
        super(message);
    }
}

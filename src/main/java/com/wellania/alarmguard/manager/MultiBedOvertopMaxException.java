package com.wellania.alarmguard.manager;

/**
 * Thrown when a bed selection would go past the 64 beds that one multi-bed request may hold.
 */
public class MultiBedOvertopMaxException extends Exception {
    public MultiBedOvertopMaxException() {
        super("At most 64 beds can be selected");
    }
}

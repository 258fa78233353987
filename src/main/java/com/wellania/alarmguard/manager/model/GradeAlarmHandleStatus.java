package com.wellania.alarmguard.manager.model;

/**
 * Something whose handled state decides how it is drawn.
 */
public interface GradeAlarmHandleStatus {
    boolean isHandle();
}

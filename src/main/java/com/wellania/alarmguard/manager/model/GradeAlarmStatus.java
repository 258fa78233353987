/*
 * Turns a pushed alarm-status request into a plain model. The static transfer method copies the
 * protobuf alarm field by field into an app-side Alarm. It then pairs that alarm with the
 * request's status code, result flag and handler index. Instances are immutable once built.
 */
package com.wellania.alarmguard.manager.model;

import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

/**
 * A status change of an alarm pushed by the server (2/5): 2 forwarded (alarmStatusResult says
 * whether the forward was taken), 3 accepted, 4 and 5 gone.
 */
public class GradeAlarmStatus {
    private final Alarm alarm;
    private final int alarmStatus;
    private final boolean alarmStatusResult;
    /**
     * Filled from the request's alarmHandlerIndex field.
     */
    private final int alarmHandlerLevel;

    public GradeAlarmStatus(Alarm alarm, int alarmStatus, boolean alarmStatusResult, int alarmHandlerLevel) {
        this.alarm = alarm;
        this.alarmStatus = alarmStatus;
        this.alarmStatusResult = alarmStatusResult;
        this.alarmHandlerLevel = alarmHandlerLevel;
    }

    /**
     * Builds the status from a pushed request; null when there is no request.
     */
    public static GradeAlarmStatus transfer(AlarmOuterClass.GradeAlarmStatusReq statusReq) {
        // A missing request yields null rather than an exception, so callers must check the
        // result.
        if (statusReq == null) {
            return null;
        }
        BasisOuterClass.Alarm rawAlarm = statusReq.getAlarm();
        // Copies every field into the app's own Alarm so that later code does not depend on the
        // protobuf class; the device type is taken as its numeric enum value.
        Alarm alarm = new Alarm(rawAlarm.getDeviceId(), rawAlarm.getPatientGuid(), rawAlarm.getTag(),
                rawAlarm.getText(), rawAlarm.getDateTime(), rawAlarm.getTick(), rawAlarm.getAlarmType(),
                rawAlarm.getAlarmPriority(), rawAlarm.getTextColor(), rawAlarm.getBgColor(), rawAlarm.getDeviceTypeValue(),
                rawAlarm.getReset(), rawAlarm.getAlarmSource());
        // Argument order matches the constructor: status, result, then handler index as the level.
        return new GradeAlarmStatus(alarm, statusReq.getAlarmStatus(), statusReq.getAlarmStatusResult(),
                statusReq.getAlarmHandlerIndex());
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public boolean getAlarmStatusResult() {
        return alarmStatusResult;
    }

    public int getAlarmHandlerLevel() {
        return alarmHandlerLevel;
    }

    @Override
    public String toString() {
        return "GradeAlarmStatus{Alarm=" + alarm + ", status=" + alarmStatus + ", result=" + alarmStatusResult
                + ", handler level=" + alarmHandlerLevel + '}';
    }
}

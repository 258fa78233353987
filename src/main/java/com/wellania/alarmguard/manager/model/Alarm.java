/*
 * Holds one device alarm as immutable fields. Equality and hashing use only the identifying four
 * fields, so an alarm can serve as a set element or map key even when its descriptive fields
 * differ.
 */
package com.wellania.alarmguard.manager.model;

import java.util.Objects;

/**
 * One alarm of a device. Two alarms are the same alarm when device id, tag, tick and date-time
 * match; the other fields only describe it.
 */
public class Alarm {
    private final int deviceId;
    private final int tag;
    private final String text;
    // "yyyy-MM-dd HH:mm:ss"
    private final String dateTime;
    private final long tick;
    private final int alarmPriority;
    private final int textColor;
    // 3 is drawn as a prompt, 4 offers details instead of real-time
    private final int alarmSource;

    public Alarm(int deviceId, String patientGuid, int tag, String text, String dateTime, long tick,
                 int alarmType, int alarmPriority, int textColor, int bgColor, int deviceType,
                 boolean reset, int alarmSource) {
        this.deviceId = deviceId;
        this.tag = tag;
        this.text = text;
        this.dateTime = dateTime;
        this.tick = tick;
        this.alarmPriority = alarmPriority;
        this.textColor = textColor;
        this.alarmSource = alarmSource;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getTick() {
        return tick;
    }

    public int getAlarmPriority() {
        return alarmPriority;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlarmSource() {
        return alarmSource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance compare equal to an Alarm with the same four
        // identifying fields.
        if (!(o instanceof Alarm)) {
            return false;
        }
        Alarm other = (Alarm) o;
        // Text, priority, colour and source are left out, so a re-sent alarm with changed wording
        // still matches. For example, deviceId 7, tag 3, tick 1000 and "2020-01-01 08:00:00" on
        // both sides make two alarms equal whatever their text.
        return deviceId == other.deviceId && tag == other.tag && tick == other.tick
                && Objects.equals(dateTime, other.dateTime);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal alarms always land in the same
        // hash bucket.
        return Objects.hash(deviceId, tag, tick, dateTime);
    }

    @Override
    public String toString() {
        // Meant for logs. It shows the identifying fields plus text, priority and source.
        return "Alarm{deviceId=" + deviceId + ", tag=" + tag + ", text=" + text + ", dateTime=" + dateTime
                + ", tick=" + tick + ", priority=" + alarmPriority + ", source=" + alarmSource + '}';
    }
}

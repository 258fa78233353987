package com.wellania.alarmguard.manager.model;

/**
 * One measured parameter of a device, as an alarm card shows it.
 */
public class Parameter {
    private final int deviceId;
    private final String patientGuid;
    private final int tag;
    private final String name;
    private final int moduleId;
    private final String value;
    private final String unit;
    private final int source;
    private final int alarmType;
    private final int alarmPriority;
    private final int color;
    private final int srcColor;
    // upper alarm limit
    private final String hi;
    // lower alarm limit
    private final String lo;
    private final boolean measure;
    // the message's "switch" field
    private final boolean switchOn;
    private final boolean reset;
    private final boolean latched;
    private final boolean unreliable;
    private final int tdSource1;
    private final int tdSource2;

    public Parameter(int deviceId, String patientGuid, int tag, String name, int moduleId, String value,
                     String unit, int source, int alarmType, int alarmPriority, int color, int srcColor,
                     String hi, String lo, boolean measure, boolean switchOn, boolean reset, boolean latched,
                     boolean unreliable, int tdSource1, int tdSource2) {
        this.deviceId = deviceId;
        this.patientGuid = patientGuid;
        this.tag = tag;
        this.name = name;
        this.moduleId = moduleId;
        this.value = value;
        this.unit = unit;
        this.source = source;
        this.alarmType = alarmType;
        this.alarmPriority = alarmPriority;
        this.color = color;
        this.srcColor = srcColor;
        this.hi = hi;
        this.lo = lo;
        this.measure = measure;
        this.switchOn = switchOn;
        this.reset = reset;
        this.latched = latched;
        this.unreliable = unreliable;
        this.tdSource1 = tdSource1;
        this.tdSource2 = tdSource2;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getPatientGuid() {
        return patientGuid;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getSource() {
        return source;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getAlarmPriority() {
        return alarmPriority;
    }

    public int getColor() {
        return color;
    }

    public int getSrcColor() {
        return srcColor;
    }

    public String getHi() {
        return hi;
    }

    public String getLo() {
        return lo;
    }

    public boolean isMeasure() {
        return measure;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isLatched() {
        return latched;
    }

    public boolean isUnreliable() {
        return unreliable;
    }

    public int getTdSource1() {
        return tdSource1;
    }

    public int getTdSource2() {
        return tdSource2;
    }
}

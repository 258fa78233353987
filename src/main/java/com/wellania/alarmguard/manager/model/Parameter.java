/*
 * Keeps the part of a measured parameter that an alarm card draws: its name, value, unit and
 * color. The values are fixed at construction.
 */
package com.wellania.alarmguard.manager.model;

/**
 * One measured parameter of a device, as an alarm card shows it.
 */
public class Parameter {
    private final String name;
    /**
     * Kept as text; no number parsing is done here.
     */
    private final String value;
    private final String unit;
    /**
     * The color given to the constructor as its color argument, not srcColor.
     */
    private final int color;

    public Parameter(int deviceId, String patientGuid, int tag, String name, int moduleId, String value,
                     String unit, int source, int alarmType, int alarmPriority, int color, int srcColor,
                     String hi, String lo, boolean measure, boolean switchOn, boolean reset, boolean latched,
                     boolean unreliable, int tdSource1, int tdSource2) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getColor() {
        return color;
    }
}

package com.wellania.alarmguard.view;

/**
 * One parameter as AlarmParamView draws it: its name above its value and unit, in its colour.
 */
public final class ParamDrawUnit {
    public final String name;
    public final String value;
    public final int color;

    public ParamDrawUnit(String name, String value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }
}

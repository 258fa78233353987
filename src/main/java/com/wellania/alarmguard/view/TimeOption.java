package com.wellania.alarmguard.view;

/**
 * A busy mode duration; its text is what the busy mode row and the picker show.
 */
public class TimeOption {
    private final int value;
    private final ValuePickView.TimeUnitEnum unit;

    // Whole hours are shown in hours, anything else in minutes
    public TimeOption(int seconds) {
        this(seconds % 3600 == 0 ? seconds / 3600 : seconds / 60,
                seconds % 3600 == 0 ? ValuePickView.TimeUnitEnum.HOUR : ValuePickView.TimeUnitEnum.MIN);
    }

    public TimeOption(int value, ValuePickView.TimeUnitEnum unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getSeconds() {
        return unit == ValuePickView.TimeUnitEnum.HOUR ? value * 3600 : value * 60;
    }

    @Override
    public String toString() {
        return value + (unit == ValuePickView.TimeUnitEnum.HOUR ? " h" : " min");
    }
}

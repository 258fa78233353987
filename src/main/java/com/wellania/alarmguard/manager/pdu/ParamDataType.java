package com.wellania.alarmguard.manager.pdu;

/**
 * Where the parameter values of a data source come from.
 */
public enum ParamDataType {
    // Values pushed with the alarm
    PUSHED_DATA
}

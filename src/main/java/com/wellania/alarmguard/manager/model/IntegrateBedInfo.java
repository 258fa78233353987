package com.wellania.alarmguard.manager.model;

import java.io.Serializable;

/**
 * The bed another app hands over in the "integrateBedInfo" extra, so that the single-bed screen
 * opens on it after login.
 */
public class IntegrateBedInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String department;
    private final String bedNo;
    private final String patientName;

    public IntegrateBedInfo(int deviceId, String department, String bedNo, String patientName) {
        this.department = department;
        this.bedNo = bedNo;
        this.patientName = patientName;
    }

    @Override
    public String toString() {
        return department + " | " + bedNo + " | " + patientName;
    }
}

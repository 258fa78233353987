package com.wellania.alarmguard.manager.model;

/**
 * A department of a facility, as a department list row carries it.
 */
public class Department {
    private final String facility;
    private final String departmentName;

    public Department(String facility, String departmentName) {
        this.facility = facility;
        this.departmentName = departmentName;
    }

    public String getFacility() {
        return facility;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}

package com.wellania.alarmguard.manager.model;

/**
 * A department of a facility, as a department list row carries it.
 */
public class Department {
    public Department(String facility, String departmentName) {
    }
}

/*
 * A mutable holder for the logged-in user's names, facility, department, user type and role type,
 * filled through its setters. Its fields start as null or 0 until they are set.
 */
package com.wellania.alarmguard.manager.model;

/**
 * The logged-in user, kept in the prefs as JSON ("userType").
 */
public class User {
    private String displayName;
    private String username;
    private String facility;
    private String department;
    /**
     * Defaults to 0, so a fresh User does not count as type 1 until the setter runs.
     */
    private int userType;
    /**
     * Defaults to 0, which lies outside the role codes listed below.
     */
    private int roleType;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    // 1 may change its password.
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    // 1 admin, 2 and 3 nurse, 4 to 6 physician.
    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}

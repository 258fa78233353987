/*
 * Names one care group by facility, department and group name, and gives it value equality over
 * those three strings so that set lookups and removals work on a fresh copy.
 */
package com.wellania.alarmguard.manager.model;

import java.util.Objects;

/**
 * A care group of a department. Equal when facility, department and name match, so that
 * selections kept in sets find it again.
 */
public class Caregroup {
    private final String facility;
    private final String department;
    private final String caregroupName;

    public Caregroup(String facility, String department, String caregroupName) {
        this.facility = facility;
        this.department = department;
        this.caregroupName = caregroupName;
    }

    public String getFacility() {
        return facility;
    }

    public String getDepartment() {
        return department;
    }

    public String getCaregroupName() {
        return caregroupName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Caregroup)) {
            return false;
        }
        Caregroup other = (Caregroup) o;
        // Objects.equals lets a null field match only another null in the same field.
        return Objects.equals(facility, other.facility) && Objects.equals(department, other.department)
                && Objects.equals(caregroupName, other.caregroupName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(facility, department, caregroupName);
    }
}

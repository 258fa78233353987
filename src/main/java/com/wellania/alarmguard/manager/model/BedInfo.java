/*
 * Holds one monitored bed: the ids that name it (cmsId, deviceId), the patient's names and
 * location, the alarm-grade mask and the patient's rank status. Equality and hashing use only the
 * two ids, so two objects with different patients or masks still count as the same bed. Only
 * gradeIndexMask can change after construction, and it does so in place through its setter.
 */
package com.wellania.alarmguard.manager.model;

import java.util.Objects;

/**
 * A bed (monitored device) with its patient. Two BedInfo are the same bed when cmsId and
 * deviceId match; the patient data and gradeIndexMask may change without making it another bed,
 * so a bed set finds and updates its stored copy.
 */
public class BedInfo {
    /**
     * Together with deviceId this is the whole identity used by equals and hashCode.
     */
    private final int cmsId;
    private final int deviceId;
    private final String firstName;
    private final String midName;
    private final String lastName;
    private final String facility;
    private final String department;
    private final String roomNo;
    private final String bedNo;
    // bit (grade - 1) set: alarms of that grade are wanted
    private int gradeIndexMask;
    private final PatientRankStatus patientRankStatus;

    public BedInfo(int cmsId, int deviceId, String patientGuid, String firstName, String midName, String lastName,
                   String facility, String department, String roomNo, String bedNo, String caregroup, int bedStaus,
                   String age, String medicalNo, boolean standby, int alarmIconType, int assignType,
                   String transferdestbedNo, int gradeIndexMask, PatientRankStatus patientRankStatus) {
        this.cmsId = cmsId;
        this.deviceId = deviceId;
        this.firstName = firstName;
        this.midName = midName;
        this.lastName = lastName;
        this.facility = facility;
        this.department = department;
        this.roomNo = roomNo;
        this.bedNo = bedNo;
        this.gradeIndexMask = gradeIndexMask;
        this.patientRankStatus = patientRankStatus;
    }

    public int getCmsId() {
        return cmsId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMidName() {
        return midName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFacility() {
        return facility;
    }

    public String getDepartment() {
        return department;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getBedNo() {
        return bedNo;
    }

    /**
     * Example: if alarms of grades 1 and 3 are wanted, bits 0 and 2 are set and the mask is 5;
     * testing grade 3 means checking mask & (1 << 2).
     */
    public int getGradeIndexMask() {
        return gradeIndexMask;
    }

    /**
     * Safe to call on a copy held in a hash set, because the mask takes no part in equals or
     * hashCode.
     */
    public void setGradeIndexMask(int gradeIndexMask) {
        this.gradeIndexMask = gradeIndexMask;
    }

    public PatientRankStatus getPatientRankStatus() {
        return patientRankStatus;
    }

    /**
     * The instanceof test also accepts subclasses, and a null argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BedInfo)) {
            return false;
        }
        BedInfo other = (BedInfo) o;
        // Names, location and mask are ignored here.
        return cmsId == other.cmsId && deviceId == other.deviceId;
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals, so equal beds always hash alike.
        return Objects.hash(cmsId, deviceId);
    }

    @Override
    public String toString() {
        // Patient names are left out of this text.
        return "BedInfo{cmsId=" + cmsId + ", deviceId=" + deviceId + ", department=" + department + ", roomNo="
                + roomNo + ", bedNo=" + bedNo + ", gradeIndexMask=" + gradeIndexMask + '}';
    }
}

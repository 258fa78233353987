/*
 * Records a patient's rank for one organ type: the current rank, the previous rank and the tick of
 * the status.
 */
package com.wellania.alarmguard.manager.model;

/**
 * The patient's status rank for one organ: 0 none, 1 low, 2 medium, 3 high.
 */
public class PatientRankStatus {
    private final int statusOrganType;
    private final int curRank;
    private final int lastRank;
    private final long statusTick;

    public PatientRankStatus(int statusOrganType, int curRank, int lastRank, long statusTick) {
        this.statusOrganType = statusOrganType;
        this.curRank = curRank;
        this.lastRank = lastRank;
        this.statusTick = statusTick;
    }

    /**
     * Returns the value as constructed; nothing here checks that it lies from 0 to 3.
     */
    public int getCurRank() {
        return curRank;
    }
}

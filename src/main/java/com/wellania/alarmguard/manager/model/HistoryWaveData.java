package com.wellania.alarmguard.manager.model;

import java.util.Date;

/**
 * One wave sample block recorded around an alarm, with the time it was taken.
 */
public class HistoryWaveData {
    private final WaveData waveData;
    private final Date dateTime;
    private final long globalTick;

    public HistoryWaveData(WaveData waveData, Date dateTime, long globalTick) {
        this.waveData = waveData;
        this.dateTime = dateTime;
        this.globalTick = globalTick;
    }

    public WaveData getWaveData() {
        return waveData;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public long getGlobalTick() {
        return globalTick;
    }
}
